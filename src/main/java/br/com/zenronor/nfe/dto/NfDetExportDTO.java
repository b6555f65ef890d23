/*
 * Mutable bean with no logic: each setter stores its argument and the matching getter returns it
 * unchanged, with no checks, so a null text or a zero quantity passes through as given.
 */
package br.com.zenronor.nfe.dto;

/**
 * One export record of an item (gestao.nfdetexport): drawback, export registry, key and quantity.
 */
public class NfDetExportDTO {

	private String num_drawback;
	private String num_reg_export;
	private String chave_acesso_nfe;
	/**
	 * A primitive double, so a record whose quantity was never set reads 0.0, not null.
	 */
	private double qtd_export;

	public String getNum_drawback() {
		return num_drawback;
	}

	public void setNum_drawback(String num_drawback) {
		this.num_drawback = num_drawback;
	}

	public String getNum_reg_export() {
		return num_reg_export;
	}

	public void setNum_reg_export(String num_reg_export) {
		this.num_reg_export = num_reg_export;
	}

	public String getChave_acesso_nfe() {
		return chave_acesso_nfe;
	}

	public void setChave_acesso_nfe(String chave_acesso_nfe) {
		this.chave_acesso_nfe = chave_acesso_nfe;
	}

	public double getQtd_export() {
		return qtd_export;
	}

	public void setQtd_export(double qtd_export) {
		this.qtd_export = qtd_export;
	}
}
