/*
 * Carries only a CST string, which the constructor sets once.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class PisNtDTO {

	private String CST;

	public PisNtDTO(String CST) {
		this.CST = CST;
	}
}
