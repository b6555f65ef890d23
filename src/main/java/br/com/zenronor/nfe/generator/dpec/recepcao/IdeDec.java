/*
 * Holds the declarant's identity for a DPEC, set field by field; cUF and tpAmb are int codes that
 * default to 0 when not set.
 */
package br.com.zenronor.nfe.generator.dpec.recepcao;

/**
 * Identificação do declarante da DPEC (ideDec).
 */
public class IdeDec {

	private int cUF;

	private int tpAmb;

	private String verProc;

	private String CNPJ;

	private String IE;

	public void setCUF(int cuf) {
		this.cUF = cuf;
	}

	public void setTpAmb(int tpAmb) {
		this.tpAmb = tpAmb;
	}

	public void setVerProc(String verProc) {
		this.verProc = verProc;
	}

	public void setCNPJ(String cnpj) {
		this.CNPJ = cnpj;
	}

	public void setIE(String ie) {
		this.IE = ie;
	}

}
