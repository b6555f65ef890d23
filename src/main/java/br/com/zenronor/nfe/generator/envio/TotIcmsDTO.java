/*
 * Invoice totals for ICMS and the other taxes, filled through setters. Every field is a primitive
 * double, so an unset total reads 0.0 instead of being absent.
 */
package br.com.zenronor.nfe.generator.envio;

public class TotIcmsDTO {

	private double vBC;
	private double vICMS;
	private double vBCST;
	private double vST;
	private double vProd;
	private double vFrete;
	private double vSeg;
	private double vDesc;
	private double vII;
	private double vIPI;
	private double vPIS;
	private double vCOFINS;
	private double vOutro;
	/**
	 * vNF is stored as given and is not derived from the other totals here: setting vProd to 100.0
	 * and vFrete to 10.0 still leaves vNF at 0.0 until setVNF is called.
	 */
	private double vNF;

	public TotIcmsDTO() {
	}

	public void setVBC(double vBC) {
		this.vBC = vBC;
	}

	public void setVICMS(double vICMS) {
		this.vICMS = vICMS;
	}

	public void setVBCST(double vBCST) {
		this.vBCST = vBCST;
	}

	public void setVST(double vST) {
		this.vST = vST;
	}

	public void setVProd(double vProd) {
		this.vProd = vProd;
	}

	public void setVFrete(double vFrete) {
		this.vFrete = vFrete;
	}

	public void setVSeg(double vSeg) {
		this.vSeg = vSeg;
	}

	public void setVDesc(double vDesc) {
		this.vDesc = vDesc;
	}

	public void setVII(double vII) {
		this.vII = vII;
	}

	public void setVIPI(double vIPI) {
		this.vIPI = vIPI;
	}

	public void setVPIS(double vPIS) {
		this.vPIS = vPIS;
	}

	public void setVCOFINS(double vCOFINS) {
		this.vCOFINS = vCOFINS;
	}

	public void setVOutro(double vOutro) {
		this.vOutro = vOutro;
	}

	public void setVNF(double vNF) {
		this.vNF = vNF;
	}
}
