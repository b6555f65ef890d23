/*
 * Holds vPIS plus either vBC/pPIS or qBCProd/vAliqProd, with no CST. The boxed fields of the pair
 * not chosen stay null.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class PisStDTO {

	private Double vBC;
	private Double pPIS;
	private Double qBCProd;
	private Double vAliqProd;
	private double vPIS;

	// a float rate picks the rate form
	public PisStDTO(double vBC, float pPIS, double vPIS) {
		this.vBC = vBC;
		this.pPIS = (double) pPIS;
		this.vPIS = vPIS;
	}

	public PisStDTO(double qBCProd, double vAliqProd, double vPIS) {
		this.qBCProd = qBCProd;
		this.vAliqProd = vAliqProd;
		this.vPIS = vPIS;
	}
}
