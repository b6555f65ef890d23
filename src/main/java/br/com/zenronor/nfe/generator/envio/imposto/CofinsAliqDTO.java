/*
 * COFINS by rate for one item: CST as a String plus base, rate and amount, all fixed at
 * construction.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class CofinsAliqDTO {

	private String CST;
	private double vBC;
	private double pCOFINS;
	private double vCOFINS;

	public CofinsAliqDTO(String CST, double vBC, double pCOFINS, double vCOFINS) {
		this.CST = CST;
		this.vBC = vBC;
		this.pCOFINS = pCOFINS;
		this.vCOFINS = vCOFINS;
	}
}
