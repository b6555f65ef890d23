/*
 * Maps rows of gestao.nf to NfDTO objects and writes dpec, e-mail and status fields back, matching
 * rows either by id_nf or by company, series, number and model. The three fetch methods share one
 * column list from getDefaultQuery and one positional reader, convertResultSet, so those two must
 * always change together. When auxiliares is set, each fetch first builds fresh child DAOs, and
 * convertResultSet then uses them to attach references, addresses, items, transport, volumes,
 * notes and Ctr data to every row it reads. Because of that, setAuxiliares has to be called before
 * a fetch for the related data to load.
 */
package br.com.zenronor.nfe.dao;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.dto.NfDTO;
import br.com.zenronor.nfe.dto.NfTranspDTO;
import br.com.zenronor.nfe.view.NfeMain;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Reads and updates rows of gestao.nf. Each public method takes a connection from
 * ConnectionFactory. The statement in field ps is closed before the method returns; ps2 stays
 * prepared across updateNF calls.
 */
public class NfDAO {

	/**
	 * Replaced with the connection from ConnectionFactory at the start of each query or update
	 * method, so it holds the one used most recently.
	 */
	private Connection con;
	/**
	 * When true, fetch methods rebuild the child DAOs and convertResultSet loads related rows for
	 * each result. It defaults to false, which yields only the gestao.nf columns.
	 */
	private boolean auxiliares = false;

	/**
	 * These stay null until a fetch runs with auxiliares true. convertResultSet uses them only
	 * under that same flag, so they are always assigned before use.
	 */
	private NfRefDAO nfRefDAO;
	private NfDetDAO nfDetDAO;
	private NfEnderecoDAO nfEnderecoDAO;
	private NfTranspDAO nfTranspDAO;
	private NfVolDAO nfVolDAO;
	private NfObsDAO nfObsDAO;
	private CtrDAO ctrDAO;

