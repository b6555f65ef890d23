package br.com.zenronor.nfe.dao.connection;

import br.com.zenronor.nfe.util.INIFile;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The one PostgreSQL connection of the program, opened on first use and again when closed. All DAOs
 * share it, so their updates run inside the transaction that TransacaoDAO opens and locks.
 * Settings come from nfe.cfg [BancoDados]: Servidor, Porta, Banco, Usuario, Senha.
 */
public class ConnectionFactory {

	private static Connection con;

	public static synchronized Connection getConnetion() throws ClassNotFoundException, SQLException {
		if (con == null || con.isClosed()) {
			INIFile ini = new INIFile("nfe.cfg");
			try {
				ini.loadSection();
			} catch (IOException e) {
				// without nfe.cfg the defaults below are used
			}
			Class.forName("org.postgresql.Driver");
			String url = "jdbc:postgresql://" + ini.getProperty("BancoDados", "Servidor", "localhost") + ":"
					+ ini.getProperty("BancoDados", "Porta", "5432") + "/"
					+ ini.getProperty("BancoDados", "Banco", "nfe");
			con = DriverManager.getConnection(url, ini.getProperty("BancoDados", "Usuario", "nfe"),
					ini.getProperty("BancoDados", "Senha", "nfe"));
		}
		return con;
	}
}
