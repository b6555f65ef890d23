/*
 * Runs SQL text through a connection obtained from ConnectionFactory, either mapping result rows
 * onto SqlDTO objects or executing a statement. Each call stores its connection in the shared con
 * field.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.SqlDTO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SqlDAO {
/**
 * Reassigned by every call to either method, so it holds only the most recent connection.
 */
Connection con;
	
	/**
	 * Unlike the other readers, this returns an empty list when there are no rows. Only the first
	 * eight columns are kept, all as strings; further columns are ignored.
	 */
	public List<SqlDTO> executeQuery(String query) throws ClassNotFoundException, SQLException{
		List<SqlDTO> list = new ArrayList<SqlDTO>();
		con = ConnectionFactory.getConnetion();
		
		try (Statement stm = con.createStatement()) {
			// The result set is closed along with the statement when the try block ends.
			ResultSet rs = stm.executeQuery(query);
		
			while(rs.next()){
				SqlDTO sqlDTO = new SqlDTO();
			
				int cols = rs.getMetaData().getColumnCount();
						
				// For example, a three-column query fills c1 to c3 and leaves c4 to c8 unset.
				if(cols > 0){
					sqlDTO.setC1(rs.getString(1));
				}
			
				if(cols > 1){
					sqlDTO.setC2(rs.getString(2));
				}
			
				if(cols > 2){				
					sqlDTO.setC3(rs.getString(3));
				}
			
				if(cols > 3){				
					sqlDTO.setC4(rs.getString(4));
				}
			
				if(cols > 4){
					sqlDTO.setC5(rs.getString(5));
				}
			
				if(cols > 5){
					sqlDTO.setC6(rs.getString(6));
				}
			
				if(cols > 6){
					sqlDTO.setC7(rs.getString(7));
				}
			
				if(cols > 7){
					sqlDTO.setC8(rs.getString(8));
				}
			
				list.add(sqlDTO);
			}
		}
		
		return list;		
	}
	
	public boolean executeUpdate(String query) throws ClassNotFoundException, SQLException{
		con = ConnectionFactory.getConnetion();
		
		try (Statement stm = con.createStatement()) {
			// Statement.execute returns true only when the first result is a result set, so a
			// successful INSERT, UPDATE or DELETE yields false.
			return stm.execute(query);
		}
	}
}
