/*
 * Mutable bean that holds, side by side, the fields of several ways to point at another document:
 * an access key; issuer UF code, registration ids, issue date, series and number; and an ECF order
 * number with a COO. Nothing here checks which group is filled.
 */
package br.com.zenronor.nfe.dto;

import java.sql.Date;

public class NfRefDTO {

	private String modelo_nf;
	private String chave_acesso_nfe;
	private int cod_uf_emitente;
	/**
	 * An int kept apart from cnpj_emitente and cpf_emitente; no code in this class links it to
	 * which of the two is set.
	 */
	private int tipo_inscricao;
	private String cnpj_emitente;
	private String cpf_emitente;
	private String ie_emitente;
	private Date dt_emissao;
	/**
	 * serie is text while numero is an int, so a series keeps any leading zeros and a number does
	 * not.
	 */
	private String serie;
	private int numero;
	/**
	 * These ints read 0 when never set, the same as numero.
	 */
	private int num_ordem_ecf;
	private int num_coo;

	public String getModelo_nf() {
		return modelo_nf;
	}

	public void setModelo_nf(String modelo_nf) {
		this.modelo_nf = modelo_nf;
	}

	public String getChave_acesso_nfe() {
		return chave_acesso_nfe;
	}

	public void setChave_acesso_nfe(String chave_acesso_nfe) {
		this.chave_acesso_nfe = chave_acesso_nfe;
	}

	public int getCod_uf_emitente() {
		return cod_uf_emitente;
	}

	public void setCod_uf_emitente(int cod_uf_emitente) {
		this.cod_uf_emitente = cod_uf_emitente;
	}

	public int getTipo_inscricao() {
		return tipo_inscricao;
	}

	public void setTipo_inscricao(int tipo_inscricao) {
		this.tipo_inscricao = tipo_inscricao;
	}

	public String getCnpj_emitente() {
		return cnpj_emitente;
	}

	public void setCnpj_emitente(String cnpj_emitente) {
		this.cnpj_emitente = cnpj_emitente;
	}

	public String getCpf_emitente() {
		return cpf_emitente;
	}

	public void setCpf_emitente(String cpf_emitente) {
		this.cpf_emitente = cpf_emitente;
	}

	public String getIe_emitente() {
		return ie_emitente;
	}

	public void setIe_emitente(String ie_emitente) {
		this.ie_emitente = ie_emitente;
	}

	public Date getDt_emissao() {
		return dt_emissao;
	}

	public void setDt_emissao(Date dt_emissao) {
		this.dt_emissao = dt_emissao;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public int getNum_ordem_ecf() {
		return num_ordem_ecf;
	}

	public void setNum_ordem_ecf(int num_ordem_ecf) {
		this.num_ordem_ecf = num_ordem_ecf;
	}

	public int getNum_coo() {
		return num_coo;
	}

	public void setNum_coo(int num_coo) {
		this.num_coo = num_coo;
	}
}
