/*
 * Holds CST with vBC, pPIS and vPIS, all passed to the single constructor; only CST can be null.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class PisAliqDTO {

	private String CST;
	private double vBC;
	private double pPIS;
	private double vPIS;

	public PisAliqDTO(String CST, double vBC, double pPIS, double vPIS) {
		this.CST = CST;
		this.vBC = vBC;
		this.pPIS = pPIS;
		this.vPIS = vPIS;
	}
}
