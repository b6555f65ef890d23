package br.com.zenronor.nfe.dto;

import java.sql.Date;

public class EmpresaDTO {

	private int id_empresa;
	private String nome;
	private String razao_social;
	private String endereco;
	/**
	 * numero is an int, so leading zeros are lost and a value containing letters cannot be stored.
	 */
	private int numero;
	private String bairro;
	private int id_municipio;
	private String estado;
	private String cnpj;
	private String inscr_estadual;
	private String inscr_municipal;
	private String telefone;
	private String fax;
	private String email;
	private String nome_contato;
	/**
	 * dt_bloq_estoque stays null until set, and its getter hands back the mutable Date itself.
	 */
	private Date dt_bloq_estoque;
	private double taxa_juros;
	private char fc_juros;
	private String serie_nf;
	/**
	 * numero_nf is an int while serie_nf is a String; they are set separately, and nothing here
	 * advances numero_nf.
	 */
	private int numero_nf;
	private String arq_mod_nf;
	private String serie_gta;
	private int id_portador_padrao;
	private char integrado_siscon;
	private String gs1_prefixo_empresa;
	/**
	 * The three short fields hold -32768 to 32767; a caller with an int must cast, and (short)
	 * 40000 silently becomes -25536.
	 */
	private short gs1_unidade_fabril;
	private short gs1_sequencial_sscc;
	private short id_matriz;

	/**
	 * The CNPJ with its punctuation removed.
	 */
	public String getCnpjPlain() {
		// The \D pattern strips every non-digit and keeps the digits in order:
		// "12.345.678/0001-90" gives "12345678000190", while an empty or digit-free value gives
		// "". Null stays null, and the stored cnpj is left unchanged.
		return cnpj == null ? null : cnpj.replaceAll("\\D", "");
	}

	public int getId_empresa() {
		return id_empresa;
	}

	public void setId_empresa(int id_empresa) {
		this.id_empresa = id_empresa;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getRazao_social() {
		return razao_social;
	}

	public void setRazao_social(String razao_social) {
		this.razao_social = razao_social;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public int getId_municipio() {
		return id_municipio;
	}

	public void setId_municipio(int id_municipio) {
		this.id_municipio = id_municipio;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	/**
	 * Returns cnpj as stored, punctuation included; getCnpjPlain gives the digits alone.
	 */
	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getInscr_estadual() {
		return inscr_estadual;
	}

	public void setInscr_estadual(String inscr_estadual) {
		this.inscr_estadual = inscr_estadual;
	}

	public String getInscr_municipal() {
		return inscr_municipal;
	}

	public void setInscr_municipal(String inscr_municipal) {
		this.inscr_municipal = inscr_municipal;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNome_contato() {
		return nome_contato;
	}

	public void setNome_contato(String nome_contato) {
		this.nome_contato = nome_contato;
	}

	public Date getDt_bloq_estoque() {
		return dt_bloq_estoque;
	}

	public void setDt_bloq_estoque(Date dt_bloq_estoque) {
		this.dt_bloq_estoque = dt_bloq_estoque;
	}

	public double getTaxa_juros() {
		return taxa_juros;
	}

	public void setTaxa_juros(double taxa_juros) {
		this.taxa_juros = taxa_juros;
	}

	public char getFc_juros() {
		return fc_juros;
	}

	public void setFc_juros(char fc_juros) {
		this.fc_juros = fc_juros;
	}

	public String getSerie_nf() {
		return serie_nf;
	}

	public void setSerie_nf(String serie_nf) {
		this.serie_nf = serie_nf;
	}

	public int getNumero_nf() {
		return numero_nf;
	}

	public void setNumero_nf(int numero_nf) {
		this.numero_nf = numero_nf;
	}

	public String getArq_mod_nf() {
		return arq_mod_nf;
	}

	public void setArq_mod_nf(String arq_mod_nf) {
		this.arq_mod_nf = arq_mod_nf;
	}

	public String getSerie_gta() {
		return serie_gta;
	}

	public void setSerie_gta(String serie_gta) {
		this.serie_gta = serie_gta;
	}

	public int getId_portador_padrao() {
		return id_portador_padrao;
	}

	public void setId_portador_padrao(int id_portador_padrao) {
		this.id_portador_padrao = id_portador_padrao;
	}

	public char getIntegrado_siscon() {
		return integrado_siscon;
	}

	public void setIntegrado_siscon(char integrado_siscon) {
		this.integrado_siscon = integrado_siscon;
	}

	public String getGs1_prefixo_empresa() {
		return gs1_prefixo_empresa;
	}

	public void setGs1_prefixo_empresa(String gs1_prefixo_empresa) {
		this.gs1_prefixo_empresa = gs1_prefixo_empresa;
	}

	public short getGs1_unidade_fabril() {
		return gs1_unidade_fabril;
	}

	public void setGs1_unidade_fabril(short gs1_unidade_fabril) {
		this.gs1_unidade_fabril = gs1_unidade_fabril;
	}

	public short getGs1_sequencial_sscc() {
		return gs1_sequencial_sscc;
	}

	public void setGs1_sequencial_sscc(short gs1_sequencial_sscc) {
		this.gs1_sequencial_sscc = gs1_sequencial_sscc;
	}

	public short getId_matriz() {
		return id_matriz;
	}

	/**
	 * id_matriz is a short while id_empresa is an int, so an id above 32767 would wrap if cast
	 * into this field.
	 */
	public void setId_matriz(short id_matriz) {
		this.id_matriz = id_matriz;
	}
}
