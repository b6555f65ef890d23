/*
 * Holds orig, CSOSN, pCredSN and vCredICMSSN. The constructor sets all four; only CSOSN can be
 * null.
 */
package br.com.zenronor.nfe.generator.envio.imposto.simples;

public class IcmsSN101DTO {

	private int orig;
	private String CSOSN;
	private double pCredSN;
	private double vCredICMSSN;

	public IcmsSN101DTO(int orig, String CSOSN, double pCredSN, double vCredICMSSN) {
		this.orig = orig;
		this.CSOSN = CSOSN;
		this.pCredSN = pCredSN;
		this.vCredICMSSN = vCredICMSSN;
	}
}
