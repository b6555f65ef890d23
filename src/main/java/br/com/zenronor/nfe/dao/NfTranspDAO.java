/*
 * Lists the vehicle rows of one invoice from gestao.nftransp as NfTranspDTOs, in whatever order
 * the database returns, since the query has no ORDER BY.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.NfTranspDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NfTranspDAO {
	Connection con;

	/**
	 * The vehicle and trailers of an invoice; null when it has none. Fields are read by position in
	 * SELECT order.
	 */
	public List<NfTranspDTO> getTranspByIdNf(int id_nf)
			throws ClassNotFoundException, SQLException {
		List<NfTranspDTO> transps = null;

		con = ConnectionFactory.getConnetion();

		String query = "SELECT tipo, placa_veiculo, uf_veiculo, rntc_veiculo " +
				"FROM gestao.nftransp WHERE id_nf=?";
		try (PreparedStatement ps = con.prepareStatement(query)) {

			ps.setInt(1, id_nf);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				if (transps == null) {
					transps = new ArrayList<NfTranspDTO>();
				}

				// All four columns are read as Strings by position, so a NULL stays null and the
				// getters must keep SELECT order.
				int index = 1;
				NfTranspDTO transp = new NfTranspDTO();
				// tipo is copied as is; nothing here checks its value.
				transp.setTipo(rs.getString(index++));
				transp.setPlaca_veiculo(rs.getString(index++));
				transp.setUf_veiculo(rs.getString(index++));
				transp.setRntc_veiculo(rs.getString(index++));

				transps.add(transp);
			}
		}

		return transps;
	}
}
