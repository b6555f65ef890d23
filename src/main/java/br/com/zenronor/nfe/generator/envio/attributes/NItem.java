package br.com.zenronor.nfe.generator.envio.attributes;

/**
 * Valor do atributo nItem; XmlGenerator o escreve como atributo pelo toString.
 */
public class NItem {

	private String nItem;

	public NItem(String nItem) {
		this.nItem = nItem;
	}

	public String toString() {
		return nItem;
	}
}
