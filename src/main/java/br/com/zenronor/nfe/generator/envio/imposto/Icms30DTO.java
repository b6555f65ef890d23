/*
 * Mutable bean for a tax group that carries no modBC, vBC, pICMS or vICMS. It holds only orig,
 * CST, the ST-suffixed fields and an optional vICMSDeson and motDesICMS pair. Values go in through
 * the ten-argument constructor or the setters and come back out of the getters unchanged.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class Icms30DTO {

	private int orig;
	private String CST;
	private int modBCST;
	/**
	 * pMVAST, pRedBCST, vICMSDeson and motDesICMS are boxed and may be null. vBCST, pICMSST and
	 * vICMSST are primitive, so an unset one reads 0 and cannot express absence.
	 */
	private Double pMVAST;
	private Double pRedBCST;
	private double vBCST;
	private double pICMSST;
	private double vICMSST;
	private Double vICMSDeson;
	private Integer motDesICMS;
	
	public Icms30DTO() {}
	
	/**
	 * Parameter order matches field order. The three consecutive double parameters vBCST, pICMSST
	 * and vICMSST can be transposed without any compile error.
	 */
	public Icms30DTO(int orig, String CST, int modBCST, Double pMVAST,
			Double pRedBCST, double vBCST, double pICMSST, double vICMSST,
			Double vICMSDeson,
			Integer motDesICMS) {
		this.orig = orig;
		this.CST = CST;
		this.modBCST = modBCST;
		this.pMVAST = pMVAST;
		this.pRedBCST = pRedBCST;
		this.vBCST = vBCST;
		this.pICMSST = pICMSST;
		this.vICMSST = vICMSST;
		this.vICMSDeson = vICMSDeson;
		this.motDesICMS = motDesICMS;
	}

	public int getOrig() {
		return orig;
	}

	public void setOrig(int orig) {
		this.orig = orig;
	}

	public String getCST() {
		return CST;
	}

	public void setCST(String cst) {
		this.CST = cst;
	}

	public int getModBCST() {
		return modBCST;
	}

	public void setModBCST(int modBCST) {
		this.modBCST = modBCST;
	}

	public Double getPMVAST() {
		return pMVAST;
	}

	public void setPMVAST(Double pmvast) {
		this.pMVAST = pmvast;
	}

	public Double getPRedBCST() {
		return pRedBCST;
	}

	public void setPRedBCST(Double redBCST) {
		this.pRedBCST = redBCST;
	}

	public double getVBCST() {
		return vBCST;
	}

	public void setVBCST(double vbcst) {
		this.vBCST = vbcst;
	}

	public double getPICMSST() {
		return pICMSST;
	}

	public void setPICMSST(double picmsst) {
		this.pICMSST = picmsst;
	}

	public double getVICMSST() {
		return vICMSST;
	}

	public void setVICMSST(double vicmsst) {
		this.vICMSST = vicmsst;
	}
	
	/**
	 * Same lower-case accessor naming as in the other beans, so the JavaBeans property names are
	 * vICMSDeson, motDesICMS and VICMSST.
	 */
	public void setvICMSDeson(Double vICMSDeson) {
		this.vICMSDeson = vICMSDeson;
	}
	
	public Double getvICMSDeson() {
		return vICMSDeson;
	}
	
	public void setMotDesICMS(Integer motDesICMS) {
		this.motDesICMS = motDesICMS;
	}
	
	public Integer getMotDesICMS() {
		return motDesICMS;
	}
}
