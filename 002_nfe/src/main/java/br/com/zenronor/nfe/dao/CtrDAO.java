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
	
	public CtrDAO() throws ClassNotFoundException, SQLException {
		con = ConnectionFactory.getConnetion();
	}
	
	// Returns null when the invoice has no ctr rows
	public List<CtrDTO> getCtrById_nf(int id_empresa, int id_nf) throws SQLException {
		// The table read depends on whatever NfeMain.SCHEMA holds at call time.
		String schema = NfeMain.SCHEMA;
		List<CtrDTO> ctrs = null;
		
		String query = new StringBuilder("SELECT id_ctr, id_empresa, id_nf, prefixo, numero, vecto, valor ")
		.append("FROM ").append(schema).append(".ctr ")
		.append("WHERE id_empresa = ? AND id_nf = ?").toString();
		
		PreparedStatement ps = con.prepareStatement(query);
		ps.setInt(1, id_empresa);
		ps.setInt(2, id_nf);
		
		ResultSet rs = ps.executeQuery();
		while(rs.next()) {			
			// The list is created only on the first row, so an invoice with no ctr rows yields
			// null rather than an empty list.
			if(ctrs == null) {
				ctrs = new ArrayList<CtrDTO>();
			}
			
			CtrDTO ctr = new CtrDTO();
			ctr.setId_ctr(rs.getInt(1));
			ctr.setId_empresa(rs.getInt(2));
			ctr.setId_nf(rs.getInt(3));
			ctr.setPrefixo(rs.getString(4));
			ctr.setNumero(rs.getString(5));
			ctr.setDt_vencto(rs.getDate(6));
			ctr.setVl_ctr(rs.getDouble(7));
			
			ctrs.add(ctr);
		}
		
		return ctrs;
	}
	
	/**
	 * Sets situacao to 'C' on every ctr row of the invoice, across all companies, since id_empresa
	 * is not filtered. Returns the number of rows changed, which is 0 when none match.
	 */
	public int cancelarCtrDeNf(int id_nf) throws SQLException {
		String schema = NfeMain.SCHEMA;
		String query = new StringBuilder("UPDATE ").append(schema).append(".ctr ")
		.append("SET situacao='C' ")
		.append("WHERE id_nf=?").toString();
		
		PreparedStatement ps = con.prepareStatement(query);
		ps.setInt(1, id_nf);
		
		return ps.executeUpdate();
	}
}
