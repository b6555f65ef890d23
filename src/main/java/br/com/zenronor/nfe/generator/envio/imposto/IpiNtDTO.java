/*
 * Carries only a CST string, which the constructor sets once.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class IpiNtDTO {

	private String CST;

	public IpiNtDTO(String CST) {
		this.CST = CST;
	}
}
