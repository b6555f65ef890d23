/*
 * Loads the observation rows of one nf from gestao.nfobs into NfObsDTO objects, one per row,
 * through a connection taken from ConnectionFactory on each call.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.NfObsDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NfObsDAO {
	/**
	 * Reassigned by every call, so two calls on one instance at the same time share it.
	 */
	Connection con;

	/**
	 * Returns null when the nf has no observations, not an empty list. Fields are read by position
	 * in SELECT order.
	 */
	public List<NfObsDTO> getNfObsByIdNf(int id_nf)
			throws ClassNotFoundException, SQLException {
		List<NfObsDTO> obs = null;

		con = ConnectionFactory.getConnetion();

		String query = "SELECT id_nfobs, id_nf, campo, texto FROM gestao.nfobs WHERE id_nf=?";
		try (PreparedStatement ps = con.prepareStatement(query)) {

			ps.setInt(1, id_nf);

			// The result set is closed along with ps when the try block ends.
			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				if (obs == null) {
					obs = new ArrayList<NfObsDTO>();
				}

				// Restarts at 1 for each row because JDBC columns are 1-based.
				int index = 1;
				NfObsDTO ob = new NfObsDTO();
				ob.setId_nfobs(rs.getInt(index++));
				ob.setId_nf(rs.getInt(index++));
				ob.setCampo(rs.getString(index++));
				ob.setTexto(rs.getString(index++));

				obs.add(ob);
			}
		}

		return obs;
	}
}
