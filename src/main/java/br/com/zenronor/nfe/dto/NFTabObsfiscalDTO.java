/*
 * Holds one row of eight values, three ints and five Strings, as a mutable bean; setters store
 * their arguments unchanged, and nothing checks length or content.
 */
package br.com.zenronor.nfe.dto;

public class NFTabObsfiscalDTO {

	private int id_tabobsfiscal;
	private int id_empresa;
	/**
	 * tipo is a String and codigo an int, so codigo drops leading zeros while tipo keeps its text
	 * as given; until their setters run they read null and 0.
	 */
	private String tipo;
	private int codigo;
	private String apelido;
	private String interesse;
	private String descricao;
	private String descr_resumida;

	public int getId_tabobsfiscal() {
		return id_tabobsfiscal;
	}

	public void setId_tabobsfiscal(int id_tabobsfiscal) {
		this.id_tabobsfiscal = id_tabobsfiscal;
	}

	public int getId_empresa() {
		return id_empresa;
	}

	public void setId_empresa(int id_empresa) {
		this.id_empresa = id_empresa;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getApelido() {
		return apelido;
	}

	public void setApelido(String apelido) {
		this.apelido = apelido;
	}

	public String getInteresse() {
		return interesse;
	}

	public void setInteresse(String interesse) {
		this.interesse = interesse;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getDescr_resumida() {
		return descr_resumida;
	}

	public void setDescr_resumida(String descr_resumida) {
		this.descr_resumida = descr_resumida;
	}
}
