/*
 * Holds one record as a large mutable bean. Columns are kept as primitives, Strings and java.sql
 * Date and Time values, next to lists of NfRefDTO, NfDetDTO, NfVolDTO, NfObsDTO and CtrDTO and to
 * four NfEnderecoDTO and three NfTranspDTO references. Every setter stores its argument unchanged
 * and every getter returns the stored value or reference, so nothing is copied, computed or
 * validated. Unset primitives read 0 and unset references read null, which leaves callers to tell
 * an absent value from a real zero. The date and the time of one event sit in separate Date and
 * Time fields.
 */
package br.com.zenronor.nfe.dto;

import java.sql.Date;
import java.sql.Time;
import java.util.List;

/**
 * One row of gestao.nf. The lists and addresses are only filled when NfDAO runs with auxiliares.
 */
public class NfDTO {

	/**
	 * id_nf is a primitive int, so a fresh instance reports 0 until setId_nf runs, like every
	 * other unset int here.
	 */
	private int id_nf;
	private int id_empresa;
	/**
	 * status, modelo and serie are Strings kept exactly as given, case and surrounding spaces
	 * included; nothing trims or checks them.
	 */
	private String status;
	private String modelo;
	private String serie;
	/**
	 * numero is an int, so an input of "000123" parsed into it comes back as 123.
	 */
	private int numero;
	/**
	 * java.sql.Date carries no time of day; the matching time lives in a separate Time field such
	 * as hr_saida.
	 */
	private Date dt_emissao;
	private Date dt_saient;
	/**
	 * hr_saida holds only a time of day; to get one instant, combine it with dt_saient, and note
	 * that either may be null while the other is set.
	 */
	private Time hr_saida;
	/**
	 * nat_op is free text with no length check.
	 */
	private String nat_op;
	private String tp_docto;
	private int ind_formapag;
	private int cod_mun_ocorrencia;
	private String motivo_cancelamento;
	/**
	 * cnpj_emitente is returned as stored; unlike EmpresaDTO, this class has no digits-only
	 * getter, so any punctuation stays.
	 */
	private String cnpj_emitente;
	private String nome_emitente;
	private String fantasia_emitente;
	private String ie_emitente;
	private String iest_emitente;
	private String im_emitente;
	private String cnae_emitente;
	/**
	 * An id_desrem of 0 cannot be told apart from one that was never set.
	 */
	private int id_desrem;
	private String nome_desrem;
	/**
	 * Any int is accepted for tipo_inscr_desrem; nothing here checks that it agrees with the form
	 * of inscr_desrem.
	 */
	private int tipo_inscr_desrem;
	private String inscr_desrem;
	private String ie_desrem;
	private String inscr_suframa_desrem;
	/**
	 * Every money, base and rate value is a double, which holds binary fractions: 0.1 + 0.2 gives
	 * 0.30000000000000004, so totals built from these should be rounded before they are compared
	 * or printed.
	 */
	private double bc_icms;
	private double vl_icms;
	private double bc_icmsst;
	private double vl_icmsst;
	private double vl_ii;
	private double vl_ipi;
	private double vl_pis;
	private double vl_cofins;
	private double vl_serv_nt_icms;
	private double bc_iss;
	private double vl_iss;
	private double vl_pis_serv;
	private double vl_cofins_serv;
	private double vl_ret_pis;
	private double vl_ret_cofins;
	private double vl_ret_csll;
	private double bc_irrf;
	private double vl_irrf;
	private double bc_ret_prev;
	private double aliq_ret_prev;
	private double vl_ret_prev;
	private double vl_produtos;
	private double vl_frete;
	private double vl_seguro;
	private double vl_desconto;
	private double vl_outras;
	/**
	 * vl_nf is set on its own; no member here computes it from the other values.
	 */
	private double vl_nf;
	/**
	 * id_transp and the *_transp text fields are independent, so setting id_transp fills none of
	 * the names, registrations or address fields.
	 */
	private int id_transp;
	private int mod_frete;
	/**
	 * tipo_inscr_transp is an int with no range check, the same as tipo_inscr_desrem.
	 */
	private int tipo_inscr_transp;
	private String inscr_trans;
	private String nome_transp;
	private String ie_transp;
	private String ender_transp;
	private String munic_transp;
	private String uf_transp;
	private double vl_servico_transp;
	private double bc_icms_transp;
	/**
	 * The type implies no scale for aliq_icms_transp: 12 and 0.12 are both stored unchanged.
	 */
	private double aliq_icms_transp;
	private double vl_icms_retido_transp;
	private int cfop_transp;
	private int cod_mun_transp;
	/**
	 * num_fatura is a String while the fatura amounts are doubles; each is set separately, and
	 * nothing here derives one fatura value from another.
	 */
	private String num_fatura;
	private double vl_orig_fatura;
	private double vl_desc_fatura;
	private double vl_liqu_fatura;
	private double rec_antecipado;
	private int cod_condpagto;
	private String uf_emb_exp;
	private String local_emb_exp;
	private String inf_nota_empenho;
	private String inf_pedido;
	private String inf_contrato;
	/**
	 * tp_amb, forma_emissao, finalidade_emissao and tp_imp_danfe are ints accepted without a range
	 * check, and each reads 0 when unset.
	 */
	private int tp_amb;
	private int forma_emissao;
	private int finalidade_emissao;
	private int tp_imp_danfe;
	/**
	 * danfe_impresso is an int rather than a boolean, so any int can be stored in it.
	 */
	private int danfe_impresso;
	private int cod_uf_emitente;
	/**
	 * codigo_chave_nfe is an int, so an input of 00001234 is held as 1234, while chave_acesso_nfe,
	 * being a String, keeps every character.
	 */
	private int codigo_chave_nfe;
	private String chave_acesso_nfe;
	private String digest_value;
	/**
	 * lote_nfe, num_recibo_lote, num_protocolo, num_protocolo_canc_nfe and num_registro_dpec are
	 * longs, so they can hold values beyond 2147483647, which the int fields cannot.
	 */
	private long lote_nfe;
	private long num_recibo_lote;
	private long num_protocolo;
	/**
	 * dt_protocolo and hr_protocolo are the two halves of one moment and are set separately, so a
	 * caller reading one should check the other for null.
	 */
	private Date dt_protocolo;
	private Time hr_protocolo;
	/**
	 * A status code and its description are separate fields, so setting cod_status_nfe leaves
	 * desc_status_nfe unchanged.
	 */
	private int cod_status_nfe;
	private String desc_status_nfe;
	/**
	 * The *_canc_nfe fields repeat the number, date, time, code and description pattern of the
	 * fields above with the same types, and are set independently of them.
	 */
	private long num_protocolo_canc_nfe;
	private Date dt_protocolo_canc_nfe;
	private Time hr_protocolo_canc_nfe;
	private int cod_status_canc_nfe;
	private String desc_status_canc_nfe;
	/**
	 * nsu is an int, unlike the long protocol numbers, so a larger long cast into it wraps past
	 * 2147483647.
	 */
	private int nsu;
	private Date nsu_data;
	private Time nsu_hora;
	private Date dt_impressao;
	private Time hr_impressao;
	private String especie_docto;
	private int num_pedido;
	private int num_entrega;
	private int id_maqecf;
	private int num_cupom_fiscal;
	private int num_contr_form;
	private double vol_m3;
	private double bc_icms_antecipado;
	private double vl_icms_antecipado;
	/**
	 * receita_emitida and contabilizado are Strings, so any text is accepted, not only a single
	 * flag character.
	 */
	private String receita_emitida;
	private String contabilizado;
	/**
	 * email_enviado is an int rather than a boolean, and any int can be stored in it.
	 */
	private int email_enviado;
	/**
	 * The *_dpec fields follow the same code, description, number, date and time pattern as the
	 * protocol fields.
	 */
	private int cod_status_dpec;
	private String desc_status_dpec;
	private long num_registro_dpec;
	private Date dt_registro_dpec;
	private Time hr_registro_dpec;
	/**
	 * versao_layout is stored as text, so trailing zeros that a numeric type would drop are kept.
	 */
	private String versao_layout;
	private Date dt_contingencia;
	private Time hr_contingencia;
	private String justificativa_contingencia;
	/**
	 * crt is an int with no range check and reads 0 when unset.
	 */
	private int crt;
	/**
	 * email_desrem is kept as given, with no format check.
	 */
	private String email_desrem;
	private String ident_vagao;
	private String ident_balsa;
	private String usuario_emissao;
	/**
	 * The list and object fields below start as null rather than empty, so code that iterates them
	 * must check for null first.
	 */
	private List<NfRefDTO> nfref;
	/**
	 * The four address fields are separate references; setting one NfEnderecoDTO into two of them
	 * makes both share a single object, so a change made through one shows in the other.
	 */
	private NfEnderecoDTO endereco_emitente;
	private NfEnderecoDTO endereco_destinatario;
	private NfEnderecoDTO endereco_retirada;
	private NfEnderecoDTO endereco_entrega;
	private List<NfDetDTO> nfdet;
	/**
	 * transVeiculo and the two transReboque fields follow the same rule: only the reference is
	 * kept, so one NfTranspDTO may be shared.
	 */
	private NfTranspDTO transVeiculo;
	private NfTranspDTO transReboque1;
	private NfTranspDTO transReboque2;
	private List<NfVolDTO> vols;
	private List<NfObsDTO> obs;
	private List<CtrDTO> ctr;

