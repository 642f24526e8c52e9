/*
 * Builds a throwaway ejemplo_libros table and walks it through the helpers in PyEntidadHLP. Libros
 * is both the program and the table description: an instance is passed as meta to every call, so
 * the field order of getFields fixes which PyVO slot holds id, titulo and salida. Each call
 * receives the same CONEXION array and only plain strings. The steps must run in order, because
 * the update, list and delete expect the two inserted rows to exist.
 */
import Py.DB.VO.PyVO;
import Py.DB.VO.PyVOInterface;
import Py.DB.VO.Helpers.PyEntidadHLP;

import java.util.Arrays;
import java.util.Collections;

/**
 * Ejemplo de un llamador: describe la tabla ejemplo_libros, escribe dos filas, cambia una, las lista como JSON
 * y borra una. Usa la MariaDB de scripts/mariadb.sh (PYDB_URL, PYDB_USER y PYDB_PASSWORD la cambian).
 */
public class Libros implements PyVOInterface {
	/**
	 * The order is driver class, URL, user, password. The three settings are read once, when the
	 * class loads.
	 */
	static final String[] CONEXION = new String[] {"org.mariadb.jdbc.Driver",
			ajuste("PYDB_URL", "jdbc:mariadb://localhost:3306/pydb"), ajuste("PYDB_USER", "pydb"), ajuste("PYDB_PASSWORD", "pydb")};

	static String ajuste(String variable, String defecto) {
		// A variable that is set but empty still replaces the default, since only null falls back.
		return System.getenv(variable) != null ? System.getenv(variable) : defecto;
	}

	public String[] getFields() { return new String[] {"id", "titulo", "salida"}; }
	public int[] getTypes() { return new int[] {PyVO.TYPE_NUMBER, PyVO.TYPE_TEXT, PyVO.TYPE_DATE}; }
	/**
	 * The names here are bare, so the generated SQL names the columns without a table prefix,
	 * unlike Libro.
	 */
	public String[] getFieldsFullName() { return new String[] {"id", "titulo", "salida"}; }
	public int[] getPks() { return new int[] {0}; }
	public int[] getOrderBy() { return new int[] {0}; }
	/**
	 * 1 sorts ascending, the same code that yields ASC for precio in Libro, so rows come back by
	 * id from lowest up.
	 */
	public int[] getOrderByAD() { return new int[] {1}; }
	public String getTables() { return "ejemplo_libros"; }

	public static void main(String[] args) throws Exception {
		Libros meta = new Libros();
		// Dropping first lets the program run again without a primary-key clash on ids 1 and 2.
		PyEntidadHLP.executeSQL("DROP TABLE IF EXISTS ejemplo_libros", CONEXION);
		PyEntidadHLP.executeSQL("CREATE TABLE ejemplo_libros (id INT PRIMARY KEY, titulo VARCHAR(100), salida DATE)", CONEXION);

		String[][] filas = {{"1", "Rayuela", "1963-06-28"}, {"2", "Ficciones", "1944-01-01"}};
		for (String[] fila : filas) {
			PyVO libro = new PyVO(3);
			for (int i = 0; i < fila.length; i++) {
				// Slot i takes the i-th column of the row. The date goes in as a yyyy-MM-dd
				// string.
				libro.setValue(i, fila[i]);
			}
			PyEntidadHLP.doInsert(libro, meta, CONEXION);
		}

		PyVO cambio = new PyVO(3);
		// Only titulo is set. Slots left null are omitted from the SET list, so id and salida keep
		// their values.
		cambio.setValue(1, "Ficciones (1944)");
		PyEntidadHLP.doUpdate(cambio, meta, Arrays.asList(PyVO.getWhereFieldValue(meta, 0, "2")), CONEXION);

		// The empty condition list puts no WHERE in the query, so both rows are printed.
		System.out.println(PyEntidadHLP.getJSONList(PyEntidadHLP.getList(new PyVO(3), meta, Collections.<String>emptyList(), CONEXION), meta));

		// The count comes from the delete itself. On a fresh table it prints 1, since only id 1
		// matches.
		int borradas = PyEntidadHLP.doDeleteWhere(new PyVO(3), meta, Arrays.asList(PyVO.getWhereFieldValue(meta, 0, "1")), CONEXION);
		System.out.println("borradas: " + borradas);
	}
}
