/*
 * Holds orig, CST, modBC, vBC, pICMS and vICMS. The one constructor sets all six; every field
 * except CST is primitive, so only CST can be null.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class Icms00DTO {

	private int orig;
	private String CST;
	private int modBC;
	private double vBC;
	private double pICMS;
	private double vICMS;

	public Icms00DTO(int orig, String CST, int modBC, double vBC, double pICMS, double vICMS) {
		this.orig = orig;
		this.CST = CST;
		this.modBC = modBC;
		this.vBC = vBC;
		this.pICMS = pICMS;
		this.vICMS = vICMS;
	}
}
