/*
 * Holds orig and CSOSN, the ST fields modBCST through vICMSST, and the pCredSN/vCredICMSSN pair.
 * pMVAST and pRedBCST are boxed Double, so a caller may pass null for them. Every other numeric
 * field is primitive and always carries a number.
 */
package br.com.zenronor.nfe.generator.envio.imposto.simples;

public class IcmsSN201DTO {

	private int orig;
	private String CSOSN;
	private int modBCST;
	private Double pMVAST;
	private Double pRedBCST;
	private double vBCST;
	private double pICMSST;
	private double vICMSST;
	private double pCredSN;
	private double vCredICMSSN;

	public IcmsSN201DTO(int orig, String CSOSN, int modBCST, Double pMVAST, Double pRedBCST, double vBCST, double pICMSST, double vICMSST, double pCredSN, double vCredICMSSN) {
		this.orig = orig;
		this.CSOSN = CSOSN;
		this.modBCST = modBCST;
		this.pMVAST = pMVAST;
		this.pRedBCST = pRedBCST;
		this.vBCST = vBCST;
		this.pICMSST = pICMSST;
		this.vICMSST = vICMSST;
		this.pCredSN = pCredSN;
		this.vCredICMSSN = vCredICMSSN;
	}
}
