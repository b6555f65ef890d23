/*
 * Mutable bean for one batch of an item: setters store their arguments and getters return them,
 * with no checks or conversion.
 */
package br.com.zenronor.nfe.dto;

import java.sql.Date;

public class NfDetMedDTO {

	private String num_lote;
	/**
	 * Left at 0.0 when never set, like preco_max_cons.
	 */
	private double qtd_prod_lote;
	/**
	 * These are java.sql.Date, not java.util.Date; the setter keeps the reference it is given, so
	 * later changes to that object show through here.
	 */
	private Date dt_fabricacao;
	private Date dt_validade;
	private double preco_max_cons;

	public String getNum_lote() {
		return num_lote;
	}

	public void setNum_lote(String num_lote) {
		this.num_lote = num_lote;
	}

	public double getQtd_prod_lote() {
		return qtd_prod_lote;
	}

	public void setQtd_prod_lote(double qtd_prod_lote) {
		this.qtd_prod_lote = qtd_prod_lote;
	}

	public Date getDt_fabricacao() {
		return dt_fabricacao;
	}

	public void setDt_fabricacao(Date dt_fabricacao) {
		this.dt_fabricacao = dt_fabricacao;
	}

	public Date getDt_validade() {
		return dt_validade;
	}

	public void setDt_validade(Date dt_validade) {
		this.dt_validade = dt_validade;
	}

	public double getPreco_max_cons() {
		return preco_max_cons;
	}

	public void setPreco_max_cons(double preco_max_cons) {
		this.preco_max_cons = preco_max_cons;
	}
}
