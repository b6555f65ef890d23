/*
 * Mutable bean for a tax group in which every numeric field except orig is boxed, so any of modBC,
 * pRedBC, vBC, pICMS, vICMS, vICMSOp, pDif and vICMSDif can be left null. It is filled through the
 * constructor or the setters. It does no arithmetic linking vICMSOp, pDif, vICMSDif and vICMS, so
 * callers must supply consistent values.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class Icms51DTO {

	private int orig;
	private String CST;
	private Integer modBC;
	private Double pRedBC;
	private Double vBC;
	private Double pICMS;
	private Double vICMSOp;
	
	private Double pDif;
	private Double vICMSDif;
	private Double vICMS;
	

	public Icms51DTO() {}
	
	/**
	 * The positional order differs from the field order: vICMS comes seventh, before vICMSOp, pDif
	 * and vICMSDif. All four are Double, so passing vICMSOp in the vICMS slot compiles and stores
	 * it in the wrong field.
	 */
	public Icms51DTO(int orig, String CST, Integer modBC, Double pRedBC, 
			Double vBC, Double pICMS, Double vICMS, Double vICMSOp, Double pDif, Double vICMSDif) {
		this.orig = orig;
		this.CST = CST;
		this.modBC = modBC;
		this.pRedBC = pRedBC;
		this.vBC = vBC;
		this.pICMS = pICMS;
		this.vICMS = vICMS;
		
		this.vICMSOp = vICMSOp;
		this.pDif = pDif;
		this.vICMSDif = vICMSDif;
		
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
	public void setCST(String cST) {
		CST = cST;
	}
	public Integer getModBC() {
		return modBC;
	}
	public void setModBC(Integer modBC) {
		this.modBC = modBC;
	}
	public Double getPRedBC() {
		return pRedBC;
	}
	public void setPRedBC(Double pRedBC) {
		this.pRedBC = pRedBC;
	}
	public Double getVBC() {
		return vBC;
	}
	public void setVBC(Double vBC) {
		this.vBC = vBC;
	}
	public Double getPICMS() {
		return pICMS;
	}
	public void setPICMS(Double pICMS) {
		this.pICMS = pICMS;
	}
	public Double getVICMS() {
		return vICMS;
	}
	public void setVICMS(Double vICMS) {
		this.vICMS = vICMS;
	}
	
	/**
	 * Under JavaBeans rules these lower-case accessors give the properties vICMSOp, pDif and
	 * vICMSDif, whereas getVICMS gives VICMS.
	 */
	public void setvICMSOp(Double vICMSOp) {
		this.vICMSOp = vICMSOp;
	}
	public Double getvICMSOp() {
		return vICMSOp;
	}
	public void setpDif(Double pDif) {
		this.pDif = pDif;
	}
	public Double getpDif() {
		return pDif;
	}
	public void setvICMSDif(Double vICMSDif) {
		this.vICMSDif = vICMSDif;
	}
	public Double getvICMSDif() {
		return vICMSDif;
	}
	
	
	
}
