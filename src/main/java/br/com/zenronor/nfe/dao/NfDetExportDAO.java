/*
 * Reads the export records tied to one item line from gestao.nfdetexport and returns them as
 * NfDetExportDTOs; NfDetDAO calls it once per item when its auxiliar flag is on.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.NfDetExportDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NfDetExportDAO {
	Connection con;

	/**
	 * The export records of an item; null when it has none. Fields are read by position in SELECT
	 * order.
	 */
	public List<NfDetExportDTO> getNfDetExportByIdNfDet(int id_nfdet)
			throws ClassNotFoundException, SQLException {
		List<NfDetExportDTO> exports = null;

		con = ConnectionFactory.getConnetion();

		String query = "SELECT num_drawback, num_reg_export, chave_acesso_nfe, qtd_export " +
				"FROM gestao.nfdetexport WHERE id_nfdet=?";
		try (PreparedStatement ps = con.prepareStatement(query)) {

			ps.setInt(1, id_nfdet);

			ResultSet rs = ps.executeQuery();

			// The query has no ORDER BY, so the list follows the database's row order.
			while (rs.next()) {
				if (exports == null) {
					exports = new ArrayList<NfDetExportDTO>();
				}

				// Restarts at 1 for each row; the getter order must match the four SELECT columns,
				// since swapping two String reads would mix fields with no error.
				int index = 1;
				NfDetExportDTO export = new NfDetExportDTO();
				export.setNum_drawback(rs.getString(index++));
				export.setNum_reg_export(rs.getString(index++));
				export.setChave_acesso_nfe(rs.getString(index++));
				// A NULL qtd_export reads as 0.0.
				export.setQtd_export(rs.getDouble(index++));

				exports.add(export);
			}
		}

		return exports;
	}
}
