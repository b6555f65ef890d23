/*
 * Holds a cancellation request: a fixed versao of 2.00, the default namespace from Xmlns, and the
 * infCanc data the caller supplies.
 */
package br.com.zenronor.nfe.generator.cancelamento;

import br.com.zenronor.nfe.generator.envio.attributes.Versao;
import br.com.zenronor.nfe.generator.envio.attributes.Xmlns;

/**
 * Pedido de cancelamento da NF-e, leiaute 2.00 (cancNFe).
 */
public class CancNfeDTO {

	private Versao versao = new Versao("2.00");

	private Xmlns xmlns = new Xmlns();

	private InfCancDTO infCanc;

	public void setInfCanc(InfCancDTO infCanc) {
		this.infCanc = infCanc;
	}

}
