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
 * Reads the item rows of gestao.nfdet for one nf. When auxiliar is set, each item also gets its
 * NfDetMed records loaded.
 */
public class NfDetDAO {
	private Connection con;
	private boolean auxiliar;
	private NfDetMedDAO nfDetMedDAO;
	
	/**
	 * Returns null, not an empty list, when the nf has no items, so callers must check for null.
	 * The connection from ConnectionFactory is kept in the con field.
	 */
	public List<NfDetDTO> getByIdNf(int id_nf) throws ClassNotFoundException,	SQLException {
		// nfDetMedDAO is created only under this flag. The lookup per item further down relies on
		// the same flag, so the two checks must stay in step.
		if(auxiliar){			
			nfDetMedDAO = new NfDetMedDAO();
		}
		
		List<NfDetDTO> dets = null;

		con = ConnectionFactory.getConnetion();

		// Columns are read below by position, not by name. Adding, removing or moving a column
		// here shifts every later index, so the setter sequence must be changed in the same order.
		String query = "SELECT "
				+ "id_nfdet, id_nf, num_item, cod_produto, cod_ean, descricao, cod_ncm, ex_tipi, genero, cfop, "
				+ "und_comercial, qtd_comercial, vl_unit_comercial, vl_total_bruto, cod_ean_tributavel, und_tributavel, "
				+ "qtd_tributavel, vl_unit_tributavel, vl_frete, vl_seguro, vl_desconto, produto_especifico, cst_icms, "
				+ "origem, modal_bc_icms, perc_red_bc_icms, bc_icms, aliq_icms, vl_icms, isentas_icms, outras_icms, "
				+ "modal_bc_icmsst, perc_marg_vl_icmsst, perc_red_bc_icmsst, bc_icmsst, aliq_icmsst, vl_icmsst, "
				+ "cst_ipi, classe_enq_ipi, codigo_enq_ipi, cnpj_produtor, codigo_selo, qtd_selo, tp_calc_ipi, "
				+ "bc_ipi, aliq_ipi, qtd_trib_ipi, vl_unid_trib_ipi, vl_ipi, isentas_ipi, outras_ipi, "
				+ "cst_pis, tp_calc_pis, bc_pis, aliq_pis, aliq_vl_pis, qtd_trib_pis, vl_pis, "
				+ "tp_calc_pisst, bc_pisst, aliq_pisst, aliq_vl_pisst, qtd_trib_pisst, vl_pisst, "
				+ "cst_cofins, tp_calc_cofins, bc_cofins, aliq_cofins, aliq_vl_cofins, qtd_trib_cofins, "
				+ "vl_cofins, tp_calc_cofinsst, bc_cofinsst, aliq_cofinsst, aliq_vl_cofinsst, qtd_trib_cofinsst, "
				+ "vl_cofinsst, bc_issqn, aliq_issqn, vl_issqn, cod_mun_issqn, cod_servico, bc_ii, vl_desp_aduana, "
				+ "vl_iof_ii, vl_ii, tipo, id_tes, id_st, id_estlocal, volumes, inf_adicionais, ind_total, "
				+ "ndi, ddi, local_desembaraco, uf_desembaraco, data_desembaraco, cod_exportador, num_adicao, "
				+ "seq_adicao, cod_fabricante, vl_desc_di, num_pedido, num_item_pedido, uf_st, perc_bc_propria, "
				+ "bc_icmsst_ret, vl_icmsst_ret, bc_icmsst_ufdest, vl_icmsst_ufdest, csosn, aliq_cred_icms, vl_cred_icms, cst_issqn, vl_desp_acessorias "
				+ "FROM gestao.nfdet " + "WHERE id_nf = ?";

		PreparedStatement ps = con.prepareStatement(query);

		ps.setInt(1, id_nf);

		ResultSet rs = ps.executeQuery();

		while (rs.next()) {
			// The list is created only on the first row, which is why no matching rows gives null.
			if (dets == null) {
				dets = new ArrayList<NfDetDTO>();
			}
			NfDetDTO det = new NfDetDTO();
			// JDBC column numbers start at 1. Each index++ moves one column, so the 116 reads
			// below end with vl_desp_acessorias at column 116.
			int index = 1;
			// For numeric columns, getInt, getLong and getDouble return 0 when the value is SQL
			// NULL, so a NULL amount arrives as 0. getString and getDate return null instead.
			det.setId_nfdet(rs.getInt(index++));
			det.setId_nf(rs.getInt(index++));
			det.setNum_item(rs.getInt(index++));
			det.setCod_produto(rs.getString(index++));
			det.setCod_ean(rs.getString(index++));
			det.setDescricao(rs.getString(index++));
			det.setCod_ncm(rs.getString(index++));
			det.setEx_tipi(rs.getString(index++));
			det.setGenero(rs.getInt(index++));
			det.setCfop(rs.getInt(index++));
			det.setUnd_comercial(rs.getString(index++));
			det.setQtd_comercial(rs.getDouble(index++));
			det.setVl_unit_comercial(rs.getDouble(index++));
			det.setVl_total_bruto(rs.getDouble(index++));
			det.setCod_ean_tributavel(rs.getString(index++));
			det.setUnd_tributavel(rs.getString(index++));
			det.setQtd_tributavel(rs.getDouble(index++));
			det.setVl_unit_tributavel(rs.getDouble(index++));
			det.setVl_frete(rs.getDouble(index++));
			det.setVl_seguro(rs.getDouble(index++));
			det.setVl_desconto(rs.getDouble(index++));
			det.setProduto_especifico(rs.getString(index++));
			det.setCst_icms(rs.getString(index++));
			det.setOrigem(rs.getInt(index++));
			det.setModal_bc_icms(rs.getInt(index++));
			det.setPerc_red_bc_icms(rs.getDouble(index++));
			det.setBc_icms(rs.getDouble(index++));
			det.setAliq_icms(rs.getDouble(index++));
			det.setVl_icms(rs.getDouble(index++));
			det.setIsentas_icms(rs.getDouble(index++));
			det.setOutras_icms(rs.getDouble(index++));
			det.setModal_bc_icmsst(rs.getInt(index++));
			det.setPerc_marg_vl_icmsst(rs.getDouble(index++));
			det.setPerc_red_bc_icmsst(rs.getDouble(index++));
			det.setBc_icmsst(rs.getDouble(index++));
			det.setAliq_icmsst(rs.getDouble(index++));
			det.setVl_icmsst(rs.getDouble(index++));
			det.setCst_ipi(rs.getString(index++));
			det.setClasse_enq_ipi(rs.getString(index++));
			det.setCodigo_enq_ipi(rs.getString(index++));
			det.setCnpj_produtor(rs.getString(index++));
			det.setCodigo_selo(rs.getString(index++));
			// qtd_selo is the one column read as long.
			det.setQtd_selo(rs.getLong(index++));
			det.setTp_calc_ipi(rs.getString(index++));
			det.setBc_ipi(rs.getDouble(index++));
			det.setAliq_ipi(rs.getDouble(index++));
			det.setQtd_trib_ipi(rs.getDouble(index++));
			det.setVl_unid_trib_ipi(rs.getDouble(index++));
			det.setVl_ipi(rs.getDouble(index++));
			det.setIsentas_ipi(rs.getDouble(index++));
			det.setOutras_ipi(rs.getDouble(index++));
			det.setCst_pis(rs.getString(index++));
			det.setTp_calc_pis(rs.getString(index++));
			det.setBc_pis(rs.getDouble(index++));
			det.setAliq_pis(rs.getDouble(index++));
			det.setAliq_vl_pis(rs.getDouble(index++));
			det.setQtd_trib_pis(rs.getDouble(index++));
			det.setVl_pis(rs.getDouble(index++));
			det.setTp_calc_pisst(rs.getString(index++));
			det.setBc_pisst(rs.getDouble(index++));
			det.setAliq_pisst(rs.getDouble(index++));
			det.setAliq_vl_pisst(rs.getDouble(index++));
			det.setQtd_trib_pisst(rs.getDouble(index++));
			det.setVl_pisst(rs.getDouble(index++));
			det.setCst_cofins(rs.getString(index++));
			det.setTp_calc_cofins(rs.getString(index++));
			det.setBc_cofins(rs.getDouble(index++));
			det.setAliq_cofins(rs.getDouble(index++));
			det.setAliq_vl_cofins(rs.getDouble(index++));
			det.setQtd_trib_cofins(rs.getDouble(index++));
			det.setVl_cofins(rs.getDouble(index++));
			det.setTp_calc_cofinsst(rs.getString(index++));
			det.setBc_cofinsst(rs.getDouble(index++));
			det.setAliq_cofinsst(rs.getDouble(index++));
			det.setAliq_vl_cofinsst(rs.getDouble(index++));
			det.setQtd_trib_cofinsst(rs.getDouble(index++));
			det.setVl_cofinsst(rs.getDouble(index++));
			det.setBc_issqn(rs.getDouble(index++));
			det.setAliq_issqn(rs.getDouble(index++));
			det.setVl_issqn(rs.getDouble(index++));
			det.setCod_mun_issqn(rs.getInt(index++));
			det.setCod_servico(rs.getInt(index++));
			det.setBc_ii(rs.getDouble(index++));
			det.setVl_desp_aduana(rs.getDouble(index++));
			det.setVl_iof_ii(rs.getDouble(index++));
			det.setVl_ii(rs.getDouble(index++));
			det.setTipo(rs.getString(index++));
			det.setId_tes(rs.getInt(index++));
			det.setId_st(rs.getInt(index++));
			det.setId_estlocal(rs.getInt(index++));
			det.setVolumes(rs.getInt(index++));
			det.setInf_adicionais(rs.getString(index++));
			det.setInd_total(rs.getInt(index++));
			det.setNdi(rs.getString(index++));
			det.setDdi(rs.getDate(index++));
			det.setLocal_desembaraco(rs.getString(index++));
			det.setUf_desembaraco(rs.getString(index++));
			det.setData_desembaraco(rs.getDate(index++));
			det.setCod_exportador(rs.getString(index++));
			det.setNum_adicao(rs.getInt(index++));
			det.setSeq_adicao(rs.getInt(index++));
			det.setCod_fabricante(rs.getString(index++));
			det.setVl_desc_di(rs.getDouble(index++));
			det.setNum_pedido(rs.getString(index++));
			det.setNum_item_pedido(rs.getInt(index++));
			det.setUf_st(rs.getString(index++));
			det.setPerc_bc_propria(rs.getDouble(index++));
			det.setBc_icmsst_ret(rs.getDouble(index++));
			det.setVl_icmsst_ret(rs.getDouble(index++));
			det.setBc_icmsst_ufdest(rs.getDouble(index++));
			det.setVl_icmsst_ufdest(rs.getDouble(index++));
			det.setCsosn(rs.getString(index++));
			det.setAliq_cred_icms(rs.getDouble(index++));
			det.setVl_cred_icms(rs.getDouble(index++));
			det.setCst_issqn(rs.getString(index++));
			det.setVl_desp_acessorias(rs.getDouble(index++));
			
			// This runs one extra query per item, so an nf with 50 items triggers 50 additional
			// lookups.
			if(auxiliar){
				
				det.setNfDetMed(nfDetMedDAO.getByIdNfDet(det.getId_nfdet()));
				
			}
			
			dets.add(det);
		}

		return dets;
	}

	public boolean isAuxiliar() {
		return auxiliar;
	}

	/**
	 * This must be set before getByIdNf is called. The flag is read at the start of that call and
	 * again for each row.
	 */
	public void setAuxiliar(boolean auxiliar) {
		this.auxiliar = auxiliar;
	}
	
	
}
