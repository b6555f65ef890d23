/*
 * Carries only a CST string, which the constructor sets once.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class CofinsNtDTO {

	private String CST;

	public CofinsNtDTO(String CST) {
		this.CST = CST;
	}
}
