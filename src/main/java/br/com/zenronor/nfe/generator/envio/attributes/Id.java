package br.com.zenronor.nfe.generator.envio.attributes;

/**
 * Valor do atributo Id; XmlGenerator o escreve como atributo pelo toString.
 */
public class Id {

	private String Id;

	public Id(String Id) {
		this.Id = Id;
	}

	public String toString() {
		return Id;
	}
}
