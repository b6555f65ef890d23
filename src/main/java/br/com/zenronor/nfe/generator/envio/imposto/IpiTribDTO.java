/*
 * Holds CST and vIPI plus either the vBC/pIPI pair or the qUnid/vUnid pair, and the boxed fields
 * of the other pair stay null. A call with int 2 as third argument fills vBC/pIPI, because float
 * is the more specific overload.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class IpiTribDTO {

	private String CST;
	private Double vBC;
	private Double pIPI;
	private Double qUnid;
	private Double vUnid;
	private double vIPI;

	// a float rate picks the rate form
	public IpiTribDTO(String CST, double vBC, float pIPI, double vIPI) {
		this.CST = CST;
		this.vBC = vBC;
		this.pIPI = (double) pIPI;
		this.vIPI = vIPI;
	}

	public IpiTribDTO(String CST, double qUnid, double vUnid, double vIPI) {
		this.CST = CST;
		this.qUnid = qUnid;
		this.vUnid = vUnid;
		this.vIPI = vIPI;
	}
}
