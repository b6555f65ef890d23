/*
 * Product data for one item, filled through setters with no checks between fields. Trade and
 * tax-unit quantities and prices are kept side by side, and vProd is stored as given rather than
 * computed from quantity and unit price.
 */
package br.com.zenronor.nfe.generator.envio;

import java.util.List;

public class ProdDTO {

	private String cProd;
	private String cEAN;
	private String xProd;
	private String NCM;
	private String EXTIPI;
	/**
	 * CFOP is held as an int here, while TranspRetDTO keeps its CFOP as a String.
	 */
	private int CFOP;
	private String uCom;
	/**
	 * Quantities and prices are primitive doubles, so an unset one reads 0.0.
	 */
	private double qCom;
	private double vUnCom;
	private double vProd;
	private String cEANTrib;
	private String uTrib;
	private double qTrib;
	private double vUnTrib;
	/**
	 * These four are Doubles that stay null until their setters are called; the setters take
	 * double, so once a value is set it cannot go back to null.
	 */
	private Double vFrete;
	private Double vSeg;
	private Double vDesc;
	private Double vOutro;
	private int indTot;
	private DiXML DI;
	private String xPed;
	private int nItemPed;
	/**
	 * med holds the same list reference that was passed to setMed.
	 */
	private List<MedXML> med;

	public ProdDTO() {
	}

	public void setCProd(String cProd) {
		this.cProd = cProd;
	}

	public void setCEAN(String cEAN) {
		this.cEAN = cEAN;
	}

	public void setXProd(String xProd) {
		this.xProd = xProd;
	}

	public void setNCM(String NCM) {
		this.NCM = NCM;
	}

	public void setEXTIPI(String EXTIPI) {
		this.EXTIPI = EXTIPI;
	}

	public void setCFOP(int CFOP) {
		this.CFOP = CFOP;
	}

	public void setUCom(String uCom) {
		this.uCom = uCom;
	}

	public void setQCom(double qCom) {
		this.qCom = qCom;
	}

	public void setVUnCom(double vUnCom) {
		this.vUnCom = vUnCom;
	}

	public void setVProd(double vProd) {
		this.vProd = vProd;
	}

	public void setCEANTrib(String cEANTrib) {
		this.cEANTrib = cEANTrib;
	}

	public void setUTrib(String uTrib) {
		this.uTrib = uTrib;
	}

	public void setQTrib(double qTrib) {
		this.qTrib = qTrib;
	}

	public void setVUnTrib(double vUnTrib) {
		this.vUnTrib = vUnTrib;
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

	public void setvOutro(double vOutro) {
		this.vOutro = vOutro;
	}

	public void setIndTot(int indTot) {
		this.indTot = indTot;
	}

	public void setDi(DiXML DI) {
		this.DI = DI;
	}

	public void setxPed(String xPed) {
		this.xPed = xPed;
	}

	public void setnItemPed(int nItemPed) {
		this.nItemPed = nItemPed;
	}

	public void setMed(List<MedXML> med) {
		this.med = med;
	}
}