	public int getId_nf() {
		return id_nf;
	}

	public void setId_nf(int id_nf) {
		this.id_nf = id_nf;
	}

	public int getId_empresa() {
		return id_empresa;
	}

	public void setId_empresa(int id_empresa) {
		this.id_empresa = id_empresa;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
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

	/**
	 * Returns the stored Date itself; java.sql.Date is mutable, so setTime on the result changes
	 * this record.
	 */
	public Date getDt_emissao() {
		return dt_emissao;
	}

	public void setDt_emissao(Date dt_emissao) {
		this.dt_emissao = dt_emissao;
	}

	public Date getDt_saient() {
		return dt_saient;
	}

	public void setDt_saient(Date dt_saient) {
		this.dt_saient = dt_saient;
	}

	public Time getHr_saida() {
		return hr_saida;
	}

	public void setHr_saida(Time hr_saida) {
		this.hr_saida = hr_saida;
	}

	public String getNat_op() {
		return nat_op;
	}

	public void setNat_op(String nat_op) {
		this.nat_op = nat_op;
	}

	public String getTp_docto() {
		return tp_docto;
	}

	public void setTp_docto(String tp_docto) {
		this.tp_docto = tp_docto;
	}

	public int getInd_formapag() {
		return ind_formapag;
	}

	public void setInd_formapag(int ind_formapag) {
		this.ind_formapag = ind_formapag;
	}

	public int getCod_mun_ocorrencia() {
		return cod_mun_ocorrencia;
	}

	public void setCod_mun_ocorrencia(int cod_mun_ocorrencia) {
		this.cod_mun_ocorrencia = cod_mun_ocorrencia;
	}

	public String getMotivo_cancelamento() {
		return motivo_cancelamento;
	}

	public void setMotivo_cancelamento(String motivo_cancelamento) {
		this.motivo_cancelamento = motivo_cancelamento;
	}

	public String getCnpj_emitente() {
		return cnpj_emitente;
	}

	public void setCnpj_emitente(String cnpj_emitente) {
		this.cnpj_emitente = cnpj_emitente;
	}

	public String getNome_emitente() {
		return nome_emitente;
	}

	public void setNome_emitente(String nome_emitente) {
		this.nome_emitente = nome_emitente;
	}

	public String getFantasia_emitente() {
		return fantasia_emitente;
	}

	public void setFantasia_emitente(String fantasia_emitente) {
		this.fantasia_emitente = fantasia_emitente;
	}

	public String getIe_emitente() {
		return ie_emitente;
	}

	public void setIe_emitente(String ie_emitente) {
		this.ie_emitente = ie_emitente;
	}

	public String getIest_emitente() {
		return iest_emitente;
	}

	public void setIest_emitente(String iest_emitente) {
		this.iest_emitente = iest_emitente;
	}

	public String getIm_emitente() {
		return im_emitente;
	}

	public void setIm_emitente(String im_emitente) {
		this.im_emitente = im_emitente;
	}

	public String getCnae_emitente() {
		return cnae_emitente;
	}

	public void setCnae_emitente(String cnae_emitente) {
		this.cnae_emitente = cnae_emitente;
	}

	public int getId_desrem() {
		return id_desrem;
	}

	public void setId_desrem(int id_desrem) {
		this.id_desrem = id_desrem;
	}

	public String getNome_desrem() {
		return nome_desrem;
	}

	public void setNome_desrem(String nome_desrem) {
		this.nome_desrem = nome_desrem;
	}

	public int getTipo_inscr_desrem() {
		return tipo_inscr_desrem;
	}

	public void setTipo_inscr_desrem(int tipo_inscr_desrem) {
		this.tipo_inscr_desrem = tipo_inscr_desrem;
	}

	public String getInscr_desrem() {
		return inscr_desrem;
	}

	public void setInscr_desrem(String inscr_desrem) {
		this.inscr_desrem = inscr_desrem;
	}

	public String getIe_desrem() {
		return ie_desrem;
	}

	public void setIe_desrem(String ie_desrem) {
		this.ie_desrem = ie_desrem;
	}

	public String getInscr_suframa_desrem() {
		return inscr_suframa_desrem;
	}

	public void setInscr_suframa_desrem(String inscr_suframa_desrem) {
		this.inscr_suframa_desrem = inscr_suframa_desrem;
	}

	public double getBc_icms() {
		return bc_icms;
	}

	public void setBc_icms(double bc_icms) {
		this.bc_icms = bc_icms;
	}

	public double getVl_icms() {
		return vl_icms;
	}

	public void setVl_icms(double vl_icms) {
		this.vl_icms = vl_icms;
	}

	public double getBc_icmsst() {
		return bc_icmsst;
	}

	public void setBc_icmsst(double bc_icmsst) {
		this.bc_icmsst = bc_icmsst;
	}

	public double getVl_icmsst() {
		return vl_icmsst;
	}

	public void setVl_icmsst(double vl_icmsst) {
		this.vl_icmsst = vl_icmsst;
	}

	public double getVl_ii() {
		return vl_ii;
	}

	public void setVl_ii(double vl_ii) {
		this.vl_ii = vl_ii;
	}

	public double getVl_ipi() {
		return vl_ipi;
	}

	public void setVl_ipi(double vl_ipi) {
		this.vl_ipi = vl_ipi;
	}

	public double getVl_pis() {
		return vl_pis;
	}

	public void setVl_pis(double vl_pis) {
		this.vl_pis = vl_pis;
	}

	public double getVl_cofins() {
		return vl_cofins;
	}

	public void setVl_cofins(double vl_cofins) {
		this.vl_cofins = vl_cofins;
	}

	public double getVl_serv_nt_icms() {
		return vl_serv_nt_icms;
	}

	public void setVl_serv_nt_icms(double vl_serv_nt_icms) {
		this.vl_serv_nt_icms = vl_serv_nt_icms;
	}

	public double getBc_iss() {
		return bc_iss;
	}

	public void setBc_iss(double bc_iss) {
		this.bc_iss = bc_iss;
	}

	public double getVl_iss() {
		return vl_iss;
	}

	public void setVl_iss(double vl_iss) {
		this.vl_iss = vl_iss;
	}

	public double getVl_pis_serv() {
		return vl_pis_serv;
	}

	public void setVl_pis_serv(double vl_pis_serv) {
		this.vl_pis_serv = vl_pis_serv;
	}

	public double getVl_cofins_serv() {
		return vl_cofins_serv;
	}

	public void setVl_cofins_serv(double vl_cofins_serv) {
		this.vl_cofins_serv = vl_cofins_serv;
	}

	public double getVl_ret_pis() {
		return vl_ret_pis;
	}

	public void setVl_ret_pis(double vl_ret_pis) {
		this.vl_ret_pis = vl_ret_pis;
	}

	public double getVl_ret_cofins() {
		return vl_ret_cofins;
	}

	public void setVl_ret_cofins(double vl_ret_cofins) {
		this.vl_ret_cofins = vl_ret_cofins;
	}

	public double getVl_ret_csll() {
		return vl_ret_csll;
	}

	public void setVl_ret_csll(double vl_ret_csll) {
		this.vl_ret_csll = vl_ret_csll;
	}

	public double getBc_irrf() {
		return bc_irrf;
	}

	public void setBc_irrf(double bc_irrf) {
		this.bc_irrf = bc_irrf;
	}

	public double getVl_irrf() {
		return vl_irrf;
	}

	public void setVl_irrf(double vl_irrf) {
		this.vl_irrf = vl_irrf;
	}

	public double getBc_ret_prev() {
		return bc_ret_prev;
	}

	public void setBc_ret_prev(double bc_ret_prev) {
		this.bc_ret_prev = bc_ret_prev;
	}

	public double getAliq_ret_prev() {
		return aliq_ret_prev;
	}

	public void setAliq_ret_prev(double aliq_ret_prev) {
		this.aliq_ret_prev = aliq_ret_prev;
	}

	public double getVl_ret_prev() {
		return vl_ret_prev;
	}

	public void setVl_ret_prev(double vl_ret_prev) {
		this.vl_ret_prev = vl_ret_prev;
	}

	public double getVl_produtos() {
		return vl_produtos;
	}

	public void setVl_produtos(double vl_produtos) {
		this.vl_produtos = vl_produtos;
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

	public double getVl_outras() {
		return vl_outras;
	}

	public void setVl_outras(double vl_outras) {
		this.vl_outras = vl_outras;
	}

	/**
	 * Returns vl_nf as last set, with no rounding applied.
	 */
	public double getVl_nf() {
		return vl_nf;
	}

	public void setVl_nf(double vl_nf) {
		this.vl_nf = vl_nf;
	}

	public int getId_transp() {
		return id_transp;
	}

	public void setId_transp(int id_transp) {
		this.id_transp = id_transp;
	}

	public int getMod_frete() {
		return mod_frete;
	}

	public void setMod_frete(int mod_frete) {
		this.mod_frete = mod_frete;
	}

	public int getTipo_inscr_transp() {
		return tipo_inscr_transp;
	}

	public void setTipo_inscr_transp(int tipo_inscr_transp) {
		this.tipo_inscr_transp = tipo_inscr_transp;
	}

	public String getInscr_trans() {
		return inscr_trans;
	}

	public void setInscr_trans(String inscr_trans) {
		this.inscr_trans = inscr_trans;
	}

	public String getNome_transp() {
		return nome_transp;
	}

	public void setNome_transp(String nome_transp) {
		this.nome_transp = nome_transp;
	}

	public String getIe_transp() {
		return ie_transp;
	}

	public void setIe_transp(String ie_transp) {
		this.ie_transp = ie_transp;
	}

	public String getEnder_transp() {
		return ender_transp;
	}

	public void setEnder_transp(String ender_transp) {
		this.ender_transp = ender_transp;
	}

	public String getMunic_transp() {
		return munic_transp;
	}

	public void setMunic_transp(String munic_transp) {
		this.munic_transp = munic_transp;
	}

	public String getUf_transp() {
		return uf_transp;
	}

	public void setUf_transp(String uf_transp) {
		this.uf_transp = uf_transp;
	}

	public double getVl_servico_transp() {
		return vl_servico_transp;
	}

	public void setVl_servico_transp(double vl_servico_transp) {
		this.vl_servico_transp = vl_servico_transp;
	}

	public double getBc_icms_transp() {
		return bc_icms_transp;
	}

	public void setBc_icms_transp(double bc_icms_transp) {
		this.bc_icms_transp = bc_icms_transp;
	}

	public double getAliq_icms_transp() {
		return aliq_icms_transp;
	}

	public void setAliq_icms_transp(double aliq_icms_transp) {
		this.aliq_icms_transp = aliq_icms_transp;
	}

	public double getVl_icms_retido_transp() {
		return vl_icms_retido_transp;
	}

	public void setVl_icms_retido_transp(double vl_icms_retido_transp) {
		this.vl_icms_retido_transp = vl_icms_retido_transp;
	}

	public int getCfop_transp() {
		return cfop_transp;
	}

	public void setCfop_transp(int cfop_transp) {
		this.cfop_transp = cfop_transp;
	}

	public int getCod_mun_transp() {
		return cod_mun_transp;
	}

	public void setCod_mun_transp(int cod_mun_transp) {
		this.cod_mun_transp = cod_mun_transp;
	}

	public String getNum_fatura() {
		return num_fatura;
	}

	public void setNum_fatura(String num_fatura) {
		this.num_fatura = num_fatura;
	}

	public double getVl_orig_fatura() {
		return vl_orig_fatura;
	}

	public void setVl_orig_fatura(double vl_orig_fatura) {
		this.vl_orig_fatura = vl_orig_fatura;
	}

	public double getVl_desc_fatura() {
		return vl_desc_fatura;
	}

	public void setVl_desc_fatura(double vl_desc_fatura) {
		this.vl_desc_fatura = vl_desc_fatura;
	}

	public double getVl_liqu_fatura() {
		return vl_liqu_fatura;
	}

	public void setVl_liqu_fatura(double vl_liqu_fatura) {
		this.vl_liqu_fatura = vl_liqu_fatura;
	}

	public double getRec_antecipado() {
		return rec_antecipado;
	}

	public void setRec_antecipado(double rec_antecipado) {
		this.rec_antecipado = rec_antecipado;
	}

	public int getCod_condpagto() {
		return cod_condpagto;
	}

	public void setCod_condpagto(int cod_condpagto) {
		this.cod_condpagto = cod_condpagto;
	}

	public String getUf_emb_exp() {
		return uf_emb_exp;
	}

	public void setUf_emb_exp(String uf_emb_exp) {
		this.uf_emb_exp = uf_emb_exp;
	}

	public String getLocal_emb_exp() {
		return local_emb_exp;
	}

	public void setLocal_emb_exp(String local_emb_exp) {
		this.local_emb_exp = local_emb_exp;
	}

	public String getInf_nota_empenho() {
		return inf_nota_empenho;
	}

	public void setInf_nota_empenho(String inf_nota_empenho) {
		this.inf_nota_empenho = inf_nota_empenho;
	}

	public String getInf_pedido() {
		return inf_pedido;
	}

	public void setInf_pedido(String inf_pedido) {
		this.inf_pedido = inf_pedido;
	}

	public String getInf_contrato() {
		return inf_contrato;
	}

	public void setInf_contrato(String inf_contrato) {
		this.inf_contrato = inf_contrato;
	}

	public int getTp_amb() {
		return tp_amb;
	}

	public void setTp_amb(int tp_amb) {
		this.tp_amb = tp_amb;
	}

	public int getForma_emissao() {
		return forma_emissao;
	}

	public void setForma_emissao(int forma_emissao) {
		this.forma_emissao = forma_emissao;
	}

	public int getFinalidade_emissao() {
		return finalidade_emissao;
	}

	public void setFinalidade_emissao(int finalidade_emissao) {
		this.finalidade_emissao = finalidade_emissao;
	}

	public int getTp_imp_danfe() {
		return tp_imp_danfe;
	}

	public void setTp_imp_danfe(int tp_imp_danfe) {
		this.tp_imp_danfe = tp_imp_danfe;
	}

	public int getDanfe_impresso() {
		return danfe_impresso;
	}

	public void setDanfe_impresso(int danfe_impresso) {
		this.danfe_impresso = danfe_impresso;
	}

	public int getCod_uf_emitente() {
		return cod_uf_emitente;
	}

	public void setCod_uf_emitente(int cod_uf_emitente) {
		this.cod_uf_emitente = cod_uf_emitente;
	}

	public int getCodigo_chave_nfe() {
		return codigo_chave_nfe;
	}

	public void setCodigo_chave_nfe(int codigo_chave_nfe) {
		this.codigo_chave_nfe = codigo_chave_nfe;
	}

	/**
	 * Returns the key text exactly as stored, with no check of length or digits.
	 */
	public String getChave_acesso_nfe() {
		return chave_acesso_nfe;
	}

	public void setChave_acesso_nfe(String chave_acesso_nfe) {
		this.chave_acesso_nfe = chave_acesso_nfe;
	}

	public String getDigest_value() {
		return digest_value;
	}

	public void setDigest_value(String digest_value) {
		this.digest_value = digest_value;
	}

	public long getLote_nfe() {
		return lote_nfe;
	}

	public void setLote_nfe(long lote_nfe) {
		this.lote_nfe = lote_nfe;
	}

	public long getNum_recibo_lote() {
		return num_recibo_lote;
	}

	public void setNum_recibo_lote(long num_recibo_lote) {
		this.num_recibo_lote = num_recibo_lote;
	}

	public long getNum_protocolo() {
		return num_protocolo;
	}

	public void setNum_protocolo(long num_protocolo) {
		this.num_protocolo = num_protocolo;
	}

	/**
	 * Same as the other Date getters: this is the live mutable object, not a copy.
	 */
	public Date getDt_protocolo() {
		return dt_protocolo;
	}

	public void setDt_protocolo(Date dt_protocolo) {
		this.dt_protocolo = dt_protocolo;
	}

	public Time getHr_protocolo() {
		return hr_protocolo;
	}

	public void setHr_protocolo(Time hr_protocolo) {
		this.hr_protocolo = hr_protocolo;
	}

	public int getCod_status_nfe() {
		return cod_status_nfe;
	}

	public void setCod_status_nfe(int cod_status_nfe) {
		this.cod_status_nfe = cod_status_nfe;
	}

	public String getDesc_status_nfe() {
		return desc_status_nfe;
	}

	public void setDesc_status_nfe(String desc_status_nfe) {
		this.desc_status_nfe = desc_status_nfe;
	}

	public long getNum_protocolo_canc_nfe() {
		return num_protocolo_canc_nfe;
	}

	public void setNum_protocolo_canc_nfe(long num_protocolo_canc_nfe) {
		this.num_protocolo_canc_nfe = num_protocolo_canc_nfe;
	}

	public Date getDt_protocolo_canc_nfe() {
		return dt_protocolo_canc_nfe;
	}

	public void setDt_protocolo_canc_nfe(Date dt_protocolo_canc_nfe) {
		this.dt_protocolo_canc_nfe = dt_protocolo_canc_nfe;
	}

	public Time getHr_protocolo_canc_nfe() {
		return hr_protocolo_canc_nfe;
	}

	public void setHr_protocolo_canc_nfe(Time hr_protocolo_canc_nfe) {
		this.hr_protocolo_canc_nfe = hr_protocolo_canc_nfe;
	}

	public int getCod_status_canc_nfe() {
		return cod_status_canc_nfe;
	}

	public void setCod_status_canc_nfe(int cod_status_canc_nfe) {
		this.cod_status_canc_nfe = cod_status_canc_nfe;
	}

	public String getDesc_status_canc_nfe() {
		return desc_status_canc_nfe;
	}

	public void setDesc_status_canc_nfe(String desc_status_canc_nfe) {
		this.desc_status_canc_nfe = desc_status_canc_nfe;
	}

	public int getNsu() {
		return nsu;
	}

	public void setNsu(int nsu) {
		this.nsu = nsu;
	}

	public Date getNsu_data() {
		return nsu_data;
	}

	public void setNsu_data(Date nsu_data) {
		this.nsu_data = nsu_data;
	}

	public Time getNsu_hora() {
		return nsu_hora;
	}

	public void setNsu_hora(Time nsu_hora) {
		this.nsu_hora = nsu_hora;
	}

	public Date getDt_impressao() {
		return dt_impressao;
	}

	public void setDt_impressao(Date dt_impressao) {
		this.dt_impressao = dt_impressao;
	}

	public Time getHr_impressao() {
		return hr_impressao;
	}

	public void setHr_impressao(Time hr_impressao) {
		this.hr_impressao = hr_impressao;
	}

	public String getEspecie_docto() {
		return especie_docto;
	}

	public void setEspecie_docto(String especie_docto) {
		this.especie_docto = especie_docto;
	}

	public int getNum_pedido() {
		return num_pedido;
	}

	public void setNum_pedido(int num_pedido) {
		this.num_pedido = num_pedido;
	}

	public int getNum_entrega() {
		return num_entrega;
	}

	public void setNum_entrega(int num_entrega) {
		this.num_entrega = num_entrega;
	}

	public int getId_maqecf() {
		return id_maqecf;
	}

	public void setId_maqecf(int id_maqecf) {
		this.id_maqecf = id_maqecf;
	}

	public int getNum_cupom_fiscal() {
		return num_cupom_fiscal;
	}

	public void setNum_cupom_fiscal(int num_cupom_fiscal) {
		this.num_cupom_fiscal = num_cupom_fiscal;
	}

	public int getNum_contr_form() {
		return num_contr_form;
	}

	public void setNum_contr_form(int num_contr_form) {
		this.num_contr_form = num_contr_form;
	}

	public double getVol_m3() {
		return vol_m3;
	}

	public void setVol_m3(double vol_m3) {
		this.vol_m3 = vol_m3;
	}

	public double getBc_icms_antecipado() {
		return bc_icms_antecipado;
	}

	public void setBc_icms_antecipado(double bc_icms_antecipado) {
		this.bc_icms_antecipado = bc_icms_antecipado;
	}

	public double getVl_icms_antecipado() {
		return vl_icms_antecipado;
	}

	public void setVl_icms_antecipado(double vl_icms_antecipado) {
		this.vl_icms_antecipado = vl_icms_antecipado;
	}

	public String getReceita_emitida() {
		return receita_emitida;
	}

	public void setReceita_emitida(String receita_emitida) {
		this.receita_emitida = receita_emitida;
	}

	public String getContabilizado() {
		return contabilizado;
	}

	public void setContabilizado(String contabilizado) {
		this.contabilizado = contabilizado;
	}

	public int getEmail_enviado() {
		return email_enviado;
	}

	public void setEmail_enviado(int email_enviado) {
		this.email_enviado = email_enviado;
	}

	public int getCod_status_dpec() {
		return cod_status_dpec;
	}

	public void setCod_status_dpec(int cod_status_dpec) {
		this.cod_status_dpec = cod_status_dpec;
	}

	public String getDesc_status_dpec() {
		return desc_status_dpec;
	}

	public void setDesc_status_dpec(String desc_status_dpec) {
		this.desc_status_dpec = desc_status_dpec;
	}

	public long getNum_registro_dpec() {
		return num_registro_dpec;
	}

	public void setNum_registro_dpec(long num_registro_dpec) {
		this.num_registro_dpec = num_registro_dpec;
	}

	public Date getDt_registro_dpec() {
		return dt_registro_dpec;
	}

	public void setDt_registro_dpec(Date dt_registro_dpec) {
		this.dt_registro_dpec = dt_registro_dpec;
	}

	public Time getHr_registro_dpec() {
		return hr_registro_dpec;
	}

	public void setHr_registro_dpec(Time hr_registro_dpec) {
		this.hr_registro_dpec = hr_registro_dpec;
	}

	public String getVersao_layout() {
		return versao_layout;
	}

	public void setVersao_layout(String versao_layout) {
		this.versao_layout = versao_layout;
	}

	public Date getDt_contingencia() {
		return dt_contingencia;
	}

	public void setDt_contingencia(Date dt_contingencia) {
		this.dt_contingencia = dt_contingencia;
	}

	public Time getHr_contingencia() {
		return hr_contingencia;
	}

	public void setHr_contingencia(Time hr_contingencia) {
		this.hr_contingencia = hr_contingencia;
	}

	public String getJustificativa_contingencia() {
		return justificativa_contingencia;
	}

	public void setJustificativa_contingencia(String justificativa_contingencia) {
		this.justificativa_contingencia = justificativa_contingencia;
	}

	public int getCrt() {
		return crt;
	}

	public void setCrt(int crt) {
		this.crt = crt;
	}

	public String getEmail_desrem() {
		return email_desrem;
	}

	public void setEmail_desrem(String email_desrem) {
		this.email_desrem = email_desrem;
	}

	public String getIdent_vagao() {
		return ident_vagao;
	}

	public void setIdent_vagao(String ident_vagao) {
		this.ident_vagao = ident_vagao;
	}

	public String getIdent_balsa() {
		return ident_balsa;
	}

	public void setIdent_balsa(String ident_balsa) {
		this.ident_balsa = ident_balsa;
	}

	public String getUsuario_emissao() {
		return usuario_emissao;
	}

	public void setUsuario_emissao(String usuario_emissao) {
		this.usuario_emissao = usuario_emissao;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing entries through it changes
	 * this record; the result is null until setNfref runs.
	 */
	public List<NfRefDTO> getNfref() {
		return nfref;
	}

	/**
	 * Keeps the caller's list object, so changes the caller later makes to that list show here
	 * too; passing null clears the field.
	 */
	public void setNfref(List<NfRefDTO> nfref) {
		this.nfref = nfref;
	}

	public NfEnderecoDTO getEndereco_emitente() {
		return endereco_emitente;
	}

	public void setEndereco_emitente(NfEnderecoDTO endereco_emitente) {
		this.endereco_emitente = endereco_emitente;
	}

	public NfEnderecoDTO getEndereco_destinatario() {
		return endereco_destinatario;
	}

	public void setEndereco_destinatario(NfEnderecoDTO endereco_destinatario) {
		this.endereco_destinatario = endereco_destinatario;
	}

	public NfEnderecoDTO getEndereco_retirada() {
		return endereco_retirada;
	}

	public void setEndereco_retirada(NfEnderecoDTO endereco_retirada) {
		this.endereco_retirada = endereco_retirada;
	}

	public NfEnderecoDTO getEndereco_entrega() {
		return endereco_entrega;
	}

	public void setEndereco_entrega(NfEnderecoDTO endereco_entrega) {
		this.endereco_entrega = endereco_entrega;
	}

	/**
	 * Returns the live nfdet list or null, with the same sharing as getNfref.
	 */
	public List<NfDetDTO> getNfdet() {
		return nfdet;
	}

	/**
	 * Stores the caller's list without copying it, so later edits to it show here.
	 */
	public void setNfdet(List<NfDetDTO> nfdet) {
		this.nfdet = nfdet;
	}

	public NfTranspDTO getTransVeiculo() {
		return transVeiculo;
	}

	public void setTransVeiculo(NfTranspDTO transVeiculo) {
		this.transVeiculo = transVeiculo;
	}

	public NfTranspDTO getTransReboque1() {
		return transReboque1;
	}

	public void setTransReboque1(NfTranspDTO transReboque1) {
		this.transReboque1 = transReboque1;
	}

	public NfTranspDTO getTransReboque2() {
		return transReboque2;
	}

	public void setTransReboque2(NfTranspDTO transReboque2) {
		this.transReboque2 = transReboque2;
	}

	/**
	 * Returns the live vols list or null; edits made through it change this record.
	 */
	public List<NfVolDTO> getVols() {
		return vols;
	}

	public void setVols(List<NfVolDTO> vols) {
		this.vols = vols;
	}

	/**
	 * Returns the live obs list or null; edits made through it change this record.
	 */
	public List<NfObsDTO> getObs() {
		return obs;
	}

	public void setObs(List<NfObsDTO> obs) {
		this.obs = obs;
	}

	/**
	 * Returns the live ctr list or null; edits made through it change this record.
	 */
	public List<CtrDTO> getCtr() {
		return ctr;
	}

	/**
	 * Keeps the caller's list reference, so the caller and this record share one list from then
	 * on.
	 */
	public void setCtr(List<CtrDTO> ctr) {
		this.ctr = ctr;
	}
}
