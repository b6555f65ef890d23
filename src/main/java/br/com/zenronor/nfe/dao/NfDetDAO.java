/*
 * Loads the item lines of one invoice with a single query on gestao.nfdet, copying every selected
 * column by name into a fresh NfDetDTO and collecting them in num_item order. The auxiliar flag,
 * set beforehand through setAuxiliar, decides whether getByIdNf first builds a NfDetMedDAO and a
 * NfDetExportDAO and then asks both, for each row, for the item's extra records by its id_nfdet.
 * Each call takes a connection from ConnectionFactory into the con field and closes only the
 * statement it opens on it.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.NfDetDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the item lines (gestao.nfdet) of one invoice and maps each row onto an NfDetDTO. When
 * auxiliar is set, each item is also filled with its NfDetMed and NfDetExport data.
 */
public class NfDetDAO {

    /**
     * Overwritten at the start of every getByIdNf call, so it refers to the latest call's
     * connection; nothing else in this class reads it.
     */
    private Connection con;
    /**
     * Controls whether getByIdNf also loads the per-item med and export data. It is false unless
     * setAuxiliar is called.
     */
    private boolean auxiliar;
    /**
     * Null until a getByIdNf call runs with auxiliar on; with auxiliar off it is neither created
     * nor read, so a null here is expected in that mode.
     */
    private NfDetMedDAO nfDetMedDAO;
    /**
     * Follows the same lifecycle as nfDetMedDAO and serves the export lookup for each item.
     */
    private NfDetExportDAO nfDetExportDAO;

