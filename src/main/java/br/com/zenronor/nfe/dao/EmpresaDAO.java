/*
 * Loads one row of gestao.empresa by its id into an EmpresaDTO. The connection is taken from
 * ConnectionFactory when the DAO is built, and every lookup on the same instance reuses it.
 * getEmpresaById returns as soon as it has mapped the matching row, and throws SQLException when
 * there is none. main looks up company 1 and prints a few of its fields.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.EmpresaDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class EmpresaDAO {

	/**
	 * Field initializers run before the constructor body, which is why the empty constructor
	 * declares the factory's checked exceptions.
	 */
	Connection con = ConnectionFactory.getConnetion();

	public EmpresaDAO() throws ClassNotFoundException, SQLException{ }

	public EmpresaDTO getEmpresaById(int id_empresa) throws SQLException{

		EmpresaDTO emp = new EmpresaDTO();

		String query = "SELECT id_empresa, nome, razao_social, endereco, numero, bairro, id_municipio, estado, cnpj, " +
					   		  "inscr_estadual, inscr_municipal, telefone, fax, email, nome_contato, dt_bloq_estoque, " +
					   		  "taxa_juros, fc_juros, serie_nf, numero_nf, arq_mod_nf, serie_gta, id_portador_padrao, " +
					   		  "integrado_siscon, gs1_prefixo_empresa, gs1_unidade_fabril,  gs1_sequencial_sscc, id_matriz " +
					   		  "FROM gestao.empresa WHERE id_empresa=?";

		// Try-with-resources closes ps on every exit, including the early return inside the loop
		// body.
		try (PreparedStatement ps = con.prepareStatement(query)) {
			ps.setInt(1, id_empresa);
			ResultSet rs = ps.executeQuery();

			if( rs.next() ){			

                emp.setId_empresa( rs.getInt("id_empresa") );
                emp.setNome( rs.getString("nome") );
                emp.setRazao_social( rs.getString("razao_social") );
                emp.setEndereco( rs.getString("endereco") );
                emp.setNumero( rs.getInt("numero") );
                emp.setBairro( rs.getString("bairro") );
                emp.setId_municipio( rs.getInt("id_municipio") );
                emp.setEstado( rs.getString("estado") );
                emp.setCnpj( rs.getString("cnpj") );
                emp.setInscr_estadual( rs.getString("inscr_estadual") );
                emp.setInscr_municipal( rs.getString("inscr_municipal") );
                emp.setTelefone( rs.getString("telefone") );
                emp.setFax( rs.getString("fax") );
                emp.setEmail( rs.getString("email") );
                emp.setNome_contato( rs.getString("nome_contato") );
                emp.setDt_bloq_estoque( rs.getDate("dt_bloq_estoque") );
                emp.setTaxa_juros( rs.getDouble("taxa_juros") );
                // fc_juros is stored as a single char and only the first character of the text is
                // kept, so "SIM" would give 'S'; integrado_siscon below is handled the same way.
                emp.setFc_juros( rs.getString("fc_juros").charAt(0) );
                emp.setSerie_nf( rs.getString("serie_nf") );
                emp.setNumero_nf( rs.getInt("numero_nf") );
                emp.setArq_mod_nf( rs.getString("arq_mod_nf") );
                emp.setSerie_gta( rs.getString("serie_gta") );
                emp.setId_portador_padrao( rs.getInt("id_portador_padrao") );
                emp.setIntegrado_siscon( rs.getString("integrado_siscon").charAt(0) );
                emp.setGs1_prefixo_empresa( rs.getString("gs1_prefixo_empresa") );
                // The two gs1 numeric columns and id_matriz are read as short values.
                emp.setGs1_unidade_fabril( rs.getShort("gs1_unidade_fabril") );
                emp.setGs1_sequencial_sscc( rs.getShort("gs1_sequencial_sscc") );
                emp.setId_matriz( rs.getShort("id_matriz") );
            
                return emp;
			}
		}

		// Reached only when rs.next() returned false, that is, when no company has this id; for id
		// 7 the message reads "Empresa 7 não encontrada!".
		throw new SQLException("Empresa " + id_empresa + " não encontrada!");
	}
	
	public static void main(String[] args) throws ClassNotFoundException, SQLException {
		EmpresaDAO dao = new EmpresaDAO();
		EmpresaDTO emp = dao.getEmpresaById(1);
		
		System.out.println(emp.getNome());
		System.out.println(emp.getFc_juros());
		System.out.println(emp.getIntegrado_siscon());
		System.out.println(emp.getCnpj());
		System.out.println(emp.getCnpjPlain());
		
		// Prints the stock block date as day/month/four-digit year.
		DateFormat formate = new SimpleDateFormat("dd/MM/yyyy");
		System.out.println(formate.format(emp.getDt_bloq_estoque()));
	}

}
