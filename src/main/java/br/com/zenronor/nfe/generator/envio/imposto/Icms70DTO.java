/*
 * Holds fifteen values for a tax group that combines a plain set (modBC, pRedBC, vBC, pICMS,
 * vICMS), an ST-suffixed set and an optional vICMSDeson and motDesICMS pair. Apart from orig,
 * modBC and modBCST, which are int, the numeric fields are boxed Double or Integer and can be
 * null. Instances come from the fifteen-argument constructor, or from the empty one followed by
 * setters. Values pass through unchanged and unchecked.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class Icms70DTO {

	private int orig;
	private String CST;
	private int modBC;
	private Double pRedBC;
	private Double vBC;
	private Double pICMS;
	private Double vICMS;
	private int modBCST;
	private Double pMVAST;
	private Double pRedBCST;
	private Double vBCST;
	private Double pICMSST;
	private Double vICMSST;
	private Double vICMSDeson;
	/**
	 * Declared Integer, so a bean built with the no-arg constructor reports null here, while modBC
	 * and modBCST report 0.
	 */
	private Integer motDesICMS;

	public Icms70DTO() {}

	/**
	 * motDesICMS is taken as int and autoboxed, so beans built here never have a null motDesICMS
	 * even though the field and setter allow one; only setMotDesICMS(null) clears it. Passing an
	 * Integer variable that holds null for any int parameter throws NullPointerException while
	 * unboxing, but null Double arguments are simply stored as null. Example: new Icms70DTO(0,
	 * cst, 3, null, 100.0, ...) keeps pRedBC null and vBC 100.0.
	 */
	public Icms70DTO(int orig, String CST, int modBC, Double pRedBC, Double vBC,
			Double pICMS, Double vICMS, int modBCST, Double pMVAST,
			Double pRedBCST, Double vBCST, Double pICMSST, Double vICMSST,
			Double vICMSDeson, int motDesICMS) {
		this.orig = orig;
		this.CST = CST;
		this.modBC = modBC;
		this.pRedBC = pRedBC;
		this.vBC = vBC;
		this.pICMS = pICMS;
		this.vICMS = vICMS;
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

	public int getModBC() {
		return modBC;
	}

	public void setModBC(int modBC) {
		this.modBC = modBC;
	}

	public Double getPRedBC() {
		return pRedBC;
	}

	public void setPRedBC(Double redBC) {
		this.pRedBC = redBC;
	}

	public Double getVBC() {
		return vBC;
	}

	public void setVBC(Double vbc) {
		this.vBC = vbc;
	}

	public Double getPICMS() {
		return pICMS;
	}

	public void setPICMS(Double picms) {
		this.pICMS = picms;
	}

	public Double getVICMS() {
		return vICMS;
	}

	public void setVICMS(Double vicms) {
		this.vICMS = vicms;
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

	public Double getVBCST() {
		return vBCST;
	}

	public void setVBCST(Double vbcst) {
		this.vBCST = vbcst;
	}

	public Double getPICMSST() {
		return pICMSST;
	}

	public void setPICMSST(Double picmsst) {
		this.pICMSST = picmsst;
	}

	public Double getVICMSST() {
		return vICMSST;
	}

	public void setVICMSST(Double vicmsst) {
		this.vICMSST = vicmsst;
	}
	
	/**
	 * Lower-case accessor names give the JavaBeans property vICMSDeson, unlike getVICMSST, which
	 * gives VICMSST; name-based mapping must account for both patterns.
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
