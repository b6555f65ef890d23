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
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Runs the batch steps. Each step picks notes by status: "L" to validate and sign, "V" to
 * transmit, "T" to consult.
 */
public class Automatiza {

    private Date certVadility;
    private NfDAO nfDao = new NfDAO();

    private ServicosNFeForm servicos = new ServicosNFeForm();

	private INIFile ini = new INIFile("nfe.cfg");
    
    
	/**
	 * Validates and signs every note with status "L". Database or configuration errors show a
	 * message and end the run before any note is processed.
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

		// A null list means there is nothing to process.
		if (nfList == null) {
			return;
		}

		String filepath = "";

		// The XML folder is re-read from nfe.cfg on every run. An empty value stops the run before
		// any note is touched.
		try {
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
		String query3 = "SELECT serie,numero "
				+ "  FROM gestao.nf " + " WHERE id_empresa=" + NfeMain.ID_EMPRESA
				+ " AND modelo=55 AND tp_amb=" + NfeMain.TP_AMB + " AND status = 'R' "
				+ " " + " GROUP BY serie,numero";

		// If this query fails, the error is shown and sqlListRej stays the empty list, so the run
		// goes on as if there were no rejections.
		try {
			sqlListRej = sqlDAO.executeQuery(query3);
		} catch (ClassNotFoundException e2) {
			msgBox.setMessage(e2.getMessage());
			msgBox.open();
		} catch (SQLException e2) {
			msgBox.setMessage(e2.getMessage());
			msgBox.open();
		}

		// A single note with status 'R' for this company, model 55 and environment blocks the
		// whole batch until it is corrected.
		if (sqlListRej.size() != 0) {

			for (SqlDTO sqlDTO : sqlListRej) {
				msgRej = msgRej.concat("\n");
				msgRej = msgRej.concat("Série/Número: ");
				// The number is padded to nine digits, e.g. 123 becomes 000000123. A non-numeric
				// value throws NumberFormatException.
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
            // Each note gets its own transaction. The status is re-read inside it, so a note
            // changed since the list was loaded is skipped.
            transacaoDAO.executeAutoComit(false);

            String status = transacaoDAO.executeQueryStatus(" SELECT status FROM gestao.nf WHERE id_nf="+nfDTO.getId_nf());
			if (!status.equals("L")) {
				NfeMain.logger.info("NF-e " + nfDTO.getNumero()
						+ " não encontra-se liberada! " + NfeMain.HOSTNAMEIP);
            } else {

				try {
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
					try {
						servicos.saveXmlToFile();
						ProcessBuilder builder = new ProcessBuilder(
								"notepad.exe", "xmlTemp.xml");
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

            // The commit runs whether or not the service call failed. Autocommit is restored
            // before the next note.
            transacaoDAO.executeComit();
            transacaoDAO.executeAutoComit(true);

		}

		NfeMain.logger.info("Terminou a validação");
		NfeMain.AtualizaFooter("Automatização: Terminou a validação");
	}

	/**
	 * Transmits every note with status "V". The whole batch is refused if any of them is no longer
	 * validated.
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
			// Aborts the batch as a whole. The per-note status check in the loop is still needed,
			// because a note can change between this check and its own send.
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
					servicos.transmiteNFe(nfDTO, NfeMain.KeyAutoma, null);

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

				}
			}

            transacaoDAO.executeComit();
            transacaoDAO.executeAutoComit(true);

		}



		NfeMain.logger.info("Concluído o envio");
		NfeMain.AtualizaFooter("Automatização: Concluído o envio");
	}

	/**
	 * Queries the batch result for every note with status "T", one transaction per note.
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

					servicos.consultaLote(nfDTO, NfeMain.KeyAutoma, null);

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
				}
			}

            transacaoDAO.executeComit();
            transacaoDAO.executeAutoComit(true);

		}

		NfeMain.logger.info("Consulta concluída");
		NfeMain.AtualizaFooter("Automatização: Consulta concluída");
	}
	
	/**
	 * Returns false when the certificate cannot be read, the password is wrong, or the certificate
	 * has expired. It warns when fewer than 30 days remain. Example: 12 days shows a warning and
	 * returns true; -3 days shows the warning and returns false.
	 */
	public boolean readCertValidity(String certPass) {
		
		MessageBox msgBox;
		msgBox = new MessageBox(NfeMain.Mainshell, SWT.ICON_WARNING);
		msgBox.setText("Servicos NFe Automatização");

		try {
			certVadility = NfeServiceUtilities.getCertVality(certPass);
		} catch (Exception e) {
			// A wrong password is recognised only by the text "BadPaddingException" in the
			// exception message.
			if (e.getMessage().contains(new StringBuffer("BadPaddingException"))) {
				msgBox.setMessage("Senha inválida:\n" + e.getMessage());
				msgBox.open();
				return false;
			}

			msgBox.setMessage("Erro ao ler validade do certificado:\n" + e.getMessage());
			msgBox.open();
			return false;
		}

		int days = NfeServiceUtilities.diferencaEmDias(new Date(), certVadility);

		if (days < 30) {
			msgBox.setMessage("Certificado Digital vence em "+ days + " dias!!!");
			msgBox.open();
		}

		// An expired certificate has already triggered the warning above, since any negative value
		// is below 30.
		if (days < 0) { return false; }

		return true;
	}
	
}
