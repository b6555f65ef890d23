/*
 * Pickup or delivery place, filled through setters. CNPJ and CPF are separate fields, and setting
 * one does not clear the other, so the caller decides which one identifies the place. cMun
 * defaults to 0 when never set.
 */
package br.com.zenronor.nfe.generator.envio;

/**
 * Local de retirada ou de entrega.
 */
public class EnderRetEntregaXML {

	private String CNPJ;
	private String CPF;
	private String xLgr;
	private String nro;
	private String xCpl;
	private String xBairro;
	private int cMun;
	private String xMun;
	private String UF;

	public EnderRetEntregaXML() {
	}

	public void setCNPJ(String CNPJ) {
		this.CNPJ = CNPJ;
	}

	public void setCPF(String CPF) {
		this.CPF = CPF;
	}

	public void setXLgr(String xLgr) {
		this.xLgr = xLgr;
	}

	public void setNro(String nro) {
		this.nro = nro;
	}

	public void setXCpl(String xCpl) {
		this.xCpl = xCpl;
	}

	public void setXBairro(String xBairro) {
		this.xBairro = xBairro;
	}

	public void setCMun(int cMun) {
		this.cMun = cMun;
	}

	public void setXMun(String xMun) {
		this.xMun = xMun;
	}

	public void setUF(String UF) {
		this.UF = UF;
	}
}
