/*
 * Runs a database transaction by hand on one connection taken when the object is built. A caller
 * turns auto-commit off, reads a status under a row lock, and then ends the work with a commit or
 * a rollback.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class TransacaoDAO {

    Connection con = ConnectionFactory.getConnetion();

    /**
     * Empty, but it must declare the checked exceptions that the field initializer's getConnetion
     * call can throw.
     */
    public TransacaoDAO() throws ClassNotFoundException, SQLException {
    }

    public void executeAutoComit(boolean auto) throws ClassNotFoundException, SQLException {
        if (auto) {
            con.setAutoCommit(true);
        } else {
            con.setAutoCommit(false);
        }
    }

    public void executeComit() throws ClassNotFoundException, SQLException {
        con.commit();
    }

    public void executeRollback() throws ClassNotFoundException, SQLException {
        con.rollback();
    }

    /**
     * Appends " FOR UPDATE;", so the query must be a SELECT without its own semicolon that yields
     * a status column. Only the first row is read.
     */
    public String executeQueryStatus(String query) throws ClassNotFoundException, SQLException {
        try (Statement stm = con.createStatement()) {

            ResultSet rs = stm.executeQuery(query + " FOR UPDATE;");

            rs.next();

            return rs.getString("status");
        }
    }
}
