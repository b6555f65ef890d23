package br.com.zenronor.nfe.util;

import br.com.zenronor.nfe.dao.SqlDAO;
import br.com.zenronor.nfe.dto.SqlDTO;
import br.com.zenronor.nfe.view.NfeMain;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IniNFeConfig {
	static NFeConfig cfg = new NFeConfig(true);
	static SqlDAO sqlDAO = new SqlDAO();
	
	public static String PASTA_ARQUIVOS_XML;
	public static String EMAIL_HOST;
	public static Integer EMAIL_PORT; 
	public static String EMAIL_AUTH;
	public static int EMAIL_SSL;
	public static String EMAIL_AUTH_USER;
	public static String EMAIL_AUTH_PASS;
	public static String EMAIL_FROMADRESS;
	public static String EMAIL_TOADRESS;

	public static void load() throws IOException{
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
		EMAIL_PORT = Integer.parseInt(map.get("DefaultPort"));
		EMAIL_AUTH = Integer.parseInt(map.get("ForceAuth")) == 1 ? "true" : "false";
		EMAIL_SSL = Integer.parseInt(map.get("SSL"));
		EMAIL_AUTH_USER = map.get("UserAuth");
		EMAIL_AUTH_PASS = map.get("UserPassword");
		EMAIL_FROMADRESS = map.get("FromHeaderAddress");
	}	
}
