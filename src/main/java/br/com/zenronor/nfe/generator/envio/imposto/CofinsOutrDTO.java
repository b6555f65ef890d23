/*
 * Holds CST and vCOFINS plus either the vBC/pCOFINS pair or the qBCProd/vAliqProd pair. The boxed
 * fields of the pair that is not filled stay null, while vCOFINS is primitive and always set.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class CofinsOutrDTO {

	private String CST;
	private Double vBC;
	private Double pCOFINS;
	private Double qBCProd;
	private Double vAliqProd;
	private double vCOFINS;

	// a float rate picks the rate form
	public CofinsOutrDTO(String CST, double vBC, float pCOFINS, double vCOFINS) {
		this.CST = CST;
		this.vBC = vBC;
		// Widening keeps the float's exact value, so 7.6f is stored as 7.599999904632568.
		this.pCOFINS = (double) pCOFINS;
		this.vCOFINS = vCOFINS;
	}

	/**
	 * An int third argument also lands in the float constructor, because float is the more
	 * specific overload.
	 */
	public CofinsOutrDTO(String CST, double qBCProd, double vAliqProd, double vCOFINS) {
		this.CST = CST;
		this.qBCProd = qBCProd;
		this.vAliqProd = vAliqProd;
		this.vCOFINS = vCOFINS;
	}
}
