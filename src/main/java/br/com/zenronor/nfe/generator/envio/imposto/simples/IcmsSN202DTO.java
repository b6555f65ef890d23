/*
 * Has the same ST fields as IcmsSN201DTO, without pCredSN and vCredICMSSN. Being boxed Double,
 * pMVAST and pRedBCST are the only numeric fields that accept null.
 */
package br.com.zenronor.nfe.generator.envio.imposto.simples;

public class IcmsSN202DTO {

	private int orig;
	private String CSOSN;
	private int modBCST;
	private Double pMVAST;
	private Double pRedBCST;
	private double vBCST;
	private double pICMSST;
	private double vICMSST;

	public IcmsSN202DTO(int orig, String CSOSN, int modBCST, Double pMVAST, Double pRedBCST, double vBCST, double pICMSST, double vICMSST) {
		this.orig = orig;
		this.CSOSN = CSOSN;
		this.modBCST = modBCST;
		this.pMVAST = pMVAST;
		this.pRedBCST = pRedBCST;
		this.vBCST = vBCST;
		this.pICMSST = pICMSST;
		this.vICMSST = vICMSST;
	}
}
