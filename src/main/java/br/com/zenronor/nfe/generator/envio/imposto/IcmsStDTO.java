/*
 * Holds orig and CST with two base/value pairs, vBCSTRet/vICMSSTRet and vBCSTDest/vICMSSTDest. All
 * numeric fields are primitive, so the constructor needs a number for each.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class IcmsStDTO {

	private int orig;
	private String CST;
	private double vBCSTRet;
	private double vICMSSTRet;
	private double vBCSTDest;
	private double vICMSSTDest;

	public IcmsStDTO(int orig, String CST, double vBCSTRet, double vICMSSTRet, double vBCSTDest, double vICMSSTDest) {
		this.orig = orig;
		this.CST = CST;
		this.vBCSTRet = vBCSTRet;
		this.vICMSSTRet = vICMSSTRet;
		this.vBCSTDest = vBCSTDest;
		this.vICMSSTDest = vICMSSTDest;
	}
}
