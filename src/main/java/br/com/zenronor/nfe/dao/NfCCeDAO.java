/*
 * Records events for an nf in gestao.nfevento. Two counting methods derive the next batch number
 * and the next per-nf sequence as the row count plus one. insertNfeEvento reserves an id from the
 * table's sequence, then inserts one row filled from the event return DTO, the nf and the given
 * texts. The constructor opens a connection through the field initializer. The counting methods
 * replace it with a fresh one, and insertNfeEvento uses whatever connection the field holds at
 * that moment.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.NfDTO;
import br.com.zenronor.nfe.generator.retorno.RetEnvCCeDTO;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;

public class NfCCeDAO {
	
	Connection con = ConnectionFactory.getConnetion();
	
	public NfCCeDAO() throws ClassNotFoundException, SQLException{ }
	
	public Long getNextLoteSequencia(int id_empresa) throws ClassNotFoundException, SQLException{
		
		con = ConnectionFactory.getConnetion();
		
		try (Statement stm = con.createStatement()) {
			// Counts the events whose nf rows match id_empresa and adds one; with 4 such events
			// the result is 5.
			ResultSet rs = stm.executeQuery("SELECT count(*)+1 FROM gestao.nfevento a LEFT OUTER JOIN gestao.nf b ON (a.id_nf = b.id_nf) WHERE id_empresa="+id_empresa);
			// count(*) always returns exactly one row, so next() is called without checking its
			// result.
			rs.next();
			return rs.getLong(1);
		}
	}
	
	public Long getNextSequencia(int id_nf) throws ClassNotFoundException, SQLException{
		
		con = ConnectionFactory.getConnetion();
		
		try (Statement stm = con.createStatement()) {
			// Per-nf sequence: an nf that already has 2 events gets 3.
			ResultSet rs = stm.executeQuery("SELECT count(*)+1 FROM gestao.nfevento WHERE id_nf="+id_nf);
			rs.next();		
			return rs.getLong(1);
		}
	}
	
	public int insertNfeEvento(Date dh_evento, String descricao, RetEnvCCeDTO retEnvCCeDTO, NfDTO nfDTO,String DescEvento) throws SQLException{
		
		int id_nfeevento;
		try (Statement st = con.createStatement()) {
			// The id is reserved before the insert so the method can return it without reading
			// generated keys. The println shows the result of rs.next(), which is true when the
			// row came back.
			ResultSet rs = st.executeQuery("SELECT NEXTVAL('gestao.nfevento_id_nfevento_seq')");
			System.out.println(rs.next());
			id_nfeevento = rs.getInt(1);		
		}
		
			String query		  = " INSERT INTO gestao.nfevento(" +
								  "id_nfevento, " + // 1
								  "id_nf,  " + // 2
								  "orgao, " + // 3
								  "dt_evento, " + // 4
								  "hr_evento, " + // 5
								  "tipo_evento, " + // 6
								  "num_seq_evento, " + // 7
								  "desc_evento, " + // 8
								  "desc_correcao, " + // 9							  
								  "dt_reg_evento, " + // 10
								  "hr_reg_evento, " + // 11
								  "num_protocolo, " + // 12
								  "cod_status, " + // 13
								  "descricao_status) " + // 14
								  "VALUES ("+
								  "?, " +
								  "?, " +
								  "?, " +
								  "?, " +
								  "?, " +
								  "?, " +
								  "?, " +
								  "?, " +
								  "?, " +
								  "?, " +
								  "?, " +
								  "?, " +
								  "?, " +
								  "?)";			  					  
		
		try (PreparedStatement ps = con.prepareStatement(query)) {
		
			// i is incremented after each bind, so the placeholders are filled 1 to 14 in the
			// column order of the INSERT. A new column must be bound at the same position it has
			// in the list.
			int i =1;
			// 1
			ps.setInt( i++, id_nfeevento);
			// 2
			ps.setInt( i++, nfDTO.getId_nf());
			// 3
			ps.setInt( i++, retEnvCCeDTO.getRetEvento().getInfEvento().getcOrgao() );
			// 4
			ps.setDate( i++, dh_evento );
			// 5
			Time time = new Time(dh_evento.getTime());
			// dt_evento and hr_evento are both built from the same instant, dh_evento.
			ps.setTime( i++, time );
			// 6
			ps.setLong( i++, retEnvCCeDTO.getRetEvento().getInfEvento().getTpEvento() );
			// 7
			ps.setInt( i++, retEnvCCeDTO.getRetEvento().getInfEvento().getnSeqEvento() );
			// 8
			ps.setString(i++, DescEvento);
			// 9
			ps.setString( i++, descricao );
			// 10
			String dh_regEvento = retEnvCCeDTO.getRetEvento().getInfEvento().getDhRegEvento();
			// convertData turns the returned registration timestamp text into a calendar. Its
			// milliseconds feed both dt_reg_evento and, in the next step, hr_reg_evento.
			Date date_dh_regEvento = new Date( NfeServiceUtilities.convertData( dh_regEvento ).getTimeInMillis() );
			ps.setDate( i++, date_dh_regEvento );
			// 11
			Time timeReg = new Time( date_dh_regEvento.getTime() );
			ps.setTime( i++, timeReg );
			// 12
			ps.setLong( i++, retEnvCCeDTO.getRetEvento().getInfEvento().getnProt() );
			// 13
			ps.setInt( i++, retEnvCCeDTO.getRetEvento().getInfEvento().getcStat() );
			// 14
			ps.setString( i++, retEnvCCeDTO.getRetEvento().getInfEvento().getxMotivo() );

			ps.execute();
		}
		
		// Returns the id reserved from the sequence, which is the key of the row just inserted.
		return id_nfeevento;
		
	}
	
}
