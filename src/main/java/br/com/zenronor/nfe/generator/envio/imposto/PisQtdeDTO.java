/*
 * Holds CST, qBCProd, vAliqProd and vPIS. The one constructor sets all four; only CST can be null.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class PisQtdeDTO {

	private String CST;
	private double qBCProd;
	private double vAliqProd;
	private double vPIS;

	public PisQtdeDTO(String CST, double qBCProd, double vAliqProd, double vPIS) {
		this.CST = CST;
		this.qBCProd = qBCProd;
		this.vAliqProd = vAliqProd;
		this.vPIS = vPIS;
	}
}
