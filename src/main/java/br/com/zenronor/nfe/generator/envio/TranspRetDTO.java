/*
 * Retention data fixed at construction: service value, base, rate and amount as doubles, CFOP as a
 * String and cMunFG as an int code.
 */
package br.com.zenronor.nfe.generator.envio;

public class TranspRetDTO {

	private double vServ;
	private double vBCRet;
	private double pICMSRet;
	private double vICMSRet;
	private String CFOP;
	private int cMunFG;

	public TranspRetDTO(double vServ, double vBCRet, double pICMSRet, double vICMSRet, String CFOP, int cMunFG) {
		this.vServ = vServ;
		this.vBCRet = vBCRet;
		this.pICMSRet = pICMSRet;
		this.vICMSRet = vICMSRet;
		this.CFOP = CFOP;
		this.cMunFG = cMunFG;
	}
}
