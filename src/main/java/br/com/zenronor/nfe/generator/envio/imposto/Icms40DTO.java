/*
 * Holds only orig and CST, both set by the constructor.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class Icms40DTO {

	private int orig;
	private String CST;

	public Icms40DTO(int orig, String CST) {
		this.orig = orig;
		this.CST = CST;
	}
}
