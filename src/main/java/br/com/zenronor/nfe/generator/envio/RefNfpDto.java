/*
 * A referenced producer's NF, like RefNfDto but with CPF and IE beside CNPJ. Setting CNPJ does not
 * clear CPF, nor the reverse; cUF and nNF default to 0 if never set.
 */
package br.com.zenronor.nfe.generator.envio;

public class RefNfpDto {

	private int cUF;
	private String AAMM;
	private String CNPJ;
	private String CPF;
	private String IE;
	private String mod;
	private String serie;
	private int nNF;

	public RefNfpDto() {
	}

	public void setcUF(int cUF) {
		this.cUF = cUF;
	}

	public void setAAMM(String AAMM) {
		this.AAMM = AAMM;
	}

	public void setCNPJ(String CNPJ) {
		this.CNPJ = CNPJ;
	}

	public void setCPF(String CPF) {
		this.CPF = CPF;
	}

	public void setIE(String IE) {
		this.IE = IE;
	}

	public void setMod(String mod) {
		this.mod = mod;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public void setnNF(int nNF) {
		this.nNF = nNF;
	}
}
