package br.com.zenronor.nfe.util;

import java.io.IOException;

/**
 * Static holder for the "Geral" section of nfe.cfg. The fields stay unset until load() runs.
 */
public class IniNFeConfig {
	
	private static INIFile ini = new INIFile("nfe.cfg");
	
	public static String PASTA_ARQUIVOS_XML;
	public static String EMAIL_HOST;
	public static String EMAIL_USER = "";
	public static String EMAIL_PASS = "";
	public static String EMAIL_EMIT = "";
	
	public static void load() throws IOException {
		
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
