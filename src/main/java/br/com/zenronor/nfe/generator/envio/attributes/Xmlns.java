package br.com.zenronor.nfe.generator.envio.attributes;

import br.com.zenronor.nfe.service.util.NfeServiceUtilities;

/**
 * Valor do atributo xmlns; XmlGenerator o escreve como atributo pelo toString.
 */
public class Xmlns {

	private String xmlns;

	// namespace da NF-e
	public Xmlns() {
		this.xmlns = NfeServiceUtilities.getXmlns();
	}

	public Xmlns(String xmlns) {
		this.xmlns = xmlns;
	}

	public String toString() {
		return xmlns;
	}
}
