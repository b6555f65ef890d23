/*
 * Runs a background loop that moves fiscal notes through three database-driven stages: signing and
 * validating notes in status L, transmitting notes in status V, and querying notes in status T.
 * Each round first checks the certificate with NfeMain.KeyAutoma, runs the stages in that order,
 * then sleeps seven seconds. A stage runs only while stopThread and erroEtapa are both false, so a
 * stage that leaves erroEtapa raised skips the rest of the round and ends the loop. Messages and
 * footer text are passed to the SWT UI thread through asyncExec, using the shared msg field.
 */
package br.com.zenronor.nfe.view;

import br.com.zenronor.nfe.dao.NfDAO;
import br.com.zenronor.nfe.dao.SqlDAO;
import br.com.zenronor.nfe.dao.TransacaoDAO;
import br.com.zenronor.nfe.dto.NfDTO;
import br.com.zenronor.nfe.dto.SqlDTO;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.util.INIFile;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ThreadAutomatiza extends Thread implements Runnable {

	/**
	 * Expiry date of the digital certificate, refreshed on every round by readCertValidity.
	 */
	private Date certVadility;
	/**
	 * DAO shared by all three stages to load the notes for a status; each stage sets its
	 * auxiliaries flag before reading.
	 */
	private NfDAO nfDao = new NfDAO();
	private ServicosNFeForm servicos = new ServicosNFeForm();
	/**
	 * Configuration is reloaded from nfe.cfg on every validation stage, so edits to the XML folder
	 * take effect on the next round.
	 */
	private INIFile ini = new INIFile("nfe.cfg"); 
	/**
	 * Public and volatile so that another thread can set it to end the loop after the current step
	 * and see the change at once.
	 */
	public static volatile boolean stopThread = false;
	/**
	 * Set to true on every exit path of run(), so other threads can tell that the loop has
	 * finished.
	 */
	public static volatile boolean parado = false;
	/** Raised by a stage or the certificate check that failed; it ends the loop as stopThread does. */
	private boolean erroEtapa = false;
	/**
	 * Makes sure the near-expiry warning is shown only once for the life of this thread object.
	 */
	private boolean valCert = false;
	
	/**
	 * Holds the text for the next message box. MsgBoxOpen reads it when its runnable runs on the
	 * UI thread, not when it is queued.
	 */
	private String msg;

	public void run(){
		// The loop also ends once the main shell is disposed, so the worker does not outlive the
		// window.
		while(!stopThread && !erroEtapa && !NfeMain.Mainshell.isDisposed()){
			// The certificate is checked again on every round, so a certificate that expires while
			// the program runs stops the automation.
			if (!readCertValidity(NfeMain.KeyAutoma)) { 
				parado = true;
				stopThread = true;
				return;		
			}

			try {
			
				MainFooterLog("");
				try {
									
					//ler lote do bd 
					if (!stopThread && !erroEtapa){
						Assina_Valida();
					}
					if (!stopThread && !erroEtapa){
						Transmite();
					}
					if (!stopThread && !erroEtapa){
						Consulta();
					}
				
				}catch(ClassNotFoundException cnfe) {
					// These come from the per-note transaction and status-update calls, which the
					// stages do not catch. A failure is shown to the user and the loop goes on to
					// the sleep.
					this.msg = cnfe.getMessage();
					MsgBoxOpen();		
				} catch (SQLException e) {
					this.msg = e.getMessage();
					MsgBoxOpen();		
					
				}							
				//Tempo para ficar em Sleep e executar novamente o algoritimo
				Thread.sleep(7000);
				
			}catch(InterruptedException ie){
				// Being interrupted during the seven-second sleep ends the automation for good,
				// after a dialog is shown.
				JOptionPane.showMessageDialog(null, ie);
				parado = true;
				stopThread = true;
				return;
			}
		}	
		// Reached when one of the loop conditions becomes false. Setting both flags leaves the
		// stopped state visible to anyone who polls them.
		parado = true;
		stopThread = true;
	}
	
	/**
	 * When the runnable runs, it shows msg only if msg is non-empty and then clears it, so a
	 * message already cleared shows no box.
	 */
	private void MsgBoxOpen() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				MessageBox msgBox = new MessageBox(NfeMain.Mainshell, SWT.ICON_WARNING);
				msgBox.setText("Servicos NFe Automatização");
				if (!msg.equals("")){
					msgBox.setMessage(msg);			
					msgBox.open();
					msg = "";
				}
			}	
		});
	}
	
	/**
	 * texto is final so that the anonymous runnable can capture it for the UI thread.
	 */
	private void MainFooterLog(final String texto) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				NfeMain.AtualizaFooter(texto);
			}
		});
	}
	
	/**
	 * Blocks validation while any note is in status R. Otherwise it signs and validates each note
	 * still in status L and moves any note that fails to status P.
	 */
	private void Assina_Valida() throws ClassNotFoundException, SQLException {
		// erroEtapa is raised at the start of each stage and lowered only when the list is null, or
		// when a note is skipped or processed without exception. If the list is empty or every note
		// fails, it stays raised, so the later stages and the outer loop stop.
		erroEtapa = true;
		List<NfDTO> nfList = new ArrayList<NfDTO>();
		try {
			nfDao.setAuxiliares(true);
			//Obtem Status de Liberada
			nfList = nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "L", null, null, null, null);
		}catch(ClassNotFoundException cnfe) {
			msg = "Erro ao obter dados do BD:\n" + cnfe.getMessage();
			MsgBoxOpen();
			return;
		}catch(SQLException sqle) {
			msg = "Erro ao obter dados do BD:\n" + sqle.getMessage();
			MsgBoxOpen();
			return;
		}

		// A null list is treated as nothing to do and not as an error, so the later stages still
		// run.
		if (nfList == null){
			erroEtapa = false;
			return;	
		}
		String filepath = "";
		try {
			ini.loadSection();
			filepath = ini.getProperty ("Geral", "PastaArquivoXML", "");
			// Without a configured XML folder, validation does not start, and erroEtapa stays
			// raised.
			if (filepath.equals("")){
				msg = "Sem configuração repositório XML para salvar os arquivos!";
				MsgBoxOpen();
				return;
			}		
		}catch(IOException ioe) {
			msg = "Erro ao ler arquivo de configuração\n" + ioe.getMessage();
			MsgBoxOpen();
			return;
		}
		SqlDAO sqlDAO = new SqlDAO();
		DecimalFormat numeroNFFormat = new DecimalFormat("000000000");
		//Obtem NFes com status de rejeicao
		String msgRej = "Existem NFes com status de rejeição no sistema! \nPara continuar validação verifique as inconsistências \ncontidas nos seguintes números de NFes: ";
		List<SqlDTO> sqlListRej = new ArrayList<SqlDTO>();
		// Lists the series and number of every model 55 note of this company and environment in
		// status R. Any row stops validation for this round.
		String query3 = "SELECT serie,numero " +
				"  FROM gestao.nf " +
				" WHERE id_empresa="+ NfeMain.ID_EMPRESA +
				" AND modelo=55" +
				" AND tp_amb="+ NfeMain.TP_AMB +
				" AND status = 'R' " +
				" " +
				" GROUP BY serie,numero";
		
		try{
			sqlListRej = sqlDAO.executeQuery(query3);
		}catch(ClassNotFoundException cnfe) {
			msg = cnfe.getMessage();
			MsgBoxOpen();		
			return;
		} catch (SQLException e) {
			msg = e.getMessage();
			MsgBoxOpen();		
			return;
		}
		// Each row adds one line, with the number padded to nine digits. For example, series "1"
		// and number "123" give "Série/Número: 1 000000123".
		if (sqlListRej.size() != 0){
			for(SqlDTO sqlDTO: sqlListRej) {
				msgRej = msgRej.concat("\n");
				msgRej = msgRej.concat("Série/Número: ");
				msgRej = msgRej.concat(sqlDTO.getC1() + " " + numeroNFFormat.format(Integer.parseInt(sqlDTO.getC2())));
				
			}
			msg = msgRej;
			MsgBoxOpen();	
			return;				
		}
		
		MainFooterLog("Automatização: Validando "+ nfList.size() +" nota(s).");
		NfeMain.logger.info("Validando "+ nfList.size() +" nota(s).");
		// For each note, the status is read again inside a transaction with autocommit off. A note
		// whose stored status is no longer L is only logged, and it still counts as handled.
		for ( NfDTO nfDTO : nfList){
			boolean erro = false;
			TransacaoDAO transacaoDAO = new TransacaoDAO();
			transacaoDAO.executeAutoComit(false);
			String status = transacaoDAO.executeQueryStatus(" SELECT status FROM gestao.nf WHERE id_nf="+nfDTO.getId_nf());
			if (!status.equals("L")){
				NfeMain.logger.info("NF-e " + nfDTO.getNumero() + " não encontra-se liberada! "+ NfeMain.HOSTNAMEIP);
				erroEtapa = false;
			}else{
				try {
					// One note that succeeds is enough to lower erroEtapa, so Transmite and
					// Consulta run in this round even if other notes failed.
					servicos.validarAssinarNFe(nfDTO, NfeMain.KeyAutoma, null);
					erroEtapa = false;
				}catch(BadPaddingException be) {
					erro = true;
					NfeMain.logger.error(be.getMessage());
					msg = be.getMessage();
					MsgBoxOpen();
				}catch(ClassNotFoundException cnfe) {
					erro = true;
					NfeMain.logger.error(cnfe.getMessage());
					msg = cnfe.getMessage();
					MsgBoxOpen();
				}catch(SQLException sqle){
					erro = true;
					NfeMain.logger.error("Erro de sql " + sqle.getMessage());
					msg = "Erro SQL:" + sqle.getMessage();
					MsgBoxOpen();					
				}catch(SAXParseException spe){
					erro = true;
					StringBuffer buff = new StringBuffer();
					buff.append("Erro de validação:\n");
					buff.append(spe.getMessage() + "\n");
					buff.append("Linha: " + spe.getLineNumber() + "\n");
					NfeMain.logger.error(buff.toString());
					msg = buff.toString();	
					MsgBoxOpen();
					//Salva Arquivo em formato TextBox para analisar onde ocorreu o erro de validacao
					try{
						servicos.saveXmlToFile();
						ProcessBuilder builder = new ProcessBuilder("notepad.exe", ServicosNFeForm.XML_TEMP_FILE);   
						builder.start();							
					}catch(IOException ioe){
						msg = "Erro ao gravar XML/abrir Notepad, " + ioe.getMessage();
						MsgBoxOpen();
					}
				}catch(ParserConfigurationException pce){
					erro = true;
					msg = pce.getMessage();
					MsgBoxOpen();
				} catch (IOException ioe) {
					erro = true;
					msg = ioe.getMessage();
					MsgBoxOpen();
				} catch (SAXException e) {
					erro = true;
					msg = e.getMessage();
					MsgBoxOpen();
				} catch (TransformerFactoryConfigurationError e) {
					erro = true;
					msg = e.getMessage();
					MsgBoxOpen();
				} catch (TransformerException e) {
					erro = true;
					msg = e.getMessage();
					MsgBoxOpen();
				}
			}
			// Any caught failure moves the note back to status P through a separate NfDAO, which
			// takes it out of the L list for later rounds.
			if (erro){
				MainFooterLog("Automatização: Erro! Atualizando NFe " + nfDTO.getNumero() +" para Pendente");
				NfeMain.logger.info("Erro! Atualizando NFe " + nfDTO.getNumero() +" para Pendente");
				NfDAO nfDAO = new NfDAO();
				nfDTO.setStatus("P");
				nfDAO.updateNF(nfDTO);
			}
			// The commit runs whether or not the note failed. Autocommit is then restored for the
			// next note.
			transacaoDAO.executeComit();
			transacaoDAO.executeAutoComit(true);
		}
		NfeMain.logger.info("Terminou a validação");
		MainFooterLog("Automatização: Terminou a validação");
	}
	
	/**
	 * Sends each note still in status V. It first checks that the whole list is still validated,
	 * and it does not change status when a send fails.
	 */
	private void Transmite() throws ClassNotFoundException, SQLException {
		erroEtapa = true;
		List<NfDTO> nfList = new ArrayList<NfDTO>();
		try {
			nfDao.setAuxiliares(true);
			//Obtem Status de Validada
			nfList = nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "V", null, null, null, null);
		}catch(ClassNotFoundException cnfe) {
			msg = "Erro ao obter dados do BD:\n" + cnfe.getMessage();
			MsgBoxOpen();
			return;
		}catch(SQLException sqle) {
			msg = "Erro ao obter dados do BD:\n" + sqle.getMessage();
			MsgBoxOpen();
			return;
		}

		if (nfList == null){
			erroEtapa = false;
			return;	
		}
				
		NfeMain.logger.info("Consultando NFe...");
		NfeMain.logger.info("Conferindo se estão todas validadas");
		///////////conferir se todas as notas estão "Validadas"///////////
		try {
			NfDAO dao = new NfDAO();
			// If a single note is no longer validated, the whole stage is abandoned and erroEtapa
			// stays raised.
			if (!dao.isAllValidated(nfList)){
				msg ="Uma ou mais NFe foram alteradas no sistema de gestão\nFavor refazer a operação!";
				MsgBoxOpen();
				return;			
			};
		}catch(SQLException sqle){
			msg ="Erro ao conferir Status NFe\n" + sqle.getMessage();
			MsgBoxOpen();
			return;			
		}catch(ClassNotFoundException cnfe){
			msg ="Erro ao conferir Status NFe\n" + cnfe.getMessage();
			MsgBoxOpen();
			return;			
		}
		NfeMain.logger.info("Iniciando envio");
		
		MainFooterLog("Automatização: Iniciando envio "+ nfList.size() +" nota(s).");
		for (NfDTO nfDTO : nfList){
			TransacaoDAO transacaoDAO = new TransacaoDAO();
			transacaoDAO.executeAutoComit(false);
			String status = transacaoDAO.executeQueryStatus(" SELECT status FROM gestao.nf WHERE id_nf="+nfDTO.getId_nf());
			if (!status.equals("V")){
				NfeMain.logger.info("NF-e " + nfDTO.getNumero() + " não encontra-se Validada! "+ NfeMain.HOSTNAMEIP);
				erroEtapa = false;
			}else{
				try {
					// A null return means success. Any other string is shown as a warning and
					// leaves erroEtapa as it was for this note.
					msg = servicos.transmiteNFe(nfDTO, NfeMain.KeyAutoma, null);
					if (msg == null) erroEtapa = false; else MsgBoxOpen();
				}catch(SAXParseException spe){
					StringBuffer buff = new StringBuffer();
					buff.append("Erro de validação:\n");
					buff.append(spe.getMessage() + "\n");
					buff.append("Linha: " + spe.getLineNumber() + "\n");
					msg = buff.toString();	
					MsgBoxOpen();
				}catch(ServiceException se) {
					msg = se.getMessage();
					MsgBoxOpen();
				}catch(ParserConfigurationException pce){
					msg = pce.getMessage();
					MsgBoxOpen();
				} catch (IOException ioe) {
					msg = ioe.getMessage();
					MsgBoxOpen();
				} catch (SAXException e) {
					msg = e.getMessage();
					MsgBoxOpen();
				}catch(ClassNotFoundException cnfe) {
					msg = cnfe.getMessage();
					MsgBoxOpen();
				}catch(SQLException sqle){
					msg = sqle.getMessage();
					MsgBoxOpen();
				}catch(Exception e){
					msg = e.getMessage();
					MsgBoxOpen();
				}
			}
			transacaoDAO.executeComit();
			transacaoDAO.executeAutoComit(true);
		}
		NfeMain.logger.info("Concluído o envio");
		MainFooterLog("Automatização: Concluído o envio");
	}
	
	/**
	 * Queries each note still in status T, with the same per-note transaction and status check as
	 * the other stages.
	 */
	private void Consulta() throws ClassNotFoundException, SQLException {
		erroEtapa = true;
		List<NfDTO> nfList = new ArrayList<NfDTO>();
		try {
			nfDao.setAuxiliares(true);
			//Obtem Status de Transmitida
			nfList = nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "T", null, null, null, null);
		}catch(ClassNotFoundException cnfe) {
			msg = "Erro ao obter dados do BD:\n" + cnfe.getMessage();
			MsgBoxOpen();
			return;
		}catch(SQLException sqle) {
			msg = "Erro ao obter dados do BD:\n" + sqle.getMessage();
			MsgBoxOpen();
			return;
		}

		if (nfList == null){
			erroEtapa = false;
			return;	
		}
				
		NfeMain.logger.info("Consultando " + nfList.size() + " notas");
		MainFooterLog("Automatização: Consultando "+ nfList.size() +" nota(s).");
		for (NfDTO nfDTO : nfList){		
			TransacaoDAO transacaoDAO = new TransacaoDAO();
			transacaoDAO.executeAutoComit(false);
			String status = transacaoDAO.executeQueryStatus(" SELECT status FROM gestao.nf WHERE id_nf="+nfDTO.getId_nf());	
			if (!status.equals("T")){
				NfeMain.logger.info("NF-e " + nfDTO.getNumero() + " não encontra-se Transmitida! "+ NfeMain.HOSTNAMEIP);
				erroEtapa = false;
			}else{
				try {
					// A null return from consultaLote means success. Any text returned is shown to
					// the user.
					msg = servicos.consultaLote(nfDTO, NfeMain.KeyAutoma, null);
					if (msg == null) erroEtapa = false; else MsgBoxOpen();
				}catch(ServiceException se) {
					msg = se.getMessage();
					MsgBoxOpen();
				}catch(ClassNotFoundException cnfe) {
					msg = cnfe.getMessage();
					MsgBoxOpen();
				}catch(SQLException sqle){
					msg = sqle.getMessage();
					MsgBoxOpen();
				} catch (IOException ioe) {
					msg = ioe.getMessage();
					MsgBoxOpen();
				}catch(Exception e){
					msg = e.getMessage();
					MsgBoxOpen();
				}
			}
			transacaoDAO.executeComit();
			transacaoDAO.executeAutoComit(true);
		}
		
		NfeMain.logger.info("Consulta concluída");
		MainFooterLog("Automatização: Consulta concluída");
	}
	
	//Return false se nao informou uma senha valida ou se o certificado esta vencido
			private boolean readCertValidity(String certPass) {
				// erroEtapa is lowered only on the success path. A wrong password, a read failure or
				// an expired certificate leaves it raised, and run() then stops.
				erroEtapa = true;
				try {
					// Any exception is caught, so a failure while reading the certificate never
					// reaches run().
					certVadility = NfeServiceUtilities.getCertVality(certPass);
				}catch(Exception e) {
					// A wrong password is recognized by the text "BadPaddingException" in the
					// exception message. Any other failure gets the generic message.
					if (e.getMessage().contains(new StringBuffer("BadPaddingException"))) {
						msg = "Senha inválida:\n" + e.getMessage();
						MsgBoxOpen();
						return false;
					}else {
						msg = "Erro ao ler validade do certificado:\n" + e.getMessage();
						MsgBoxOpen();
						return false;
					}
				}
				// days is the gap from now to the expiry date. For example, with 12 days left, the
				// warning reads "vence em 12 dias" and later rounds stay silent.
				int days = NfeServiceUtilities.diferencaEmDias(new Date(), certVadility);
				if (!valCert && (days < 30)){
					msg =  "Certificado Digital vence em " + days + " dias!!!";
					MsgBoxOpen();
					valCert = true;
				}
				// An expired certificate also passes the days < 30 test. On the first check it
				// therefore shows a negative day count before returning false with erroEtapa still
				// raised.
				if (days < 0){		
					
					return false;
				}
				erroEtapa = false;
				return true;
			}
}
