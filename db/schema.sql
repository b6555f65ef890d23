-- PostgreSQL schema of every table, column and sequence that the program's SQL reads or writes.
-- Plain form: no keys or constraints (the code needs none). String columns are TEXT (see the
-- operator at the end).
CREATE SCHEMA gestao;
CREATE SCHEMA gerente;
CREATE SCHEMA sig;
CREATE SCHEMA autocom;

-- gestao.nf : the columns NfDAO reads (by position) and the views filter on.
CREATE TABLE gestao.nf (
  id_nf integer,
  id_empresa integer,
  status text,
  modelo text,
  serie text,
  numero integer,
  dt_emissao date,
  dt_saient date,
  hr_saida time,
  nat_op text,
  tp_docto text,
  ind_formapag integer,
  cod_mun_ocorrencia integer,
  motivo_cancelamento text,
  cnpj_emitente text,
  nome_emitente text,
  fantasia_emitente text,
  ie_emitente text,
  iest_emitente text,
  im_emitente text,
  cnae_emitente text,
  id_desrem integer,
  nome_desrem text,
  tipo_inscr_desrem integer,
  inscr_desrem text,
  ie_desrem text,
  inscr_suframa_desrem text,
  bc_icms numeric,
  vl_icms numeric,
  bc_icmsst numeric,
  vl_icmsst numeric,
  vl_ii numeric,
  vl_ipi numeric,
  vl_pis numeric,
  vl_cofins numeric,
  vl_serv_nt_icms numeric,
  bc_iss numeric,
  vl_iss numeric,
  vl_pis_serv numeric,
  vl_cofins_serv numeric,
  vl_ret_pis numeric,
  vl_ret_cofins numeric,
  vl_ret_csll numeric,
  bc_irrf numeric,
  vl_irrf numeric,
  bc_ret_prev numeric,
  aliq_ret_prev numeric,
  vl_ret_prev numeric,
  vl_produtos numeric,
  vl_frete numeric,
  vl_seguro numeric,
  vl_desconto numeric,
  vl_outras numeric,
  vl_nf numeric,
  id_transp integer,
  mod_frete integer,
  tipo_inscr_transp integer,
  inscr_transp text,
  nome_transp text,
  ie_transp text,
  ender_transp text,
  munic_transp text,
  uf_transp text,
  vl_servico_transp numeric,
  bc_icms_transp numeric,
  aliq_icms_transp numeric,
  vl_icms_retido_transp numeric,
  cfop_transp integer,
  cod_mun_transp integer,
  num_fatura text,
  vl_orig_fatura numeric,
  vl_desc_fatura numeric,
  vl_liqu_fatura numeric,
  rec_antecipado numeric,
  cod_condpagto integer,
  uf_emb_exp text,
  local_emb_exp text,
  inf_nota_empenho text,
  inf_pedido text,
  inf_contrato text,
  tp_amb integer,
  forma_emissao integer,
  finalidade_emissao integer,
  tp_imp_danfe integer,
  danfe_impresso integer,
  cod_uf_emitente integer,
  codigo_chave_nfe integer,
  chave_acesso_nfe text,
  digest_value text,
  lote_nfe bigint,
  num_recibo_lote bigint,
  num_protocolo bigint,
  dt_protocolo date,
  hr_protocolo time,
  cod_status_nfe integer,
  desc_status_nfe text,
  num_protocolo_canc_nfe bigint,
  dt_protocolo_canc_nfe date,
  hr_protocolo_canc_nfe time,
  cod_status_canc_nfe integer,
  desc_status_canc_nfe text,
  nsu integer,
  nsu_data date,
  nsu_hora time,
  dt_impressao date,
  hr_impressao time,
  especie_docto text,
  num_pedido integer,
  num_entrega integer,
  id_maqecf integer,
  num_cupom_fiscal integer,
  num_contr_form integer,
  vol_m3 numeric,
  bc_icms_antecipado numeric,
  vl_icms_antecipado numeric,
  receita_emitida text,
  contabilizado text,
  email_enviado integer,
  cod_status_dpec integer,
  desc_status_dpec text,
  num_registro_dpec bigint,
  dt_registro_dpec date,
  hr_registro_dpec time,
  versao_layout text,
  dt_contingencia date,
  hr_contingencia time,
  justificativa_contingencia text,
  crt integer,
  email_desrem text,
  ident_vagao text,
  ident_balsa text,
  usuario_emissao text
);

