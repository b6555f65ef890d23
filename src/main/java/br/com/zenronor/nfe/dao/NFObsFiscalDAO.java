/*
 * Loads the fiscal observations of one invoice from gestao.obsfiscal and attaches to each its
 * gestao.tabobsfiscal entry, looked up through NFTabObsFiscalDAO by company and observation code.
 * One lookup query runs per observation row, on the helper's connection, while this object's
 * result set is still open.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.NfObsFiscalDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NFObsFiscalDAO {
	Connection con;
	private NFTabObsFiscalDAO tabObsDAO;

	public NFObsFiscalDAO() throws ClassNotFoundException, SQLException {
		con = ConnectionFactory.getConnetion();
	}

	// Returns null when the invoice has no fiscal observations
	public List<NfObsFiscalDTO> getNFObsFiscalById_nf(int id_empresa, int id_nf) throws ClassNotFoundException, SQLException {
		List<NfObsFiscalDTO> obsfiscals = null;

		// The helper is rebuilt on every call; its constructor is why this method also declares
		// ClassNotFoundException.
		tabObsDAO = new NFTabObsFiscalDAO();

		String query = "SELECT id_obsfiscal, id_entrada, id_nf, id_entsiscon, " +
				"id_saisiscon,id_empresa, tipo, codigo, descr_compl, id_pedido " +
				"FROM gestao.obsfiscal " +
				"WHERE id_empresa = ? AND id_nf = ?";

		try (PreparedStatement ps = con.prepareStatement(query)) {
			ps.setInt(1, id_empresa);
			ps.setInt(2, id_nf);

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// The list is created only on the first row, which keeps the null result for an
				// invoice with no observations.
				if(obsfiscals == null) {
					obsfiscals = new ArrayList<NfObsFiscalDTO>();
				}

				NfObsFiscalDTO obsfiscal = new NfObsFiscalDTO();
				obsfiscal.setId_obsfiscal(rs.getInt(1));
				obsfiscal.setId_entrada(rs.getInt(2));
				obsfiscal.setId_nf(rs.getInt(3));
				obsfiscal.setId_entsiscon(rs.getString(4));
				obsfiscal.setId_saisiscon(rs.getString(5));
				obsfiscal.setId_empresa(rs.getInt(6));
				obsfiscal.setTipo(rs.getString(7));
				obsfiscal.setCodigo(rs.getInt(8));
				obsfiscal.setDescr_compl(rs.getString(9));
				obsfiscal.setId_pedido(rs.getInt(10));

				// Column 8 (codigo) is read again as the lookup key; the attached entry is null
				// when no table row matches.
				obsfiscal.setTabobsfiscal(tabObsDAO.getNFTabObsFiscalByCodigo(id_empresa, rs.getInt(8)));

				obsfiscals.add(obsfiscal);
			}
		}

		return obsfiscals;
	}
}