	/**
	 * Scratch value holding the trimmed transport type of the record being sorted in
	 * convertResultSet; after the loop it keeps the last type seen.
	 */
	private String tipo;
	/**
	 * Statement of the current single-shot query or update, reassigned by each method that uses
	 * it.
	 */
	private PreparedStatement ps;
	/**
	 * Prepared on the first updateNF call against that call's connection; later calls bind new
	 * parameters to the same statement.
	 */
	private PreparedStatement ps2;
	/**
	 * Renders the calendar bounds of getNfByStatus as yyyy-MM-dd literals and is shared by every
	 * call on this instance.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	
	
	/**
	 * Writes the dpec status code, description, registration number, date and time of the row with
	 * id_nf. The last three may be null, and the column is then cleared. Nothing is returned, so
	 * an id_nf with no row simply updates zero rows.
	 */
	public void updateDpec(int id_nf,
						   int cod_status_dpec,
						   String desc_status_dpec,
						   Long num_registro_dpec,
						   Date dt_registro_dpec,
						   Time hr_registro_dpec) throws ClassNotFoundException, SQLException {
		con = ConnectionFactory.getConnetion();

		String query = "UPDATE gestao.nf SET "
					+ "cod_status_dpec=?, "
					+ "desc_status_dpec=?, "
					+ "num_registro_dpec=?, "
					+ "dt_registro_dpec=?, "
					+ "hr_registro_dpec=? "
					+ "WHERE id_nf=?";
		
		ps = con.prepareStatement(query);

		try {
			ps.setInt(1, cod_status_dpec);
			ps.setString(2, desc_status_dpec);
			// Absent optional values are bound as SQL NULL.
			if (num_registro_dpec==null) {
				ps.setNull(3, Types.NULL);
			}
			else {
				ps.setLong(3, num_registro_dpec);
			}
			if (dt_registro_dpec==null) {
				ps.setNull(4, Types.NULL);
			}
			else {
				ps.setDate(4, dt_registro_dpec);
			}
			if (hr_registro_dpec==null) {
				ps.setNull(5, Types.NULL);
			}
			else {
				ps.setTime(5, hr_registro_dpec);
			}
			// The id is bound last because it fills the WHERE placeholder that follows the five
			// SET values.
			ps.setInt(6, id_nf);
			ps.execute();
		} finally {
			ps.close();
		}
	}

	
	/**
	 * Marks the row with id_nf by setting email_enviado to 1; repeating the call leaves the value
	 * at 1.
	 */
	public void updateEmail_enviado(int id_nf) throws ClassNotFoundException, SQLException {
		con = ConnectionFactory.getConnetion();

		String query = "UPDATE gestao.nf SET "
					+  "email_enviado=1 WHERE id_nf=?";
		
		ps = con.prepareStatement(query);

		try {
			ps.setInt(1, id_nf);
			ps.execute();
		} finally {
			ps.close();
		}
	}

	
	/**
	 * Returns one more than the company's highest lote_nfe, e.g. 41 when the largest is 40. MAX
	 * over no rows, or over only nulls, yields SQL NULL, which getLong reads as 0, so the first
	 * batch is 1.
	 */
	public long getNextLoteNfe(int id_empresa) throws ClassNotFoundException, SQLException {
		con = ConnectionFactory.getConnetion();
		
		try (Statement stm = con.createStatement()) {
		
			ResultSet rs = stm.executeQuery("SELECT MAX(lote_nfe) FROM gestao.nf " +
											"WHERE id_empresa=" + id_empresa);
			// An aggregate query always returns exactly one row, so the result of next is not
			// checked.
			rs.next();
			return rs.getLong(1)+1;
		}
	}
	
	
	/**
	 * Returns true unless some listed row has a status other than V. Ids are joined into an IN
	 * list, e.g. ids 7, 9 and 12 give in(7, 9, 12). The list must be non-empty, since get(0)
	 * throws otherwise. Ids without a row are not counted, so if none of them exist the result is
	 * true.
	 */
	public boolean isAllValidated(List<NfDTO> nfList) throws SQLException, ClassNotFoundException {
		boolean isAllValidated = true;
		
		String query = nfList.get(0).getId_nf() + "";
		// The first id is placed before the loop so that each later one gets a comma in front of
		// it.
		if (nfList.size()>1) {
			for(int i=1;i<nfList.size();i++) {
				query = query + ", " + nfList.get(i).getId_nf();
			}
		}
		query = "SELECT status FROM gestao.nf WHERE id_nf in(" + query + ")";
		
		con = ConnectionFactory.getConnetion();

		try (Statement stm = con.createStatement()) {
		
			ResultSet rs = stm.executeQuery(query);
		
			// The loop does not stop at the first non-V row; the flag just stays false. A row with
			// a null status raises NullPointerException, because equals is called on the value
			// read.
			while (rs.next()) {
				if (!rs.getString(1).equals("V")) {
					isAllValidated = false;
				}
			}
		}
		return isAllValidated;
	}
	

