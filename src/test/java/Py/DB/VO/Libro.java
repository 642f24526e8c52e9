/*
 * Describes the four-column libros table used by the tests and can rebuild it with three known
 * rows. Fields, types and fully qualified names are parallel arrays indexed by slot. id is the
 * key, and rows sort by precio ascending, then id descending. crearTablaConTresLibros drops and
 * recreates the table, then inserts the rows through doInsert. Any test that calls it first starts
 * from ids 1, 2 and 3.
 */
package Py.DB.VO;

import Py.DB.VO.Helpers.PyEntidadHLP;

/**
 * La tabla libros de las pruebas, como la describe un llamador, y la conexion a la MariaDB de scripts/mariadb.sh.
 */
public class Libro implements PyVOInterface {
	/**
	 * The order is driver, URL, user, password. IPyEntidadHLPTest reads indexes 1 to 3 directly.
	 */
	public static final String[] CONEXION = new String[] {"org.mariadb.jdbc.Driver",
			ajuste("pydb.url", "PYDB_URL", "jdbc:mariadb://localhost:3306/pydb"),
			ajuste("pydb.user", "PYDB_USER", "pydb"),
			ajuste("pydb.password", "PYDB_PASSWORD", "pydb")};

	static String ajuste(String propiedad, String variable, String defecto) {
		// The environment value is the fallback for getProperty, so a system property wins over
		// the environment variable. The result is null only when neither is set.
		String valor = System.getProperty(propiedad, System.getenv(variable));
		return valor != null ? valor : defecto;
	}

	public static void crearTablaConTresLibros() throws Exception {
		PyEntidadHLP.executeSQL("DROP TABLE IF EXISTS libros", CONEXION);
		PyEntidadHLP.executeSQL("CREATE TABLE libros (id INT PRIMARY KEY, titulo VARCHAR(100), precio DECIMAL(10,2), salida DATE)", CONEXION);
		Libro meta = new Libro();
		PyEntidadHLP.doInsert(libro("1", "Rayuela", "20", "1963-06-28"), meta, CONEXION);
		// Ids 2 and 3 share price 10, so the descending id tie-break lists 3 before 2.
		PyEntidadHLP.doInsert(libro("2", "Ficciones", "10", "1944-01-01"), meta, CONEXION);
		PyEntidadHLP.doInsert(libro("3", "Aura", "10", "1962-01-01"), meta, CONEXION);
	}

	public static PyVO libro(String id, String titulo, String precio, String salida) {
		PyVO libro = new PyVO(4);
		libro.setValue(0, id);
		libro.setValue(1, titulo);
		libro.setValue(2, precio);
		libro.setValue(3, salida);
		return libro;
	}

	public String[] getFields() {
		return new String[] {"id", "titulo", "precio", "salida"};
	}

	public int[] getTypes() {
		return new int[] {PyVO.TYPE_NUMBER, PyVO.TYPE_TEXT, PyVO.TYPE_NUMBER, PyVO.TYPE_DATE};
	}

	public String[] getFieldsFullName() {
		// These qualified names appear in the generated SELECT, WHERE, SET and DELETE text.
		return new String[] {"libros.id", "libros.titulo", "libros.precio", "libros.salida"};
	}

	public int[] getPks() {
		return new int[] {0};
	}

	public int[] getOrderBy() {
		return new int[] {2, 0};
	}

	public int[] getOrderByAD() {
		// Parallel to getOrderBy: 1 gives ASC for precio and -1 gives DESC for id.
		return new int[] {1, -1};
	}

	public String getTables() {
		return "libros";
	}
}
