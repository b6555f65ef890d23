/*
 * Holds vCOFINS plus either vBC/pCOFINS or qBCProd/vAliqProd, with no CST. The boxed fields of the
 * form not chosen stay null.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class CofinsStDTO {

	private Double vBC;
	private Double pCOFINS;
	private Double qBCProd;
	private Double vAliqProd;
	private double vCOFINS;

	// a float rate picks the rate form
	public CofinsStDTO(double vBC, float pCOFINS, double vCOFINS) {
		this.vBC = vBC;
		this.pCOFINS = (double) pCOFINS;
		this.vCOFINS = vCOFINS;
	}

	public CofinsStDTO(double qBCProd, double vAliqProd, double vCOFINS) {
		this.qBCProd = qBCProd;
		this.vAliqProd = vAliqProd;
		this.vCOFINS = vCOFINS;
	}
}
