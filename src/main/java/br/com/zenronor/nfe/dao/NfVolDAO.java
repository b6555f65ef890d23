/*
 * Lists the volumes of one invoice from gestao.nfvol, one NfVolDTO per row; the query has no ORDER
 * BY, so the list follows the database's row order.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.NfVolDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NfVolDAO {
	Connection con;

	/**
	 * The volumes of an invoice; null when it has none. Fields are read by position in SELECT
	 * order.
	 */
	public List<NfVolDTO> getNfVolByIdNf(int id_nf)
			throws ClassNotFoundException, SQLException {
		List<NfVolDTO> vols = null;

		con = ConnectionFactory.getConnetion();

		String query = "SELECT qtdade, especie, marca, numeracao, peso_liquido, peso_bruto, lacre1, " +
				"lacre2, lacre3, lacre4, lacre5 " +
				"FROM gestao.nfvol WHERE id_nf=?";
		try (PreparedStatement ps = con.prepareStatement(query)) {

			ps.setInt(1, id_nf);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				if (vols == null) {
					vols = new ArrayList<NfVolDTO>();
				}

				// Positions 1 to 11 follow the SELECT from qtdade to lacre5; inserting a column in
				// the query shifts every later getter.
				int index = 1;
				NfVolDTO vol = new NfVolDTO();
				// A NULL qtdade reads as 0, as do NULL weights below.
				vol.setQtdade(rs.getInt(index++));
				vol.setEspecie(rs.getString(index++));
				vol.setMarca(rs.getString(index++));
				vol.setNumeracao(rs.getString(index++));
				vol.setPeso_liquido(rs.getDouble(index++));
				vol.setPeso_bruto(rs.getDouble(index++));
				// The five seal columns are separate fields, and each seal column that is NULL
				// stays null in the DTO.
				vol.setLacre1(rs.getString(index++));
				vol.setLacre2(rs.getString(index++));
				vol.setLacre3(rs.getString(index++));
				vol.setLacre4(rs.getString(index++));
				vol.setLacre5(rs.getString(index++));

				vols.add(vol);
			}
		}

		return vols;
	}
}
