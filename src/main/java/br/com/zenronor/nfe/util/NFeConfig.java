package br.com.zenronor.nfe.util;

import java.io.IOException;

/**
 * Configurações lidas do nfe.cfg (as que ConfigGui grava), relidas a cada consulta.
 */
public class NFeConfig {
	private static final String ARQUIVO = "nfe.cfg";

	/**
	 * @param carregar - sempre true: o arquivo é lido a cada consulta
	 */
	public NFeConfig(boolean carregar) {
	}

	/**
	 * Lê o valor da chave na seção do nfe.cfg.
	 * 
	 * @param id_empresa - empresa (o nfe.cfg é o da empresa em uso)
	 * @return o valor, ou padrao quando a chave ou o arquivo não existem
	 */
	public String Le(int id_empresa, String secao, String chave, String padrao) {
		INIFile ini = new INIFile(ARQUIVO);
		try {
			ini.loadSection();
		} catch (IOException e) {
			return padrao;
		}
		return ini.getProperty(secao, chave, padrao);
	}
}