-- gestao.nfdet : the 146 columns NfDetDAO reads.
CREATE TABLE gestao.nfdet (
  id_nfdet integer,
  id_nf integer,
  num_item integer,
  cod_produto text,
  cod_ean text,
  descricao text,
  cod_ncm text,
  ex_tipi text,
  genero integer,
  cfop integer,
  und_comercial text,
  qtd_comercial numeric,
  vl_unit_comercial numeric,
  vl_total_bruto numeric,
  cod_ean_tributavel text,
  und_tributavel text,
  qtd_tributavel numeric,
  vl_unit_tributavel numeric,
  vl_frete numeric,
  vl_seguro numeric,
  vl_desconto numeric,
  produto_especifico text,
  cst_icms text,
  origem integer,
  modal_bc_icms integer,
  perc_red_bc_icms numeric,
  bc_icms numeric,
  aliq_icms numeric,
  vl_icms numeric,
  isentas_icms numeric,
  outras_icms numeric,
  modal_bc_icmsst integer,
  perc_marg_vl_icmsst numeric,
  perc_red_bc_icmsst numeric,
  bc_icmsst numeric,
  aliq_icmsst numeric,
  vl_icmsst numeric,
  cst_ipi text,
  classe_enq_ipi text,
  codigo_enq_ipi text,
  cnpj_produtor text,
  codigo_selo text,
  qtd_selo bigint,
  tp_calc_ipi text,
  bc_ipi numeric,
  aliq_ipi numeric,
  qtd_trib_ipi numeric,
  vl_unid_trib_ipi numeric,
  vl_ipi numeric,
  isentas_ipi numeric,
  outras_ipi numeric,
  cst_pis text,
  tp_calc_pis text,
  bc_pis numeric,
  aliq_pis numeric,
  aliq_vl_pis numeric,
  qtd_trib_pis numeric,
  vl_pis numeric,
  tp_calc_pisst text,
  bc_pisst numeric,
  aliq_pisst numeric,
  aliq_vl_pisst numeric,
  qtd_trib_pisst numeric,
  vl_pisst numeric,
  cst_cofins text,
  tp_calc_cofins text,
  bc_cofins numeric,
  aliq_cofins numeric,
  aliq_vl_cofins numeric,
  qtd_trib_cofins numeric,
  vl_cofins numeric,
  tp_calc_cofinsst text,
  bc_cofinsst numeric,
  aliq_cofinsst numeric,
  aliq_vl_cofinsst numeric,
  qtd_trib_cofinsst numeric,
  vl_cofinsst numeric,
  bc_issqn numeric,
  aliq_issqn numeric,
  vl_issqn numeric,
  cod_mun_issqn integer,
  cod_class_servico text,
  bc_ii numeric,
  vl_desp_aduana numeric,
  vl_iof_ii numeric,
  vl_ii numeric,
  tipo text,
  id_tes integer,
  id_st integer,
  id_estlocal integer,
  volumes integer,
  inf_adicionais text,
  ind_total integer,
  ndi text,
  ddi date,
  local_desembaraco text,
  uf_desembaraco text,
  data_desembaraco date,
  cod_exportador text,
  num_adicao integer,
  seq_adicao integer,
  cod_fabricante text,
  vl_desc_di numeric,
  num_pedido text,
  num_item_pedido integer,
  uf_st text,
  perc_bc_propria numeric,
  bc_icmsst_ret numeric,
  vl_icmsst_ret numeric,
  bc_icmsst_ufdest numeric,
  vl_icmsst_ufdest numeric,
  csosn text,
  aliq_cred_icms numeric,
  vl_cred_icms numeric,
  cst_issqn text,
  vl_desp_acessorias numeric,
  cod_prod_anp integer,
  codif text,
  qtd_temp_amb numeric,
  uf_consumo text,
  bc_qtd_cide numeric,
  aliq_vl_cide numeric,
  vl_cide numeric,
  vl_tot_trib numeric,
  tp_via_transp integer,
  vl_afrmm numeric,
  tp_intermedio integer,
  cnpj_encomendante text,
  uf_encomendante text,
  perc_gas_natural numeric,
  vl_deson_icms numeric,
  cod_mot_deson integer,
  vl_icms_operacao numeric,
  perc_diferimento numeric,
  vl_icms_diferido numeric,
  vl_deducao_bc_issqn numeric,
  vl_outras_ret_issqn numeric,
  vl_desc_incond numeric,
  vl_desc_cond numeric,
  vl_ret_issqn numeric,
  indic_exigi_issqn text,
  cod_servico integer,
  cod_mun_insid_issqn integer,
  cod_pais_issqn integer,
  num_processo_issqn text,
  indic_incent_issqn integer
);

