/*
 * Mutable bean of one fiscal observation: several int ids, two String ids, a tipo, a codigo with
 * its complementary text, and a nested NFTabObsfiscalDTO, each stored and returned as given.
 */
package br.com.zenronor.nfe.dto;

public class NfObsFiscalDTO {

	/**
	 * The int ids read 0 when never set, so a 0 cannot be told apart from a missing link.
	 */
	private int id_obsfiscal;
	private int id_entrada;
	private int id_nf;
	/**
	 * Unlike the other ids these two are Strings, so an unset value is null rather than 0.
	 */
	private String id_entsiscon;
	private String id_saisiscon;
	private int id_empresa;
	private String tipo;
	private int codigo;
	private String descr_compl;
	private int id_pedido;
	/**
	 * The setter keeps the reference it is given and the getter returns that same object, so
	 * changes made through either side are shared.
	 */
	private NFTabObsfiscalDTO tabobsfiscal;

	public int getId_obsfiscal() {
		return id_obsfiscal;
	}

	public void setId_obsfiscal(int id_obsfiscal) {
		this.id_obsfiscal = id_obsfiscal;
	}

	public int getId_entrada() {
		return id_entrada;
	}

	public void setId_entrada(int id_entrada) {
		this.id_entrada = id_entrada;
	}

	public int getId_nf() {
		return id_nf;
	}

	public void setId_nf(int id_nf) {
		this.id_nf = id_nf;
	}

	public String getId_entsiscon() {
		return id_entsiscon;
	}

	public void setId_entsiscon(String id_entsiscon) {
		this.id_entsiscon = id_entsiscon;
	}

	public String getId_saisiscon() {
		return id_saisiscon;
	}

	public void setId_saisiscon(String id_saisiscon) {
		this.id_saisiscon = id_saisiscon;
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

	public String getDescr_compl() {
		return descr_compl;
	}

	public void setDescr_compl(String descr_compl) {
		this.descr_compl = descr_compl;
	}

	public int getId_pedido() {
		return id_pedido;
	}

	public void setId_pedido(int id_pedido) {
		this.id_pedido = id_pedido;
	}

	public NFTabObsfiscalDTO getTabobsfiscal() {
		return tabobsfiscal;
	}

	public void setTabobsfiscal(NFTabObsfiscalDTO tabobsfiscal) {
		this.tabobsfiscal = tabobsfiscal;
	}
}
