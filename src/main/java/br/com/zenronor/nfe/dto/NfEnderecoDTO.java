/*
 * Mutable bean of address and identification fields, stored and returned unchanged by plain
 * setters and getters with no checks.
 */
package br.com.zenronor.nfe.dto;

/**
 * One address of an invoice (gestao.nfendereco): tipo E emitente, D destinatario, R retirada, N entrega.
 */
public class NfEnderecoDTO {

	/**
	 * An int kept apart from the cnpj and cpf fields; nothing in this class ties them together, so
	 * both can be set at once.
	 */
	private int tipo_inscricao;
	private String cnpj;
	private String cpf;
	private String logradouro;
	private String numero;
	private String complemento;
	private String bairro;
	/**
	 * Reads 0 when never set, like cod_pais; the text fields such as nome_municipio are null
	 * instead.
	 */
	private int cod_municipio;
	private String nome_municipio;
	private String uf;
	/**
	 * Held as an int, so leading zeros of a postal code are not kept; code that writes it out must
	 * pad it back to its full width.
	 */
	private int cep;
	private int cod_pais;
	private String nome_pais;
	/**
	 * A long, so leading zeros are lost as with cep, and an unset phone reads 0 rather than null.
	 */
	private long telefone;

	public int getTipo_inscricao() {
		return tipo_inscricao;
	}

	public void setTipo_inscricao(int tipo_inscricao) {
		this.tipo_inscricao = tipo_inscricao;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public int getCod_municipio() {
		return cod_municipio;
	}

	public void setCod_municipio(int cod_municipio) {
		this.cod_municipio = cod_municipio;
	}

	public String getNome_municipio() {
		return nome_municipio;
	}

	public void setNome_municipio(String nome_municipio) {
		this.nome_municipio = nome_municipio;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public int getCep() {
		return cep;
	}

	public void setCep(int cep) {
		this.cep = cep;
	}

	public int getCod_pais() {
		return cod_pais;
	}

	public void setCod_pais(int cod_pais) {
		this.cod_pais = cod_pais;
	}

	public String getNome_pais() {
		return nome_pais;
	}

	public void setNome_pais(String nome_pais) {
		this.nome_pais = nome_pais;
	}

	public long getTelefone() {
		return telefone;
	}

	public void setTelefone(long telefone) {
		this.telefone = telefone;
	}
}
