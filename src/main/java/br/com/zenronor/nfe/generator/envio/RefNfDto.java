/*
 * A referenced model-1 NF: UF code, year-month, CNPJ, model, series and number. AAMM, mod and
 * serie are strings, so their exact text, zeros included, is kept.
 */
package br.com.zenronor.nfe.generator.envio;

public class RefNfDto {

	private int cUF;
	private String AAMM;
	private String CNPJ;
	private String mod;
	private String serie;
	private int nNF;

	public RefNfDto() {
	}

	public void setCUF(int cUF) {
		this.cUF = cUF;
	}

	public void setAAMM(String AAMM) {
		this.AAMM = AAMM;
	}

	public void setCNPJ(String CNPJ) {
		this.CNPJ = CNPJ;
	}

	public void setMod(String mod) {
		this.mod = mod;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public void setNNF(int nNF) {
		this.nNF = nNF;
	}
}
