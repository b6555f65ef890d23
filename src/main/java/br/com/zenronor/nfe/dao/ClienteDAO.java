/*
 * Reads every row of gerente.clientes, ordered by id, into ClienteDTO objects over a connection
 * taken once in the constructor and kept for the object's lifetime.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.ClienteDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClienteDAO {
	Connection con;
	
	public ClienteDAO() throws ClassNotFoundException, SQLException {
		con = ConnectionFactory.getConnetion();
	}
	
	public List<ClienteDTO> retrieveAllCliente() throws SQLException {
		List<ClienteDTO> clientes = new ArrayList<ClienteDTO>();
		
		String query = "SELECT id_cliente, cgcpf, inscr, nome, razao " +
		               "FROM gerente.clientes " + 
				       "ORDER BY  id_cliente";
		
		// Closing the statement at the end of this block also closes its result set, so the list
		// must be filled inside it.
		try (PreparedStatement ps = con.prepareStatement(query)) {
			ResultSet rs = ps.executeQuery();
		
			while(rs.next()) {
				ClienteDTO cliente = new ClienteDTO();
				cliente.setId_cliente(rs.getInt(1));
				cliente.setCgcpf(rs.getString(2));
				// The trim calls expect inscr, nome and razao to be non-null; cgcpf is kept
				// untrimmed.
				cliente.setInscr(rs.getString(3).trim());
				cliente.setNome(rs.getString(4).trim());
				cliente.setRazao(rs.getString(5).trim());
				clientes.add(cliente);
			}
		}
		
		return clientes;
	}

}
