/*
 * Holds one seal number, set by the constructor.
 */
package br.com.zenronor.nfe.generator.envio;

public class TranspVolLacreDTO {

	private String nLacre;

	public TranspVolLacreDTO(String nLacre) {
		this.nLacre = nLacre;
	}
}
