/*
 * Runs the three batch stages of NF-e processing for the current company: notes with status L are
 * validated and signed, V notes are transmitted, and T notes have their batch receipt queried.
 * Each stage loads its notes through NfDAO.getNfByStatus and checks the stage's preconditions. It
 * then handles one note at a time: a TransacaoDAO turns autocommit off, the note's status is
 * re-read from gestao.nf, the matching ServicosNFeForm method is called, and the transaction is
 * committed. The overloads taking filtraUsuario can limit the batch to the logged-in user and roll
 * back when the service call fails; the no-argument overloads commit in every case.
 * readCertValidity reports how many days remain before the digital certificate expires.
 */
package br.com.zenronor.nfe.view;

import br.com.zenronor.nfe.dao.NfDAO;
import br.com.zenronor.nfe.dao.SqlDAO;
import br.com.zenronor.nfe.dao.TransacaoDAO;
import br.com.zenronor.nfe.dto.NfDTO;
import br.com.zenronor.nfe.dto.SqlDTO;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.util.INIFile;
import br.com.zenronor.nfe.util.NFeConfig;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class Automatiza {
	/**
	 * Expiry date stored by readCertValidity and read right after it to count the remaining days;
	 * no other method in this class reads it.
	 */
	private Date certVadility;
	/**
	 * Shared loader for every stage; each caller calls setAuxiliares(true) on it before
	 * getNfByStatus.
	 */
	private NfDAO nfDao = new NfDAO();
	/**
	 * One service instance serves every note; the SAXParseException handlers call saveXmlToFile on
	 * it after a failed call, so it must still hold the XML that call assembled.
	 */
	private ServicosNFeForm servicos = new ServicosNFeForm();
	/**
	 * Per-company settings; the filtered Assina_Valida reads the XML folder from here using
	 * NfeMain.ID_EMPRESA.
	 */
	NFeConfig cfg = new NFeConfig(true);
	/**
	 * Settings file read by the no-argument Assina_Valida; the lookup there uses only section and
	 * key, not the company id.
	 */
	private INIFile ini = new INIFile("nfe.cfg");

	/**
	 * Builds a quoted SQL literal by doubling every single quote, e.g. O'Neil becomes 'O''Neil'.
	 * Callers only pass a value already checked to be non-null.
	 */
	private static String literalSql(Object valor) {
		return "'" + String.valueOf(valor).replace("'", "''") + "'";
	}

	/**
	 * Objetivo: Validar um lote de NFes
	 * @param filtraUsuario - true filtra por Usuario_logado, false todas da Empresa
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public void Assina_Valida(boolean filtraUsuario) throws ClassNotFoundException, SQLException {
		// Stays null, so no user condition is added, when filtraUsuario is false or no user is
		// logged in. With filtraUsuario true but no logged user, every note of the company is
		// loaded.
		String filtro = null;
		if (filtraUsuario) {
			if(NfeMain.USUARIO_LOGADO != null){
				filtro = " and usuario_emissao = "+literalSql(NfeMain.USUARIO_LOGADO);
			}
		}
		// One dialog is reused for every message in this run; SWT's open() is modal, so the batch
		// pauses until the user dismisses each message.
		MessageBox msgBox = new MessageBox(NfeMain.Mainshell, SWT.ICON_WARNING);
		msgBox.setText("Servicos NFe Automatização");
		List<NfDTO> nfList = new ArrayList<NfDTO>();
		// Obtem do db todas as nfs liberadas
		try {
			nfDao.setAuxiliares(true);
			// Loads the company's notes in status L, passing the optional user filter as the last
			// argument.
			nfList = this.nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "L", null, null, null, filtro);
		} catch (ClassNotFoundException e) {
			msgBox.setMessage("Erro ao obter dados do BD:\n" + e.getMessage());
			msgBox.open();
			return;
		} catch (SQLException e) {
			msgBox.setMessage("Erro ao obter dados do BD:\n" + e.getMessage());
			msgBox.open();
			return;
		}
		// A null list ends the run silently, before the footer is updated; an empty list goes on,
		// and the loop below simply does nothing.
		if(nfList==null) {
			return;
		}
		// Verificando se foi informado repositório de arquivos
		String filepath = "";
		// Le returns the given default "" when the key is missing, so an unconfigured folder stops
		// the run before any note is processed.
		filepath = this.cfg.Le(NfeMain.ID_EMPRESA, "Geral","PastaArquivoXML", "");
		if(filepath.equals("")) {
			msgBox.setMessage("Sem configuração repositório XML para salvar os arquivos!");
			msgBox.open();
			return;
		}
		SqlDAO sqlDAO = new SqlDAO();
		// Pads note numbers to nine digits for the rejection list, e.g. 42 is shown as 000000042.
		DecimalFormat format = new DecimalFormat("000000000");
		//  Verifica se tem nota com inconsistência
		String msgRej = "Existem NFes com status de rejeição no sistema! \n"+
					 	"Para continuar validação verifique as inconsistências \n"+
					 	"contidas nos seguintes números de NFes: ";
		List<SqlDTO> sqlListRej = new ArrayList<SqlDTO>();
		// Finds rejected (status R) model-55 notes of this company in the current environment; the
		// ::text cast makes modelo compare as text.
		String query3 = ("SELECT serie,numero "+
					    "  FROM gestao.nf "+
					    " WHERE id_empresa="+NfeMain.ID_EMPRESA+
					    " AND modelo=55::text"+
					    " AND tp_amb="+NfeMain.TP_AMB+
					    " AND status = 'R' ")+
					    " "+
					    " GROUP BY serie,numero";
		try {
			sqlListRej = sqlDAO.executeQuery(query3);
		} catch (ClassNotFoundException e)
		{
			msgBox.setMessage(e.getMessage());
			msgBox.open();
			return;
		} catch (SQLException e) {
			msgBox.setMessage(e.getMessage());
			msgBox.open();
			return;
		}
		// Se tiver alguma NF com alguma inconsistência não valida nenhuma
		if (sqlListRej.size() != 0) {
			for (SqlDTO sqlDTO : sqlListRej) {
				msgRej = msgRej.concat("\n");
				msgRej = msgRej.concat("Série/Número: ");
				msgRej = msgRej.concat(sqlDTO.getC1() +" " + format.format(Integer.parseInt(sqlDTO.getC2())));
			}
			msgBox.setMessage(msgRej);
			msgBox.open();
			return;
		}
		// The count is taken from the list loaded above; notes whose status changed since then are
		// still counted.
		NfeMain.AtualizaFooter("Automatização: Validando "+nfList.size()+" nota(s).");
		NfeMain.logger.info("Validando "+nfList.size()+" nota(s).");
		// Valida e assina lote com todas as nfs
		for (NfDTO nfDTO : nfList) {
			// Each note gets its own TransacaoDAO with autocommit off; the commit or rollback in
			// the branches below closes that note's unit of work.
			TransacaoDAO transacaoDAO = new TransacaoDAO();
			transacaoDAO.executeAutoComit(false);
			// Verifica se a nota pode ser validada
			String status = transacaoDAO.executeQueryStatus(" SELECT status FROM gestao.nf WHERE id_nf="
																	+nfDTO.getId_nf());
			if(!status.equals("L")) {
				NfeMain.logger.info("NF-e "+nfDTO.getNumero()+" não encontra-se liberada! " + NfeMain.HOSTNAMEIP);
				continue;
			}
			// Chama método principal para validação
			try {
				// Validates and signs the note with the automation key; the third argument is
				// passed as null.
				this.servicos.validarAssinarNFe(nfDTO, NfeMain.KeyAutoma, null);
				// Commit happens only when the service returned normally; every catch below rolls
				// back instead.
				transacaoDAO.executeComit();
				transacaoDAO.executeAutoComit(true);
			} catch (BadPaddingException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				NfeMain.logger.error(e.getMessage());
				msgBox.setMessage(e.getMessage());
				msgBox.open();
			} catch (ClassNotFoundException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				NfeMain.logger.error(e.getMessage());
				msgBox.setMessage(e.getMessage());
				msgBox.open();
			} catch (SQLException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				NfeMain.logger.error("Erro de sql "+e.getMessage());
				msgBox.setMessage("Erro SQL:" + e.getMessage());
				msgBox.open();
			} catch (SAXParseException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				// Coloca erro na caixa de mensagem
				StringBuffer buff = new StringBuffer();
				buff.append("Erro de validação:\n");
				buff.append(e.getMessage()+"\n");
				buff.append("Linha: "+e.getLineNumber()+"\n");
				NfeMain.logger.error(buff.toString());
				msgBox.setMessage(buff.toString());
				msgBox.open();
				// Writes the assembled XML to ServicosNFeForm.XML_TEMP_FILE and opens it in
				// notepad.exe, so the reported line can be inspected. A failure here only adds
				// another message.
				try {
					// Grava o arquivo temporário com xml montado
					this.servicos.saveXmlToFile();
					// Abre no notepad o arquivo;
					ProcessBuilder builder = new ProcessBuilder("notepad.exe", ServicosNFeForm.XML_TEMP_FILE);
					builder.start();
				} catch (IOException e1) {
					msgBox.setMessage("Erro ao gravar XML/abrir Notepad, " + e1.getMessage());
					msgBox.open();
				}
			} catch (ParserConfigurationException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();
			} catch (IOException e) {
				transacaoDAO.executeRollback();
				msgBox.setMessage(e.getMessage());
				msgBox.open();
			} catch (SAXException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();
			} catch (TransformerFactoryConfigurationError e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();
			} catch (TransformerException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();
			}
		}
		// Reached even when some notes failed, since each failure only shows a message and the
		// loop continues.
		NfeMain.logger.info("Terminou a validação");
		NfeMain.AtualizaFooter("Automatização: Terminou a validação");
	}

	/**
	 * Objetivo: Transmitir Lote de Notas.
	 * @param filtraUsuario - true filtra por Usuario_logado, false todas da Empresa
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public void Transmite(boolean filtraUsuario) throws ClassNotFoundException, SQLException {
		// The user filter works as in Assina_Valida: no logged user means the whole company's
		// notes.
		String filtro = null;
		if (filtraUsuario) {
			if(NfeMain.USUARIO_LOGADO != null){
				filtro = " and usuario_emissao = "+literalSql(NfeMain.USUARIO_LOGADO);
			}
		}
		MessageBox msgBox = new MessageBox(NfeMain.Mainshell, SWT.ICON_WARNING);
		msgBox.setText("Servicos NFe Automatização");
		List<NfDTO> nfList = new ArrayList<NfDTO>();
		// Obtem do db todas as nfs Validadas
		try {
			nfDao.setAuxiliares(true);
			// Loads the notes in status V, the ones ready to be sent.
			nfList = this.nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "V", null, null, null, filtro);
		} catch (ClassNotFoundException e) {
			msgBox.setMessage("Erro ao obter dados do BD:\n" + e.getMessage());
			msgBox.open();
			return;
		} catch (SQLException e) {
			msgBox.setMessage("Erro ao obter dados do BD:\n" + e.getMessage());
			msgBox.open();
			return;
		}
		if(nfList==null) {
			return;
		}
		NfeMain.logger.info("Consultando NFe...");
		// Conferir se só existe nfs com status validadas
		NfeMain.logger.info("Conferindo se estão todas validadas");
		try {
			NfDAO dao = new NfDAO();
			// Checks the whole list before sending anything; if any note is no longer validated,
			// no note is transmitted and the user is asked to repeat the operation.
			if(!dao.isAllValidated(nfList)){
				msgBox.setMessage("Uma ou mais NFe foram alteradas no sistema de gestão\nFavor refazer a operação!");
				msgBox.open();
				return;
			}
		} catch (SQLException e) {
			msgBox.setMessage("Erro ao conferir Status NFe\n"+e.getMessage());
			msgBox.open();
			return;
		} catch (ClassNotFoundException e) {
			msgBox.setMessage("Erro ao conferir Status NFe\n"+e.getMessage());
			msgBox.open();
			return;
		}
		//Transmissão
		NfeMain.logger.info("Iniciando envio");
		NfeMain.AtualizaFooter("Automatização: Iniciando envio "+nfList.size()+" nota(s).");
		// Each note is transmitted in its own transaction; a failure on one note shows a message
		// and the loop moves on to the next.
		for (NfDTO nfDTO : nfList) {
			// Reset for each note; it stays null when transmiteNFe throws, so only the error
			// dialog appears for that note.
			String msgRetorno = null;
			TransacaoDAO transacaoDAO = new TransacaoDAO();
			transacaoDAO.executeAutoComit(false);
			// Verifica se a nota pode ser Transmitida
			String status = transacaoDAO.executeQueryStatus(" SELECT status FROM gestao.nf WHERE id_nf="
																	+nfDTO.getId_nf());
			// Guards against notes that changed status after isAllValidated ran.
			if(!status.equals("V")) {
				NfeMain.logger.info("NF-e "+nfDTO.getNumero()+" não encontra-se Validada! " + NfeMain.HOSTNAMEIP);
				continue;
			}
			try {
				// On success the service's return text is kept and shown after the transaction is
				// committed.
				msgRetorno = this.servicos.transmiteNFe(nfDTO, NfeMain.KeyAutoma, null);
				transacaoDAO.executeComit();
				transacaoDAO.executeAutoComit(true);
			} catch (SAXParseException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				// Coloca erro na caixa de mensagem
				StringBuffer buff = new StringBuffer();
				buff.append("Erro de validação:\n");
				buff.append(e.getMessage()+"\n");
				buff.append("Linha: "+e.getLineNumber()+"\n");
				msgBox.setMessage(buff.toString());
				msgBox.open();
			} catch (ServiceException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();
			} catch (ParserConfigurationException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();
			} catch (IOException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();
			} catch (SAXException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();				
			} catch (ClassNotFoundException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();
			} catch (SQLException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();				
			} catch (Exception e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();
				e.printStackTrace();
			}
			// The try block has already committed the service's answer, which the message reports.
			if(msgRetorno != null){
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(msgRetorno);
				msgBox.open();
			}
		}
		NfeMain.logger.info("Concluído o envio");
		NfeMain.AtualizaFooter("Automatização: Concluído o envio");
	}

	/**
	 * Objetivo: Consultar retorno Recibo do Lote de Notas.
	 * @param filtraUsuario - true filtra por Usuario_logado, false todas da Empresa
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public void Consulta(boolean filtraUsuario) throws ClassNotFoundException, SQLException{
		// Same user filter as the other stages.
		String filtro = null;
		if (filtraUsuario) {
			if(NfeMain.USUARIO_LOGADO != null){
				filtro = " and usuario_emissao = "+literalSql(NfeMain.USUARIO_LOGADO);
			}
		}
		MessageBox msgBox = new MessageBox(NfeMain.Mainshell, SWT.ICON_WARNING);
		msgBox.setText("Servicos NFe Automatização");
		List<NfDTO> nfList = new ArrayList<NfDTO>();
		// Obtem do db todas as nfs Transmitidos
		try {
			this.nfDao.setAuxiliares(true);
			// Loads the transmitted (status T) notes whose receipt still has to be queried.
			nfList = nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "T", null, null, null, filtro);
		} catch (ClassNotFoundException e) {
			msgBox.setMessage("Erro ao obter dados do BD:\n" + e.getMessage());
			msgBox.open();
			return;
		} catch (SQLException e) {
			msgBox.setMessage("Erro ao obter dados do BD:\n" + e.getMessage());
			msgBox.open();
			return;
		}
		if(nfList== null) {
			return;
		}
		NfeMain.logger.info("Consultando "+nfList.size()+" notas");
		NfeMain.AtualizaFooter("Automatização: Consultando "+nfList.size()+" nota(s).");
		for (NfDTO nfDTO : nfList) {
			String msgRetorno = null;
			TransacaoDAO transacaoDAO = new TransacaoDAO();
			transacaoDAO.executeAutoComit(false);
			// Verifica se a nota pode ser consultada
			String status = transacaoDAO.executeQueryStatus(" SELECT status FROM gestao.nf WHERE id_nf="
																	+nfDTO.getId_nf());
			// Only notes still in status T are queried; others are logged and skipped.
			if(!status.equals("T")) {
				NfeMain.logger.info("NF-e "+nfDTO.getNumero()+" não encontra-se Transmitida! " + NfeMain.HOSTNAMEIP);
				continue;
			}
			try {
				// Chama método principal para consultar
				msgRetorno = this.servicos.consultaLote(nfDTO, NfeMain.KeyAutoma, null);
				transacaoDAO.executeComit();
				transacaoDAO.executeAutoComit(true);
			} catch (ServiceException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();
			} catch (ClassNotFoundException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();
			} catch (SQLException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();
			} catch (IOException e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();
			} catch (FactoryConfigurationError e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();
				e.printStackTrace();
			} catch (Exception e) {
				transacaoDAO.executeRollback();
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(e.getMessage());
				msgBox.open();
				e.printStackTrace();
				}

			// Shown only when consultaLote returned normally; after a caught error msgRetorno is
			// still null.
			if(msgRetorno!= null){
				transacaoDAO.executeAutoComit(true);
				msgBox.setMessage(msgRetorno);
				msgBox.open();
			}
		}
		NfeMain.logger.info("Consulta concluída");
		NfeMain.AtualizaFooter("Automatização: Consulta concluída");
	}

	/**
	 * Assina_Valida without a user filter: every L note of the company is processed, and the XML
	 * folder is read from nfe.cfg instead of the per-company settings.
	 */
	public void Assina_Valida() throws ClassNotFoundException, SQLException {
		MessageBox msgBox;
		msgBox = new MessageBox(NfeMain.Mainshell, SWT.ICON_WARNING);
		msgBox.setText("Servicos NFe Automatização");
		
		List<NfDTO> nfList = new ArrayList<NfDTO>();

		try {
			nfDao.setAuxiliares(true);
			nfList = nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "L", null, null, null, null);

		} catch (ClassNotFoundException e) {
			msgBox.setMessage("Erro ao obter dados do BD:\n" + e.getMessage());
			msgBox.open();
			return;

		} catch (SQLException e) {
			msgBox.setMessage("Erro ao obter dados do BD:\n" + e.getMessage());
			msgBox.open();
			return;
		}

		if (nfList == null) {
			return;
		}

		String filepath = "";

		try {
			// loadSection must run before getProperty; a read failure is reported and ends the
			// run.
			ini.loadSection();
			filepath = ini.getProperty("Geral", "PastaArquivoXML", "");

			if (filepath.equals("")) {
				msgBox.setMessage("Sem configuração repositório XML para salvar os arquivos!");
				msgBox.open();
				return;
			}
		} catch (IOException e) {
			msgBox.setMessage("Erro ao ler arquivo de configuração\n" + e.getMessage());
			msgBox.open();
			return;
		}

		SqlDAO sqlDAO = new SqlDAO();
		DecimalFormat format = new DecimalFormat("000000000");

		// verifica se algum tem Rejeição

		String msgRej = "Existem NFes com status de rejeição no sistema! \n"
				+ "Para continuar validação verifique as inconsistências \n"
				+ "contidas nos seguintes números de NFes: ";

		List<SqlDTO> sqlListRej = new ArrayList<SqlDTO>();
		// Same rejection check as the filtered version, with modelo compared to 55 without a text
		// cast.
		String query3 = "SELECT serie,numero "
				+ "  FROM gestao.nf " + " WHERE id_empresa=" + NfeMain.ID_EMPRESA
				+ " AND modelo=55 AND tp_amb=" + NfeMain.TP_AMB + " AND status = 'R' "
				+ " " + " GROUP BY serie,numero";

		// If this query fails, the error is shown and the run ends before any note is touched.
		try {
			sqlListRej = sqlDAO.executeQuery(query3);
		} catch (ClassNotFoundException e2) {
			msgBox.setMessage(e2.getMessage());
			msgBox.open();
			return;
		} catch (SQLException e2) {
			msgBox.setMessage(e2.getMessage());
			msgBox.open();
			return;
		}

		if (sqlListRej.size() != 0) {

			for (SqlDTO sqlDTO : sqlListRej) {
				msgRej = msgRej.concat("\n");
				msgRej = msgRej.concat("Série/Número: ");
				msgRej = msgRej.concat(sqlDTO.getC1()
						+ " " + format.format(Integer.parseInt(sqlDTO.getC2())));
			}

			msgBox.setMessage(msgRej);
			msgBox.open();
			return;
		}

		NfeMain.AtualizaFooter("Automatização: Validando " + nfList.size() + " nota(s).");
		NfeMain.logger.info("Validando " + nfList.size() + " nota(s).");

		for (NfDTO nfDTO : nfList) {

			boolean erro = false;

            TransacaoDAO transacaoDAO = new TransacaoDAO();
            transacaoDAO.executeAutoComit(false);

            // Unlike the filtered version, a skipped note does not leave the loop early; it falls
            // through to the commit below.
            String status = transacaoDAO.executeQueryStatus(" SELECT status FROM gestao.nf WHERE id_nf="+nfDTO.getId_nf());
			if (!status.equals("L")) {
				NfeMain.logger.info("NF-e " + nfDTO.getNumero()
						+ " não encontra-se liberada! " + NfeMain.HOSTNAMEIP);
            } else {

				try {
					// Any failure is only reported; nothing here rolls back.
					servicos.validarAssinarNFe(nfDTO, NfeMain.KeyAutoma, null);

				} catch (BadPaddingException e) {

					erro = true;
					NfeMain.logger.error(e.getMessage());

					msgBox.setMessage(e.getMessage());
					msgBox.open();
				} catch (ClassNotFoundException e) {

					erro = true;
					NfeMain.logger.error(e.getMessage());

					msgBox.setMessage(e.getMessage());
					msgBox.open();

				} catch (SQLException e) {

					erro = true;
					NfeMain.logger.error("Erro de sql " + e.getMessage());

					msgBox.setMessage("Erro SQL:" + e.getMessage());
					msgBox.open();

				} catch (SAXParseException e) {

					erro = true;
					StringBuffer buff = new StringBuffer();
					buff.append("Erro de validação:\n");
					buff.append(e.getMessage() + "\n");
					buff.append("Linha: " + e.getLineNumber() + "\n");
					NfeMain.logger.error(buff.toString());

					msgBox.setMessage(buff.toString());
					msgBox.open();
					// Same save and Notepad steps as in the filtered version, run after a schema
					// error.
					try {
						servicos.saveXmlToFile();
						ProcessBuilder builder = new ProcessBuilder(
								"notepad.exe", ServicosNFeForm.XML_TEMP_FILE);
						builder.start();
					} catch (IOException e1) {
						msgBox.setMessage("Erro ao gravar XML/abrir Notepad, "+ e1.getMessage());
						msgBox.open();
					}

				} catch (ParserConfigurationException e) {

					erro = true;
					msgBox.setMessage(e.getMessage());
					msgBox.open();

				} catch (IOException e) {

					erro = true;
					msgBox.setMessage(e.getMessage());
					msgBox.open();

				} catch (SAXException e) {

					erro = true;
					msgBox.setMessage(e.getMessage());
					msgBox.open();

				} catch (TransformerFactoryConfigurationError e) {

					erro = true;
					msgBox.setMessage(e.getMessage());
					msgBox.open();

				} catch (TransformerException e) {

					erro = true;
					msgBox.setMessage(e.getMessage());
					msgBox.open();

				}

			}

            // Runs for every note, including skipped and failed ones, so whatever the service
            // wrote before an error is committed.
            transacaoDAO.executeComit();
            transacaoDAO.executeAutoComit(true);

		}

		NfeMain.logger.info("Terminou a validação");
		NfeMain.AtualizaFooter("Automatização: Terminou a validação");
	}

	/**
	 * Transmite without a user filter; it runs the same isAllValidated check before sending
	 * anything.
	 */
	public void Transmite() throws ClassNotFoundException, SQLException {
		MessageBox msgBox;
		msgBox = new MessageBox(NfeMain.Mainshell, SWT.ICON_WARNING);
		msgBox.setText("Servicos NFe Automatização");

		List<NfDTO> nfList = new ArrayList<NfDTO>();

		try {
			nfDao.setAuxiliares(true);
			nfList = nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "V", null, null, null, null);

		} catch (ClassNotFoundException e) {
			msgBox.setMessage("Erro ao obter dados do BD:\n" + e.getMessage());
			msgBox.open();
			return;

		} catch (SQLException e) {
			msgBox.setMessage("Erro ao obter dados do BD:\n" + e.getMessage());
			msgBox.open();
			return;
		}

		if (nfList == null) { return; }

		NfeMain.logger.info("Consultando NFe...");

		// ---------------------------------------------------------------------------

		NfeMain.logger.info("Conferindo se estão todas validadas");
		// antes de enviar verificar se Notas ainda estão validadas, SE nao estiver
		// retorna mensagem
		try {
			NfDAO dao = new NfDAO();
			// One note that is no longer validated blocks the whole batch.
			if (!dao.isAllValidated(nfList)) {

				msgBox.setMessage("Uma ou mais NFe foram alteradas no sistema de gestão\n"
								+ "Favor refazer a operação!");
				msgBox.open();
				return;
			}

		} catch (SQLException e) {
			msgBox.setMessage("Erro ao conferir Status NFe\n" + e.getMessage());
			msgBox.open();
			return;

		} catch (ClassNotFoundException e) {
			msgBox.setMessage("Erro ao conferir Status NFe\n" + e.getMessage());
			msgBox.open();
			return;
		}
		// ---------------------------------------------------------------------------

		NfeMain.logger.info("Iniciando envio");
		NfeMain.AtualizaFooter("Automatização: Iniciando envio " + nfList.size() + " nota(s).");

		for (NfDTO nfDTO : nfList) {

            TransacaoDAO transacaoDAO = new TransacaoDAO();
            transacaoDAO.executeAutoComit(false);

            String status = transacaoDAO.executeQueryStatus(" SELECT status FROM gestao.nf WHERE id_nf="+nfDTO.getId_nf());
			if (!status.equals("V")) {
				NfeMain.logger.info("NF-e " + nfDTO.getNumero()
						+ " não encontra-se Validada! " + NfeMain.HOSTNAMEIP);
            } else {

				try {
					// The service's answer is shown right away, before the note's transaction is
					// committed below.
					String msgRetorno = servicos.transmiteNFe(nfDTO, NfeMain.KeyAutoma, null);
					if (msgRetorno != null) {
						msgBox.setMessage(msgRetorno);
						msgBox.open();
					}

				} catch (SAXParseException e) {

					StringBuffer buff = new StringBuffer();
					buff.append("Erro de validação:\n");
					buff.append(e.getMessage() + "\n");
					buff.append("Linha: " + e.getLineNumber() + "\n");

					msgBox.setMessage(buff.toString());
					msgBox.open();

				} catch (ServiceException e) {

					msgBox.setMessage(e.getMessage());
					msgBox.open();

				} catch (ParserConfigurationException e) {

					msgBox.setMessage(e.getMessage());
					msgBox.open();

				} catch (IOException e) {

					msgBox.setMessage(e.getMessage());
					msgBox.open();

				} catch (SAXException e) {

					msgBox.setMessage(e.getMessage());
					msgBox.open();

				} catch (ClassNotFoundException e) {

					msgBox.setMessage(e.getMessage());
					msgBox.open();

				} catch (SQLException e) {

					msgBox.setMessage(e.getMessage());
					msgBox.open();

				} catch (Exception e) {

					msgBox.setMessage(e.getMessage());
					msgBox.open();

				}
			}

            // Committed regardless of outcome; this variant has no rollback path.
            transacaoDAO.executeComit();
            transacaoDAO.executeAutoComit(true);

		}



		NfeMain.logger.info("Concluído o envio");
		NfeMain.AtualizaFooter("Automatização: Concluído o envio");
	}

	/**
	 * Consulta without a user filter; it queries every transmitted note of the company.
	 */
	public void Consulta() throws ClassNotFoundException, SQLException {
		MessageBox msgBox;
		msgBox = new MessageBox(NfeMain.Mainshell, SWT.ICON_WARNING);
		msgBox.setText("Servicos NFe Automatização");

		List<NfDTO> nfList = new ArrayList<NfDTO>();
		
		try {
			nfDao.setAuxiliares(true);
			nfList = nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "T", null, null, null, null);

		} catch (ClassNotFoundException e) {
			msgBox.setMessage("Erro ao obter dados do BD:\n" + e.getMessage());
			msgBox.open();
			return;

		} catch (SQLException e) {
			msgBox.setMessage("Erro ao obter dados do BD:\n" + e.getMessage());
			msgBox.open();
			return;
		}

		if (nfList == null) {
			return;
		}

		NfeMain.logger.info("Consultando " + nfList.size() + " notas");
		NfeMain.AtualizaFooter("Automatização: Consultando " + nfList.size() + " nota(s).");

		for (NfDTO nfDTO : nfList) {

            TransacaoDAO transacaoDAO = new TransacaoDAO();
            transacaoDAO.executeAutoComit(false);

            String status = transacaoDAO.executeQueryStatus(" SELECT status FROM gestao.nf WHERE id_nf="+nfDTO.getId_nf());
			if (!status.equals("T")) {

				NfeMain.logger.info("NF-e " + nfDTO.getNumero()
						+ " não encontra-se Transmitida! " + NfeMain.HOSTNAMEIP);

            } else {

                try {

					// The answer is shown before the commit below; when consultaLote throws, only
					// the error is shown.
					String msgRetorno = servicos.consultaLote(nfDTO, NfeMain.KeyAutoma, null);
					if (msgRetorno != null) {
						msgBox.setMessage(msgRetorno);
						msgBox.open();
					}

				} catch (ServiceException e) {

					msgBox.setMessage(e.getMessage());
					msgBox.open();

				} catch (ClassNotFoundException e) {

					msgBox.setMessage(e.getMessage());
					msgBox.open();

				} catch (SQLException e) {

					msgBox.setMessage(e.getMessage());
					msgBox.open();

				} catch (IOException e) {

					msgBox.setMessage(e.getMessage());
					msgBox.open();
				} catch (Exception e) {

					msgBox.setMessage(e.getMessage());
					msgBox.open();
				}
			}

            // Commits every note's transaction, whether it was queried, skipped or failed.
            transacaoDAO.executeComit();
            transacaoDAO.executeAutoComit(true);

		}

		NfeMain.logger.info("Consulta concluída");
		NfeMain.AtualizaFooter("Automatização: Consulta concluída");
	}

	/**
	 * Objetivo: Mostrar validade do certificado.
	 * @param certPass
	 */
	public boolean readCertValidity(String certPass) {
		// The dialog is created up front and opened only for errors or a near-expiry warning.
		MessageBox msgBox = new MessageBox(NfeMain.Mainshell, SWT.ICON_WARNING);
		msgBox.setText("Servicos NFe Automatização");
		try {
			// Reads the certificate expiry using the given password; any failure returns false
			// before any days are counted.
			this.certVadility = NfeServiceUtilities.getCertVality(certPass);
		} catch (Exception e2) {
			// An exception whose message mentions BadPaddingException is reported as a wrong
			// password; any other failure gets a generic read-error message.
			if (e2.getMessage().contains(new StringBuffer("BadPaddingException"))) {
				msgBox.setMessage("Senha inválida:\n"+e2.getMessage());
				msgBox.open();
				return false;
			}
			msgBox.setMessage("Erro ao ler validade do certificado:\n"+e2.getMessage());
			msgBox.open();
			return false;
		}
		// Counts the days from now until the stored expiry date.
		int days = NfeServiceUtilities.diferencaEmDias(new Date(), this.certVadility);
		// Any value under 30 warns, including negative ones: days = 10 shows "vence em 10 dias"
		// and still returns true, while days = 45 returns true with no message.
		if(days < 30){
			msgBox.setMessage("Certificado Digital vence em " + days + " dias!!!");
			msgBox.open();
		}
		// Only a negative count makes the result false, e.g. days = -5 shows the warning and then
		// returns false.
		if(days < 0){
			return false;
		}
		return true;
	}
}
