/*
 * Lists the documents referenced by one invoice from gestao.nfref, one NfRefDTO per row; the query
 * has no ORDER BY, so the list follows the database's row order.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.NfRefDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NfRefDAO {
	Connection con;

	/**
	 * The documents an invoice refers to; null when it refers to none. Fields are read by position
	 * in SELECT order.
	 */
	public List<NfRefDTO> getNfRefByIdNf(int id_nf)
			throws ClassNotFoundException, SQLException {
		List<NfRefDTO> refs = null;

		con = ConnectionFactory.getConnetion();

		String query = "SELECT modelo_nf, chave_acesso_nfe, cod_uf_emitente, tipo_inscricao, " +
				"cnpj_emitente, cpf_emitente, ie_emitente, dt_emissao, serie, numero, " +
				"num_ordem_ecf, num_coo " +
				"FROM gestao.nfref WHERE id_nf=?";
		try (PreparedStatement ps = con.prepareStatement(query)) {

			ps.setInt(1, id_nf);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				if (refs == null) {
					refs = new ArrayList<NfRefDTO>();
				}

				// Position order runs from modelo_nf through num_coo exactly as in the SELECT; the
				// twelve getters must stay aligned with it.
				int index = 1;
				NfRefDTO ref = new NfRefDTO();
				ref.setModelo_nf(rs.getString(index++));
				ref.setChave_acesso_nfe(rs.getString(index++));
				ref.setCod_uf_emitente(rs.getInt(index++));
				ref.setTipo_inscricao(rs.getInt(index++));
				ref.setCnpj_emitente(rs.getString(index++));
				ref.setCpf_emitente(rs.getString(index++));
				ref.setIe_emitente(rs.getString(index++));
				// A NULL dt_emissao stays null.
				ref.setDt_emissao(rs.getDate(index++));
				ref.setSerie(rs.getString(index++));
				ref.setNumero(rs.getInt(index++));
				// num_ordem_ecf and num_coo, like the other int fields here, read 0 when NULL, so
				// a reference without them carries zeros.
				ref.setNum_ordem_ecf(rs.getInt(index++));
				ref.setNum_coo(rs.getInt(index++));

				refs.add(ref);
			}
		}

		return refs;
	}
}