CREATE TABLE gestao.nftributo (
  id_empresa integer,
  id_nf integer,
  vl_contabil numeric,
  aliquota numeric,
  vl_bc numeric,
  vl_imposto numeric,
  vl_isentos numeric,
  vl_outros numeric
);

-- written as id_nfeInut, which folds to id_nfeinut
CREATE TABLE gestao.nfxml (
  id_nf integer,
  tipo text,                 -- 'E','A','SC','C','D','EV','CC'
  xml_prot text,
  id_nfeinut integer,
  id_nfevento integer
);

CREATE SEQUENCE gestao.nfevento_id_nfevento_seq;

-- no id_empresa column: NfCCeDAO joins nfevento with nf and filters on the unqualified
-- id_empresa, which would become ambiguous.
CREATE TABLE gestao.nfevento (
  id_nfevento integer,       -- value comes from nextval of the sequence above
  id_nf integer,
  orgao integer,
  dt_evento date,
  hr_evento time,
  tipo_evento integer,       -- 110110 CC-e, 110111 cancel (bound with setLong)
  num_seq_evento integer,
  desc_evento text,
  desc_correcao text,
  dt_reg_evento date,
  hr_reg_evento time,
  num_protocolo bigint,
  cod_status integer,
  descricao_status text
);

CREATE TABLE gestao.nfobs (
  id_nfobs integer,
  id_nf integer,
  campo text,
  texto text
);

CREATE TABLE gestao.obsfiscal (
  id_obsfiscal integer,
  id_entrada integer,
  id_nf integer,
  id_entsiscon text,         -- read with getString
  id_saisiscon text,         -- read with getString
  id_empresa integer,
  tipo text,
  codigo integer,
  descr_compl text,
  id_pedido integer
);

CREATE TABLE gestao.tabobsfiscal (
  id_tabobsfiscal integer,
  id_empresa integer,
  tipo text,
  codigo integer,
  apelido text,
  interesse text,            -- 'F' = fisco
  descricao text,
  descr_resumida text
);

CREATE TABLE gestao.empresa (
  id_empresa integer,
  nome text,
  razao_social text,
  endereco text,
  numero integer,
  bairro text,
  id_municipio integer,
  estado text,
  cnpj text,
  inscr_estadual text,
  inscr_municipal text,
  telefone text,
  fax text,
  email text,
  nome_contato text,
  dt_bloq_estoque date,
  taxa_juros numeric,
  fc_juros text,             -- charAt(0): must be non-null, non-empty
  serie_nf text,
  numero_nf integer,
  arq_mod_nf text,
  serie_gta text,
  id_portador_padrao integer,
  integrado_siscon text,     -- charAt(0): must be non-null, non-empty
  gs1_prefixo_empresa text,
  gs1_unidade_fabril smallint,
  gs1_sequencial_sscc smallint,
  id_matriz smallint,
  certificado_digital text,  -- written by ConfigGui
  tipo_certificado text      -- 'A1' / 'A3', written by ConfigGui
);

-- key/value store; IniNFeConfig reads chave='email.nfecompartilhamento.<ID_EMPRESA>'
-- nome in (Domain, DefaultPort, ForceAuth, SSL, UserAuth, UserPassword, FromHeaderAddress)
CREATE TABLE gestao.registro (
  chave text,
  nome text,
  valor text
);

