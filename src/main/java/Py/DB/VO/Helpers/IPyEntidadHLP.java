/*
 * Runs queries and write batches on a JDBC Connection supplied by the caller, reusing the SQL
 * builders and row mapper of PyEntidadHLP. The list methods build or take a SELECT, run it, and
 * map each row with getEntidadFromRS. executeTransaction and executeSQL switch the connection to
 * manual commit, run updates under the NO_EJECUTA and NO_EXIGE_RESULT prefix rules, then commit or
 * roll back. Both restore auto-commit on either path. No method here closes the Connection.
 */
package Py.DB.VO.Helpers;

import Py.DB.VO.PyVO;
import Py.DB.VO.PyVOInterface;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class IPyEntidadHLP {

    /**
     * desde and top go to getSQL unchanged: top 10 with desde 0 adds " limit 0,10 ", top 10 with
     * desde -1 adds " limit 10", and top 0 adds no limit.
     */
    public static List<PyVO> getList(PyVO entidad, PyVOInterface definicion, List<String> where, int desde, int top, Connection connection) throws SQLException, Exception {
        List<PyVO> entidades = new ArrayList<>();

        String sql;
        sql = PyEntidadHLP.getSQL(entidad, definicion, where, desde, top);

        Statement est = null;
        try {
            est = connection.createStatement();
            ResultSet rs = est.executeQuery(sql);
            while (rs.next()) {
                entidades.add(PyEntidadHLP.getEntidadFromRS(definicion, rs));
            }
            rs.close();
            est.close();
        } catch (Exception e) {
            // The generated SQL is printed before rethrowing so the failing statement appears on
            // the console.
            System.out.println(sql);
            throw e;
        } finally {
            try {
                est.close();
            } catch (Exception e) {
            }
        }

        return entidades;

    }

    public static List<PyVO> getList(PyVO entidad, PyVOInterface definicion, List<String> where, Connection connection) throws SQLException, Exception {
        // Passing 0 for top means getSQL adds no limit clause, so every matching row is returned.
        return getList(entidad, definicion, where, 0, 0, connection);
    }

    /**
     * The three-argument getSQL uses desde -1 and top 0, so no limit is applied. The ResultSet is
     * returned open, and closing it and its Statement is left to the caller.
     */
    public static ResultSet getResultSet(PyVO entidad, PyVOInterface definicion, List<String> where, Connection connection) throws SQLException, Exception {

        String sql;
        sql = PyEntidadHLP.getSQL(entidad, definicion, where);
        Statement est = null;

        est = connection.createStatement();
        ResultSet rs = est.executeQuery(sql);

        return rs;

    }

    /**
     * entidad is not read; sql runs exactly as given.
     */
    public static ResultSet getResultSetBySQL(PyVO entidad, Connection connection, String sql) throws SQLException, Exception {

        Statement est = null;

        est = connection.createStatement();
        ResultSet rs = est.executeQuery(sql);

        return rs;

    }

    public static List<PyVO> getListBySQL(PyVO entidad, PyVOInterface definicion, Connection connection, String sql) throws SQLException, Exception {
        List<PyVO> entidades = new ArrayList<>();

        Statement est = null;
        try {
            est = connection.createStatement();
            ResultSet rs = est.executeQuery(sql);
            while (rs.next()) {
                entidades.add(PyEntidadHLP.getEntidadFromRS(definicion, rs));
            }
            rs.close();
            est.close();
        } catch (Exception e) {
            System.out.println(sql);
            throw e;
        } finally {
            try {
                est.close();
            } catch (Exception e) {
            }
        }
        return entidades;
    }

    /**
     * Statements starting with NO_EJECUTA are skipped. Those starting with NO_EXIGE_RESULT run
     * with the prefix stripped and accept any update count. Every other statement must affect at
     * least one row, or the whole batch is rolled back. The error code is prefixError followed by
     * the index, so with prefix "TX" a failure in the third statement reports "TX2".
     */
    public static void executeTransaction(List<String> sqls, String txtError, String prefixError, String coment, Connection connection) throws Exception {
        connection.setAutoCommit(false);
        Statement st = connection.createStatement();
        System.out.println("Se conecto a la base de datos");
        try {
            for (int i = 0; i < sqls.size(); i++) {
                if (!sqls.get(i).startsWith(PyEntidadHLP.NO_EJECUTA)) {
                    try {
                        if (sqls.get(i).startsWith(PyEntidadHLP.NO_EXIGE_RESULT)) {
                            st.executeUpdate(sqls.get(i).substring(PyEntidadHLP.NO_EXIGE_RESULT.length(), sqls.get(i).length()));
                        } else {

                            int resultado = st.executeUpdate(sqls.get(i));
                            if (resultado <= 0) {

                                throw new Exception(txtError + ". Error codigo: " + prefixError + i + "  " + coment + " dato:" + sqls.get(i));
                            }
                        }

                    } catch (Exception ex) {
                        // Driver errors and zero-row results both surface with this same message,
                        // which does not include the driver's own text.
                        throw new Exception(txtError + ". Error codigo: " + prefixError + i + "  " + coment + " dato:" + sqls.get(i));
                    }
                }

            }

            // Commit happens only after every statement has passed. Auto-commit is then restored
            // so later users of the shared connection get per-statement commits again.
            connection.commit();
            st.close();
            System.out.println("Se hizo el comit ");
            connection.setAutoCommit(true);
        } catch (Exception e) {
            // Rolls back every statement already run in the batch and restores auto-commit before
            // rethrowing.
            connection.rollback();
            connection.setAutoCommit(true);
            st.close();
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Single-statement form of executeTransaction with the same prefix rules; the reported error
     * code is always 0.
     */
    public static void executeSQL(String sqls, String txtError, Connection connection) throws Exception {
        connection.setAutoCommit(false);
        Statement st = connection.createStatement();

        try {
            if (!sqls.startsWith(PyEntidadHLP.NO_EJECUTA)) {
                try {
                    if (sqls.startsWith(PyEntidadHLP.NO_EXIGE_RESULT)) {
                        st.executeUpdate(sqls.substring(PyEntidadHLP.NO_EXIGE_RESULT.length(), sqls.length()));
                    } else {

                        int resultado = st.executeUpdate(sqls);
                        if (resultado <= 0) {

                            throw new Exception(txtError + ". Error codigo: " + 0 + "  " + " dato:" + sqls);
                        }
                    }

                } catch (Exception ex) {
                    throw new Exception(txtError + ". Error codigo: " + 0 + "  " + " dato:" + sqls);
                }
            }

            connection.commit();
            st.close();
            connection.setAutoCommit(true);
        } catch (Exception e) {
            connection.rollback();
            connection.setAutoCommit(true);
            st.close();
            e.printStackTrace();
            throw e;
        }
    }

}
