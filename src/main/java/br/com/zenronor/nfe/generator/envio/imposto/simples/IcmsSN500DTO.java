/*
 * Holds orig and CSOSN with vBCSTRet and vICMSSTRet. The constructor sets all four once.
 */
package br.com.zenronor.nfe.generator.envio.imposto.simples;

public class IcmsSN500DTO {

	private int orig;
	private String CSOSN;
	private double vBCSTRet;
	private double vICMSSTRet;

	public IcmsSN500DTO(int orig, String CSOSN, double vBCSTRet, double vICMSSTRet) {
		this.orig = orig;
		this.CSOSN = CSOSN;
		this.vBCSTRet = vBCSTRet;
		this.vICMSSTRet = vICMSSTRet;
	}
}
