-- company 1 (Fixture.database)
INSERT INTO gestao.empresa (id_empresa, nome, razao_social, endereco, numero, bairro, id_municipio, estado,
  cnpj, inscr_estadual, telefone, email, fc_juros, serie_nf, numero_nf, integrado_siscon, tipo_certificado)
VALUES (1, 'Empresa Teste', 'Empresa Teste Ltda', 'Rua das Flores', 100, 'Centro', 3550308, 'SP',
  '11.222.333/0001-81', '110042490114', '1133334444', 'nfe@empresa.test', 'S', '1', 1001, 'N', 'A1');
-- invoice (Fixture.invoice): status L, 2 items, carrier with vehicle, 2 volumes, 2 duplicates, 1 observation
INSERT INTO gestao.nf (id_nf, id_empresa, status, modelo, serie, numero, dt_emissao, dt_saient, hr_saida, nat_op,
  tp_docto, ind_formapag, cod_mun_ocorrencia, cnpj_emitente, nome_emitente, fantasia_emitente, ie_emitente,
  id_desrem, nome_desrem, tipo_inscr_desrem, inscr_desrem, ie_desrem, email_desrem,
  bc_icms, vl_icms, vl_ipi, vl_pis, vl_cofins, vl_produtos, vl_nf,
  mod_frete, tipo_inscr_transp, inscr_transp, nome_transp, ie_transp, ender_transp, munic_transp, uf_transp,
  num_fatura, vl_orig_fatura, vl_liqu_fatura, tp_amb, forma_emissao, finalidade_emissao, tp_imp_danfe,
  cod_uf_emitente, codigo_chave_nfe, crt, versao_layout, usuario_emissao)
VALUES (1, 1, 'L', '55', '1', 1001, current_date, current_date, '10:00', 'Venda de mercadoria',
  'S', 1, 3550308, '11222333000181', 'Empresa Teste Ltda', 'Empresa Teste', '110042490114',
  1, 'Cliente Teste Ltda', 1, '33444555000181', '244041458113', 'cliente@cliente.test',
  166.67, 30.00, 20.00, 3.30, 15.20, 200.00, 220.00,
  0, 1, '55666777000181', 'Transportes Teste Ltda', '149213830112', 'Rua do Porto, 50', 'Santos', 'SP',
  '1001', 220.00, 220.00, 2, 1, 1, 1,
  35, 12345678, 3, '2.0', 'teste');
INSERT INTO gestao.nfdet (id_nfdet, id_nf, num_item, cod_produto, cod_ean, descricao, cod_ncm, ex_tipi, cfop,
  und_comercial, qtd_comercial, vl_unit_comercial, vl_total_bruto, cod_ean_tributavel, und_tributavel, qtd_tributavel,
  vl_unit_tributavel, cst_icms, origem, modal_bc_icms, perc_red_bc_icms, bc_icms, aliq_icms, vl_icms,
  cst_ipi, codigo_enq_ipi, tp_calc_ipi, bc_ipi, aliq_ipi, vl_ipi, cst_pis, bc_pis, aliq_pis, vl_pis,
  cst_cofins, bc_cofins, aliq_cofins, vl_cofins, inf_adicionais, ind_total)
VALUES (1, 1, 1, 'P001', '', 'Parafuso', '73181500', '', 5102, 'UN', 10, 10.00, 100.00, '', 'UN', 10, 10.00,
  '00', 0, 3, 0, 100.00, 18, 18.00, '50', '999', 'P', 100.00, 10, 10.00, '01', 100.00, 1.65, 1.65,
  '01', 100.00, 7.6, 7.60, '', 1),
  (2, 1, 2, 'P002', '', 'Porca', '73181600', '', 5102, 'CX', 2, 50.00, 100.00, '', 'CX', 2, 50.00,
  '20', 0, 3, 33.33, 66.67, 18, 12.00, '50', '999', 'P', 100.00, 10, 10.00, '01', 100.00, 1.65, 1.65,
  '01', 100.00, 7.6, 7.60, 'Lote 7', 1);
INSERT INTO gestao.nfendereco (id_nf, tipo, tipo_inscricao, cnpj, logradouro, numero, bairro, cod_municipio,
  nome_municipio, uf, cep, cod_pais, nome_pais, telefone)
VALUES (1, 'E', 1, '11222333000181', 'Rua das Flores', '100', 'Centro', 3550308, 'Sao Paulo', 'SP', 1310100,
  1058, 'Brasil', 1133334444),
  (1, 'D', 1, '33444555000181', 'Avenida Brasil', '2000', 'Jardim', 3509502, 'Campinas', 'SP', 13010000,
  1058, 'Brasil', 1932221111);
INSERT INTO gestao.nftransp (id_nf, tipo, placa_veiculo, uf_veiculo, rntc_veiculo) VALUES (1, 'V', 'ABC1234', 'SP', '');
INSERT INTO gestao.nfvol (id_nf, qtdade, especie, marca, numeracao, peso_liquido, peso_bruto)
VALUES (1, 1, 'CAIXA', 'TESTE', '1', 10.5, 11.0), (1, 1, 'CAIXA', 'TESTE', '2', 8.0, 8.5);
INSERT INTO gerente.ctr (id_ctr, id_empresa, id_nf, prefixo, numero, vecto, valor)
VALUES (1, 1, 1, 'A', '1001/1', current_date + 30, 110.00), (2, 1, 1, 'A', '1001/2', current_date + 60, 110.00);
INSERT INTO gestao.nfobs (id_nfobs, id_nf, campo, texto) VALUES (1, 1, 'Pedido', '4711');
INSERT INTO gerente.clientes (id_cliente, cgcpf, inscr, nome, razao, e_mail, email_nfe)
VALUES (1, '33.444.555/0001-81', '244041458113', 'Cliente Teste', 'Cliente Teste Ltda', 'cliente@cliente.test', 'cliente@cliente.test');
