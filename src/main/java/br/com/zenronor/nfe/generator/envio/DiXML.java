/*
 * Groups one import declaration's number, dates, clearance place and state, exporter code and a
 * single AdiXML addition, which are set together through the constructor and can then be read or
 * replaced field by field.
 */
package br.com.zenronor.nfe.generator.envio;

import java.sql.Date;

public class DiXML {
	private String nDI;
	private Date dDI;
	private String xLocDesemb;
	private String UFDesemb;
	private Date dDesemb;
	private String cExportador;
	private AdiXML adi;
	
	/**
	 * There is no no-argument constructor, so every instance starts from all seven values; a null
	 * argument leaves that field null.
	 */
	public DiXML(String ndi, Date ddi, String xLocDesemb, String uFDesemb, Date dDesemb, String cExportador, AdiXML adi) {
		this.nDI = ndi;
		this.dDI = ddi;
		this.xLocDesemb = xLocDesemb;
		this.UFDesemb = uFDesemb;
		this.dDesemb = dDesemb;
		this.cExportador = cExportador;
		this.adi = adi;
	}

	/**
	 * Accessor names do not follow field case exactly: for example, getNdi reads nDI and
	 * getdDesemb reads dDesemb.
	 */
	public String getNdi() {
		return this.nDI;
	}

	public void setNdi(String ndi) {
		this.nDI = ndi;
	}

	public Date getDdi() {
		return this.dDI;
	}

	public void setDdi(Date ddi) {
		this.dDI = ddi;
	}

	public String getxLocDesemb() {
		return this.xLocDesemb;
	}

	public void setxLocDesemb(String xLocDesemb) {
		this.xLocDesemb = xLocDesemb;
	}

	public String getUFDesemb() {
		return this.UFDesemb;
	}

	public void setUFDesemb(String uFDesemb) {
		this.UFDesemb = uFDesemb;
	}

	public Date getdDesemb() {
		return this.dDesemb;
	}

	public void setdDesemb(Date dDesemb) {
		this.dDesemb = dDesemb;
	}

	public String getcExportador() {
		return this.cExportador;
	}

	public void setcExportador(String cExportador) {
		this.cExportador = cExportador;
	}

	public AdiXML getAdi() {
		return this.adi;
	}

	public void setAdi(AdiXML adi) {
		this.adi = adi;
	}
}
