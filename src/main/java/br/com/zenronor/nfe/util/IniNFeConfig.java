/*
 * Fills public static fields that other code reads for the XML folder and outgoing mail, from one
 * of two sources. load takes the folder through NFeConfig and the mail settings from
 * gestao.registro rows keyed by the current company. loadNfeCfg takes everything from the Geral
 * section of nfe.cfg through the shared INIFile. Both methods write PASTA_ARQUIVOS_XML and
 * EMAIL_HOST, so whichever runs last decides those values.
 */
package br.com.zenronor.nfe.util;

import br.com.zenronor.nfe.dao.SqlDAO;
import br.com.zenronor.nfe.dto.SqlDTO;
import br.com.zenronor.nfe.view.NfeMain;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static holder for the settings of the XML folder and of e-mail. load() reads gestao.registro,
 * loadNfeCfg() the "Geral" section of nfe.cfg. The fields stay unset until one of them runs.
 */
public class IniNFeConfig {
	static NFeConfig cfg = new NFeConfig(true);
	static SqlDAO sqlDAO = new SqlDAO();
	private static INIFile ini = new INIFile("nfe.cfg");
	
	public static String PASTA_ARQUIVOS_XML;
	public static String EMAIL_HOST;
	public static Integer EMAIL_PORT; 
	public static String EMAIL_AUTH;
	public static int EMAIL_SSL;
	public static String EMAIL_AUTH_USER;
	public static String EMAIL_AUTH_PASS;
	public static String EMAIL_FROMADRESS;
	public static String EMAIL_TOADRESS;
	public static String EMAIL_USER = "";
	public static String EMAIL_PASS = "";
	public static String EMAIL_EMIT = "";

	public static void load() throws IOException{
		// With a null default, a missing key leaves the folder null here, whereas loadNfeCfg falls
		// back to an empty string and rejects it.
		PASTA_ARQUIVOS_XML = cfg.Le(NfeMain.ID_EMPRESA, "Geral", "PastaArquivoXML", null);
		
		List<SqlDTO> listaSQL = null;
		Map<String, String> map = new HashMap<String, String>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT nome, valor");
		sql.append("  FROM gestao.registro");
		sql.append(" WHERE chave = 'email.nfecompartilhamento." + NfeMain.ID_EMPRESA + "'");
		sql.append("   AND nome in ('Domain', 'DefaultPort', 'ForceAuth', 'SSL', 'UserAuth', 'UserPassword', 'FromHeaderAddress')");
		sql.append(" ORDER BY nome");
		System.out.println(sql.toString());

		// Database errors are only printed. listaSQL then stays null, and the check below turns
		// that into an IOException.
		try {
			listaSQL = sqlDAO.executeQuery(sql.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		if (listaSQL == null || listaSQL.isEmpty()){
			throw new IOException("Configurações de e-mail não encontradas. Favor, verifique!");
		}

		for (SqlDTO s : listaSQL) {
			map.put(s.getC1(), s.getC2());
		}
		
		EMAIL_HOST = map.get("Domain");
		// Each of these needs its row present and numeric. A missing name gives null, and
		// Integer.parseInt then throws NumberFormatException. ForceAuth 1 becomes "true" and any
		// other number becomes "false".
		EMAIL_PORT = Integer.parseInt(map.get("DefaultPort"));
		EMAIL_AUTH = Integer.parseInt(map.get("ForceAuth")) == 1 ? "true" : "false";
		EMAIL_SSL = Integer.parseInt(map.get("SSL"));
		EMAIL_AUTH_USER = map.get("UserAuth");
		EMAIL_AUTH_PASS = map.get("UserPassword");
		EMAIL_FROMADRESS = map.get("FromHeaderAddress");
	}	

	public static void loadNfeCfg() throws IOException {
		
		ini.loadSection();
		
		PASTA_ARQUIVOS_XML = ini.getProperty("Geral", "PastaArquivoXML", "");
		// The XML folder is mandatory. The e-mail keys fall back to empty strings.
		if(IniNFeConfig.PASTA_ARQUIVOS_XML.equals("")) {
			throw new IOException("Falta configuração da pasta dos XML.");
		}
		EMAIL_HOST = ini.getProperty("Geral", "EmailHost", "");
		EMAIL_USER = ini.getProperty("Geral", "EmailUser", "");
		EMAIL_PASS = ini.getProperty("Geral", "EmailPass", "");
		EMAIL_EMIT = ini.getProperty("Geral", "EmailEmit", "");
	}
}
