/*
 * Holds one client record as a mutable bean whose setters store their arguments unchanged, plus
 * two public int constants, 1 and 2, that no member of this class reads.
 */
package br.com.zenronor.nfe.dto;

public class ClienteDTO {

	// tipo_inscr_desrem of NfDTO: 1 CNPJ, 2 CPF
	public static final int PESSOA_JURIDICA = 1;
	public static final int PESSOA_FISICA = 2;

	/**
	 * id_cliente is a primitive int, so a new instance reports 0 until setId_cliente runs, while
	 * the String fields start as null.
	 */
	private int id_cliente;
	private String cgcpf;
	private String inscr;
	private String nome;
	private String razao;

	public int getId_cliente() {
		return id_cliente;
	}

	public void setId_cliente(int id_cliente) {
		this.id_cliente = id_cliente;
	}

	public String getCgcpf() {
		return cgcpf;
	}

	public void setCgcpf(String cgcpf) {
		this.cgcpf = cgcpf;
	}

	public String getInscr() {
		return inscr;
	}

	public void setInscr(String inscr) {
		this.inscr = inscr;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getRazao() {
		return razao;
	}

	public void setRazao(String razao) {
		this.razao = razao;
	}
}
