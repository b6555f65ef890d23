/*
 * Reads and cancels rows of the ctr table in the schema named by NfeMain.SCHEMA. Each method gets
 * a new connection from ConnectionFactory, stores it in the con field and puts the schema name
 * into the SQL text. Only the prepared statement is closed, by try-with-resources. getCtrById_nf
 * maps each matching row to a CtrDTO, and cancelarCtrDeNf marks rows as 'C'.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.CtrDTO;
import br.com.zenronor.nfe.view.NfeMain;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CtrDAO {
	
	Connection con;
	
	public List<CtrDTO> getCtrById_nf (int id_empresa, int id_nf) throws SQLException, ClassNotFoundException {
		con = ConnectionFactory.getConnetion();	
	
		String schema = NfeMain.SCHEMA;		
		// Stays null until the first row is read, so when no row matches, the caller gets null and
		// not an empty list.
		List<CtrDTO> ctrs = null;
		
		// A table name cannot be a bind parameter, so the schema is concatenated into the text and
		// only the two ids are bound; with a schema named x the query reads FROM x.ctr.
		String query = new StringBuilder( "SELECT id_ctr, id_empresa, id_nf, prefixo, " +
										  "numero, vecto, valor FROM " ).append( schema ).
										  append( ".ctr " ).
										  append( "WHERE id_empresa = ? AND id_nf = ?" ).toString();
		
		try (PreparedStatement ps = con.prepareStatement( query )) {
			ps.setInt(1, id_empresa);
			ps.setInt(2, id_nf);
		
			// The result set is closed together with ps when the try block ends.
			ResultSet rs = ps.executeQuery();
		
			while( rs.next() ){
			
				if( ctrs == null ) ctrs = new ArrayList<CtrDTO>();
			
				CtrDTO ctr = new CtrDTO();
				ctr.setId_ctr( rs.getInt("id_ctr") );
				ctr.setId_empresa( rs.getInt("id_empresa") );
				ctr.setId_nf( rs.getInt("id_nf") );
				ctr.setPrefixo( rs.getString("prefixo") );
				ctr.setNumero( rs.getString("numero") );
				ctr.setDt_vencto( rs.getDate("vecto") );
				ctr.setVl_ctr( rs.getDouble("valor") );
									
				ctrs.add(ctr);
			}		
		}
		
		return ctrs;		
	}	
	
	/**
	 * Filters only on id_nf, so every ctr row of that nf is set to 'C' whatever its empresa.
	 * Returns the number of rows changed, which is 0 when the nf has none.
	 */
	public int cancelarCtrDeNf(int id_nf) throws SQLException, ClassNotFoundException {
		con = ConnectionFactory.getConnetion();
		String schema = NfeMain.SCHEMA;
		String query = new StringBuilder("UPDATE ").append(schema).append(".ctr ")
		.append("SET situacao='C' ")
		.append("WHERE id_nf=?").toString();
		
		try (PreparedStatement ps = con.prepareStatement(query)) {
			ps.setInt(1, id_nf);
		
			return ps.executeUpdate();
		}
	}
}