CREATE TABLE gestao.autorizadoxml (
  id_autorizadoxml integer,
  tab_origem text,
  id_origem integer,
  tipo integer,
  cnpj_cpf text
);

CREATE TABLE gerente.clientes (
  id_cliente integer,
  codigo integer,            -- SCHEMA 'autocom'
  id_empresa integer,        -- SCHEMA 'autocom'
  cgcpf text,                -- stored WITH mask (formatCNPJ/formatCPF)
  inscr text,
  nome text,
  razao text,
  e_mail text,
  email_nfe text
);

CREATE TABLE sig.corrent (
  id_corrent integer,
  cgcpf text,                -- stored WITH mask
  razao text,
  e_mail text,
  email_nfe text
);

-- <NfeMain.SCHEMA>.ctr (CtrDAO): the views know the schemas sig, autocom and gerente.
CREATE TABLE sig.ctr (
  id_ctr integer, id_empresa integer, id_nf integer, prefixo text, numero text,
  vecto date, valor numeric, situacao text
);
CREATE TABLE autocom.ctr (LIKE sig.ctr);
CREATE TABLE gerente.ctr (LIKE sig.ctr);

-- Parts of an invoice that NfDAO loads with auxiliares on.
-- nfref: the documents an invoice refers to (modelo_nf 55 NF-e, 01 NF, 04 NF de produtor,
-- 57 CT-e, 2B/2C/2D cupom fiscal).
CREATE TABLE gestao.nfref (
  id_nf integer,
  modelo_nf text,
  chave_acesso_nfe text,
  cod_uf_emitente integer,
  tipo_inscricao integer,    -- 1 CNPJ, 2 CPF
  cnpj_emitente text,
  cpf_emitente text,
  ie_emitente text,
  dt_emissao date,
  serie text,
  numero integer,
  num_ordem_ecf integer,
  num_coo integer
);

-- tipo: E emitente, D destinatario, R retirada, N entrega
CREATE TABLE gestao.nfendereco (
  id_nf integer,
  tipo text,
  tipo_inscricao integer,    -- 1 CNPJ, 2 CPF
  cnpj text,
  cpf text,
  logradouro text,
  numero text,
  complemento text,
  bairro text,
  cod_municipio integer,
  nome_municipio text,
  uf text,
  cep integer,
  cod_pais integer,
  nome_pais text,
  telefone bigint
);

-- tipo: V veiculo, R1 and R2 reboques
CREATE TABLE gestao.nftransp (
  id_nf integer,
  tipo text,
  placa_veiculo text,
  uf_veiculo text,
  rntc_veiculo text
);

CREATE TABLE gestao.nfvol (
  id_nf integer,
  qtdade integer,
  especie text,
  marca text,
  numeracao text,
  peso_liquido numeric,
  peso_bruto numeric,
  lacre1 text,
  lacre2 text,
  lacre3 text,
  lacre4 text,
  lacre5 text
);

-- medicine batches of an item
CREATE TABLE gestao.nfdetmed (
  id_nfdet integer,
  num_lote text,
  qtd_prod_lote numeric,
  dt_fabricacao date,
  dt_validade date,
  preco_max_cons numeric
);

-- export records of an item
CREATE TABLE gestao.nfdetexport (
  id_nfdet integer,
  num_drawback text,
  num_reg_export text,
  chave_acesso_nfe text,
  qtd_export numeric
);

-- modelo is text (NfDAO binds it with setString, and some SQL writes modelo=55::text), while
-- other SQL writes modelo=55; PostgreSQL has no text = integer operator, so this one lets both run.
-- Keep string columns TEXT (not varchar): with varchar columns this operator would take over
-- varchar_col = 'literal' comparisons.
CREATE FUNCTION public.nfe_text_eq_int(text, integer) RETURNS boolean
  LANGUAGE sql IMMUTABLE AS 'SELECT $1 = $2::text';
CREATE OPERATOR public.= (LEFTARG = text, RIGHTARG = integer, FUNCTION = public.nfe_text_eq_int);