	/**
	 * Writes status, key, digest, batch, receipt, protocol and cancellation-protocol fields, the
	 * cancellation reason and the layout version onto the row matched by company, series, number
	 * and model. It returns the count from executeUpdate, which is 0 when no row matches.
	 */
	public int updateNF(NfDTO nfDTO) throws ClassNotFoundException, SQLException {
		
		NfeMain.logger.info("Inícipio do update Nfe " + nfDTO.getNumero());
		con = ConnectionFactory.getConnetion();

		String query = "UPDATE gestao.nf SET status = ?, " +
									   "codigo_chave_nfe = ?, " +
									   "chave_acesso_nfe=?, " +
									   "digest_value=?, " +
									   "lote_nfe=?, " + 
									   "num_recibo_lote=?, " + 
									   "num_protocolo=?, " + 
									   "dt_protocolo=?, " + 
									   "hr_protocolo=?, " +
									   "cod_status_nfe=?, " +
									   "desc_status_nfe=?, " +
									   "num_protocolo_canc_nfe=?, " +
									   "dt_protocolo_canc_nfe=?, " + 
									   "hr_protocolo_canc_nfe=?, " +
									   "cod_status_canc_nfe=?, " +
									   "desc_status_canc_nfe=?, " +
									   "motivo_cancelamento=?, " +
									   "versao_layout=? " + 
									   "WHERE id_empresa=? AND " +
									   "serie=? AND " +
									   "numero=? AND " +
									   "modelo=?";
		// Prepared only on the first call. Every later call rebinds all 22 parameters on that same
		// statement, so no value carries over from a previous note.
		if (ps2==null) {
			ps2 = con.prepareStatement(query);
		}
		// Running parameter index; the binding order below must match the placeholder order in the
		// query text exactly.
		int v=1;
        ps2.setString(v++, nfDTO.getStatus());
        ps2.setInt(v++, nfDTO.getCodigo_chave_nfe());
        ps2.setString(v++, nfDTO.getChave_acesso_nfe());
        ps2.setString(v++, nfDTO.getDigest_value());
        // A batch number of 0 or below is stored as NULL instead, e.g. 0 gives NULL and 15 gives
        // 15.
        if (nfDTO.getLote_nfe()>0) {
        	ps2.setLong(v++, nfDTO.getLote_nfe());
        }
        else {
        	ps2.setNull(v++, Types.NULL);
        }
        // Receipt and protocol numbers are stored as given, including 0; only the batch gets the
        // NULL treatment.
        ps2.setLong(v++, nfDTO.getNum_recibo_lote());
        ps2.setLong(v++, nfDTO.getNum_protocolo());
        ps2.setDate(v++, nfDTO.getDt_protocolo());
        ps2.setTime(v++, nfDTO.getHr_protocolo());
        ps2.setInt(v++, nfDTO.getCod_status_nfe());
        ps2.setString(v++, nfDTO.getDesc_status_nfe());
        ps2.setLong(v++, nfDTO.getNum_protocolo_canc_nfe());
        ps2.setDate(v++, nfDTO.getDt_protocolo_canc_nfe());
        ps2.setTime(v++, nfDTO.getHr_protocolo_canc_nfe());
        ps2.setInt(v++, nfDTO.getCod_status_canc_nfe());
        ps2.setString(v++, nfDTO.getDesc_status_canc_nfe());
        ps2.setString(v++, nfDTO.getMotivo_cancelamento());
        ps2.setString(v++, nfDTO.getVersao_layout());
        // The four WHERE values start at index 19, after the 18 SET values.
        ps2.setInt(v++, nfDTO.getId_empresa());
        ps2.setString(v++, nfDTO.getSerie());
        ps2.setInt(v++, nfDTO.getNumero());
        ps2.setString(v++, nfDTO.getModelo());
		NfeMain.logger.info("Antes do update Nfe " + nfDTO.getNumero());
        int retorno = ps2.executeUpdate();
		NfeMain.logger.info("Despois do update Nfe " + nfDTO.getNumero());
		return retorno;
	}
	
	
	/**
	 * Returns the row whose chave_acesso_nfe matches, or null when none does. If several rows
	 * match, only the first one read is used, in whatever order the database returns them.
	 */
	public NfDTO getNfByChaveNFe(String chave_acesso_nfe) throws ClassNotFoundException, SQLException {
		// Fresh child DAOs are created on every call, so related lookups never reuse instances
		// from a previous fetch. The detail DAO additionally gets setAuxiliar(true).
		if (auxiliares) {
			nfDetDAO = new NfDetDAO();
			nfDetDAO.setAuxiliar(true);
			nfEnderecoDAO = new NfEnderecoDAO();
			nfRefDAO = new NfRefDAO();
			nfTranspDAO = new NfTranspDAO();
			nfVolDAO = new NfVolDAO();
			nfObsDAO = new NfObsDAO();
			ctrDAO = new CtrDAO();
		}
		
		con = ConnectionFactory.getConnetion();
		
		NfDTO nf = null;
		
		String query = getDefaultQuery() + "WHERE chave_acesso_nfe=?";
		ps = con.prepareStatement(query);
		try {
			ps.setString(1, chave_acesso_nfe);
		
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				// Conversion happens before ps is closed, because closing a JDBC statement also
				// closes its ResultSet.
				nf = convertResultSet(rs);
			}
		} finally {
			ps.close();
		}
		return nf;
	}


	/**
	 * Lists the company's model 55 rows with the given status, highest number first, optionally
	 * limited by an emission date range, forma_emissao and a raw SQL fragment. Returns null, not
	 * an empty list, when nothing matches.
	 */
	public List<NfDTO> getNfByStatus(int id_empresa,
			                         String status,
			                         GregorianCalendar inicio,
			                         GregorianCalendar fim,
			                         Integer forma_emissao,
			                         String filtro_extra) throws ClassNotFoundException, SQLException {
		if (auxiliares) {
			nfDetDAO = new NfDetDAO();
			nfDetDAO.setAuxiliar(true);
			nfEnderecoDAO = new NfEnderecoDAO();
			nfRefDAO = new NfRefDAO();
			nfTranspDAO = new NfTranspDAO();
			nfVolDAO = new NfVolDAO();
			nfObsDAO = new NfObsDAO();
			ctrDAO = new CtrDAO();
		}
		
		con = ConnectionFactory.getConnetion();
		
		List<NfDTO> nfs = null;
		
		// Model is fixed to 55 at binding, so the modelo placeholder never takes a caller value.
		String query = getDefaultQuery() + "WHERE id_empresa=? AND " +
		                                   "modelo=? AND " +
		                                   "status=? ";
		// Dates are inlined as quoted literals and both bounds are inclusive, e.g. equal inicio
		// and fim select that single day only.
		if (inicio!=null) {
			query = query + "AND dt_emissao>='" + format.format(inicio.getTime()) + "' ";
		}
		if (fim!=null) {
			query = query + "AND dt_emissao<='" + format.format(fim.getTime()) + "' ";
		}
		if (forma_emissao!=null) {
			query = query + "AND forma_emissao=" + forma_emissao + " ";
		}
		// filtro_extra is appended verbatim after the last condition, so it needs its own leading
		// connector such as AND. The two spaces before ORDER BY keep it separated from the sort
		// clause.
		if (filtro_extra!=null) {
			query = query + filtro_extra;
		}
		query = query + "  ORDER BY numero DESC";
		
		ps = con.prepareStatement(query);
		try {
			ps.setInt(1, id_empresa);
			// Only the three placeholders of the base clause are bound; the optional filters are
			// already written into the text.
			ps.setString(2, "55");
			ps.setString(3, status);

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// The list is created lazily on the first row, which is why callers get null when
				// there are no rows.
				if (nfs==null) {
					nfs = new ArrayList<NfDTO>();
				}
				nfs.add(convertResultSet(rs));
			}
		} finally {
			ps.close();
		}
		return nfs;
		
	}
	

	/**
	 * Looks up one row by company, model, series and number and returns it, or null when no row
	 * matches.
	 */
	public NfDTO getNfByNumero(int id_empresa,
			                   String modelo, 
			                   String serie, 
			                   int numero) throws SQLException, ClassNotFoundException {
		if (auxiliares) {
			nfDetDAO = new NfDetDAO();
			nfDetDAO.setAuxiliar(true);
			nfEnderecoDAO = new NfEnderecoDAO();
			nfRefDAO = new NfRefDAO();
			nfTranspDAO = new NfTranspDAO();
			nfVolDAO = new NfVolDAO();
			nfObsDAO = new NfObsDAO();
			ctrDAO = new CtrDAO();
		}
		
		con = ConnectionFactory.getConnetion();

		// This preset object is always replaced, either by the converted row or by null in the
		// else branch.
		NfDTO nf = new NfDTO();
		
		String query = getDefaultQuery() + "WHERE id_empresa=? AND modelo=? AND serie=? AND numero=?"; 
		ps = con.prepareStatement(query);
		try {
			ps.setInt(1, id_empresa);
			ps.setString(2, modelo);
			ps.setString(3, serie);
			ps.setInt(4, numero);
		
			ResultSet rs = ps.executeQuery();
		
			if (rs.next()) {
				nf = convertResultSet(rs);
			}
			else {
				nf = null;
			}
		} finally {
			ps.close();
		}
		return nf;
	}
	
	
	/**
	 * Builds the SELECT with its column list and a FROM clause that ends in a space, so callers
	 * can append a WHERE directly. Each column's position is its index in convertResultSet.
	 * Inserting or reordering a column here shifts every later field unless that method is changed
	 * in step.
	 */
	private String getDefaultQuery() {
		String query = "SELECT id_nf, " +
		               "id_empresa, " +
		               "status, " +
		               "modelo, " +
		               "serie, " +
		               "numero, " +
		               "dt_emissao, " +
		               "dt_saient, " +
		               "hr_saida, " +
		               "nat_op, " +
		               "tp_docto, " +
		               "ind_formapag, " +
		               "cod_mun_ocorrencia, " +
		               "motivo_cancelamento, " +
		               "cnpj_emitente, " +
		               "nome_emitente,  " +
		               "fantasia_emitente, " +
		               "ie_emitente, " +
		               "iest_emitente, " +
		               "im_emitente, " +
		               "cnae_emitente, " +
		               "id_desrem, " +
		               "nome_desrem, " +
		               "tipo_inscr_desrem, " +
		               "inscr_desrem, " +
		               "ie_desrem, " +
		               "inscr_suframa_desrem, " +
		               "bc_icms, " +
		               "vl_icms, " +
		               "bc_icmsst, " +
		               "vl_icmsst, " +
		               "vl_ii, " +
		               "vl_ipi, " +
		               "vl_pis, " +
		               "vl_cofins, " +
		               "vl_serv_nt_icms, " +
		               "bc_iss, " +
		               "vl_iss, " +
		               "vl_pis_serv, " +
		               "vl_cofins_serv, " +
		               "vl_ret_pis, " +
		               "vl_ret_cofins, " +
		               "vl_ret_csll, " +
		               "bc_irrf, " +
		               "vl_irrf, " +
		               "bc_ret_prev, " +
		               "aliq_ret_prev, " +
		               "vl_ret_prev, " +
		               "vl_produtos, " +
		               "vl_frete, " +
		               "vl_seguro, " +
		               "vl_desconto, " +
		               "vl_outras, " +
		               "vl_nf, " +
		               "id_transp, " +
		               "mod_frete, " +
		               "tipo_inscr_transp, " +
		               "inscr_transp, " +
		               "nome_transp, " +
		               "ie_transp, " +
		               "ender_transp, " +
		               "munic_transp, " +
		               "uf_transp, " +
		               "vl_servico_transp, " +
		               "bc_icms_transp, " +
		               "aliq_icms_transp, " +
		               "vl_icms_retido_transp, " +
		               "cfop_transp, " +
		               "cod_mun_transp, " +
		               "num_fatura, " +
		               "vl_orig_fatura, " +
		               "vl_desc_fatura, " +
		               "vl_liqu_fatura, " +
		               "rec_antecipado, " +
		               "cod_condpagto, " +
		               "uf_emb_exp, " +
		               "local_emb_exp, " +
		               "inf_nota_empenho, " +
		               "inf_pedido, " +
		               "inf_contrato, " +
		               "tp_amb, " +
		               "forma_emissao, " +
		               "finalidade_emissao, " + 
		               "tp_imp_danfe, " +
		               "danfe_impresso, " +
		               "cod_uf_emitente, " +
		               "codigo_chave_nfe, " +
		               "chave_acesso_nfe, " +
		               "digest_value, " +
		               "lote_nfe, " +
		               "num_recibo_lote, " +
		               "num_protocolo, " +
		               "dt_protocolo, " +
		               "hr_protocolo, " +
		               "cod_status_nfe, " +
		               "desc_status_nfe, " +
		               "num_protocolo_canc_nfe, " +
		               "dt_protocolo_canc_nfe, " +
		               "hr_protocolo_canc_nfe,  " +
		               "cod_status_canc_nfe, " +
		               "desc_status_canc_nfe, " +
		               "nsu, " +
		               "nsu_data, " +
		               "nsu_hora, " +
		               "dt_impressao, " +
		               "hr_impressao, " +
		               "especie_docto,  " +
		               "num_pedido,  " +
		               "num_entrega,  " +
		               "id_maqecf,  " +
		               "num_cupom_fiscal,  " +
		               "num_contr_form, " +
		               "vol_m3,  " +
		               "bc_icms_antecipado,  " +
		               "vl_icms_antecipado,  " +
		               "receita_emitida, " +
		               "contabilizado, " +
		               "email_enviado,  " +
		               "cod_status_dpec,  " +
		               "desc_status_dpec,  " +
		               "num_registro_dpec, " +
		               "dt_registro_dpec, " +
		               "hr_registro_dpec, " +
		               "versao_layout, " +
		               "dt_contingencia, " +
		               "hr_contingencia, " +
		               "justificativa_contingencia, " +
		               "crt, " +
		               "email_desrem, " +
		               "ident_vagao, " +
		               "ident_balsa, " +
		               "usuario_emissao " +
		               "FROM gestao.nf ";
		return query;
	}
	
	
	/**
	 * Copies the current row into a new NfDTO by column position, starting at 1 and advancing
	 * index once per getter. Numeric getters return 0 for SQL NULL, so null numeric columns arrive
	 * as 0. getString, getDate and getTime return null instead.
	 */
	private NfDTO convertResultSet(ResultSet rs) throws SQLException, ClassNotFoundException {
		NfDTO nf = new NfDTO();
		int index = 1;
		nf.setId_nf(rs.getInt(index++));
		nf.setId_empresa(rs.getInt(index++));
		nf.setStatus(rs.getString(index++));
		nf.setModelo(rs.getString(index++));
		nf.setSerie(rs.getString(index++));
		nf.setNumero(rs.getInt(index++));
		nf.setDt_emissao(rs.getDate(index++));
		nf.setDt_saient(rs.getDate(index++));
		nf.setHr_saida(rs.getTime(index++));
		nf.setNat_op(rs.getString(index++));
		nf.setTp_docto(rs.getString(index++));
		nf.setInd_formapag(rs.getInt(index++));
		nf.setCod_mun_ocorrencia(rs.getInt(index++));
		nf.setMotivo_cancelamento(rs.getString(index++));
		nf.setCnpj_emitente(rs.getString(index++));
		nf.setNome_emitente(rs.getString(index++));
		nf.setFantasia_emitente(rs.getString(index++));
		nf.setIe_emitente(rs.getString(index++));
		nf.setIest_emitente(rs.getString(index++));
		nf.setIm_emitente(rs.getString(index++));
		nf.setCnae_emitente(rs.getString(index++));
		nf.setId_desrem(rs.getInt(index++));
		nf.setNome_desrem(rs.getString(index++));
		nf.setTipo_inscr_desrem(rs.getInt(index++));
		nf.setInscr_desrem(rs.getString(index++));
		nf.setIe_desrem(rs.getString(index++));
		nf.setInscr_suframa_desrem(rs.getString(index++));
		nf.setBc_icms(rs.getDouble(index++));
		nf.setVl_icms(rs.getDouble(index++));
		nf.setBc_icmsst(rs.getDouble(index++));
		nf.setVl_icmsst(rs.getDouble(index++));
		nf.setVl_ii(rs.getDouble(index++));
		nf.setVl_ipi(rs.getDouble(index++));
		nf.setVl_pis(rs.getDouble(index++));
		nf.setVl_cofins(rs.getDouble(index++));
		nf.setVl_serv_nt_icms(rs.getDouble(index++));
		nf.setBc_iss(rs.getDouble(index++));
		nf.setVl_iss(rs.getDouble(index++));
		nf.setVl_pis_serv(rs.getDouble(index++));
		nf.setVl_cofins_serv(rs.getDouble(index++));
		nf.setVl_ret_pis(rs.getDouble(index++));
		nf.setVl_ret_cofins(rs.getDouble(index++));
		nf.setVl_ret_csll(rs.getDouble(index++));
		nf.setBc_irrf(rs.getDouble(index++));
		nf.setVl_irrf(rs.getDouble(index++));
		nf.setBc_ret_prev(rs.getDouble(index++));
		nf.setAliq_ret_prev(rs.getDouble(index++));
		nf.setVl_ret_prev(rs.getDouble(index++));
		nf.setVl_produtos(rs.getDouble(index++));
		nf.setVl_frete(rs.getDouble(index++));
		nf.setVl_seguro(rs.getDouble(index++));
		nf.setVl_desconto(rs.getDouble(index++));
		nf.setVl_outras(rs.getDouble(index++));
		nf.setVl_nf(rs.getDouble(index++));
		nf.setId_transp(rs.getInt(index++));
		nf.setMod_frete(rs.getInt(index++));
		nf.setTipo_inscr_transp(rs.getInt(index++));
		nf.setInscr_trans(rs.getString(index++));
		nf.setNome_transp(rs.getString(index++));
		nf.setIe_transp(rs.getString(index++));
		nf.setEnder_transp(rs.getString(index++));
		nf.setMunic_transp(rs.getString(index++));
		nf.setUf_transp(rs.getString(index++));
		nf.setVl_servico_transp(rs.getDouble(index++));
		nf.setBc_icms_transp(rs.getDouble(index++));
		nf.setAliq_icms_transp(rs.getDouble(index++));
		nf.setVl_icms_retido_transp(rs.getDouble(index++));
		nf.setCfop_transp(rs.getInt(index++));
		nf.setCod_mun_transp(rs.getInt(index++));
		nf.setNum_fatura(rs.getString(index++));
		nf.setVl_orig_fatura(rs.getDouble(index++));
		nf.setVl_desc_fatura(rs.getDouble(index++));
		nf.setVl_liqu_fatura(rs.getDouble(index++));
		nf.setRec_antecipado(rs.getDouble(index++));
		nf.setCod_condpagto(rs.getInt(index++));
		nf.setUf_emb_exp(rs.getString(index++));
		nf.setLocal_emb_exp(rs.getString(index++));
		nf.setInf_nota_empenho(rs.getString(index++));
		nf.setInf_pedido(rs.getString(index++));
		nf.setInf_contrato(rs.getString(index++));
		nf.setTp_amb(rs.getInt(index++));
		nf.setForma_emissao(rs.getInt(index++));
		nf.setFinalidade_emissao(rs.getInt(index++));
		nf.setTp_imp_danfe(rs.getInt(index++));
		nf.setDanfe_impresso(rs.getInt(index++));
		nf.setCod_uf_emitente(rs.getInt(index++));
		nf.setCodigo_chave_nfe(rs.getInt(index++));
		nf.setChave_acesso_nfe(rs.getString(index++));
		nf.setDigest_value(rs.getString(index++));
		nf.setLote_nfe(rs.getLong(index++));
		nf.setNum_recibo_lote(rs.getLong(index++));
		nf.setNum_protocolo(rs.getLong(index++));
		nf.setDt_protocolo(rs.getDate(index++));
		nf.setHr_protocolo(rs.getTime(index++));
		nf.setCod_status_nfe(rs.getInt(index++));
		nf.setDesc_status_nfe(rs.getString(index++));
		nf.setNum_protocolo_canc_nfe(rs.getLong(index++));
		nf.setDt_protocolo_canc_nfe(rs.getDate(index++));
		nf.setHr_protocolo_canc_nfe(rs.getTime(index++));
		nf.setCod_status_canc_nfe(rs.getInt(index++));
		nf.setDesc_status_canc_nfe(rs.getString(index++));
		nf.setNsu(rs.getInt(index++));
		nf.setNsu_data(rs.getDate(index++));
		nf.setNsu_hora(rs.getTime(index++));
		nf.setDt_impressao(rs.getDate(index++));
		nf.setHr_impressao(rs.getTime(index++));
		nf.setEspecie_docto(rs.getString(index++));
		nf.setNum_pedido(rs.getInt(index++));
		nf.setNum_entrega(rs.getInt(index++));
		nf.setId_maqecf(rs.getInt(index++));
		nf.setNum_cupom_fiscal(rs.getInt(index++));
		nf.setNum_contr_form(rs.getInt(index++));
		nf.setVol_m3(rs.getDouble(index++));
		nf.setBc_icms_antecipado(rs.getDouble(index++));
		nf.setVl_icms_antecipado(rs.getDouble(index++));
		nf.setReceita_emitida(rs.getString(index++));
		nf.setContabilizado(rs.getString(index++));
		nf.setEmail_enviado(rs.getInt(index++));
		nf.setCod_status_dpec(rs.getInt(index++));
		nf.setDesc_status_dpec(rs.getString(index++));
		nf.setNum_registro_dpec(rs.getLong(index++));
		nf.setDt_registro_dpec(rs.getDate(index++));
		nf.setHr_registro_dpec(rs.getTime(index++));
		nf.setVersao_layout(rs.getString(index++));
		nf.setDt_contingencia(rs.getDate(index++));
		nf.setHr_contingencia(rs.getTime(index++));
		nf.setJustificativa_contingencia(rs.getString(index++));
		nf.setCrt(rs.getInt(index++));
		nf.setEmail_desrem(rs.getString(index++));
		nf.setIdent_vagao(rs.getString(index++));
		nf.setIdent_balsa(rs.getString(index++));
		nf.setUsuario_emissao(rs.getString(index++));
		
		// Related data is fetched per row by id_nf, so a list of n rows runs every child lookup n
		// times.
		if (auxiliares) {
			int id_nf = nf.getId_nf();
			int id_empresa = nf.getId_empresa();
			nf.setNfref(nfRefDAO.getNfRefByIdNf(id_nf));
			// The same address DAO is called with four type letters, E, D, R and N, and each call
			// fills a different address on the note.
			nf.setEndereco_emitente(nfEnderecoDAO.getNfEnderecoByIdNf(id_nf, "E"));
			nf.setEndereco_destinatario(nfEnderecoDAO.getNfEnderecoByIdNf(id_nf,"D"));
			nf.setEndereco_retirada(nfEnderecoDAO.getNfEnderecoByIdNf(id_nf, "R"));
			nf.setEndereco_entrega(nfEnderecoDAO.getNfEnderecoByIdNf(id_nf, "N"));
			nf.setNfdet(nfDetDAO.getByIdNf(id_nf));
			List<NfTranspDTO> transp = nfTranspDAO.getTranspByIdNf(id_nf);
			// Transport rows are routed by trimmed type. V, R1 and R2 fill setTransVeiculo,
			// setTransReboque1 and setTransReboque2. Other types are ignored, and a repeated type
			// overwrites the earlier row.
			if (transp!=null) {
				for(NfTranspDTO nfTranspDTO : transp) {
					tipo = nfTranspDTO.getTipo().trim();
					if (tipo.equals("V")) {
						nf.setTransVeiculo(nfTranspDTO);
					}
					else if (tipo.equals("R1")) {
						nf.setTransReboque1(nfTranspDTO);
					}
					else if (tipo.equals("R2")) {
						nf.setTransReboque2(nfTranspDTO);
					}
				}
			}
			nf.setVols(nfVolDAO.getNfVolByIdNf(id_nf));
			nf.setObs(nfObsDAO.getNfObsByIdNf(id_nf));
			// The Ctr lookup also needs the company id, which was read from this same row above.
			nf.setCtr(ctrDAO.getCtrById_nf(id_empresa, id_nf));
		}
		return nf;
	}


	public boolean isAuxiliares() {
		return auxiliares;
	}


	/**
	 * Takes effect on the next fetch call, which is where the child DAOs are built, so it must be
	 * set before fetching.
	 */
	public void setAuxiliares(boolean auxiliares) {
		this.auxiliares = auxiliares;
	}

}
