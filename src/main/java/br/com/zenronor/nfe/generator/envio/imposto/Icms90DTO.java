/*
 * Mutable bean with the same field names as Icms70DTO but a different mix of types. Only pRedBC,
 * pMVAST, pRedBCST, vICMSDeson and motDesICMS are boxed; vBC, pICMS, vICMS and the ST amounts are
 * primitive double and read 0 when unset. The object is filled through the fifteen-argument
 * constructor or through the setters, and it stores values without computing or validating them.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class Icms90DTO {
	
	private int orig;
	private String CST;
	private int modBC;
	private double vBC;
	/**
	 * pRedBC sits after vBC in the field list, but the constructor takes it before vBC. Only the
	 * boxed fields can hold null.
	 */
	private Double pRedBC;
	private double pICMS;
	private double vICMS;
	private int modBCST;
	private Double pMVAST;
	private Double pRedBCST;
	private double vBCST;
	private double pICMSST;
	private double vICMSST;
	private Double vICMSDeson;
	private Integer motDesICMS;

	public Icms90DTO() {}

	/**
	 * vICMSDeson arrives as double and motDesICMS as int, both autoboxed, so a constructed bean
	 * never holds null in either; a caller passing a null Double or Integer gets a
	 * NullPointerException while unboxing at the call. pRedBC, pMVAST and pRedBCST accept null.
	 * Example: new Icms90DTO(0, cst, 0, null, 100.0, ...) stores pRedBC null and vBC 100.0.
	 */
	public Icms90DTO(int orig, String CST, int modBC, Double pRedBC, double vBC,
			double pICMS, double vICMS, int modBCST, Double pMVAST,
			Double pRedBCST, double vBCST, double pICMSST, double vICMSST,
			double vICMSDeson, int motDesICMS) {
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

	public double getVBC() {
		return vBC;
	}

	public void setVBC(double vbc) {
		this.vBC = vbc;
	}

	public double getPICMS() {
		return pICMS;
	}

	public void setPICMS(double picms) {
		this.pICMS = picms;
	}

	public double getVICMS() {
		return vICMS;
	}

	public void setVICMS(double vicms) {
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
	 * The setters are the only way to put null back into vICMSDeson or motDesICMS. Their
	 * lower-case casing differs from getVICMS, as in the other beans.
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
