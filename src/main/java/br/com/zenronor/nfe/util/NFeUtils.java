package br.com.zenronor.nfe.util;

import br.com.zenronor.nfe.view.NfeMain;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Funções de apoio aos serviços da NF-e.
 */
public class NFeUtils {
	public static final String XML_RETORNO_FILE = "xmlRetorno.xml";

	/**
	 * Guarda o último XML de retorno do webservice em xmlRetorno.xml, no diretório corrente, e o
	 * registra no log com a descrição.
	 */
	public static void saveFileXml(String xml, String descricao) {
		NfeMain.logger.info(descricao + ": " + xml);
		try {
			FileWriter fw = new FileWriter(XML_RETORNO_FILE);
			fw.write(xml);
			fw.close();
		} catch (IOException e) {
			NfeMain.logger.error("Erro ao gravar " + XML_RETORNO_FILE, e);
		}
	}
}
