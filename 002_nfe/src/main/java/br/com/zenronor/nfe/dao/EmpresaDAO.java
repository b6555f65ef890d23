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
	Connection con;
	
	public EmpresaDAO() throws ClassNotFoundException, SQLException {
		con = ConnectionFactory.getConnetion();
	}
	
	/**
	 * Loads one company from gestao.empresa. An unknown id throws SQLException instead of
	 * returning an empty DTO.
	 */
	public EmpresaDTO getEmpresaById(int id_empresa) throws SQLException {
		EmpresaDTO emp = new EmpresaDTO();
		String query = "SELECT id_empresa, nome, razao_social, endereco, numero, bairro, id_municipio, estado, " +
				       "cnpj, inscr_estadual, inscr_municipal, telefone, fax, email, nome_contato, dt_bloq_estoque, " +
				       "taxa_juros, fc_juros, serie_nf, numero_nf, arq_mod_nf, serie_gta, id_portador_padrao, " + 
				       "integrado_siscon, gs1_prefixo_empresa, gs1_unidade_fabril,  gs1_sequencial_sscc " + 
				       "FROM gestao.empresa " +
				       "WHERE id_empresa=?";
		
		PreparedStatement ps = con.prepareStatement(query);
		ps.setInt(1, id_empresa);
		ResultSet rs = ps.executeQuery();
		if(rs.next()) {
			emp.setId_empresa(rs.getInt(1));
			emp.setNome(rs.getString(2));
			emp.setRazao_social(rs.getString(3));
			emp.setEndereco(rs.getString(4));
			emp.setNumero(rs.getInt(5));
			emp.setBairro(rs.getString(6));
			emp.setId_municipio(rs.getInt(7));
			emp.setEstado(rs.getString(8));
			emp.setCnpj(rs.getString(9));
			emp.setInscr_estadual(rs.getString(10));
			emp.setInscr_municipal(rs.getString(11));
			emp.setTelefone(rs.getString(12));
			emp.setFax(rs.getString(13));
			emp.setEmail(rs.getString(14));
			emp.setNome_contato(rs.getString(15));
			emp.setDt_bloq_estoque(rs.getDate(16));
			emp.setTaxa_juros(rs.getDouble(17));
			// Only the first character of fc_juros and integrado_siscon is kept. Both columns must
			// be non-null and non-empty, or charAt(0) throws.
			emp.setFc_juros(rs.getString(18).charAt(0));
			emp.setSerie_nf(rs.getString(19));
			emp.setNumero_nf(rs.getInt(20));
			emp.setArq_mod_nf(rs.getString(21));
			emp.setSerie_gta(rs.getString(22));
			emp.setId_portador_padrao(rs.getInt(23));
			emp.setIntegrado_siscon(rs.getString(24).charAt(0));
			emp.setGs1_prefixo_empresa(rs.getString(25));
			// For SQL NULL, getShort, getInt and getDouble return 0, so a missing numeric value
			// reads the same as zero.
			emp.setGs1_unidade_fabril(rs.getShort(26));
			emp.setGs1_sequencial_sscc(rs.getShort(27));
		}
		else {
			throw new SQLException(new StringBuilder("Empresa ")
			                   .append(id_empresa)
			                   .append(" não encontrada!").toString());
		}
		 
		return emp;
	}
	
	/**
	 * This is a manual check that prints company 1, so that company must exist. dt_bloq_estoque
	 * must be non-null for the date formatting below to succeed.
	 */
	public static void main(String[] args) throws ClassNotFoundException, SQLException {	
		EmpresaDAO dao = new EmpresaDAO();
		EmpresaDTO emp = dao.getEmpresaById(1);
		System.out.println(emp.getNome());
		System.out.println(emp.getFc_juros());
		System.out.println(emp.getIntegrado_siscon());
		System.out.println(emp.getCnpj());
		System.out.println(emp.getCnpjPlain());
		
		DateFormat formate = new SimpleDateFormat("dd/MM/yyyy");
		System.out.println(formate.format(emp.getDt_bloq_estoque()));
	}
}
