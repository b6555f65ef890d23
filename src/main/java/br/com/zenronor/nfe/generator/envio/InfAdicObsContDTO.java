/*
 * One obsCont entry, pairing a field name with its text.
 */
package br.com.zenronor.nfe.generator.envio;

public class InfAdicObsContDTO {

	private String xCampo;
	private String xTexto;

	public InfAdicObsContDTO(String xCampo, String xTexto) {
		this.xCampo = xCampo;
		this.xTexto = xTexto;
	}
}
