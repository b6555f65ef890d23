/*
 * Stores and reads XML documents in the gestao.nfxml table, keyed either by note id plus tipo or
 * by note id plus event id. Each method first takes a connection from ConnectionFactory into the
 * shared con field, then binds its values to a parameterized statement that try-with-resources
 * closes. Integer ids that may be null are bound as SQL NULL, and lookups return only the first
 * matching row's xml_prot.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class NfXmlDAO {

    /**
     * Holds the connection taken by the most recent call; every method replaces it before using
     * it, so no state carries over between calls.
     */
    private Connection con;

	/**
	 * Writes a row without the id_nfevento column, so that column gets whatever the table defines
	 * for it.
	 */
	public void insertNfXml(Integer id_nf, String tipo, String xml, Integer id_nfeinut) throws SQLException, ClassNotFoundException{
		con = ConnectionFactory.getConnetion();
		
		String query = "INSERT INTO gestao.nfxml(id_nf, tipo, xml_prot, id_nfeInut) VALUES (?, ?, ?, ?);";
		
		try (PreparedStatement ps = con.prepareStatement(query)) {
		
			// Unboxing a null Integer for setInt would throw NullPointerException, so a missing id
			// is bound as SQL NULL instead.
			if(id_nf == null){
				ps.setNull(1, Types.NULL);
			}else{			
				ps.setInt(1, id_nf);
			}
			ps.setString(2, tipo);
			ps.setString(3, xml);
			if(id_nfeinut == null){			
				ps.setNull(4, Types.NULL);
			}else{
				ps.setInt(4, id_nfeinut);
			}
		
			ps.execute();	
		}
		
	}

    /**
     * Same insert plus id_nfevento for rows tied to an event; each of the three ids may be null on
     * its own.
     */
    public void insertNfXml(Integer id_nf, String tipo, String xml, Integer id_nfeinut, Integer id_nfevento) throws SQLException, ClassNotFoundException {

        con = ConnectionFactory.getConnetion();

        String query = "INSERT INTO gestao.nfxml(id_nf, tipo, xml_prot, id_nfeInut, id_nfevento) VALUES (?, ?, ?, ?, ?);";

        try (PreparedStatement ps = con.prepareStatement(query)) {

            if (id_nf == null) {
                ps.setNull(1, Types.NULL);
            } else {
                ps.setInt(1, id_nf);
            }

            ps.setString(2, tipo);
            ps.setString(3, xml);

            if (id_nfeinut == null) {
                ps.setNull(4, Types.NULL);
            } else {
                ps.setInt(4, id_nfeinut);
            }

            if (id_nfevento == null) {
                ps.setNull(5, Types.NULL);
            } else {
                ps.setInt(5, id_nfevento);
            }

            ps.execute();
        }

    }

    /**
     * Returns xml_prot of the first row matching both keys, or null when no row matches.
     */
    public String getNfXml(int id_nf, String tipo) throws ClassNotFoundException, SQLException {
        con = ConnectionFactory.getConnetion();
        String query = "SELECT xml_prot FROM gestao.nfxml WHERE id_nf=? AND tipo=?;";

        try (PreparedStatement ps = con.prepareStatement(query)) {

            ps.setInt(1, id_nf);
            ps.setString(2, tipo);

            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                return rs.getString(1);
            }
        }

        return null;
    }

    /**
     * Looks up by event id instead of tipo; for example id_nf 10 with id_nfevento 3 returns the
     * XML stored for event 3 of note 10.
     */
    public String getNfXmlCC(int id_nf, int id_nfevento) throws ClassNotFoundException, SQLException {
        con = ConnectionFactory.getConnetion();
        String query = " SELECT xml_prot FROM gestao.nfxml  WHERE id_nf=? AND id_nfevento=? ;";

        try (PreparedStatement ps = con.prepareStatement(query)) {

            ps.setInt(1, id_nf);
            ps.setInt(2, id_nfevento);

            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                return rs.getString(1);
            }
        }
        return null;
    }

    /**
     * Replaces xml_prot on every row matching id_nf and tipo; when nothing matches, no row changes
     * and no error is raised.
     */
    public void updateNfXml(int id_nf, String tipo, String xml) throws ClassNotFoundException, SQLException {
        con = ConnectionFactory.getConnetion();

        String query = "UPDATE gestao.nfxml SET xml_prot=? WHERE id_nf=? AND tipo=?;";

        try (PreparedStatement ps = con.prepareStatement(query)) {

            ps.setString(1, xml);
            ps.setInt(2, id_nf);
            ps.setString(3, tipo);

            ps.execute();
        }
    }

}
