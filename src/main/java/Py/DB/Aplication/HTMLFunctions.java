/*
 * Converts plain text into HTML-ready text through one static method that keeps no state. It
 * rewrites a fixed set of non-ASCII characters as decimal numeric character references, then turns
 * line breaks into br tags. The result is built by chaining String.replaceAll calls on one local
 * variable. Each call scans the whole string again, so the cost grows with the length of the text
 * times the roughly one hundred replacement steps.
 */
package Py.DB.Aplication;

public class HTMLFunctions {

	//*********************************************
	//tratarCaracteresEspeciales
	//*********************************************
	/**
	 * Este método es utilizado en el momento de escribir texto en html:
	 * reemplaza cada caracter especial por su entidad html numérica y
	 * los saltos de línea por &lt;br&gt;.
	 *
	 * @param texto
	 *            Cadena de texto que contiene el html.
	 * @return Cadena formateada.
	 */
	public static String tratarCaracteresEspeciales(String texto) {
		// A null texto fails at the first replaceAll with a NullPointerException. An empty string
		// passes through every step unchanged and comes back empty.
		String retorna = texto;

		retorna = retorna.replaceAll("\u00a1", "&#161;");
		retorna = retorna.replaceAll("\u00a2", "&#162;");
		retorna = retorna.replaceAll("\u00a3", "&#163;");
		retorna = retorna.replaceAll("\u00a4", "&#164;");
		retorna = retorna.replaceAll("\u00a5", "&#165;");
		retorna = retorna.replaceAll("\u00a6", "&#166;");
		retorna = retorna.replaceAll("\u00a7", "&#167;");
		retorna = retorna.replaceAll("\u00a8", "&#168;");
		retorna = retorna.replaceAll("\u00a9", "&#169;");
		retorna = retorna.replaceAll("\u00aa", "&#170;");
		retorna = retorna.replaceAll("\u00ab", "&#171;");
		retorna = retorna.replaceAll("\u00ac", "&#172;");
		retorna = retorna.replaceAll("\u00ae", "&#174;");
		retorna = retorna.replaceAll("\u00af", "&#175;");
		retorna = retorna.replaceAll("\u00b0", "&#176;");
		retorna = retorna.replaceAll("\u00b1", "&#177;");
		retorna = retorna.replaceAll("\u00b2", "&#178;");
		retorna = retorna.replaceAll("\u00b3", "&#179;");
		retorna = retorna.replaceAll("\u00b4", "&#180;");
		retorna = retorna.replaceAll("\u00b5", "&#181;");
		retorna = retorna.replaceAll("\u00b6", "&#182;");
		retorna = retorna.replaceAll("\u00b7", "&#183;");
		retorna = retorna.replaceAll("\u00b8", "&#184;");
		retorna = retorna.replaceAll("\u00b9", "&#185;");
		retorna = retorna.replaceAll("\u00ba", "&#186;");
		retorna = retorna.replaceAll("\u00bb", "&#187;");
		retorna = retorna.replaceAll("\u00bc", "&#188;");
		retorna = retorna.replaceAll("\u00bd", "&#189;");
		retorna = retorna.replaceAll("\u00be", "&#190;");
		retorna = retorna.replaceAll("\u00bf", "&#191;");
		retorna = retorna.replaceAll("\u00c0", "&#192;");
		retorna = retorna.replaceAll("\u00c1", "&#193;");
		retorna = retorna.replaceAll("\u00c2", "&#194;");
		retorna = retorna.replaceAll("\u00c3", "&#195;");
		retorna = retorna.replaceAll("\u00c4", "&#196;");
		retorna = retorna.replaceAll("\u00c5", "&#197;");
		retorna = retorna.replaceAll("\u00c6", "&#198;");
		retorna = retorna.replaceAll("\u00c7", "&#199;");
		retorna = retorna.replaceAll("\u00c8", "&#200;");
		retorna = retorna.replaceAll("\u00c9", "&#201;");
		retorna = retorna.replaceAll("\u00ca", "&#202;");
		retorna = retorna.replaceAll("\u00cb", "&#203;");
		retorna = retorna.replaceAll("\u00cc", "&#204;");
		retorna = retorna.replaceAll("\u00cd", "&#205;");
		retorna = retorna.replaceAll("\u00ce", "&#206;");
		retorna = retorna.replaceAll("\u00cf", "&#207;");
		retorna = retorna.replaceAll("\u00d0", "&#208;");
		retorna = retorna.replaceAll("\u00d1", "&#209;");
		retorna = retorna.replaceAll("\u00d2", "&#210;");
		retorna = retorna.replaceAll("\u00d3", "&#211;");
		retorna = retorna.replaceAll("\u00d4", "&#212;");
		retorna = retorna.replaceAll("\u00d5", "&#213;");
		retorna = retorna.replaceAll("\u00d6", "&#214;");
		retorna = retorna.replaceAll("\u00d7", "&#215;");
		retorna = retorna.replaceAll("\u00d8", "&#216;");
		retorna = retorna.replaceAll("\u00d9", "&#217;");
		retorna = retorna.replaceAll("\u00da", "&#218;");
		retorna = retorna.replaceAll("\u00db", "&#219;");
		retorna = retorna.replaceAll("\u00dc", "&#220;");
		retorna = retorna.replaceAll("\u00dd", "&#221;");
		retorna = retorna.replaceAll("\u00de", "&#222;");
		retorna = retorna.replaceAll("\u00df", "&#223;");
		retorna = retorna.replaceAll("\u00e0", "&#224;");
		retorna = retorna.replaceAll("\u00e1", "&#225;");
		retorna = retorna.replaceAll("\u00e2", "&#226;");
		retorna = retorna.replaceAll("\u00e3", "&#227;");
		retorna = retorna.replaceAll("\u00e4", "&#228;");
		retorna = retorna.replaceAll("\u00e5", "&#229;");
		retorna = retorna.replaceAll("\u00e6", "&#230;");
		retorna = retorna.replaceAll("\u00e7", "&#231;");
		retorna = retorna.replaceAll("\u00e8", "&#232;");
		retorna = retorna.replaceAll("\u00e9", "&#233;");
		retorna = retorna.replaceAll("\u00ea", "&#234;");
		retorna = retorna.replaceAll("\u00eb", "&#235;");
		retorna = retorna.replaceAll("\u00ec", "&#236;");
		retorna = retorna.replaceAll("\u00ed", "&#237;");
		retorna = retorna.replaceAll("\u00ee", "&#238;");
		retorna = retorna.replaceAll("\u00ef", "&#239;");
		retorna = retorna.replaceAll("\u00f0", "&#240;");
		retorna = retorna.replaceAll("\u00f1", "&#241;");
		retorna = retorna.replaceAll("\u00f2", "&#242;");
		retorna = retorna.replaceAll("\u00f3", "&#243;");
		retorna = retorna.replaceAll("\u00f4", "&#244;");
		retorna = retorna.replaceAll("\u00f5", "&#245;");
		retorna = retorna.replaceAll("\u00f6", "&#246;");
		retorna = retorna.replaceAll("\u00f7", "&#247;");
		retorna = retorna.replaceAll("\u00f8", "&#248;");
		retorna = retorna.replaceAll("\u00f9", "&#249;");
		retorna = retorna.replaceAll("\u00fa", "&#250;");
		retorna = retorna.replaceAll("\u00fb", "&#251;");
		retorna = retorna.replaceAll("\u00fc", "&#252;");
		retorna = retorna.replaceAll("\u00fd", "&#253;");
		retorna = retorna.replaceAll("\u00fe", "&#254;");
		retorna = retorna.replaceAll("\u00ff", "&#255;");

		retorna = retorna.replaceAll("\u0152", "&#338;");
		retorna = retorna.replaceAll("\u0153", "&#339;");
		retorna = retorna.replaceAll("\u0160", "&#352;");
		retorna = retorna.replaceAll("\u0161", "&#353;");
		retorna = retorna.replaceAll("\u0178", "&#376;");
		retorna = retorna.replaceAll("\u0192", "&#402;");
		retorna = retorna.replaceAll("\u2013", "&#8211;");
		retorna = retorna.replaceAll("\u2014", "&#8212;");
		retorna = retorna.replaceAll("\u2018", "&#8216;");
		retorna = retorna.replaceAll("\u2019", "&#8217;");
		retorna = retorna.replaceAll("\u201a", "&#8218;");
		retorna = retorna.replaceAll("\u201c", "&#8220;");
		retorna = retorna.replaceAll("\u201d", "&#8221;");
		retorna = retorna.replaceAll("\u201e", "&#8222;");
		retorna = retorna.replaceAll("\u2020", "&#8224;");
		retorna = retorna.replaceAll("\u2021", "&#8225;");
		retorna = retorna.replaceAll("\u2022", "&#8226;");
		retorna = retorna.replaceAll("\u2026", "&#8230;");
		retorna = retorna.replaceAll("\u2030", "&#8240;");
		retorna = retorna.replaceAll("\u20ac", "&#8364;");
		retorna = retorna.replaceAll("\u2122", "&#8482;");

		// The two-character breaks must be handled before the single ones. A Windows break \r\n
		// becomes one <br> here. If the \n step ran first it would leave \r<br>, and the \r step
		// would then turn that into <br><br>.
		retorna = retorna.replaceAll("\r\n", "<br>");
		// This step runs after the \r\n step, so in a\n\r\nb the \r\n pair is matched first and
		// the leading \n later becomes its own break, giving a<br><br>b.
		retorna = retorna.replaceAll("\n\r", "<br>");
		// Any lone \n or \r left after the pair steps becomes its own <br>, so text ending in a
		// newline gains a trailing <br>.
		retorna = retorna.replaceAll("\n", "<br>");
		retorna = retorna.replaceAll("\r", "<br>");

		return retorna;
	}
	
	
}
