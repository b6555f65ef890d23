package br.com.zenronor.nfe.generator.retorno.attributes;

/**
 * Atributo versao das respostas da SEFAZ; XmlGenerator o lê e escreve pelo toString.
 */
public class Versao {

	private String versao;

	public Versao(String versao) {
		this.versao = versao;
	}

	public String toString() {
		return versao;
	}
}
