package br.com.zenronor.nfe.generator.retorno;

import br.com.zenronor.nfe.generator.retorno.attributes.Versao;

/**
 * Resultado de um evento (retEvento); também gravado sozinho para o procEventoNFe.
 */
public class RetEventoDTO {

	private Versao versao;

	private InfEventoRetDTO infEvento;

	public InfEventoRetDTO getInfEvento() {
		return infEvento;
	}

}