    /**
     * Returns the items of invoice id_nf in num_item order. When the invoice has no items it
     * returns null, not an empty list, so callers must check for null before iterating.
     */
    public List<NfDetDTO> getByIdNf(int id_nf) throws ClassNotFoundException, SQLException {
        // The two sub-DAOs are created only here and only when auxiliar is true. The per-row
        // lookup further down is guarded by the same flag.
        if (isAuxiliar()) {
            // Fresh instances on every auxiliar call replace any from an earlier call; each
            // sub-DAO fetches its own connection from ConnectionFactory for every per-item lookup,
            // separate from con.
            nfDetMedDAO = new NfDetMedDAO();
            nfDetExportDAO = new NfDetExportDAO();
        }

        // Stays null until the first row arrives, which is why the no-items case returns null.
        List<NfDetDTO> dets = null;

        // Taken after the sub-DAOs exist and before the statement is prepared; a failure here goes
        // straight to the caller with nothing built.
        con = ConnectionFactory.getConnetion();

        // Every column read by name in the loop must appear in this list, because asking the
        // ResultSet for a label that was not selected throws SQLException. ORDER BY num_item fixes
        // the order of the returned list.
        String query = "SELECT id_nfdet, id_nf, num_item, cod_produto, cod_ean, descricao, cod_ncm, ex_tipi, "
                + "genero, cfop, und_comercial, qtd_comercial, vl_unit_comercial, vl_total_bruto, cod_ean_tributavel, "
                + "und_tributavel, qtd_tributavel, vl_unit_tributavel, vl_frete, vl_seguro, vl_desconto, produto_especifico, "
                + "cst_icms, origem, modal_bc_icms, perc_red_bc_icms, bc_icms, aliq_icms, vl_icms, isentas_icms, outras_icms, modal_bc_icmsst, "
                + "perc_marg_vl_icmsst, perc_red_bc_icmsst, bc_icmsst, aliq_icmsst, vl_icmsst, cst_ipi, classe_enq_ipi, "
                + "codigo_enq_ipi, cnpj_produtor, codigo_selo, qtd_selo, tp_calc_ipi, bc_ipi, aliq_ipi, qtd_trib_ipi, "
                + "vl_unid_trib_ipi, vl_ipi, isentas_ipi, outras_ipi, cst_pis, tp_calc_pis, bc_pis, aliq_pis, aliq_vl_pis, "
                + "qtd_trib_pis, vl_pis, tp_calc_pisst, bc_pisst, aliq_pisst, aliq_vl_pisst, qtd_trib_pisst, vl_pisst, "
                + "cst_cofins, tp_calc_cofins, bc_cofins, aliq_cofins, aliq_vl_cofins, qtd_trib_cofins, vl_cofins, tp_calc_cofinsst, "
                + "bc_cofinsst, aliq_cofinsst, aliq_vl_cofinsst, qtd_trib_cofinsst, vl_cofinsst, bc_issqn, aliq_issqn, vl_issqn, "
                + "cod_mun_issqn, cod_class_servico, bc_ii, vl_desp_aduana, vl_iof_ii, vl_ii, tipo, id_tes, id_st, id_estlocal, "
                + "volumes, inf_adicionais, ind_total, ndi, ddi, local_desembaraco, uf_desembaraco, data_desembaraco, "
                + "cod_exportador, num_adicao, seq_adicao, cod_fabricante, vl_desc_di, num_pedido, num_item_pedido, uf_st, "
                + "perc_bc_propria, bc_icmsst_ret, vl_icmsst_ret, bc_icmsst_ufdest, vl_icmsst_ufdest, csosn, "
                + "aliq_cred_icms, vl_cred_icms, cst_issqn, vl_desp_acessorias, "
                + " cod_prod_anp, codif, qtd_temp_amb, uf_consumo, bc_qtd_cide, aliq_vl_cide, vl_cide, "
                + " vl_tot_trib, tp_via_transp,vl_afrmm,tp_intermedio,cnpj_encomendante,uf_encomendante, perc_gas_natural, "
                + " vl_deson_icms, cod_mot_deson,vl_icms_operacao,perc_diferimento,vl_icms_diferido, "
                + " vl_deducao_bc_issqn, vl_outras_ret_issqn, vl_desc_incond, vl_desc_cond, "
                + " vl_ret_issqn, indic_exigi_issqn, cod_servico, cod_mun_insid_issqn,  "
                + " cod_pais_issqn, num_processo_issqn, indic_incent_issqn "
                + " FROM gestao.nfdet WHERE id_nf = ? ORDER BY num_item";

        // Try-with-resources closes the statement when the block ends, normally or through an
        // exception, and closing a statement also closes its open ResultSet, so rs needs no close
        // of its own. If any getter or sub-DAO lookup throws midway, the items gathered so far are
        // dropped along with dets.
        try (PreparedStatement ps = con.prepareStatement(query)) {

            // The invoice id is bound, not concatenated, so the SQL text is the same for every
            // call.
            ps.setInt(1, id_nf);

            // Rows with equal num_item have no fixed order between them, since ORDER BY sorts on
            // that column alone.
            ResultSet rs = ps.executeQuery();
            // The numeric getters (getInt, getDouble, getLong) return 0 for a SQL NULL, so an absent
            // value and a stored zero look the same in the DTO. The String and Date getters return
            // null instead.
            while (rs.next()) {
                // True only for the first row; from then on dets already holds the list being
                // filled.
                if (dets == null) {
                    dets = new ArrayList<>();
                }
                // One DTO per row, so no two list entries share an object; any NfDetDTO field not
                // set below keeps whatever default the DTO gives it.
                NfDetDTO det = new NfDetDTO();

                // Every getter here reads by column label, so these setters may come in any order
                // relative to the SELECT list, unlike the sibling DAOs that read by position. A
                // misspelt label fails with SQLException at the first row, not when the statement
                // is prepared.
                det.setId_nfdet(rs.getInt("id_nfdet"));
                det.setId_nf(rs.getInt("id_nf"));
                // num_item is the sort key, so list position follows it: items stored as 3, 1, 2
                // come back at indexes 0, 1, 2 holding items 1, 2, 3.
                det.setNum_item(rs.getInt("num_item"));
                det.setCod_produto(rs.getString("cod_produto"));
                det.setCod_ean(rs.getString("cod_ean"));
                det.setDescricao(rs.getString("descricao"));
                det.setCod_ncm(rs.getString("cod_ncm"));
                det.setEx_tipi(rs.getString("ex_tipi"));
                det.setGenero(rs.getInt("genero"));
                // cfop is taken as an int; getInt throws SQLException if the stored value cannot
                // be converted to a number.
                det.setCfop(rs.getInt("cfop"));
                det.setUnd_comercial(rs.getString("und_comercial"));
                det.setQtd_comercial(rs.getDouble("qtd_comercial"));
                det.setVl_unit_comercial(rs.getDouble("vl_unit_comercial"));
                det.setVl_total_bruto(rs.getDouble("vl_total_bruto"));
                det.setCod_ean_tributavel(rs.getString("cod_ean_tributavel"));
                det.setUnd_tributavel(rs.getString("und_tributavel"));
                det.setQtd_tributavel(rs.getDouble("qtd_tributavel"));
                det.setVl_unit_tributavel(rs.getDouble("vl_unit_tributavel"));
                det.setVl_frete(rs.getDouble("vl_frete"));
                det.setVl_seguro(rs.getDouble("vl_seguro"));
                det.setVl_desconto(rs.getDouble("vl_desconto"));
                det.setProduto_especifico(rs.getString("produto_especifico"));
                det.setCst_icms(rs.getString("cst_icms"));
                det.setOrigem(rs.getInt("origem"));
                det.setModal_bc_icms(rs.getInt("modal_bc_icms"));
                det.setPerc_red_bc_icms(rs.getDouble("perc_red_bc_icms"));
                det.setBc_icms(rs.getDouble("bc_icms"));
                det.setAliq_icms(rs.getDouble("aliq_icms"));
                det.setVl_icms(rs.getDouble("vl_icms"));
                det.setIsentas_icms(rs.getDouble("isentas_icms"));
                det.setOutras_icms(rs.getDouble("outras_icms"));
                det.setModal_bc_icmsst(rs.getInt("modal_bc_icmsst"));
                det.setPerc_marg_vl_icmsst(rs.getDouble("perc_marg_vl_icmsst"));
                det.setPerc_red_bc_icmsst(rs.getDouble("perc_red_bc_icmsst"));
                det.setBc_icmsst(rs.getDouble("bc_icmsst"));
                det.setAliq_icmsst(rs.getDouble("aliq_icmsst"));
                det.setVl_icmsst(rs.getDouble("vl_icmsst"));
                det.setCst_ipi(rs.getString("cst_ipi"));
                det.setClasse_enq_ipi(rs.getString("classe_enq_ipi"));
                det.setCodigo_enq_ipi(rs.getString("codigo_enq_ipi"));
                det.setCnpj_produtor(rs.getString("cnpj_produtor"));
                det.setCodigo_selo(rs.getString("codigo_selo"));
                // Read as long, while the other counts in this row are read as int.
                det.setQtd_selo(rs.getLong("qtd_selo"));
                det.setTp_calc_ipi(rs.getString("tp_calc_ipi"));
                det.setBc_ipi(rs.getDouble("bc_ipi"));
                det.setAliq_ipi(rs.getDouble("aliq_ipi"));
                det.setQtd_trib_ipi(rs.getDouble("qtd_trib_ipi"));
                det.setVl_unid_trib_ipi(rs.getDouble("vl_unid_trib_ipi"));
                det.setVl_ipi(rs.getDouble("vl_ipi"));
                det.setIsentas_ipi(rs.getDouble("isentas_ipi"));
                det.setOutras_ipi(rs.getDouble("outras_ipi"));
                det.setCst_pis(rs.getString("cst_pis"));
                det.setTp_calc_pis(rs.getString("tp_calc_pis"));
                det.setBc_pis(rs.getDouble("bc_pis"));
                det.setAliq_pis(rs.getDouble("aliq_pis"));
                det.setAliq_vl_pis(rs.getDouble("aliq_vl_pis"));
                det.setQtd_trib_pis(rs.getDouble("qtd_trib_pis"));
                det.setVl_pis(rs.getDouble("vl_pis"));
                det.setTp_calc_pisst(rs.getString("tp_calc_pisst"));
                det.setBc_pisst(rs.getDouble("bc_pisst"));
                det.setAliq_pisst(rs.getDouble("aliq_pisst"));
                det.setAliq_vl_pisst(rs.getDouble("aliq_vl_pisst"));
                det.setQtd_trib_pisst(rs.getDouble("qtd_trib_pisst"));
                det.setVl_pisst(rs.getDouble("vl_pisst"));
                det.setCst_cofins(rs.getString("cst_cofins"));
                det.setTp_calc_cofins(rs.getString("tp_calc_cofins"));
                det.setBc_cofins(rs.getDouble("bc_cofins"));
                det.setAliq_cofins(rs.getDouble("aliq_cofins"));
                det.setAliq_vl_cofins(rs.getDouble("aliq_vl_cofins"));
                det.setQtd_trib_cofins(rs.getDouble("qtd_trib_cofins"));
                det.setVl_cofins(rs.getDouble("vl_cofins"));
                det.setTp_calc_cofinsst(rs.getString("tp_calc_cofinsst"));
                det.setBc_cofinsst(rs.getDouble("bc_cofinsst"));
                det.setAliq_cofinsst(rs.getDouble("aliq_cofinsst"));
                det.setAliq_vl_cofinsst(rs.getDouble("aliq_vl_cofinsst"));
                det.setQtd_trib_cofinsst(rs.getDouble("qtd_trib_cofinsst"));
                det.setVl_cofinsst(rs.getDouble("vl_cofinsst"));
                det.setBc_issqn(rs.getDouble("bc_issqn"));
                det.setAliq_issqn(rs.getDouble("aliq_issqn"));
                det.setVl_issqn(rs.getDouble("vl_issqn"));
                det.setCod_mun_issqn(rs.getInt("cod_mun_issqn"));
                det.setCod_class_servico(rs.getString("cod_class_servico"));
                det.setBc_ii(rs.getDouble("bc_ii"));
                det.setVl_desp_aduana(rs.getDouble("vl_desp_aduana"));
                det.setVl_iof_ii(rs.getDouble("vl_iof_ii"));
                det.setVl_ii(rs.getDouble("vl_ii"));
                det.setTipo(rs.getString("tipo"));
                det.setId_tes(rs.getInt("id_tes"));
                det.setId_st(rs.getInt("id_st"));
                det.setId_estlocal(rs.getInt("id_estlocal"));
                det.setVolumes(rs.getInt("volumes"));
                det.setInf_adicionais(rs.getString("inf_adicionais"));
                det.setInd_total(rs.getInt("ind_total"));
                det.setNdi(rs.getString("ndi"));
                // ddi and data_desembaraco come back as java.sql.Date, which carries no time of day.
                det.setDdi(rs.getDate("ddi"));
                det.setLocal_desembaraco(rs.getString("local_desembaraco"));
                det.setUf_desembaraco(rs.getString("uf_desembaraco"));
                det.setData_desembaraco(rs.getDate("data_desembaraco"));
                det.setCod_exportador(rs.getString("cod_exportador"));
                det.setNum_adicao(rs.getInt("num_adicao"));
                det.setSeq_adicao(rs.getInt("seq_adicao"));
                det.setCod_fabricante(rs.getString("cod_fabricante"));
                det.setVl_desc_di(rs.getDouble("vl_desc_di"));
                det.setNum_pedido(rs.getString("num_pedido"));
                det.setNum_item_pedido(rs.getInt("num_item_pedido"));
                det.setUf_st(rs.getString("uf_st"));
                det.setPerc_bc_propria(rs.getDouble("perc_bc_propria"));
                det.setBc_icmsst_ret(rs.getDouble("bc_icmsst_ret"));
                det.setVl_icmsst_ret(rs.getDouble("vl_icmsst_ret"));
                det.setBc_icmsst_ufdest(rs.getDouble("bc_icmsst_ufdest"));
                det.setVl_icmsst_ufdest(rs.getDouble("vl_icmsst_ufdest"));
                det.setCsosn(rs.getString("csosn"));
                det.setAliq_cred_icms(rs.getDouble("aliq_cred_icms"));
                det.setVl_cred_icms(rs.getDouble("vl_cred_icms"));
                det.setCst_issqn(rs.getString("cst_issqn"));
                det.setVl_desp_acessorias(rs.getDouble("vl_desp_acessorias"));

                // The fields from here down match the tail of the SELECT list; a column added only
                // to the query is fetched but silently ignored until a setter here reads it.
                det.setCod_prod_anp(rs.getInt("cod_prod_anp"));
                det.setCodif(rs.getString("codif"));
                det.setQtd_temp_amb(rs.getDouble("qtd_temp_amb"));
                det.setUf_consumo(rs.getString("uf_consumo"));
                det.setBc_qtd_cide(rs.getDouble("bc_qtd_cide"));
                det.setAliq_vl_cide(rs.getDouble("aliq_vl_cide"));
                det.setVl_cide(rs.getDouble("vl_cide"));
                det.setVl_tot_trib(rs.getDouble("vl_tot_trib"));
                det.setTp_via_transp(rs.getInt("tp_via_transp"));
                det.setVl_afrmm(rs.getDouble("vl_afrmm"));
                det.setTp_intermedio(rs.getInt("tp_intermedio"));
                det.setCnpj_encomendante(rs.getString("cnpj_encomendante"));
                det.setUf_encomendante(rs.getString("uf_encomendante"));
                det.setPerc_gas_natural(rs.getDouble("perc_gas_natural"));
                det.setVl_deson_icms(rs.getDouble("vl_deson_icms"));
                det.setCod_mot_deson(rs.getInt("cod_mot_deson"));
                det.setVl_icms_operacao(rs.getDouble("vl_icms_operacao"));
                det.setPerc_diferimento(rs.getDouble("perc_diferimento"));
                det.setVl_icms_diferido(rs.getDouble("vl_icms_diferido"));
                det.setVl_deducao_bc_issqn(rs.getDouble("vl_deducao_bc_issqn"));
                det.setVl_outras_ret_issqn(rs.getDouble("vl_outras_ret_issqn"));
                det.setVl_desc_incond(rs.getDouble("vl_desc_incond"));
                det.setVl_desc_cond(rs.getDouble("vl_desc_cond"));
                det.setVl_ret_issqn(rs.getDouble("vl_ret_issqn"));
                det.setIndic_exigi_issqn(rs.getString("indic_exigi_issqn"));
                det.setCod_servico(rs.getInt("cod_servico"));
                det.setCod_mun_insid_issqn(rs.getInt("cod_mun_insid_issqn"));
                det.setCod_pais_issqn(rs.getInt("cod_pais_issqn"));
                det.setNum_processo_issqn(rs.getString("num_processo_issqn"));
                // Last column of the row; the DTO is fully populated before the lookups below,
                // which rely on getId_nfdet already holding this row's id.
                det.setIndic_incent_issqn(rs.getInt("indic_incent_issqn"));

                // With auxiliar on, each item costs two more lookups keyed by id_nfdet. An invoice of
                // 50 items therefore runs 1 + 2 × 50 = 101 queries.
                if (isAuxiliar()) {
                    // Runs while rs is still open on con, issuing its own query through the
                    // sub-DAO's connection; a null result means the item has no medicine batches,
                    // because NfDetMedDAO returns null instead of an empty list.
                    det.setNfDetMed(nfDetMedDAO.getByIdNfDet(det.getId_nfdet()));
                    // Same pattern for export records: null when the item has none in
                    // gestao.nfdetexport.
                    det.setNfDetExport(nfDetExportDAO.getNfDetExportByIdNfDet(det.getId_nfdet()));
                }
                // Appended after the optional lookups, so each entry is complete when added and
                // the list keeps the query's num_item order.
                dets.add(det);
            }
        }
        // A nonexistent invoice and an invoice without items both give null here, so the caller
        // cannot tell them apart from this result.
        return dets;
    }

    /**
     * Read once before the query, to decide on building the sub-DAOs, and once per row, to decide
     * on the lookups.
     */
    public boolean isAuxiliar() {
        return auxiliar;
    }

    /**
     * Set this before calling getByIdNf. The flag is read when the call starts and again for each
     * row.
     */
    public void setAuxiliar(boolean auxiliar) {
        // The value persists on this instance across later getByIdNf calls until set again.
        this.auxiliar = auxiliar;
    }

}
