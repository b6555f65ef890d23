/*
 * Holds only orig and CSOSN, both set by the constructor.
 */
package br.com.zenronor.nfe.generator.envio.imposto.simples;

public class IcmsSN102DTO {

	private int orig;
	private String CSOSN;

	public IcmsSN102DTO(int orig, String CSOSN) {
		this.orig = orig;
		this.CSOSN = CSOSN;
	}
}
