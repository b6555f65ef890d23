/*
 * Summarises one NF-e for a DPEC: its key, the CNPJ or CPF, the UF and three amounts held as
 * double. chNFe is the only field with a getter.
 */
package br.com.zenronor.nfe.generator.dpec.recepcao;

/**
 * Resumo da NF-e declarada na DPEC (resNFe).
 */
public class ResNFe {

	private String chNFe;

	private String CNPJ;

	private String CPF;

	private String UF;

	/**
	 * Amounts left unset read 0.0 rather than being absent.
	 */
	private double vNF;

	private double vICMS;

	private double vST;

	public String getChNFe() {
		return chNFe;
	}

	public void setChNFe(String chNFe) {
		this.chNFe = chNFe;
	}

	public void setCNPJ(String cnpj) {
		this.CNPJ = cnpj;
	}

	public void setCPF(String cpf) {
		this.CPF = cpf;
	}

	public void setUF(String uf) {
		this.UF = uf;
	}

	public void setVNF(double vnf) {
		this.vNF = vnf;
	}

	public void setVICMS(double vicms) {
		this.vICMS = vicms;
	}

	public void setVST(double vst) {
		this.vST = vst;
	}

}
