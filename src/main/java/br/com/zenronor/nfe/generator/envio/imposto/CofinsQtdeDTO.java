/*
 * Holds CST, qBCProd, vAliqProd and vCOFINS. The single constructor sets all four, and the class
 * has no accessors.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class CofinsQtdeDTO {

	private String CST;
	private double qBCProd;
	private double vAliqProd;
	private double vCOFINS;

	public CofinsQtdeDTO(String CST, double qBCProd, double vAliqProd, double vCOFINS) {
		this.CST = CST;
		this.qBCProd = qBCProd;
		this.vAliqProd = vAliqProd;
		this.vCOFINS = vCOFINS;
	}
}
