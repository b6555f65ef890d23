/*
 * Mutable bean pairing a campo label with its texto, plus two int ids; values pass through setters
 * and getters unchanged.
 */
package br.com.zenronor.nfe.dto;

public class NfObsDTO {

	private int id_nfobs;
	/**
	 * Reads 0 when never set, since it is a primitive int.
	 */
	private int id_nf;
	private String campo;
	private String texto;

	public int getId_nfobs() {
		return id_nfobs;
	}

	public void setId_nfobs(int id_nfobs) {
		this.id_nfobs = id_nfobs;
	}

	public int getId_nf() {
		return id_nf;
	}

	public void setId_nf(int id_nf) {
		this.id_nf = id_nf;
	}

	public String getCampo() {
		return campo;
	}

	public void setCampo(String campo) {
		this.campo = campo;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}
}
