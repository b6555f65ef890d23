/*
 * Holds one item record as a flat set of private fields, each read and written only through a
 * matching getter and setter that return or assign the field with no checks, conversion or derived
 * values. Nothing in the class computes one amount from another, so keeping quantities, bases,
 * rates and totals consistent is left to whoever fills the object. Unset int, long and double
 * fields read as zero, while String, Date and List fields read as null. The two List fields hold
 * nested item objects by reference, and the setters may be called in any order.
 */
package br.com.zenronor.nfe.dto;

import java.sql.Date;
import java.util.List;

/**
 * One item of gestao.nfdet; NfDetMed and NfDetExport are only filled when NfDetDAO runs with auxiliar.
 */
public class NfDetDTO {

	/**
	 * Key fields are plain ints, so a freshly built object reports id_nfdet 0 and id_nf 0. Code
	 * that tests for a missing key must treat 0 as unset, because an int cannot hold null.
	 */
	private int id_nfdet;
	private int id_nf;
	/**
	 * num_item is stored exactly as given. Nothing here keeps it unique or in sequence among
	 * objects that share the same id_nf, so two items may both report 3.
	 */
	private int num_item;
	/**
	 * Codes such as cod_produto, cod_ean and cod_ncm are Strings, which keeps leading zeros: a
	 * value set as "0123" reads back as "0123", whereas an int field would hold 123.
	 */
	private String cod_produto;
	private String cod_ean;
	private String descricao;
	private String cod_ncm;
	private String ex_tipi;
	/**
	 * genero and cfop are ints, so any leading zero in a source value is lost once stored, and
	 * both read 0 when never set. Values above 2147483647 cannot be held in them.
	 */
	private int genero;
	private int cfop;
	private String und_comercial;
	/**
	 * Quantities and money amounts are binary doubles, which cannot hold most decimal fractions
	 * exactly. For example 0.1 + 0.2 evaluates to 0.30000000000000004, so callers that compare or
	 * sum these amounts need to round to the scale they want.
	 */
	private double qtd_comercial;
	private double vl_unit_comercial;
	/**
	 * vl_total_bruto is independent of the fields above it, because no code here multiplies
	 * qtd_comercial by vl_unit_comercial. With 3 and 10.5 set, the total stays 0.0 until
	 * setVl_total_bruto is called with 31.5.
	 */
	private double vl_total_bruto;
	/**
	 * The _tributavel code, unit, quantity and unit value are kept apart from the _comercial ones
	 * and are never copied from them. Setting only the commercial fields leaves these at null and
	 * 0.0.
	 */
	private String cod_ean_tributavel;
	private String und_tributavel;
	private double qtd_tributavel;
	private double vl_unit_tributavel;
	private double vl_frete;
	private double vl_seguro;
	private double vl_desconto;
	private String produto_especifico;
	/**
	 * cst_icms is a String while origem is an int, and the class joins neither into anything. Code
	 * that builds a combined code from both has to format origem itself, since 0 prints as "0".
	 */
	private String cst_icms;
	private int origem;
	/**
	 * modal_bc_icms is an int with no range check, so any value, including negatives, is stored
	 * and read back unchanged. A never-set object reports 0, which cannot be told apart from an
	 * explicit 0.
	 */
	private int modal_bc_icms;
	private double perc_red_bc_icms;
	private double bc_icms;
	private double aliq_icms;
	private double vl_icms;
	private double isentas_icms;
	private double outras_icms;
	/**
	 * The icmsst fields sit beside the icms fields but are not linked to them. Changing bc_icms or
	 * aliq_icms has no effect on bc_icmsst or vl_icmsst, which keep whatever was last set.
	 */
	private int modal_bc_icmsst;
	private double perc_marg_vl_icmsst;
	private double perc_red_bc_icmsst;
	private double bc_icmsst;
	private double aliq_icmsst;
	private double vl_icmsst;
	private String cst_ipi;
	private String classe_enq_ipi;
	private String codigo_enq_ipi;
	private String cnpj_produtor;
	private String codigo_selo;
	/**
	 * qtd_selo is the only long field, so it accepts counts beyond the int limit of 2147483647
	 * that the int fields cannot store.
	 */
	private long qtd_selo;
	/**
	 * tp_calc_ipi, like the other tp_calc_ fields, is a free String. No enumeration restricts it,
	 * so any text or null is accepted and read back unchanged.
	 */
	private String tp_calc_ipi;
	private double bc_ipi;
	private double aliq_ipi;
	private double qtd_trib_ipi;
	private double vl_unid_trib_ipi;
	private double vl_ipi;
	private double isentas_ipi;
	private double outras_ipi;
	private String cst_pis;
	/**
	 * The pis, pisst, cofins and cofinsst groups each hold an aliq_ field alongside an aliq_vl_
	 * field and a qtd_trib_ field. All of them default to 0.0, and setting one never clears the
	 * others.
	 */
	private String tp_calc_pis;
	private double bc_pis;
	private double aliq_pis;
	private double aliq_vl_pis;
	private double qtd_trib_pis;
	/**
	 * vl_pis is stored as given and is not recomputed from bc_pis and aliq_pis. Setting bc_pis to
	 * 100.0 and aliq_pis to 1.65 leaves vl_pis at 0.0 until it is set explicitly.
	 */
	private double vl_pis;
	private String tp_calc_pisst;
	private double bc_pisst;
	private double aliq_pisst;
	private double aliq_vl_pisst;
	private double qtd_trib_pisst;
	private double vl_pisst;
	private String cst_cofins;
	private String tp_calc_cofins;
	private double bc_cofins;
	private double aliq_cofins;
	private double aliq_vl_cofins;
	private double qtd_trib_cofins;
	private double vl_cofins;
	private String tp_calc_cofinsst;
	private double bc_cofinsst;
	private double aliq_cofinsst;
	private double aliq_vl_cofinsst;
	private double qtd_trib_cofinsst;
	private double vl_cofinsst;
	private double bc_issqn;
	private double aliq_issqn;
	private double vl_issqn;
	/**
	 * cod_mun_issqn, like cod_mun_insid_issqn and cod_pais_issqn further down, is an int, so an
	 * unset code reads 0 and any leading zero in a source code is dropped.
	 */
	private int cod_mun_issqn;
	private String cod_class_servico;
	private double bc_ii;
	private double vl_desp_aduana;
	private double vl_iof_ii;
	private double vl_ii;
	private String tipo;
	/**
	 * id_tes, id_st and id_estlocal are int keys with no link to any loaded object here. Each
	 * defaults to 0 when the caller does not set it.
	 */
	private int id_tes;
	private int id_st;
	private int id_estlocal;
	private int volumes;
	private String inf_adicionais;
	/**
	 * ind_total is an int, not a boolean, so it can hold any int value. Readers that need a flag
	 * have to decide for themselves what counts as on.
	 */
	private int ind_total;
	private String ndi;
	/**
	 * ddi and data_desembaraco are java.sql.Date, not java.util.Date. A java.util.Date value d
	 * must be converted first, for example with new java.sql.Date(d.getTime()), and toString on
	 * the stored value prints the yyyy-mm-dd form.
	 */
	private Date ddi;
	private String local_desembaraco;
	private String uf_desembaraco;
	private Date data_desembaraco;
	private String cod_exportador;
	private int num_adicao;
	private int seq_adicao;
	private String cod_fabricante;
	private double vl_desc_di;
	/**
	 * num_pedido is a String while num_item_pedido is an int, so the order reference keeps any
	 * leading zeros but the item number within it does not.
	 */
	private String num_pedido;
	private int num_item_pedido;
	private String uf_st;
	private double perc_bc_propria;
	private double bc_icmsst_ret;
	private double vl_icmsst_ret;
	private double bc_icmsst_ufdest;
	private double vl_icmsst_ufdest;
	/**
	 * csosn and cst_icms are separate Strings. Either, both or neither may be set, and nothing
	 * here makes one exclusive of the other.
	 */
	private String csosn;
	private double aliq_cred_icms;
	private double vl_cred_icms;
	private String cst_issqn;
	private double vl_desp_acessorias;
	/**
	 * cod_prod_anp is an int, so codes wider than ten digits or beyond 2147483647 cannot be
	 * stored. An unset code reads 0.
	 */
	private int cod_prod_anp;
	private String codif;
	private double qtd_temp_amb;
	private String uf_consumo;
	private double bc_qtd_cide;
	private double aliq_vl_cide;
	private double vl_cide;
	/**
	 * vl_tot_trib is not a sum of the tax value fields above. It holds only what was last passed
	 * to its setter, so it reads 0.0 unless a caller fills it.
	 */
	private double vl_tot_trib;
	private int tp_via_transp;
	private double vl_afrmm;
	private int tp_intermedio;
	private String cnpj_encomendante;
	private String uf_encomendante;
	private double perc_gas_natural;
	/**
	 * vl_deson_icms and cod_mot_deson are set independently. A value can be present with a code of
	 * 0, or the reverse, since no check ties them together.
	 */
	private double vl_deson_icms;
	private int cod_mot_deson;
	/**
	 * vl_icms_diferido is not derived from vl_icms_operacao and perc_diferimento. With 100.0 and
	 * 20.0 set, vl_icms_diferido stays 0.0 until it is set explicitly.
	 */
	private double vl_icms_operacao;
	private double perc_diferimento;
	private double vl_icms_diferido;
	private double vl_deducao_bc_issqn;
	private double vl_outras_ret_issqn;
	/**
	 * vl_desc_incond and vl_desc_cond are distinct from vl_desconto. Setting one discount field
	 * leaves the other two untouched.
	 */
	private double vl_desc_incond;
	private double vl_desc_cond;
	private double vl_ret_issqn;
	private String indic_exigi_issqn;
	private int cod_servico;
	private int cod_mun_insid_issqn;
	private int cod_pais_issqn;
	private String num_processo_issqn;
	private int indic_incent_issqn;
	/**
	 * nfDetMed and nfDetExport start as null, not as empty lists, so callers must check for null
	 * before iterating. An empty list and a never-set list are different states here.
	 */
	private List<NfDetMedDTO> nfDetMed;
	private List<NfDetExportDTO> nfDetExport;

