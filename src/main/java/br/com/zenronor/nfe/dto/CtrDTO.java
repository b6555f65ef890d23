/*
 * Holds seven values as a mutable bean whose setters store their arguments unchanged: three int
 * ids, two Strings, a java.sql.Date and a double.
 */
package br.com.zenronor.nfe.dto;

import java.sql.Date;

public class CtrDTO {

	private int id_ctr;
	private int id_empresa;
	private int id_nf;
	private String prefixo;
	/**
	 * numero is a String, so leading zeros and any separators survive exactly as given.
	 */
	private String numero;
	private Date dt_vencto;
	private double vl_ctr;

	public int getId_ctr() {
		return id_ctr;
	}

	public void setId_ctr(int id_ctr) {
		this.id_ctr = id_ctr;
	}

	public int getId_empresa() {
		return id_empresa;
	}

	public void setId_empresa(int id_empresa) {
		this.id_empresa = id_empresa;
	}

	public int getId_nf() {
		return id_nf;
	}

	public void setId_nf(int id_nf) {
		this.id_nf = id_nf;
	}

	public String getPrefixo() {
		return prefixo;
	}

	public void setPrefixo(String prefixo) {
		this.prefixo = prefixo;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	/**
	 * Returns the stored Date itself, not a copy; java.sql.Date is mutable, so calling setTime on
	 * the result changes this record too.
	 */
	public Date getDt_vencto() {
		return dt_vencto;
	}

	public void setDt_vencto(Date dt_vencto) {
		this.dt_vencto = dt_vencto;
	}

	public double getVl_ctr() {
		return vl_ctr;
	}

	public void setVl_ctr(double vl_ctr) {
		this.vl_ctr = vl_ctr;
	}
}
