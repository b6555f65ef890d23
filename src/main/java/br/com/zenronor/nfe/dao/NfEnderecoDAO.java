/*
 * Fetches at most one address of an invoice from gestao.nfendereco, matched by id_nf and the tipo
 * code, into an NfEnderecoDTO.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.NfEnderecoDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class NfEnderecoDAO {
	Connection con;

	/**
	 * The address of the given tipo (E emitente, D destinatario, R retirada, N entrega); null when
	 * the invoice has none. Fields are read by position in SELECT order.
	 */
	public NfEnderecoDTO getNfEnderecoByIdNf(int id_nf, String tipo)
			throws ClassNotFoundException, SQLException {
		NfEnderecoDTO endereco = null;

		con = ConnectionFactory.getConnetion();

		String query = "SELECT tipo_inscricao, cnpj, cpf, logradouro, numero, complemento, bairro, " +
				"cod_municipio, nome_municipio, uf, cep, cod_pais, nome_pais, telefone " +
				"FROM gestao.nfendereco WHERE id_nf=? AND tipo=?";
		try (PreparedStatement ps = con.prepareStatement(query)) {

			ps.setInt(1, id_nf);
			// A null tipo matches no row, because tipo = NULL is never true in SQL, so the method
			// then returns null.
			ps.setString(2, tipo);

			ResultSet rs = ps.executeQuery();

			// Only the first row is read; with no ORDER BY, which row wins when several share
			// id_nf and tipo is not fixed.
			if (rs.next()) {
				int index = 1;
				endereco = new NfEnderecoDTO();
				endereco.setTipo_inscricao(rs.getInt(index++));
				endereco.setCnpj(rs.getString(index++));
				endereco.setCpf(rs.getString(index++));
				endereco.setLogradouro(rs.getString(index++));
				endereco.setNumero(rs.getString(index++));
				endereco.setComplemento(rs.getString(index++));
				endereco.setBairro(rs.getString(index++));
				endereco.setCod_municipio(rs.getInt(index++));
				endereco.setNome_municipio(rs.getString(index++));
				endereco.setUf(rs.getString(index++));
				// cep is held as an int, so a NULL gives 0 and any leading zero of the stored
				// value is lost.
				endereco.setCep(rs.getInt(index++));
				endereco.setCod_pais(rs.getInt(index++));
				endereco.setNome_pais(rs.getString(index++));
				// telefone is read as a long, which holds values beyond int's 2,147,483,647, such
				// as any 11-digit number.
				endereco.setTelefone(rs.getLong(index++));
			}
		}

		return endereco;
	}
}
