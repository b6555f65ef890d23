/*
 * Holds CST and vPIS plus either vBC/pPIS or qBCProd/vAliqProd. Whether the third argument is a
 * float decides which pair is filled, and the other pair's boxed fields stay null.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class PisOutrDTO {

	private String CST;
	private Double vBC;
	private Double pPIS;
	private Double qBCProd;
	private Double vAliqProd;
	private double vPIS;

	// a float rate picks the rate form
	public PisOutrDTO(String CST, double vBC, float pPIS, double vPIS) {
		this.CST = CST;
		this.vBC = vBC;
		this.pPIS = (double) pPIS;
		this.vPIS = vPIS;
	}

	public PisOutrDTO(String CST, double qBCProd, double vAliqProd, double vPIS) {
		this.CST = CST;
		this.qBCProd = qBCProd;
		this.vAliqProd = vAliqProd;
		this.vPIS = vPIS;
	}
}
