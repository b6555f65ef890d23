/*
 * Carries one record of five values as a mutable bean: each setter stores its argument unchanged
 * and each getter returns it, with no checks or conversions.
 */
package br.com.zenronor.nfe.dto;

public class AutorizadoXmlDTO {

	private int idAutorizadoXML;
	private String tabOrigem;
	/**
	 * Nothing here links idOrigem to tabOrigem, so a caller must set both; an unset idOrigem reads
	 * 0.
	 */
	private int idOrigem;
	private int tipo;
	private String cnpjCPF;

	public int getIdAutorizadoXML() {
		return idAutorizadoXML;
	}

	public void setIdAutorizadoXML(int idAutorizadoXML) {
		this.idAutorizadoXML = idAutorizadoXML;
	}

	public String getTabOrigem() {
		return tabOrigem;
	}

	public void setTabOrigem(String tabOrigem) {
		this.tabOrigem = tabOrigem;
	}

	public int getIdOrigem() {
		return idOrigem;
	}

	public void setIdOrigem(int idOrigem) {
		this.idOrigem = idOrigem;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public String getCnpjCPF() {
		return cnpjCPF;
	}

	public void setCnpjCPF(String cnpjCPF) {
		this.cnpjCPF = cnpjCPF;
	}
}