	/**
	 * Under java.beans.Introspector naming, this getter and setter pair yields the property name
	 * id_nfdet, matching the field. The same holds for every pair in the class, so renaming a
	 * field without renaming its accessors breaks that match.
	 */
	public int getId_nfdet() {
		return id_nfdet;
	}

	/**
	 * Every setter assigns its argument directly with no validation. Negative numbers, empty
	 * Strings and null references are all stored as given.
	 */
	public void setId_nfdet(int id_nfdet) {
		this.id_nfdet = id_nfdet;
	}

	public int getId_nf() {
		return id_nf;
	}

	public void setId_nf(int id_nf) {
		this.id_nf = id_nf;
	}

	public int getNum_item() {
		return num_item;
	}

	public void setNum_item(int num_item) {
		this.num_item = num_item;
	}

	public String getCod_produto() {
		return cod_produto;
	}

	public void setCod_produto(String cod_produto) {
		this.cod_produto = cod_produto;
	}

	public String getCod_ean() {
		return cod_ean;
	}

	public void setCod_ean(String cod_ean) {
		this.cod_ean = cod_ean;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getCod_ncm() {
		return cod_ncm;
	}

	public void setCod_ncm(String cod_ncm) {
		this.cod_ncm = cod_ncm;
	}

	public String getEx_tipi() {
		return ex_tipi;
	}

	public void setEx_tipi(String ex_tipi) {
		this.ex_tipi = ex_tipi;
	}

	public int getGenero() {
		return genero;
	}

	public void setGenero(int genero) {
		this.genero = genero;
	}

	public int getCfop() {
		return cfop;
	}

	public void setCfop(int cfop) {
		this.cfop = cfop;
	}

	public String getUnd_comercial() {
		return und_comercial;
	}

	public void setUnd_comercial(String und_comercial) {
		this.und_comercial = und_comercial;
	}

	/**
	 * A double getter can return values such as NaN or infinity if the setter was given them,
	 * since nothing rejects non-finite numbers.
	 */
	public double getQtd_comercial() {
		return qtd_comercial;
	}

	public void setQtd_comercial(double qtd_comercial) {
		this.qtd_comercial = qtd_comercial;
	}

	public double getVl_unit_comercial() {
		return vl_unit_comercial;
	}

	public void setVl_unit_comercial(double vl_unit_comercial) {
		this.vl_unit_comercial = vl_unit_comercial;
	}

	public double getVl_total_bruto() {
		return vl_total_bruto;
	}

	public void setVl_total_bruto(double vl_total_bruto) {
		this.vl_total_bruto = vl_total_bruto;
	}

	public String getCod_ean_tributavel() {
		return cod_ean_tributavel;
	}

	public void setCod_ean_tributavel(String cod_ean_tributavel) {
		this.cod_ean_tributavel = cod_ean_tributavel;
	}

	public String getUnd_tributavel() {
		return und_tributavel;
	}

	public void setUnd_tributavel(String und_tributavel) {
		this.und_tributavel = und_tributavel;
	}

	public double getQtd_tributavel() {
		return qtd_tributavel;
	}

	public void setQtd_tributavel(double qtd_tributavel) {
		this.qtd_tributavel = qtd_tributavel;
	}

	public double getVl_unit_tributavel() {
		return vl_unit_tributavel;
	}

	public void setVl_unit_tributavel(double vl_unit_tributavel) {
		this.vl_unit_tributavel = vl_unit_tributavel;
	}

	public double getVl_frete() {
		return vl_frete;
	}

	public void setVl_frete(double vl_frete) {
		this.vl_frete = vl_frete;
	}

	public double getVl_seguro() {
		return vl_seguro;
	}

	public void setVl_seguro(double vl_seguro) {
		this.vl_seguro = vl_seguro;
	}

	public double getVl_desconto() {
		return vl_desconto;
	}

	public void setVl_desconto(double vl_desconto) {
		this.vl_desconto = vl_desconto;
	}

	public String getProduto_especifico() {
		return produto_especifico;
	}

	public void setProduto_especifico(String produto_especifico) {
		this.produto_especifico = produto_especifico;
	}

	public String getCst_icms() {
		return cst_icms;
	}

	public void setCst_icms(String cst_icms) {
		this.cst_icms = cst_icms;
	}

	public int getOrigem() {
		return origem;
	}

	public void setOrigem(int origem) {
		this.origem = origem;
	}

	public int getModal_bc_icms() {
		return modal_bc_icms;
	}

	public void setModal_bc_icms(int modal_bc_icms) {
		this.modal_bc_icms = modal_bc_icms;
	}

	public double getPerc_red_bc_icms() {
		return perc_red_bc_icms;
	}

	public void setPerc_red_bc_icms(double perc_red_bc_icms) {
		this.perc_red_bc_icms = perc_red_bc_icms;
	}

	public double getBc_icms() {
		return bc_icms;
	}

	public void setBc_icms(double bc_icms) {
		this.bc_icms = bc_icms;
	}

	public double getAliq_icms() {
		return aliq_icms;
	}

	public void setAliq_icms(double aliq_icms) {
		this.aliq_icms = aliq_icms;
	}

	public double getVl_icms() {
		return vl_icms;
	}

	public void setVl_icms(double vl_icms) {
		this.vl_icms = vl_icms;
	}

	public double getIsentas_icms() {
		return isentas_icms;
	}

	public void setIsentas_icms(double isentas_icms) {
		this.isentas_icms = isentas_icms;
	}

	public double getOutras_icms() {
		return outras_icms;
	}

	public void setOutras_icms(double outras_icms) {
		this.outras_icms = outras_icms;
	}

	public int getModal_bc_icmsst() {
		return modal_bc_icmsst;
	}

	public void setModal_bc_icmsst(int modal_bc_icmsst) {
		this.modal_bc_icmsst = modal_bc_icmsst;
	}

	public double getPerc_marg_vl_icmsst() {
		return perc_marg_vl_icmsst;
	}

	public void setPerc_marg_vl_icmsst(double perc_marg_vl_icmsst) {
		this.perc_marg_vl_icmsst = perc_marg_vl_icmsst;
	}

	public double getPerc_red_bc_icmsst() {
		return perc_red_bc_icmsst;
	}

	public void setPerc_red_bc_icmsst(double perc_red_bc_icmsst) {
		this.perc_red_bc_icmsst = perc_red_bc_icmsst;
	}

	public double getBc_icmsst() {
		return bc_icmsst;
	}

	public void setBc_icmsst(double bc_icmsst) {
		this.bc_icmsst = bc_icmsst;
	}

	public double getAliq_icmsst() {
		return aliq_icmsst;
	}

	public void setAliq_icmsst(double aliq_icmsst) {
		this.aliq_icmsst = aliq_icmsst;
	}

	public double getVl_icmsst() {
		return vl_icmsst;
	}

	public void setVl_icmsst(double vl_icmsst) {
		this.vl_icmsst = vl_icmsst;
	}

	public String getCst_ipi() {
		return cst_ipi;
	}

	public void setCst_ipi(String cst_ipi) {
		this.cst_ipi = cst_ipi;
	}

	public String getClasse_enq_ipi() {
		return classe_enq_ipi;
	}

	public void setClasse_enq_ipi(String classe_enq_ipi) {
		this.classe_enq_ipi = classe_enq_ipi;
	}

	public String getCodigo_enq_ipi() {
		return codigo_enq_ipi;
	}

	public void setCodigo_enq_ipi(String codigo_enq_ipi) {
		this.codigo_enq_ipi = codigo_enq_ipi;
	}

	public String getCnpj_produtor() {
		return cnpj_produtor;
	}

	public void setCnpj_produtor(String cnpj_produtor) {
		this.cnpj_produtor = cnpj_produtor;
	}

	public String getCodigo_selo() {
		return codigo_selo;
	}

	public void setCodigo_selo(String codigo_selo) {
		this.codigo_selo = codigo_selo;
	}

	public long getQtd_selo() {
		return qtd_selo;
	}

	public void setQtd_selo(long qtd_selo) {
		this.qtd_selo = qtd_selo;
	}

	public String getTp_calc_ipi() {
		return tp_calc_ipi;
	}

	public void setTp_calc_ipi(String tp_calc_ipi) {
		this.tp_calc_ipi = tp_calc_ipi;
	}

	public double getBc_ipi() {
		return bc_ipi;
	}

	public void setBc_ipi(double bc_ipi) {
		this.bc_ipi = bc_ipi;
	}

	public double getAliq_ipi() {
		return aliq_ipi;
	}

	public void setAliq_ipi(double aliq_ipi) {
		this.aliq_ipi = aliq_ipi;
	}

	public double getQtd_trib_ipi() {
		return qtd_trib_ipi;
	}

	public void setQtd_trib_ipi(double qtd_trib_ipi) {
		this.qtd_trib_ipi = qtd_trib_ipi;
	}

	public double getVl_unid_trib_ipi() {
		return vl_unid_trib_ipi;
	}

	public void setVl_unid_trib_ipi(double vl_unid_trib_ipi) {
		this.vl_unid_trib_ipi = vl_unid_trib_ipi;
	}

	public double getVl_ipi() {
		return vl_ipi;
	}

	public void setVl_ipi(double vl_ipi) {
		this.vl_ipi = vl_ipi;
	}

	public double getIsentas_ipi() {
		return isentas_ipi;
	}

	public void setIsentas_ipi(double isentas_ipi) {
		this.isentas_ipi = isentas_ipi;
	}

	public double getOutras_ipi() {
		return outras_ipi;
	}

	public void setOutras_ipi(double outras_ipi) {
		this.outras_ipi = outras_ipi;
	}

	public String getCst_pis() {
		return cst_pis;
	}

	public void setCst_pis(String cst_pis) {
		this.cst_pis = cst_pis;
	}

	public String getTp_calc_pis() {
		return tp_calc_pis;
	}

	public void setTp_calc_pis(String tp_calc_pis) {
		this.tp_calc_pis = tp_calc_pis;
	}

	public double getBc_pis() {
		return bc_pis;
	}

	public void setBc_pis(double bc_pis) {
		this.bc_pis = bc_pis;
	}

	public double getAliq_pis() {
		return aliq_pis;
	}

	public void setAliq_pis(double aliq_pis) {
		this.aliq_pis = aliq_pis;
	}

	public double getAliq_vl_pis() {
		return aliq_vl_pis;
	}

	public void setAliq_vl_pis(double aliq_vl_pis) {
		this.aliq_vl_pis = aliq_vl_pis;
	}

	public double getQtd_trib_pis() {
		return qtd_trib_pis;
	}

	public void setQtd_trib_pis(double qtd_trib_pis) {
		this.qtd_trib_pis = qtd_trib_pis;
	}

	public double getVl_pis() {
		return vl_pis;
	}

	public void setVl_pis(double vl_pis) {
		this.vl_pis = vl_pis;
	}

	public String getTp_calc_pisst() {
		return tp_calc_pisst;
	}

	public void setTp_calc_pisst(String tp_calc_pisst) {
		this.tp_calc_pisst = tp_calc_pisst;
	}

	public double getBc_pisst() {
		return bc_pisst;
	}

	public void setBc_pisst(double bc_pisst) {
		this.bc_pisst = bc_pisst;
	}

	public double getAliq_pisst() {
		return aliq_pisst;
	}

	public void setAliq_pisst(double aliq_pisst) {
		this.aliq_pisst = aliq_pisst;
	}

	public double getAliq_vl_pisst() {
		return aliq_vl_pisst;
	}

	public void setAliq_vl_pisst(double aliq_vl_pisst) {
		this.aliq_vl_pisst = aliq_vl_pisst;
	}

	public double getQtd_trib_pisst() {
		return qtd_trib_pisst;
	}

	public void setQtd_trib_pisst(double qtd_trib_pisst) {
		this.qtd_trib_pisst = qtd_trib_pisst;
	}

	public double getVl_pisst() {
		return vl_pisst;
	}

	public void setVl_pisst(double vl_pisst) {
		this.vl_pisst = vl_pisst;
	}

	public String getCst_cofins() {
		return cst_cofins;
	}

	public void setCst_cofins(String cst_cofins) {
		this.cst_cofins = cst_cofins;
	}

	public String getTp_calc_cofins() {
		return tp_calc_cofins;
	}

	public void setTp_calc_cofins(String tp_calc_cofins) {
		this.tp_calc_cofins = tp_calc_cofins;
	}

	public double getBc_cofins() {
		return bc_cofins;
	}

	public void setBc_cofins(double bc_cofins) {
		this.bc_cofins = bc_cofins;
	}

	public double getAliq_cofins() {
		return aliq_cofins;
	}

	public void setAliq_cofins(double aliq_cofins) {
		this.aliq_cofins = aliq_cofins;
	}

	public double getAliq_vl_cofins() {
		return aliq_vl_cofins;
	}

	public void setAliq_vl_cofins(double aliq_vl_cofins) {
		this.aliq_vl_cofins = aliq_vl_cofins;
	}

	public double getQtd_trib_cofins() {
		return qtd_trib_cofins;
	}

	public void setQtd_trib_cofins(double qtd_trib_cofins) {
		this.qtd_trib_cofins = qtd_trib_cofins;
	}

	public double getVl_cofins() {
		return vl_cofins;
	}

	public void setVl_cofins(double vl_cofins) {
		this.vl_cofins = vl_cofins;
	}

	public String getTp_calc_cofinsst() {
		return tp_calc_cofinsst;
	}

	public void setTp_calc_cofinsst(String tp_calc_cofinsst) {
		this.tp_calc_cofinsst = tp_calc_cofinsst;
	}

	public double getBc_cofinsst() {
		return bc_cofinsst;
	}

	public void setBc_cofinsst(double bc_cofinsst) {
		this.bc_cofinsst = bc_cofinsst;
	}

	public double getAliq_cofinsst() {
		return aliq_cofinsst;
	}

	public void setAliq_cofinsst(double aliq_cofinsst) {
		this.aliq_cofinsst = aliq_cofinsst;
	}

	public double getAliq_vl_cofinsst() {
		return aliq_vl_cofinsst;
	}

	public void setAliq_vl_cofinsst(double aliq_vl_cofinsst) {
		this.aliq_vl_cofinsst = aliq_vl_cofinsst;
	}

	public double getQtd_trib_cofinsst() {
		return qtd_trib_cofinsst;
	}

	public void setQtd_trib_cofinsst(double qtd_trib_cofinsst) {
		this.qtd_trib_cofinsst = qtd_trib_cofinsst;
	}

	public double getVl_cofinsst() {
		return vl_cofinsst;
	}

	public void setVl_cofinsst(double vl_cofinsst) {
		this.vl_cofinsst = vl_cofinsst;
	}

	public double getBc_issqn() {
		return bc_issqn;
	}

	public void setBc_issqn(double bc_issqn) {
		this.bc_issqn = bc_issqn;
	}

	public double getAliq_issqn() {
		return aliq_issqn;
	}

	public void setAliq_issqn(double aliq_issqn) {
		this.aliq_issqn = aliq_issqn;
	}

	public double getVl_issqn() {
		return vl_issqn;
	}

	public void setVl_issqn(double vl_issqn) {
		this.vl_issqn = vl_issqn;
	}

	public int getCod_mun_issqn() {
		return cod_mun_issqn;
	}

	public void setCod_mun_issqn(int cod_mun_issqn) {
		this.cod_mun_issqn = cod_mun_issqn;
	}

	public String getCod_class_servico() {
		return cod_class_servico;
	}

	public void setCod_class_servico(String cod_class_servico) {
		this.cod_class_servico = cod_class_servico;
	}

	public double getBc_ii() {
		return bc_ii;
	}

	public void setBc_ii(double bc_ii) {
		this.bc_ii = bc_ii;
	}

	public double getVl_desp_aduana() {
		return vl_desp_aduana;
	}

	public void setVl_desp_aduana(double vl_desp_aduana) {
		this.vl_desp_aduana = vl_desp_aduana;
	}

	public double getVl_iof_ii() {
		return vl_iof_ii;
	}

	public void setVl_iof_ii(double vl_iof_ii) {
		this.vl_iof_ii = vl_iof_ii;
	}

	public double getVl_ii() {
		return vl_ii;
	}

	public void setVl_ii(double vl_ii) {
		this.vl_ii = vl_ii;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public int getId_tes() {
		return id_tes;
	}

	public void setId_tes(int id_tes) {
		this.id_tes = id_tes;
	}

	public int getId_st() {
		return id_st;
	}

	public void setId_st(int id_st) {
		this.id_st = id_st;
	}

	public int getId_estlocal() {
		return id_estlocal;
	}

	public void setId_estlocal(int id_estlocal) {
		this.id_estlocal = id_estlocal;
	}

	public int getVolumes() {
		return volumes;
	}

	public void setVolumes(int volumes) {
		this.volumes = volumes;
	}

	public String getInf_adicionais() {
		return inf_adicionais;
	}

	public void setInf_adicionais(String inf_adicionais) {
		this.inf_adicionais = inf_adicionais;
	}

	public int getInd_total() {
		return ind_total;
	}

	public void setInd_total(int ind_total) {
		this.ind_total = ind_total;
	}

	public String getNdi() {
		return ndi;
	}

	public void setNdi(String ndi) {
		this.ndi = ndi;
	}

	/**
	 * The returned java.sql.Date is the stored object itself, and Date is mutable. Calling setTime
	 * on the result changes this item's ddi as well.
	 */
	public Date getDdi() {
		return ddi;
	}

	/**
	 * The caller's Date reference is kept, not copied. Later changes the caller makes to that same
	 * object show through getDdi.
	 */
	public void setDdi(Date ddi) {
		this.ddi = ddi;
	}

	public String getLocal_desembaraco() {
		return local_desembaraco;
	}

	public void setLocal_desembaraco(String local_desembaraco) {
		this.local_desembaraco = local_desembaraco;
	}

	public String getUf_desembaraco() {
		return uf_desembaraco;
	}

	public void setUf_desembaraco(String uf_desembaraco) {
		this.uf_desembaraco = uf_desembaraco;
	}

	/**
	 * data_desembaraco follows the same reference rules as ddi: the getter hands out the stored
	 * mutable object.
	 */
	public Date getData_desembaraco() {
		return data_desembaraco;
	}

	public void setData_desembaraco(Date data_desembaraco) {
		this.data_desembaraco = data_desembaraco;
	}

	public String getCod_exportador() {
		return cod_exportador;
	}

	public void setCod_exportador(String cod_exportador) {
		this.cod_exportador = cod_exportador;
	}

	public int getNum_adicao() {
		return num_adicao;
	}

	public void setNum_adicao(int num_adicao) {
		this.num_adicao = num_adicao;
	}

	public int getSeq_adicao() {
		return seq_adicao;
	}

	public void setSeq_adicao(int seq_adicao) {
		this.seq_adicao = seq_adicao;
	}

	public String getCod_fabricante() {
		return cod_fabricante;
	}

	public void setCod_fabricante(String cod_fabricante) {
		this.cod_fabricante = cod_fabricante;
	}

	public double getVl_desc_di() {
		return vl_desc_di;
	}

	public void setVl_desc_di(double vl_desc_di) {
		this.vl_desc_di = vl_desc_di;
	}

	public String getNum_pedido() {
		return num_pedido;
	}

	public void setNum_pedido(String num_pedido) {
		this.num_pedido = num_pedido;
	}

	public int getNum_item_pedido() {
		return num_item_pedido;
	}

	public void setNum_item_pedido(int num_item_pedido) {
		this.num_item_pedido = num_item_pedido;
	}

	public String getUf_st() {
		return uf_st;
	}

	public void setUf_st(String uf_st) {
		this.uf_st = uf_st;
	}

	public double getPerc_bc_propria() {
		return perc_bc_propria;
	}

	public void setPerc_bc_propria(double perc_bc_propria) {
		this.perc_bc_propria = perc_bc_propria;
	}

	public double getBc_icmsst_ret() {
		return bc_icmsst_ret;
	}

	public void setBc_icmsst_ret(double bc_icmsst_ret) {
		this.bc_icmsst_ret = bc_icmsst_ret;
	}

	public double getVl_icmsst_ret() {
		return vl_icmsst_ret;
	}

	public void setVl_icmsst_ret(double vl_icmsst_ret) {
		this.vl_icmsst_ret = vl_icmsst_ret;
	}

	public double getBc_icmsst_ufdest() {
		return bc_icmsst_ufdest;
	}

	public void setBc_icmsst_ufdest(double bc_icmsst_ufdest) {
		this.bc_icmsst_ufdest = bc_icmsst_ufdest;
	}

	public double getVl_icmsst_ufdest() {
		return vl_icmsst_ufdest;
	}

	public void setVl_icmsst_ufdest(double vl_icmsst_ufdest) {
		this.vl_icmsst_ufdest = vl_icmsst_ufdest;
	}

	public String getCsosn() {
		return csosn;
	}

	public void setCsosn(String csosn) {
		this.csosn = csosn;
	}

	public double getAliq_cred_icms() {
		return aliq_cred_icms;
	}

	public void setAliq_cred_icms(double aliq_cred_icms) {
		this.aliq_cred_icms = aliq_cred_icms;
	}

	public double getVl_cred_icms() {
		return vl_cred_icms;
	}

	public void setVl_cred_icms(double vl_cred_icms) {
		this.vl_cred_icms = vl_cred_icms;
	}

	public String getCst_issqn() {
		return cst_issqn;
	}

	public void setCst_issqn(String cst_issqn) {
		this.cst_issqn = cst_issqn;
	}

	public double getVl_desp_acessorias() {
		return vl_desp_acessorias;
	}

	public void setVl_desp_acessorias(double vl_desp_acessorias) {
		this.vl_desp_acessorias = vl_desp_acessorias;
	}

	public int getCod_prod_anp() {
		return cod_prod_anp;
	}

	public void setCod_prod_anp(int cod_prod_anp) {
		this.cod_prod_anp = cod_prod_anp;
	}

	public String getCodif() {
		return codif;
	}

	public void setCodif(String codif) {
		this.codif = codif;
	}

	public double getQtd_temp_amb() {
		return qtd_temp_amb;
	}

	public void setQtd_temp_amb(double qtd_temp_amb) {
		this.qtd_temp_amb = qtd_temp_amb;
	}

	public String getUf_consumo() {
		return uf_consumo;
	}

	public void setUf_consumo(String uf_consumo) {
		this.uf_consumo = uf_consumo;
	}

	public double getBc_qtd_cide() {
		return bc_qtd_cide;
	}

	public void setBc_qtd_cide(double bc_qtd_cide) {
		this.bc_qtd_cide = bc_qtd_cide;
	}

	public double getAliq_vl_cide() {
		return aliq_vl_cide;
	}

	public void setAliq_vl_cide(double aliq_vl_cide) {
		this.aliq_vl_cide = aliq_vl_cide;
	}

	public double getVl_cide() {
		return vl_cide;
	}

	public void setVl_cide(double vl_cide) {
		this.vl_cide = vl_cide;
	}

	/**
	 * The getter returns the stored amount unchanged, so a caller wanting a total of the item's
	 * taxes must add the individual value fields itself.
	 */
	public double getVl_tot_trib() {
		return vl_tot_trib;
	}

	public void setVl_tot_trib(double vl_tot_trib) {
		this.vl_tot_trib = vl_tot_trib;
	}

	public int getTp_via_transp() {
		return tp_via_transp;
	}

	public void setTp_via_transp(int tp_via_transp) {
		this.tp_via_transp = tp_via_transp;
	}

	public double getVl_afrmm() {
		return vl_afrmm;
	}

	public void setVl_afrmm(double vl_afrmm) {
		this.vl_afrmm = vl_afrmm;
	}

	public int getTp_intermedio() {
		return tp_intermedio;
	}

	public void setTp_intermedio(int tp_intermedio) {
		this.tp_intermedio = tp_intermedio;
	}

	public String getCnpj_encomendante() {
		return cnpj_encomendante;
	}

	public void setCnpj_encomendante(String cnpj_encomendante) {
		this.cnpj_encomendante = cnpj_encomendante;
	}

	public String getUf_encomendante() {
		return uf_encomendante;
	}

	public void setUf_encomendante(String uf_encomendante) {
		this.uf_encomendante = uf_encomendante;
	}

	public double getPerc_gas_natural() {
		return perc_gas_natural;
	}

	public void setPerc_gas_natural(double perc_gas_natural) {
		this.perc_gas_natural = perc_gas_natural;
	}

	public double getVl_deson_icms() {
		return vl_deson_icms;
	}

	public void setVl_deson_icms(double vl_deson_icms) {
		this.vl_deson_icms = vl_deson_icms;
	}

	public int getCod_mot_deson() {
		return cod_mot_deson;
	}

	public void setCod_mot_deson(int cod_mot_deson) {
		this.cod_mot_deson = cod_mot_deson;
	}

	public double getVl_icms_operacao() {
		return vl_icms_operacao;
	}

	public void setVl_icms_operacao(double vl_icms_operacao) {
		this.vl_icms_operacao = vl_icms_operacao;
	}

	public double getPerc_diferimento() {
		return perc_diferimento;
	}

	public void setPerc_diferimento(double perc_diferimento) {
		this.perc_diferimento = perc_diferimento;
	}

	public double getVl_icms_diferido() {
		return vl_icms_diferido;
	}

	public void setVl_icms_diferido(double vl_icms_diferido) {
		this.vl_icms_diferido = vl_icms_diferido;
	}

	public double getVl_deducao_bc_issqn() {
		return vl_deducao_bc_issqn;
	}

	public void setVl_deducao_bc_issqn(double vl_deducao_bc_issqn) {
		this.vl_deducao_bc_issqn = vl_deducao_bc_issqn;
	}

	public double getVl_outras_ret_issqn() {
		return vl_outras_ret_issqn;
	}

	public void setVl_outras_ret_issqn(double vl_outras_ret_issqn) {
		this.vl_outras_ret_issqn = vl_outras_ret_issqn;
	}

	public double getVl_desc_incond() {
		return vl_desc_incond;
	}

	public void setVl_desc_incond(double vl_desc_incond) {
		this.vl_desc_incond = vl_desc_incond;
	}

	public double getVl_desc_cond() {
		return vl_desc_cond;
	}

	public void setVl_desc_cond(double vl_desc_cond) {
		this.vl_desc_cond = vl_desc_cond;
	}

	public double getVl_ret_issqn() {
		return vl_ret_issqn;
	}

	public void setVl_ret_issqn(double vl_ret_issqn) {
		this.vl_ret_issqn = vl_ret_issqn;
	}

	public String getIndic_exigi_issqn() {
		return indic_exigi_issqn;
	}

	public void setIndic_exigi_issqn(String indic_exigi_issqn) {
		this.indic_exigi_issqn = indic_exigi_issqn;
	}

	public int getCod_servico() {
		return cod_servico;
	}

	public void setCod_servico(int cod_servico) {
		this.cod_servico = cod_servico;
	}

	public int getCod_mun_insid_issqn() {
		return cod_mun_insid_issqn;
	}

	public void setCod_mun_insid_issqn(int cod_mun_insid_issqn) {
		this.cod_mun_insid_issqn = cod_mun_insid_issqn;
	}

	public int getCod_pais_issqn() {
		return cod_pais_issqn;
	}

	public void setCod_pais_issqn(int cod_pais_issqn) {
		this.cod_pais_issqn = cod_pais_issqn;
	}

	public String getNum_processo_issqn() {
		return num_processo_issqn;
	}

	public void setNum_processo_issqn(String num_processo_issqn) {
		this.num_processo_issqn = num_processo_issqn;
	}

	public int getIndic_incent_issqn() {
		return indic_incent_issqn;
	}

	/**
	 * Like every setter here, this one returns void, so calls cannot be chained and each field
	 * must be set in its own statement.
	 */
	public void setIndic_incent_issqn(int indic_incent_issqn) {
		this.indic_incent_issqn = indic_incent_issqn;
	}

	/**
	 * The same list object is returned each time, so adding to or removing from it changes this
	 * item's contents directly. It returns null if setNfDetMed was never called.
	 */
	public List<NfDetMedDTO> getNfDetMed() {
		return nfDetMed;
	}

	/**
	 * The caller's list is stored as is, not copied, so the caller and this object share it
	 * afterwards. Passing null puts the field back into its unset state.
	 */
	public void setNfDetMed(List<NfDetMedDTO> nfDetMed) {
		this.nfDetMed = nfDetMed;
	}

	/**
	 * Works like getNfDetMed: the shared list or null is returned, and changes to it are seen by
	 * every holder of this item.
	 */
	public List<NfDetExportDTO> getNfDetExport() {
		return nfDetExport;
	}

	/**
	 * This setter stores the caller's list by reference, like setNfDetMed. The class defines no
	 * equals, hashCode or toString, so two items with identical field values compare unequal with
	 * equals and print as the class name and hash.
	 */
	public void setNfDetExport(List<NfDetExportDTO> nfDetExport) {
		this.nfDetExport = nfDetExport;
	}
}
