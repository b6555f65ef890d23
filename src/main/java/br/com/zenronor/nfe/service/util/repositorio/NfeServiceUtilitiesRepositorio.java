package br.com.zenronor.nfe.service.util.repositorio;

import br.com.zenronor.nfe.service.util.NfeServiceUtilities;

/**
 * Certificado do repositório (NfeMain.REPOSITORIO = "S"): o mesmo arquivo A1 ou token A3,
 * aberto sem pedir senha; os chamadores passam a senha vazia.
 */
public class NfeServiceUtilitiesRepositorio {

	public static void setProperties(String certPass) {
		NfeServiceUtilities.setProperties(certPass);
	}
}
