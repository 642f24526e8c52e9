package Py.DB.VO.Helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Py.DB.VO.Libro;
import Py.DB.VO.PyVO;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class PyEntidadHLPTest {
    private static final List<String> TODOS = Collections.emptyList();
    private final Libro meta = new Libro();
    private final PyVO entidad = new PyVO(4);

    @BeforeEach
    public void tablaConTresLibros() throws Exception {
        Libro.crearTablaConTresLibros();
    }

    private String ids(List<PyVO> libros) {
        String retorna = "";
        for (PyVO libro : libros) {
            retorna = retorna + libro.getValue(0);
        }
        return retorna;
    }

    private String id(String valor) {
        return PyVO.getWhereFieldValue(meta, 0, valor);
    }

    @Test
    public void construyeSQLDesdeLaDescripcion() throws Exception {
        String columnas = " libros.id as id , libros.titulo as titulo , libros.precio as precio , libros.salida as salida ";
        assertEquals(columnas, PyEntidadHLP.getColums(meta));
        assertEquals(" SELECT  " + columnas + " FROM  libros  WHERE libros.id =  1   AND  libros.precio =  20 "
                + " ORDER BY precio  ASC  , id  DESC  ",
                PyEntidadHLP.getSQL(entidad, meta, Arrays.asList(id("1"), PyVO.getWhereFieldValue(meta, 2, "20"))));
        assertEquals(" INSERT INTO  libros  (libros.id  ,libros.titulo )  VALUES   ( 7   , 'Aleph'  )",
                PyEntidadHLP.SQLInsert(Libro.libro("7", "Aleph", "", null), meta));
        assertEquals(" UPDATE  libros SET  libros.precio  =   null ,libros.salida  =   '2000-01-01'  WHERE libros.id =  7 ",
                PyEntidadHLP.sqlUpdate(Libro.libro(null, "", PyVO.BLANK_VAL, "2000-01-01"), meta, Arrays.asList(id("7"))));
        assertEquals(" DELETE  FROM libros  WHERE libros.id =  7 ", PyEntidadHLP.SQLDeleteWhere(entidad, meta, Arrays.asList(id("7"))));
    }

    @Test
    public void getSQLSinCondicionesYConLosDosLimites() throws Exception {
        String sql = PyEntidadHLP.getSQL(entidad, meta, TODOS);
        assertTrue(sql.endsWith(" FROM  libros  ORDER BY precio  ASC  , id  DESC  "), sql);
        assertEquals(sql + " limit 2", PyEntidadHLP.getSQL(entidad, meta, TODOS, -1, 2));
        assertEquals(sql + " limit 1,2 ", PyEntidadHLP.getSQL(entidad, meta, TODOS, 1, 2));
    }

    @Test
    public void consultaFilasPorLaConexion() throws Exception {
        List<PyVO> libros = PyEntidadHLP.getList(entidad, meta, TODOS, Libro.CONEXION);
        assertEquals("321", ids(libros));
        assertEquals("Ficciones", libros.get(1).getValue(1));
        assertEquals("20.00", libros.get(2).getValue(2));
        assertEquals("1963-06-28", libros.get(2).getValue(3));
        assertEquals("32", ids(PyEntidadHLP.getList(entidad, meta, TODOS, 2, Libro.CONEXION)));
        assertEquals("2", ids(PyEntidadHLP.getList(entidad, meta, TODOS, 1, 1, Libro.CONEXION)));
        assertEquals("1", ids(PyEntidadHLP.getListBySQL(entidad, meta, "SELECT * FROM libros WHERE id = 1", Libro.CONEXION)));
        ResultSet rs = PyEntidadHLP.getResultSet(entidad, meta, Arrays.asList(id("2")), Libro.CONEXION);
        assertTrue(rs.next());
        assertEquals("Ficciones", PyEntidadHLP.getEntidadFromRS(meta, rs).getValue(1));
        rs.getStatement().getConnection().close();
        rs = PyEntidadHLP.getResultSetBySQL(entidad, "SELECT titulo FROM libros WHERE id = 3", Libro.CONEXION);
        assertTrue(rs.next());
        assertEquals("Aura", rs.getString(1));
        rs.getStatement().getConnection().close();
    }

    @Test
    public void cambiaFilasYDevuelveCuantas() throws Exception {
        assertEquals(1, PyEntidadHLP.doInsert(Libro.libro("4", "Aleph", "", null), meta, Libro.CONEXION));
        assertEquals(2, PyEntidadHLP.doUpdate(Libro.libro(null, "Barato", "", null), meta,
                Arrays.asList(PyVO.getWhereFieldValue(meta, 2, "10")), Libro.CONEXION));
        assertEquals(2, PyEntidadHLP.doDeleteWhere(entidad, meta, Arrays.asList(PyVO.getWhereFieldValue(meta, 1, "Barato")), Libro.CONEXION));
        assertEquals(2, PyEntidadHLP.executeSQL("DELETE FROM libros", Libro.CONEXION));
    }

    @Test
    public void muestraFilasComoJSON() throws Exception {
        PyEntidadHLP.executeSQL("DELETE FROM libros", Libro.CONEXION);
        PyEntidadHLP.doInsert(Libro.libro("1", "Dijo \"si\"", "", "2020-12-31"), meta, Libro.CONEXION);
        List<PyVO> libros = PyEntidadHLP.getList(entidad, meta, TODOS, Libro.CONEXION);
        assertEquals("[{ \"id\": 1 , \"titulo\": \"Dijo \\u0027si\\u0027\" , \"precio\": null , \"salida\": \"2020-12-31\"  }]",
                PyEntidadHLP.getJSONList(libros, meta));
        assertEquals("{ \"id\": 1 , \"titulo\": \"Dijo \\u0027si\\u0027\" , \"precio\": null , \"salida\": \"31/12/2020\"  }",
                libros.get(0).toJSON(meta, true));
        assertEquals("{ \"id\": 2 , \"titulo\": \"Aleph\" , \"precio\": null , \"salida\": \"\"  }",
                Libro.libro("2", "Aleph", "", null).toJSON(meta, true));
    }

    @Test
    public void transaccionSaltaMarcadasYDeshaceAnteUnaSinFilas() throws Exception {
        PyEntidadHLP.executeTransaction(Arrays.asList(PyEntidadHLP.NO_EJECUTA + "no es SQL",
                PyEntidadHLP.NO_EXIGE_RESULT + PyEntidadHLP.SQLDeleteWhere(entidad, meta, Arrays.asList(id("9"))),
                PyEntidadHLP.SQLInsert(Libro.libro("4", "Aleph", "", null), meta)), "Fallo", "TX", "al guardar", Libro.CONEXION);
        assertEquals("4321", ids(PyEntidadHLP.getList(entidad, meta, TODOS, Libro.CONEXION)));
        Exception error = assertThrows(Exception.class, () -> PyEntidadHLP.executeTransaction(Arrays.asList(
                PyEntidadHLP.SQLInsert(Libro.libro("5", "Aleph", "", null), meta),
                PyEntidadHLP.SQLDeleteWhere(entidad, meta, Arrays.asList(id("9")))), "Fallo", "TX", "al guardar", Libro.CONEXION));
        assertTrue(error.getMessage().startsWith("Fallo. Error cod: TX1  al guardar dato:"), error.getMessage());
        assertEquals(4, PyEntidadHLP.getList(entidad, meta, TODOS, Libro.CONEXION).size());
    }

    @Test
    public void lineaDeTextoYVuelta() {
        String linea = PyEntidadHLP.getLineaTXT(Libro.libro("7", "Una\r\nlinea\nmas", "", "2020-12-31"), meta);
        assertEquals(" 7 ## 'Una  linea  mas' ## ## '2020-12-31' ##", linea);
        PyVO leido = PyEntidadHLP.getEntidadFromLineaTXT(new PyVO(), meta, linea);
        assertEquals(Arrays.asList(" 7 ", " 'Una  linea  mas' ", " ", " '2020-12-31' "), Arrays.asList(leido.vals));
    }
}
