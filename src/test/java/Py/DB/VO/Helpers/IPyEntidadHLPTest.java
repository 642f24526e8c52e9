/*
 * Covers the IPyEntidadHLP calls that run on a Connection supplied by the caller instead of a
 * CONEXION array. Before each test, Libro rebuilds the three-row table and one connection is
 * opened; the connection is closed afterwards. The tests check queries, paging, raw SQL and result
 * sets. They also check transactions that skip NO_EJECUTA entries and accept zero-row
 * NO_EXIGE_RESULT ones. Finally they check that a failure undoes earlier statements and leaves
 * auto-commit on.
 */
package Py.DB.VO.Helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Py.DB.VO.Libro;
import Py.DB.VO.PyVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class IPyEntidadHLPTest {
    /**
     * An empty condition list means no WHERE, so every row is returned.
     */
    private static final List<String> TODOS = Collections.emptyList();
    private final Libro meta = new Libro();
    /**
     * A four-slot template matching Libro's fields. It is not filled here.
     */
    private final PyVO entidad = new PyVO(4);
    private Connection conexion;

    @BeforeEach
    public void abrir() throws Exception {
        // The table is rebuilt before connecting, so each test sees exactly ids 1 to 3.
        Libro.crearTablaConTresLibros();
        // Indexes 1 to 3 of CONEXION give URL, user and password. The driver class at index 0 is
        // not used here.
        conexion = DriverManager.getConnection(Libro.CONEXION[1], Libro.CONEXION[2], Libro.CONEXION[3]);
    }

    @AfterEach
    public void cerrar() throws Exception {
        conexion.close();
    }

    private int cuantos() throws Exception {
        return IPyEntidadHLP.getList(entidad, meta, TODOS, conexion).size();
    }

    private String insertar(String id) throws Exception {
        // Only builds the INSERT text. The empty precio and null salida are left out of the column
        // list.
        return PyEntidadHLP.SQLInsert(Libro.libro(id, "Aleph", "", null), meta);
    }

    @Test
    public void consultaFilasEnLaConexionDelLlamador() throws Exception {
        List<PyVO> libros = IPyEntidadHLP.getList(entidad, meta, TODOS, conexion);
        // Order is precio ASC, then id DESC. Prices 10, 10, 20 for ids 3, 2, 1 put id 3 first and
        // Rayuela, id 1, last.
        assertEquals("3", libros.get(0).getValue(0));
        assertEquals("Rayuela", libros.get(2).getValue(1));
        // Offset 1, count 1 picks the second row in that order, which is id 2.
        assertEquals("Ficciones", IPyEntidadHLP.getList(entidad, meta, TODOS, 1, 1, conexion).get(0).getValue(1));
        assertEquals("1944-01-01", IPyEntidadHLP.getListBySQL(entidad, meta, conexion, "SELECT * FROM libros WHERE id = 2").get(0).getValue(3));
        ResultSet rs = IPyEntidadHLP.getResultSet(entidad, meta, Arrays.asList(PyVO.getWhereFieldValue(meta, 0, "1")), conexion);
        assertTrue(rs.next());
        // DECIMAL(10,2) reads back with two decimals, so 20 becomes "20.00".
        assertEquals("20.00", rs.getString("precio"));
        rs = IPyEntidadHLP.getResultSetBySQL(entidad, conexion, "SELECT COUNT(*) FROM libros");
        assertTrue(rs.next());
        assertEquals(3, rs.getInt(1));
    }

    @Test
    public void transaccionYSentenciaSaltanLasMarcadas() throws Exception {
        // Id 9 does not exist. The prefix lets this zero-row delete pass, where an unmarked one
        // throws, as the last test shows.
        String sinFilas = PyEntidadHLP.NO_EXIGE_RESULT + "DELETE FROM libros WHERE id = 9";
        IPyEntidadHLP.executeTransaction(Arrays.asList(PyEntidadHLP.NO_EJECUTA + "no es SQL", sinFilas, insertar("5")),
                "Fallo", "TX", "al guardar", conexion);
        IPyEntidadHLP.executeSQL(sinFilas, "Fallo", conexion);
        IPyEntidadHLP.executeSQL(PyEntidadHLP.NO_EJECUTA + "no es SQL", "Fallo", conexion);
        IPyEntidadHLP.executeSQL(insertar("6"), "Fallo", conexion);
        // The 3 seeded rows plus ids 5 and 6 give 5.
        assertEquals(5, cuantos());
    }

    @Test
    public void transaccionDeshaceTodoAnteUnFalloOSinFilas() throws Exception {
        Exception error = assertThrows(Exception.class, () -> IPyEntidadHLP.executeTransaction(
                Arrays.asList(insertar("5"), "UPDATE libros SET nada = 1"), "Fallo", "TX", "al guardar", conexion));
        // The code is TX1 here, where the second statement fails. The failing SQL is appended
        // after "dato:".
        assertEquals("Fallo. Error codigo: TX1  al guardar dato:UPDATE libros SET nada = 1", error.getMessage());
        // The insert of id 5 was undone along with the failed update.
        assertEquals(3, cuantos());
        assertTrue(conexion.getAutoCommit());
        error = assertThrows(Exception.class, () -> IPyEntidadHLP.executeSQL("DELETE FROM libros WHERE id = 9", "Fallo", conexion));
        // A single unmarked statement that changes no rows fails with code 0 and an empty label.
        assertEquals("Fallo. Error codigo: 0   dato:DELETE FROM libros WHERE id = 9", error.getMessage());
        assertTrue(conexion.getAutoCommit());
    }
}
