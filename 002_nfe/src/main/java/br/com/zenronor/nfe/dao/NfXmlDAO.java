package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class NfXmlDAO {
	private Connection con;
	
	/**
	 * A null id_nf or id_nfeinut is stored as SQL NULL. Passing either to setInt would unbox it
	 * and throw a NullPointerException.
	 */
	public void insertNfXml(Integer id_nf, String tipo, String xml, Integer id_nfeinut) throws SQLException, ClassNotFoundException{
		con = ConnectionFactory.getConnetion();
		
		String query = "INSERT INTO gestao.nfxml(id_nf, tipo, xml_prot, id_nfeInut) VALUES (?, ?, ?, ?);";
		
		PreparedStatement ps = con.prepareStatement(query);
		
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
	
	/**
	 * Returns xml_prot of the first matching row, or null when none match. With no ORDER BY, which
	 * row comes first is not fixed if several share id_nf and tipo.
	 */
	public String getNfXml(int id_nf, String tipo) throws ClassNotFoundException, SQLException{
		con = ConnectionFactory.getConnetion();
		
		String query = "SELECT xml_prot FROM gestao.nfxml WHERE id_nf=? AND tipo=?;";
		
		PreparedStatement ps = con.prepareStatement(query);
		
		ps.setInt(1, id_nf);
		ps.setString(2, tipo);
		
		ResultSet rs = ps.executeQuery();
		
		if(rs.next()){			
			return rs.getString(1);
		}		
		
		return null;
	}

	/**
	 * Changes every row with this id_nf and tipo. When none exist, nothing is inserted.
	 */
	public void updateNfXml(int id_nf, String tipo, String xml) throws ClassNotFoundException, SQLException{
		con = ConnectionFactory.getConnetion();

		String query = "UPDATE gestao.nfxml SET xml_prot=? WHERE id_nf=? AND tipo=?;";
		
		PreparedStatement ps = con.prepareStatement(query);
		
		ps.setString(1, xml);
		ps.setInt(2, id_nf);
		ps.setString(3, tipo);
		
		ps.execute();		
	}
}
