/*
 * Unit tests for PyVO, using a four-slot row described by Libro. The tests cover storing and
 * converting values and date display across threads. They also cover filling a row from an HTTP
 * request and the SQL conditions and literals each field type produces.
 */
package Py.DB.VO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import Py.DB.VO.Helpers.PyEntidadHLP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class PyVOTest {
	private final Libro meta = new Libro();

	@Test
	public void guardaYLeeLosValoresDeUnaFila() throws Exception {
		PyVO vo = new PyVO(4);
		assertNull(vo.getValue(0));
		vo.setValue(0, " 7 ");
		assertEquals("7", vo.getValueTrim(0));
		// A null stored with the flag true is saved as BLANK_VAL rather than null.
		vo.setValue(1, (String) null, true);
		assertEquals(PyVO.BLANK_VAL, vo.getValue(1));
		vo.setValue(1, "O'Hara", "UTF-8", false);
		// The single quote is doubled, so the value can go straight into a SQL literal.
		assertEquals("O''Hara", vo.getValue(1));
		vo.setDecodedValue(1, "O%27Hara+y%20Cia", "UTF-8");
		// %27 becomes a quote, which is then doubled; both + and %20 become spaces.
		assertEquals("O''Hara y Cia", vo.getValueObj(1));
		vo.setValue(2, (Object) Double.valueOf(2.5));
		assertEquals(2.5, vo.getValueDouble(2));
		vo.setValue(2, "12.50");
		assertEquals(12.5, vo.getValueStrToDouble(2));
		vo.setValue(3, "2020-12-31");
		// GregorianCalendar months start at 0, so 11 is December.
		assertEquals(new GregorianCalendar(2020, 11, 31).getTime(), vo.getValueStrToDate(3));
		vo.setValue(3, "31/12/2020");
		// Only yyyy-MM-dd parses; the dd/MM/yyyy form gives null.
		assertNull(vo.getValueStrToDate(3));
	}

	@Test
	public void leeYMuestraFechasDesdeVariosHilos() throws Exception {
		// 28 dates share 4 threads. Each task formats its own date up to 300 times and keeps the
		// first wrong result.
		ExecutorService hilos = Executors.newFixedThreadPool(4);
		List<Future<String>> vistas = new ArrayList<>();
		for (int dia = 1; dia <= 28; dia++) {
			String fecha = String.format("2020-02-%02d", dia);
			vistas.add(hilos.submit(() -> {
				String vista = "";
				for (int i = 0; i < 300 && vista.isEmpty(); i++) {
					String json = Libro.libro("1", "", "", fecha).toJSONField(3, meta, true);
					// For 2020-02-05 the expected text is "salida": "05/02/2020" followed by a
					// space. A mismatch stores the date with the JSON it got.
					vista = json.equals("\"salida\": \"" + fecha.substring(8) + "/02/2020\" ") ? "" : fecha + " " + json;
				}
				return vista;
			}));
		}
		for (Future<String> vista : vistas) {
			// An empty string means that date always came out right.
			assertEquals("", vista.get());
		}
		hilos.shutdown();
	}

	@Test
	public void llenaLaFilaDesdeLaPeticionConYSinBlanco() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("titulo", "Rayuela");
		PyVO vo = new PyVO(4);
		// Only parameters present in the request are copied, so id stays null.
		vo.getDataFrom(meta, request);
		assertEquals("Rayuela", vo.getValue(1));
		assertNull(vo.getValue(0));
		// The blank variant sets every missing parameter to BLANK_VAL.
		vo.getDataFromYBlank(meta, request);
		assertEquals("Rayuela", vo.getValue(1));
		assertEquals(PyVO.BLANK_VAL, vo.getValue(0));
	}

	@Test
	public void escribeCondicionesSQL() {
		// Conditions are joined with AND. The extra " > " argument replaces the default equals.
		assertEquals("libros.titulo =  'Rayuela'   AND  libros.id >  3 ", PyEntidadHLP.getWhereClause(null, Arrays.asList(
				PyVO.getWhereFieldValue(meta, 1, "Rayuela"), PyVO.getWhereFieldValue(meta, 0, "3", " > "))));
		assertEquals("libros.salida =  null ", PyVO.getWhereFieldValue(meta, 3, PyVO.BLANK_VAL));
		// An empty value gives no condition at all, while BLANK_VAL gives "= null".
		assertNull(PyVO.getWhereFieldValue(meta, 3, ""));
	}

	@Test
	public void literalesSQLPorTipoYBlanco() {
		PyVO vo = Libro.libro("7", "Rayuela", PyVO.BLANK_VAL, "2020-12-31");
		// Numbers come out bare, text and dates in quotes, and BLANK_VAL as null.
		assertEquals(" 7 ", vo.getValorSqlAtributo(0, meta));
		assertEquals(" 'Rayuela' ", vo.getValorSqlAtributo(1, meta));
		assertEquals(" null ", vo.getValorSqlAtributo(2, meta));
		assertEquals(" '2020-12-31' ", vo.getValorSqlAtributo(3, meta));
		vo = Libro.libro("", PyVO.BLANK_VAL, null, PyVO.BLANK_VAL);
		// An empty number yields no literal, and blank text yields an empty quoted string.
		assertNull(vo.getValorSqlAtributo(0, meta));
		assertEquals(" '' ", vo.getValorSqlAtributo(1, meta));
		assertEquals(" null ", vo.getValorSqlAtributo(3, meta));
		vo.setValue(0, (Object) Double.valueOf(7));
		// A Double object stored in a number slot also yields no literal.
		assertNull(vo.getValorSqlAtributo(0, meta));
	}
}
