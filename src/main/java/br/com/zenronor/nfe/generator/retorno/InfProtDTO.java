/*
 * Read-only holder. No code in the class assigns a field, so the getters of a new instance return
 * null and 0 until the fields are filled from outside.
 */
package br.com.zenronor.nfe.generator.retorno;

/**
 * Dados do protocolo (infProt).
 */
public class InfProtDTO {

	private String dhRecbto;

	private long nProt;

	private String digVal;

	private int cStat;

	private String xMotivo;

	public String getDhRecbto() {
		return dhRecbto;
	}

	public long getNProt() {
		return nProt;
	}

	public String getDigVal() {
		return digVal;
	}

	public int getCStat() {
		return cStat;
	}

	public String getXMotivo() {
		return xMotivo;
	}

}
