/*
 * A referenced fiscal coupon: model, nECF and nCOO, set through setters.
 */
package br.com.zenronor.nfe.generator.envio;

public class RefEcfDto {

	private String mod;
	private int nECF;
	private int nCOO;

	public RefEcfDto() {
	}

	public void setMod(String mod) {
		this.mod = mod;
	}

	public void setnECF(int nECF) {
		this.nECF = nECF;
	}

	public void setnCOO(int nCOO) {
		this.nCOO = nCOO;
	}
}
