/*
 * Holds orig and CST with vBCSTRet and vICMSSTRet. The constructor sets all four once.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class Icms60DTO {

	private int orig;
	private String CST;
	private double vBCSTRet;
	private double vICMSSTRet;

	public Icms60DTO(int orig, String CST, double vBCSTRet, double vICMSSTRet) {
		this.orig = orig;
		this.CST = CST;
		this.vBCSTRet = vBCSTRet;
		this.vICMSSTRet = vICMSSTRet;
	}
}
