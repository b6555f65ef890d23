/*
 * Reads the medicine batches tied to one item line from gestao.nfdetmed into NfDetMedDTOs;
 * NfDetDAO calls it once per item when its auxiliar flag is on.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.NfDetMedDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NfDetMedDAO {
	Connection con;

	/**
	 * The medicine batches of an item; null when it has none. Fields are read by position in SELECT
	 * order.
	 */
	public List<NfDetMedDTO> getByIdNfDet(int id_nfdet)
			throws ClassNotFoundException, SQLException {
		List<NfDetMedDTO> meds = null;

		con = ConnectionFactory.getConnetion();

		String query = "SELECT num_lote, qtd_prod_lote, dt_fabricacao, dt_validade, preco_max_cons " +
				"FROM gestao.nfdetmed WHERE id_nfdet=?";
		try (PreparedStatement ps = con.prepareStatement(query)) {

			ps.setInt(1, id_nfdet);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				if (meds == null) {
					meds = new ArrayList<NfDetMedDTO>();
				}

				// Positions 1 to 5 are num_lote, qtd_prod_lote, dt_fabricacao, dt_validade and
				// preco_max_cons; a getter added or moved must keep that order.
				int index = 1;
				NfDetMedDTO med = new NfDetMedDTO();
				med.setNum_lote(rs.getString(index++));
				med.setQtd_prod_lote(rs.getDouble(index++));
				// A NULL date gives null, while a NULL quantity or price gives 0.0.
				med.setDt_fabricacao(rs.getDate(index++));
				med.setDt_validade(rs.getDate(index++));
				med.setPreco_max_cons(rs.getDouble(index++));

				meds.add(med);
			}
		}

		return meds;
	}
}
