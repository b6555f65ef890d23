/*
 * Holds orig and CSOSN, an ICMS block (modBC, vBC, pRedBC, pICMS, vICMS), an ST block (modBCST
 * through vICMSST) and the pCredSN/vCredICMSSN pair. The fifteen constructor arguments follow the
 * field order. pRedBC, pMVAST and pRedBCST are boxed and may be null; all other numeric fields are
 * primitive.
 */
package br.com.zenronor.nfe.generator.envio.imposto.simples;

public class IcmsSN900DTO {

	private int orig;
	private String CSOSN;
	private int modBC;
	private double vBC;
	private Double pRedBC;
	private double pICMS;
	private double vICMS;
	private int modBCST;
	private Double pMVAST;
	private Double pRedBCST;
	private double vBCST;
	private double pICMSST;
	private double vICMSST;
	private double pCredSN;
	private double vCredICMSSN;

	public IcmsSN900DTO(int orig, String CSOSN, int modBC, double vBC, Double pRedBC, double pICMS, double vICMS, int modBCST, Double pMVAST, Double pRedBCST, double vBCST, double pICMSST, double vICMSST, double pCredSN, double vCredICMSSN) {
		this.orig = orig;
		this.CSOSN = CSOSN;
		this.modBC = modBC;
		this.vBC = vBC;
		this.pRedBC = pRedBC;
		this.pICMS = pICMS;
		this.vICMS = vICMS;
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
