package br.com.zenronor.nfe;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.util.INIFile;
import br.com.zenronor.nfe.view.NfeMain;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;

/**
 * Test data: a fresh database from db/schema.sql with company 1 (Fixture.database) and one
 * complete invoice in status L (Fixture.invoice), from src/test/resources/fixture.sql.
 */
public class Fixture {

	public static final int ID_EMPRESA = 1;
	public static final int ID_NF = 1;

	/**
	 * Writes nfe.cfg [BancoDados] (PGHOST, PGPORT, PGDATABASE, PGUSER, PGPASSWORD override the
	 * defaults), recreates the schemas, inserts company 1 and sets NfeMain for it (homologação, SP).
	 */
	public static void database() throws Exception {
		INIFile ini = new INIFile("nfe.cfg");
		if (new File("nfe.cfg").exists()) ini.loadSection();
		ini.setProperty("BancoDados", "Servidor", env("PGHOST", "localhost"));
		ini.setProperty("BancoDados", "Porta", env("PGPORT", "5432"));
		ini.setProperty("BancoDados", "Banco", env("PGDATABASE", "nfe"));
		ini.setProperty("BancoDados", "Usuario", env("PGUSER", "nfe"));
		ini.setProperty("BancoDados", "Senha", env("PGPASSWORD", "nfe"));
		ini.saveSection();
		Connection con = ConnectionFactory.getConnetion();
		if (!con.getAutoCommit()) {
			con.rollback();
			con.setAutoCommit(true);
		}
		con.createStatement().execute("DROP SCHEMA IF EXISTS gestao, gerente, sig, autocom CASCADE;"
				+ "DROP FUNCTION IF EXISTS public.nfe_text_eq_int(text, integer) CASCADE;"
				+ Files.readString(schema().toPath()) + fixture()[0]);
		NfeMain.ID_EMPRESA = ID_EMPRESA;
		NfeMain.SCHEMA = "gerente";
		NfeMain.TP_AMB = 2;
		NfeMain.COD_UF = 35;
	}

	/** Inserts the invoice and returns its id_nf. */
	public static int invoice() throws Exception {
		ConnectionFactory.getConnetion().createStatement().execute(fixture()[1]);
		return ID_NF;
	}

	private static String[] fixture() throws Exception {
		try (InputStream in = Fixture.class.getResourceAsStream("/fixture.sql")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).split("(?=-- invoice)");
		}
	}

	/** db/schema.sql in the working directory or the nearest folder above it. */
	private static File schema() {
		for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			File f = new File(dir, "db/schema.sql");
			if (f.exists()) return f;
		}
		throw new IllegalStateException("db/schema.sql not found");
	}

	private static String env(String name, String value) {
		return System.getenv(name) != null ? System.getenv(name) : value;
	}
}
