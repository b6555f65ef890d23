/*
 * Fetches one fiscal observation table entry from gestao.tabobsfiscal by company id and code,
 * mapping its eight columns into an NFTabObsfiscalDTO over a connection taken in the constructor.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.NFTabObsfiscalDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class NFTabObsFiscalDAO {
	Connection con;

	public NFTabObsFiscalDAO() throws ClassNotFoundException, SQLException {
		con = ConnectionFactory.getConnetion();
	}

	public NFTabObsfiscalDTO getNFTabObsFiscalByCodigo(int id_empresa, int codigo) throws SQLException {

		NFTabObsfiscalDTO tabobsfiscals = null;
		String query = "SELECT id_tabobsfiscal, id_empresa, tipo, codigo, apelido, interesse," +
					   "descricao, descr_resumida " +
					   "FROM gestao.tabobsfiscal "+
					   "WHERE id_empresa = ? AND codigo = ?";

		try (PreparedStatement ps = con.prepareStatement(query)) {
			ps.setInt(1, id_empresa);
			ps.setInt(2, codigo);

			ResultSet rs = ps.executeQuery();
			// Only the first row is read; with no ORDER BY, which row wins when several share the
			// company and code is left to the database.
			if (rs.next()) {
				tabobsfiscals = new NFTabObsfiscalDTO();
				tabobsfiscals.setId_tabobsfiscal(rs.getInt(1));
				tabobsfiscals.setId_empresa(rs.getInt(2));
				tabobsfiscals.setTipo(rs.getString(3));
				tabobsfiscals.setCodigo(rs.getInt(4));
				tabobsfiscals.setApelido(rs.getString(5));
				tabobsfiscals.setInteresse(rs.getString(6));
				tabobsfiscals.setDescricao(rs.getString(7));
				tabobsfiscals.setDescr_resumida(rs.getString(8));

			}
		}

		// Null means no entry exists for that company and code.
		return tabobsfiscals;
	}	
}
