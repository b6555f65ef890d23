/*
 * Holds the twelve values of one tax group as a mutable bean: orig, CST, modBC, vBC, pICMS and
 * vICMS, plus a parallel set of fields suffixed ST led by modBCST. Callers either pass every value
 * through the full constructor, or build an empty object and fill it through the setters. Nothing
 * is computed or checked, so the stored amounts only agree with each other if the caller supplies
 * consistent values.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class Icms10DTO {
	
	private int orig;
	private String CST;
	private int modBC;
	private double vBC;
	private double pICMS;
	private double vICMS;
	private int modBCST;
	/**
	 * pMVAST and pRedBCST are boxed so they can stay null when not supplied; every other numeric
	 * field is primitive and reads 0 when left unset.
	 */
	private Double pMVAST;
	private Double pRedBCST;
	private double vBCST;
	private double pICMSST;
	private double vICMSST;
	
	/**
	 * Leaves CST null and every primitive at 0; only the setters fill the object afterwards.
	 */
	public Icms10DTO() {}
	
	/**
	 * Arguments are stored positionally and many adjacent parameters share the type double, so
	 * swapping vbc and picms compiles and silently exchanges vBC and pICMS.
	 */
	public Icms10DTO(int orig, String cst, int modBC, double vbc, double picms, double vicms, int modBCST, Double pmvast,
			Double redBCST, double vbcst, double picmsst, double vicmsst) {
		this.orig = orig;
		this.CST = cst;
		this.modBC = modBC;
		this.vBC = vbc;
		this.pICMS = picms;
		this.vICMS = vicms;
		this.modBCST = modBCST;
		this.pMVAST = pmvast;
		this.pRedBCST = redBCST;
		this.vBCST = vbcst;
		this.pICMSST = picmsst;
		this.vICMSST = vicmsst;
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
		pMVAST = pmvast;
	}

	public Double getPRedBCST() {
		return pRedBCST;
	}

	public void setPRedBCST(Double redBCST) {
		pRedBCST = redBCST;
	}

	public double getVBCST() {
		return vBCST;
	}

	public void setVBCST(double vbcst) {
		vBCST = vbcst;
	}

	public double getPICMSST() {
		return pICMSST;
	}

	public void setPICMSST(double picmsst) {
		pICMSST = picmsst;
	}

	public double getVICMSST() {
		return vICMSST;
	}

	public void setVICMSST(double vicmsst) {
		vICMSST = vicmsst;
	}	
}
