/*
 * Checks that tratarCaracteresEspeciales writes non-ASCII characters as numeric entities and turns
 * every line-break form into one <br>.
 */
package Py.DB.Aplication;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class HTMLFunctionsTest {

	@Test
	public void escapaCaracteresEspecialesYSaltosDeLinea() {
		assertEquals("Espa&#241;a &#8364; &#161;s&#237;!<br>b<br>c<br>d<br>e<",
				HTMLFunctions.tratarCaracteresEspeciales("España € ¡sí!\r\nb\n\rc\nd\re<"));
	}
}
