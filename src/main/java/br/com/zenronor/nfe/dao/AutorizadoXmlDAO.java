package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.AutorizadoXmlDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every call stores the new connection, statement and result set in these fields, replacing the
 * previous ones. The statement, and with it the result set, is closed before the call returns.
 */
public class AutorizadoXmlDAO {

	Connection con = null;
	PreparedStatement st = null;
	ResultSet rs = null;

	// Pegar a lista de autorizados com base na tabela de origem e o ID origem.
	public List<AutorizadoXmlDTO> getAutorizadoXmlByID(String tabelaOrigem,Integer idOrigem) throws SQLException, ClassNotFoundException{

		con = ConnectionFactory.getConnetion();
		
		// Stays null when no row matches, so callers get null, never an empty list.
		List<AutorizadoXmlDTO> autorizados = null;

		AutorizadoXmlDTO aut = null;

		// LIMIT 10 with ORDER BY id_autorizadoxml returns only the ten lowest ids for the origin;
		// any further rows are dropped.
		String query = "SELECT id_autorizadoxml, tab_origem, id_origem, tipo, " +
					   "cnpj_cpf FROM gestao.autorizadoxml WHERE tab_origem = ? and id_origem = ? ORDER BY id_autorizadoxml LIMIT 10;";

		st = con.prepareStatement(query);
		try {
			st.setString(1, tabelaOrigem);
			// idOrigem is unboxed here, so a null argument throws NullPointerException.
			st.setInt(2, idOrigem);
			rs = st.executeQuery();

			while( rs.next() ){

				if(autorizados == null ){
					autorizados = new ArrayList<AutorizadoXmlDTO>();
				}

				aut = new AutorizadoXmlDTO();

				aut.setIdAutorizadoXML( rs.getInt("id_autorizadoxml") );
				aut.setTabOrigem( rs.getString("tab_origem") );
				aut.setIdOrigem( rs.getInt("id_origem") );
				aut.setTipo( rs.getInt("tipo") );
				aut.setCnpjCPF( rs.getString("cnpj_cpf") );

				autorizados.add(aut);

			}
		} finally {
			st.close();
		}
		
		return autorizados;
	}
}
