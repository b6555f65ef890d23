/*
 * Root of an NF-e: the default namespace plus the infNFe data, which is set afterwards.
 */
package br.com.zenronor.nfe.generator.envio;

import br.com.zenronor.nfe.generator.envio.attributes.Xmlns;

public class NfeXML {

	private Xmlns xmlns = new Xmlns();
	private InfNfeDTO infNFe;

	public NfeXML() {
	}

	public void setInfNFe(InfNfeDTO infNFe) {
		this.infNFe = infNFe;
	}
}
