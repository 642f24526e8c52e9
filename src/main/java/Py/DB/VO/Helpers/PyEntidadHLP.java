/*
 * Builds SELECT, INSERT, UPDATE and DELETE text from a PyVOInterface definition (alias names,
 * physical column names, tables, sort order) and the vals array of a PyVO. It runs that text on
 * connections opened per call from a four-element String array. getEntidadFromRS and the builders
 * all walk the same index order, so getFields, getFieldsFullName and vals must line up position by
 * position. Where fragments are always joined with AND. The class also turns entities into
 * "##"-separated text lines and back, and a list of entities into a JSON array.
 */
package Py.DB.VO.Helpers;

import Py.DB.VO.PyVO;
import Py.DB.VO.PyVOInterface;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class PyEntidadHLP {

    /**
     * For index i the column read is getFieldsFullName()[i] when that array reaches i, otherwise
     * getFields()[i]. A read that throws leaves "" in that slot. Any other failure makes the
     * method return null, so list methods can receive null elements.
     */
    public static PyVO getEntidadFromRS(PyVOInterface entidad, ResultSet rs) {
        try {
            PyVO aux = new PyVO();
            aux.vals = new Object[entidad.getFields().length];
            for (int i = 0; i < entidad.getFields().length; i++) {
                String nombreA = entidad.getFields()[i];
                if (i < entidad.getFieldsFullName().length) {
                    nombreA = entidad.getFieldsFullName()[i];
                }
                // Pre-filling means a column that cannot be read yields "" rather than null.
                aux.vals[i] = "";
                try {
                    aux.vals[i] = rs.getString(nombreA);
                } catch (Exception e) {
                }
            }

            return aux;
        } catch (Exception e) {
            return null;
        }
    }

    public static List<PyVO> getList(PyVO entidad, PyVOInterface definicion, List<String> where, String[] connection) throws SQLException, Exception {
        // top 0 means getSQL adds no limit clause.
        return getList(entidad, definicion, where, 0, connection);
    }

    public static List<PyVO> getList(PyVO entidad, PyVOInterface definicion, List<String> where, int top, String[] connection) throws SQLException, Exception {
        // desde -1 makes getSQL emit the single-argument form " limit top" when top is greater
        // than 0.
        return getList(entidad, definicion, where, -1, top, connection);
    }

    public static List<PyVO> getList(PyVO entidad, PyVOInterface definicion, List<String> where, int desde, int top, String[] connection) throws SQLException, Exception {
        List<PyVO> entidades = new ArrayList<>();

        String sql;
        sql = getSQL(entidad, definicion, where, desde, top);
        Connection connect = null;
        Statement est = null;
        try {
            // connection[0] is the driver class loaded before connecting; [1], [2] and [3] are the
            // URL, user and password. A new connection is opened per call and closed before
            // returning.
            Class.forName(connection[0]).newInstance();
            connect = DriverManager.getConnection(connection[1], connection[2], connection[3]);

            est = connect.createStatement();
            ResultSet rs = est.executeQuery(sql);
            while (rs.next()) {
                entidades.add(getEntidadFromRS(definicion, rs));
            }
            rs.close();
            est.close();
            connect.close();
        } catch (Exception e) {
            System.out.println(sql);
            throw e;
        } finally {
            try {
                est.close();
                connect.close();
            } catch (Exception e) {
            }
        }
        return entidades;

    }

    /**
     * Opens its own connection and returns the ResultSet open. Closing the ResultSet, Statement
     * and Connection is left to the caller.
     */
    public static ResultSet getResultSet(PyVO entidad, PyVOInterface definicion, List<String> where, String[] connection) throws SQLException, Exception {

        Class.forName(connection[0]).newInstance();
        Connection connect = DriverManager.getConnection(connection[1], connection[2], connection[3]);
        Statement est = connect.createStatement();

        ResultSet rs = est.executeQuery(getSQL(entidad, definicion, where));

        return rs;

    }

    public static String getSQL(PyVO entidad, PyVOInterface definicion, List<String> where) throws SQLException, Exception {

        return getSQL(entidad, definicion, where, -1, 0);
    }

    /**
     * Emits "physical as alias" pairs. For example, fields {"id","nom"} with full names {"t.id_x"}
     * give " t.id_x as id , nom as nom ". The trailing comma is cut off; with no fields at all,
     * substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public static String getColums(PyVOInterface definicion) {
        String sql = "";
        for (int i = 0; i < definicion.getFields().length; i++) {
            String nombreA = definicion.getFields()[i];
            if (i < definicion.getFieldsFullName().length) {
                nombreA = definicion.getFieldsFullName()[i];
            }
            sql = sql + " " + nombreA + " as " + definicion.getFields()[i] + " ,";
        }
        sql = sql.substring(0, sql.length() - 1);
        return sql;

    }

    /**
     * Assembles SELECT columns FROM tables, then optional WHERE, ORDER BY and limit parts, in that
     * order.
     */
    public static String getSQL(PyVO entidad, PyVOInterface definicion, List<String> where, int desde, int top) throws SQLException, Exception {

        String sql;
        sql = "";
        sql = sql + " SELECT  ";
        sql = sql + getColums(definicion);

        sql = sql + " FROM ";

        sql = sql + " " + definicion.getTables() + " ";

        // WHERE is always appended and then trimmed back off, so an empty where list produces no
        // WHERE clause.
        sql = sql + " WHERE ";
        for (String w : where) {
            sql = sql + w + "  AND  ";

        }

        if (sql.endsWith("  AND  ")) {
            sql = sql.substring(0, sql.length() - "  AND  ".length());
        }
        if (sql.endsWith(" WHERE ")) {
            sql = sql.substring(0, sql.length() - " WHERE ".length());
        }

        //Order By
        String orderByFull = "";
        // getOrderBy holds field indexes and getOrderByAD holds a direction per entry, where
        // negative means DESC and anything else ASC. For example, orderBy {1}, AD {-1} and fields
        // {"id","nom"} give " ORDER BY nom  DESC  ". Sorting uses the alias names, and
        // getOrderByAD must be at least as long as getOrderBy.
        for (int i = 0; i < definicion.getOrderBy().length; i++) {
            if (definicion.getOrderByAD()[i] < 0) {
                orderByFull = orderByFull + definicion.getFields()[definicion.getOrderBy()[i]] + "  DESC  " + ", ";
            } else {
                orderByFull = orderByFull + definicion.getFields()[definicion.getOrderBy()[i]] + "  ASC  " + ", ";
            }
        }
        if (orderByFull.endsWith(", ")) {
            orderByFull = orderByFull.substring(0, orderByFull.length() - 2);
        }
        if (!orderByFull.isEmpty()) {
            sql = sql + " ORDER BY " + orderByFull;
        }

        //limits
        if (top > 0
                && desde >= 0) {
            sql = sql + " limit " + desde + "," + top + " ";
        } else if (top > 0) {
            sql = sql + " limit " + top;
        }

        return sql;
    }

    /**
     * entidad is not read. The ResultSet returned is still open, as are its Statement and
     * Connection.
     */
    public static ResultSet getResultSetBySQL(PyVO entidad, String sql, String[] connection) throws SQLException, Exception {

        Class.forName(connection[0]).newInstance();
        Connection connect = DriverManager.getConnection(connection[1], connection[2], connection[3]);
        Statement est = connect.createStatement();

        ResultSet rs = est.executeQuery(sql);

        return rs;

    }

    /**
     * Same flow as getList but runs caller-supplied SQL, and the SQL is not printed on failure.
     */
    public static List<PyVO> getListBySQL(PyVO entidad, PyVOInterface definicion, String sql, String[] connection) throws SQLException, Exception {
        List<PyVO> entidades = new ArrayList<>();

        Connection connect = null;
        Statement est = null;
        try {
            Class.forName(connection[0]).newInstance();
            connect = DriverManager.getConnection(connection[1], connection[2], connection[3]);

            est = connect.createStatement();
            ResultSet rs = est.executeQuery(sql);
            while (rs.next()) {
                entidades.add(getEntidadFromRS(definicion, rs));
            }
            rs.close();
            est.close();
            connect.close();
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                est.close();
                connect.close();
            } catch (Exception e) {
            }
        }
        return entidades;
    }

    /**
     * Returns the driver's update count for the built INSERT.
     */
    public static int doInsert(PyVO entidad, PyVOInterface definicion, String[] connection) throws SQLException, Exception {
        String sql = SQLInsert(entidad, definicion);
        Connection connect = null;
        Statement est = null;
        int retorna;
        try {
            Class.forName(connection[0]).newInstance();
            connect = DriverManager.getConnection(connection[1], connection[2], connection[3]);

            est = connect.createStatement();
            retorna = est.executeUpdate(sql);

            est.close();
            connect.close();
        } catch (Exception e) {
            System.out.println(sql);
            throw e;
        } finally {
            try {
                est.close();
                connect.close();
            } catch (Exception e) {
            }
        }

        return retorna;
    }

    /**
     * Only fields whose value is non-null and not empty text become columns, each paired with
     * getValorSqlAtributo for its SQL form. For example, vals {"5", "", "x"} inserts only indexes
     * 0 and 2.
     */
    public static String SQLInsert(PyVO entidad, PyVOInterface definicion) throws SQLException, Exception {
        String valores = "";
        String Atributos = "";

        for (int i = 0; i < definicion.getFields().length; i++) {
            String nombreA = definicion.getFields()[i];
            if (i < definicion.getFieldsFullName().length) {
                nombreA = definicion.getFieldsFullName()[i];
            }
            if (entidad.vals[i] != null && !entidad.vals[i].toString().isEmpty()) {
                Atributos = Atributos + " ," + nombreA + " ";
                valores = valores + " ," + entidad.getValorSqlAtributo(i, definicion) + " ";
            }
        }

        try {
            // Each piece starts with " ,", so dropping two characters removes the leading
            // separator. When no field qualified, substring throws on the empty string, the
            // exception is swallowed, and both lists stay empty.
            Atributos = Atributos.substring(2, Atributos.length());
            valores = valores.substring(2, valores.length());

        } catch (Exception e) {
        }

        String sql = " INSERT INTO  " + definicion.getTables() + "  (";
        sql = sql + Atributos;
        sql = sql + ") ";

        sql = sql + " VALUES   (";
        sql = sql + valores;
        sql = sql + ")";
        return sql;
    }

    /**
     * Builds the DELETE text, then closes the statement and connection in finally even when
     * executeUpdate throws.
     */
    public static int doDeleteWhere(PyVO entidad, PyVOInterface definicion, List<String> where, String[] connection) throws SQLException, Exception {
        Connection connect = null;
        Statement st = null;

        Class.forName(connection[0]).newInstance();
        connect = DriverManager.getConnection(connection[1], connection[2], connection[3]);

        st = connect.createStatement();

        int resultado;
        try {
            resultado = st.executeUpdate(SQLDeleteWhere(entidad, definicion, where));
        } finally {
            st.close();
            connect.close();
        }
        return resultado;
    }

    /**
     * Conditions are joined with AND exactly as in getSQL; entidad is not read.
     */
    public static String SQLDeleteWhere(PyVO entidad, PyVOInterface definicion, List<String> where) throws SQLException, Exception {
        String sql = " DELETE  FROM " + definicion.getTables() + " " + " WHERE ";
        for (String w : where) {
            sql = sql + w + "  AND  ";
        }
        if (sql.endsWith("  AND  ")) {
            sql = sql.substring(0, sql.length() - "  AND  ".length());
        }

        return sql;

    }

    /**
     * Returns the update count. The statement and connection are closed in finally.
     */
    public static int doUpdate(PyVO entidad, PyVOInterface definicion, List<String> where, String[] connection) throws SQLException, Exception {
        String sql;
        sql = sqlUpdate(entidad, definicion, where);
        Connection connect = null;
        Statement st = null;

        Class.forName(connection[0]).newInstance();
        connect = DriverManager.getConnection(connection[1], connection[2], connection[3]);

        st = connect.createStatement();

        int resultado;
        try {
            resultado = st.executeUpdate(sql);
        } finally {
            st.close();
            connect.close();
        }
        return resultado;

    }

    /**
     * SETs only non-empty values, using the physical name where one exists. For example, vals
     * {"5", "", "x"} produce "col0  =  v0,col2  =  v2," before the trailing comma is cut.
     */
    public static String sqlUpdate(PyVO entidad, PyVOInterface definicion, List<String> where) throws SQLException, Exception {
        String sql;
        sql = " UPDATE  " + definicion.getTables() + " SET  ";
        for (int i = 0; i < definicion.getFields().length; i++) {
            String nombreA = definicion.getFields()[i];
            if (i < definicion.getFieldsFullName().length) {
                nombreA = definicion.getFieldsFullName()[i];
            }
            if (entidad.vals[i] != null && !entidad.vals[i].toString().isEmpty()) {
                sql = sql + nombreA + "  =  " + entidad.getValorSqlAtributo(i, definicion) + ",";
            }

        }

        sql = sql.substring(0, sql.length() - 1);//Por la coma final

        sql = sql + " WHERE ";
        for (String w : where) {
            sql = sql + w + "  AND  ";
        }
        if (sql.endsWith("  AND  ")) {
            sql = sql.substring(0, sql.length() - "  AND  ".length());
        }

        return sql;
    }

    /**
     * These prefix markers are checked by both executeTransaction helpers and executeSQL. They
     * differ at the third character, so a statement carrying one prefix never matches the other.
     */
    public static final String NO_EXIGE_RESULT = "*-*-*";
    public static final String NO_EJECUTA = "*--*";

    /**
     * Runs one statement on its own connection in the default commit mode and returns its update
     * count.
     */
    public static int executeSQL(String SQLQUERY, String[] connection) throws SQLException, Exception {
        Connection connect = null;
        Statement st = null;
        int retorna;
        try {
            Class.forName(connection[0]).newInstance();
            connect = DriverManager.getConnection(connection[1], connection[2], connection[3]);

            st = connect.createStatement();

            retorna = st.executeUpdate(SQLQUERY);
            st.close();
            connect.close();
        } catch (Exception e) {
            System.out.println(SQLQUERY);
            throw e;
        } finally {
            try {
                st.close();
                connect.close();
            } catch (Exception e) {
            }
        }
        return retorna;
    }

    /**
     * Follows the same prefix and row-count rules as the Connection-based version, but opens its
     * own connection and closes it after commit or rollback. It also keeps the driver's message in
     * the error text.
     */
    public static void executeTransaction(List<String> sqls, String txtError, String prefixError, String coment, String[] connection) throws Exception {

        Class.forName(connection[0]).newInstance();
        Connection connect = DriverManager.getConnection(connection[1], connection[2], connection[3]);

        connect.setAutoCommit(false);
        Statement st = connect.createStatement();

        try {
            for (int i = 0; i < sqls.size(); i++) {
                if (!sqls.get(i).startsWith(PyEntidadHLP.NO_EJECUTA)) {
                    try {
                        if (sqls.get(i).startsWith(PyEntidadHLP.NO_EXIGE_RESULT)) {
                            st.executeUpdate(sqls.get(i).substring(PyEntidadHLP.NO_EXIGE_RESULT.length(), sqls.get(i).length()));
                        } else {

                            int resultado = st.executeUpdate(sqls.get(i));
                            if (resultado <= 0) {

                                throw new Exception(txtError + ". Error cod: " + prefixError + i + "  " + coment + " dato:" + sqls.get(i));
                            }
                        }

                    } catch (Exception ex) {

                        throw new Exception(txtError + ". Error cod: " + prefixError + i + "  " + coment + " dato:" + sqls.get(i) + " error " + ex.getMessage());
                    }
                }

            }

            connect.commit();
            st.close();
            connect.close();
        } catch (Exception e) {
            connect.rollback();
            st.close();
            connect.close();
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Appends each field's SQL form, with line breaks replaced by two spaces so the record stays
     * on one line. A null or empty value becomes a single space, and every field is followed by
     * "##". For example, vals {"a", null} end as "<a's SQL form>## ##".
     */
    public static String getLineaTXT(PyVO entidad, PyVOInterface definicion) {
        String retorna = "";
        for (int i = 0; i < definicion.getFields().length; i++) {
            retorna = retorna + (entidad.vals[i] != null && !entidad.vals[i].toString().isEmpty() ? entidad.getValorSqlAtributo(i, definicion).replaceAll("\\r\\n", "  ").replaceAll("\\n", "  ").replaceAll("\\r", "  ") : " ") + "##";
        }
        return retorna;
    }

    /**
     * Overwrites vals of the PyVO passed in and returns that same object. The line needs at least
     * as many "##" parts as there are fields, or lin[i] throws ArrayIndexOutOfBoundsException.
     */
    public static PyVO getEntidadFromLineaTXT(PyVO ent, PyVOInterface definicion, String linea) {
        PyVO retorna = ent;
        String[] lin = linea.split("##");
        // split drops trailing empty parts, so a line made only of separators such as "##" gives
        // length 0 and vals is left untouched.
        if (lin.length > 0) {
            retorna.vals = new Object[definicion.getFields().length];
            for (int i = 0; i < definicion.getFields().length; i++) {
                retorna.vals[i] = lin[i];
            }
        }
        return retorna;
    }

    /**
     * Returns only the AND-joined conditions, without the WHERE keyword, or "" for an empty list;
     * entidad is not read.
     */
    public static String getWhereClause(PyVO entidad, List<String> where) {

        String retorna;
        retorna = "";
        for (String w : where) {
            retorna = retorna + w + "  AND  ";
        }
        if (retorna.endsWith("  AND  ")) {
            retorna = retorna.substring(0, retorna.length() - "  AND  ".length());
        }

        return retorna;
    }

    /**
     * Comma-joins each entity's toJSON output inside brackets, so an empty list gives "[]". Any
     * exception turns the whole result into "ER".
     */
    public static String getJSONList(List<PyVO> ents, PyVOInterface definicion) {
        try {
            String retorna;
            retorna = "[";
            for (int i = 0; i < ents.size(); i++) {
                retorna = retorna + ents.get(i).toJSON(definicion) + ",";
            }
            if (retorna.endsWith(",")) {
                retorna = retorna.substring(0, retorna.length() - 1);
            }
            retorna = retorna + "]";
            return retorna;
        } catch (Exception exe) {
            return "ER";
        }

    }

}
