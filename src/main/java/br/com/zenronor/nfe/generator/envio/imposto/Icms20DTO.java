/*
 * Mutable bean for a tax group with nine values: orig, CST, modBC, and pRedBC, vBC, pICMS and
 * vICMS as primitives, plus an optional vICMSDeson and motDesICMS pair. It is filled either in one
 * call through the full constructor or field by field through the setters. It does no computation
 * or validation.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class Icms20DTO {

	private int orig;
	private String CST;
	private int modBC;
	private double pRedBC;
	private double vBC;
	private double pICMS;
	private double vICMS;
	/**
	 * Boxed so this pair can be null, unlike the primitive fields, which default to 0.
	 */
	private Double vICMSDeson;
	private Integer motDesICMS;
	
	public Icms20DTO() {}
	
	public Icms20DTO(int orig, String CST, int modBC, double pRedBC, double vBC, double pICMS, double vICMS, Double vICMSDeson, Integer motDesICMS) {
		this.orig = orig;
		this.CST = CST;
		this.modBC = modBC;
		this.pRedBC = pRedBC;
		this.vBC = vBC;
		this.pICMS = pICMS;
		this.vICMS = vICMS;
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
		CST = cst;
	}

	public int getModBC() {
		return modBC;
	}

	public void setModBC(int modBC) {
		this.modBC = modBC;
	}

	public double getPRedBC() {
		return pRedBC;
	}

	public void setPRedBC(double redBC) {
		pRedBC = redBC;
	}

	public double getVBC() {
		return vBC;
	}

	public void setVBC(double vbc) {
		vBC = vbc;
	}

	public double getPICMS() {
		return pICMS;
	}

	public void setPICMS(double picms) {
		pICMS = picms;
	}

	public double getVICMS() {
		return vICMS;
	}

	public void setVICMS(double vicms) {
		vICMS = vicms;
	}
	
	/**
	 * The lower-case v after get/set differs from getVICMS; by the JavaBeans naming rule this
	 * property is vICMSDeson, while getVICMS yields VICMS, which matters to any name-based
	 * mapping.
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
