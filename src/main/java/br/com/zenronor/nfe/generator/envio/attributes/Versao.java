package br.com.zenronor.nfe.generator.envio.attributes;

/**
 * Valor do atributo versao; XmlGenerator o escreve como atributo pelo toString.
 */
public class Versao {

	private String versao;

	public Versao(String versao) {
		this.versao = versao;
	}

	public String getVersao() {
		return versao;
	}

	public String toString() {
		return versao;
	}
}
