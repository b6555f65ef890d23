/*
 * Shows a modal SWT dialog where the user picks a date range and an optional e-mail address, then
 * packages the NFe with status "E" for the current company in that range. open() builds the
 * widgets and runs the event loop. The Gerar listener calls buttonGerarWidgetSelected, which
 * reloads the configuration, queries NfDAO, and builds each procNFe XML with ProcNfeFactory. Each
 * XML is written both as a loose file and as an entry of one ZIP in
 * IniNFeConfig.PASTA_ARQUIVOS_XML. If an address was typed and the user confirms, the ZIP is then
 * mailed through Commons Email. The handler reads the widget fields that open() creates, so open()
 * must run first.
 */
package br.com.zenronor.nfe.view;

import br.com.zenronor.nfe.dao.NfDAO;
import br.com.zenronor.nfe.dto.NfDTO;
import br.com.zenronor.nfe.generator.ProcNfeFactory;
import br.com.zenronor.nfe.generator.ProcNfeFactoryException;
import br.com.zenronor.nfe.util.IniNFeConfig;

import br.com.zenronor.nfe.util.SWTResourceManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.MultiPartEmail;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Janela que gera pacote de NFe (procNfes) emitidas no período
 *
 */

public class GeraContabil extends org.eclipse.swt.widgets.Dialog {

	private Shell dialogShell;
	private Button buttonFechar;
	private Button buttonGerar;
	private Label labelPeriodo;
	private Label label1;
	private ProgressBar progressBar1;
	private DateTime dateTime2;
	private Label label3;
	private Text textEmail;
	private Label label2;
	private DateTime dateTime1;

	/**
	* Main method to display this 
	* org.eclipse.swt.widgets.Dialog inside a new Shell.
	*/
	public static void main(String[] args) {
		try {
			// The configuration is loaded from the command-line arguments before the dialog
			// exists. Any exception, from here or from open(), is only printed.
			NfeMain.carregaConfiguracao(args);
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			GeraContabil inst = new GeraContabil(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public GeraContabil(Shell parent, int style) {
		super(parent, style);
	}

	public void open() {
		try {
			Shell parent = getParent();
			// APPLICATION_MODAL blocks input to the application's other windows while this dialog
			// is open.
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			SWTResourceManager.registerResourceUser(dialogShell);
			FormLayout dialogShellLayout = new FormLayout();
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			// The fixed size is set after pack(), so it replaces the packed size.
			dialogShell.setSize(294, 179);
			dialogShell.setText("Pacote de NFe emitidas");
			{
				FormData progressBar1LData = new FormData();
				progressBar1LData.width = 216;
				progressBar1LData.height = 15;
				// A FormAttachment with numerator 0 over 1000 anchors at 0% of the parent plus the
				// pixel offset, here 58. Every widget below is therefore placed at fixed
				// coordinates.
				progressBar1LData.left = new FormAttachment(0, 1000, 58);
				progressBar1LData.top = new FormAttachment(0, 1000, 82);
				progressBar1 = new ProgressBar(dialogShell, SWT.SMOOTH | SWT.HORIZONTAL
						| SWT.BORDER);
				progressBar1.setLayoutData(progressBar1LData);
				// The bar stays hidden until Gerar is pressed, and the Gerar listener hides it
				// again.
				progressBar1.setVisible(false);
			}
			{
				FormData progressIndicatorLData = new FormData();
				progressIndicatorLData.width = 255;
				progressIndicatorLData.height = 17;
				progressIndicatorLData.left = new FormAttachment(0, 1000, 19);
				progressIndicatorLData.top = new FormAttachment(0, 1000, 82);
			}
			{
				labelPeriodo = new Label(dialogShell, SWT.NONE);
				FormData labelPeriodoLData = new FormData();
				labelPeriodoLData.width = 47;
				labelPeriodoLData.height = 15;
				labelPeriodoLData.left =  new FormAttachment(0, 1000, 7);
				labelPeriodoLData.top =  new FormAttachment(0, 1000, 19);
				labelPeriodo.setLayoutData(labelPeriodoLData);
				labelPeriodo.setText("Período:");
			}
			{
				label2 = new Label(dialogShell, SWT.NONE);
				FormData label2LData = new FormData();
				label2LData.width = 47;
				label2LData.height = 15;
				label2LData.left = new FormAttachment(0, 1000, 7);
				label2LData.top = new FormAttachment(0, 1000, 44);
				label2.setLayoutData(label2LData);
				label2.setText("Email:");
			}
			{
				label3 = new Label(dialogShell, SWT.NONE);
				FormData label3LData = new FormData();
				label3LData.width = 225;
				label3LData.height = 13;
				label3LData.left = new FormAttachment(0, 1000, 58);
				label3LData.top = new FormAttachment(0, 1000, 61);
				label3.setLayoutData(label3LData);
				label3.setText("* Não digitando o email, somente irá salvar.");
				label3.setFont(SWTResourceManager.getFont("Tahoma", 7, SWT.NORMAL, false, false));
			}
			{
				label1 = new Label(dialogShell, SWT.NONE);
				FormData label1LData = new FormData();
				label1LData.width = 20;
				label1LData.height = 15;
				label1LData.left = new FormAttachment(0, 1000, 157);
				label1LData.top = new FormAttachment(0, 1000, 19);
				label1.setLayoutData(label1LData);
				label1.setText("até");
			}
			{
				FormData dateTime1LData = new FormData();
				dateTime1LData.width = 82;
				dateTime1LData.height = 15;
				dateTime1LData.left = new FormAttachment(0, 1000, 57);
				dateTime1LData.top = new FormAttachment(0, 1000, 16);
				// Neither DateTime is given a date, so both start with the widget's default.
				dateTime1 = new DateTime(dialogShell, SWT.BORDER);
				dateTime1.setLayoutData(dateTime1LData);
			}
			{
				FormData dateTime2LData = new FormData();
				dateTime2LData.width = 82;
				dateTime2LData.height = 15;
				dateTime2LData.left = new FormAttachment(0, 1000, 188);
				dateTime2LData.top = new FormAttachment(0, 1000, 16);
				dateTime2 = new DateTime(dialogShell, SWT.BORDER);
				dateTime2.setLayoutData(dateTime2LData);
			}
			{
				FormData textEmailLData = new FormData();
				textEmailLData.width = 205;
				textEmailLData.height = 12;
				textEmailLData.left = new FormAttachment(0, 1000, 57);
				textEmailLData.top = new FormAttachment(0, 1000, 41);
				textEmail = new Text(dialogShell, SWT.BORDER);
				textEmail.setLayoutData(textEmailLData);
				textEmail.setTextLimit(200);
			}
			{
				buttonGerar = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				FormData buttonGerarLData = new FormData();
				buttonGerarLData.width = 70;
				buttonGerarLData.height = 30;
				buttonGerarLData.left = new FormAttachment(0, 1000, 129);
				buttonGerarLData.top = new FormAttachment(0, 1000, 103);
				buttonGerar.setLayoutData(buttonGerarLData);
				buttonGerar.setText("Gerar");
				buttonGerar.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						// The handler runs synchronously on the UI thread. The wait cursor and the
						// visible progress bar last until buttonGerarWidgetSelected returns. Each
						// of its early returns also lands back here, so the bar is hidden and the
						// arrow cursor restored on every path that returns normally.
						dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
						progressBar1.setVisible(true);
						buttonGerarWidgetSelected(evt);
						progressBar1.setVisible(false);
						dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
					}
				});
			}
			{
				buttonFechar = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				FormData buttonFecharLData = new FormData();
				buttonFecharLData.width = 70;
				buttonFecharLData.height = 30;
				buttonFecharLData.left = new FormAttachment(0, 1000, 205);
				buttonFecharLData.top = new FormAttachment(0, 1000, 103);
				buttonFechar.setLayoutData(buttonFecharLData);
				buttonFechar.setText("Fechar");
				buttonFechar.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						// Disposing the shell ends the event loop in open(), so open() returns.
						dialogShell.dispose();
					}
				});
			}
			// The offset (100, 100) is in the parent's coordinates and is converted to screen
			// coordinates.
			dialogShell.setLocation(getParent().toDisplay(100, 100));
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// open() blocks here until the shell is disposed. The thread sleeps whenever no event
			// is pending.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Assim que pressionado o botão Gerar
	 * 
	 * @param evt
	 */
	private void buttonGerarWidgetSelected(SelectionEvent evt) {
		String xml = "";
		String filename = "";
		String zipFileName = "";
		String msgEmail = "";
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		// One error box is shared by every failure path up to the success message.
		MessageBox msg = new MessageBox(dialogShell, SWT.ICON_ERROR);
		msg.setText("Erro");

		// DateTime months are zero-based, as in GregorianCalendar, so they pass through unchanged.
		// The time of day is midnight for both bounds.
		GregorianCalendar dt1 = new GregorianCalendar(dateTime1.getYear(), dateTime1.getMonth(), dateTime1.getDay());
		GregorianCalendar dt2 = new GregorianCalendar(dateTime2.getYear(), dateTime2.getMonth(), dateTime2.getDay());

		// Carrega arquivo de configuração
		try {
			// Configuration is loaded first because the output folder and the e-mail settings used
			// later come from IniNFeConfig.
			IniNFeConfig.loadNfeCfg();
		} catch (IOException e2) {
			msg.setMessage("Erro ao ler arquivo de configuração.\n" + e2.getMessage());
			msg.open();
			return;
		}
		
		// Testa período
		if (dt1.getTimeInMillis() > dt2.getTimeInMillis()) {
			msg.setMessage("Data inicial é maior que data final.");
			msg.open();
			dateTime1.setFocus();
			return;
		}		
		
		// Recupera lista de NFEs

		NfDAO nfDAO = new NfDAO();
		nfDAO.setAuxiliares(false);
		List<NfDTO> nfList = null;
		try {
			nfList = nfDAO.getNfByStatus(NfeMain.ID_EMPRESA, "E", dt1, dt2, null, null);
		} catch (ClassNotFoundException e1) {
			msg.setMessage(e1.getMessage());
			msg.open();
			return;
		} catch (SQLException e1) {
			msg.setMessage(e1.getMessage());
			msg.open();
			return;
		}

		// A null list is reported as "no NFe in the period".
		if (nfList == null) {
			msg.setMessage("Não há nenhuma NFe no período selecionado...");
			msg.open();
			return;
		}
		
		// The name joins the first note's issuer CNPJ, "ProcNfe", and the start day, month and
		// year without padding. For example, day 5 with zero-based month 2 gives "53" followed by
		// the year digits and ".zip".
		zipFileName = nfList.get(0).getCnpj_emitente()
					+ "ProcNfe" + dateTime1.getDay() + (dateTime1.getMonth() + 1) + dateTime1.getYear() + ".zip";
		ZipOutputStream zipOut = null;
		try {
			// The folder and the name are concatenated directly, so the folder value must end with
			// a separator. An existing file with the same name is overwritten.
			zipOut = new ZipOutputStream(new FileOutputStream(IniNFeConfig.PASTA_ARQUIVOS_XML + zipFileName));
		} catch (FileNotFoundException e2) {
			msg.setMessage("Erro ao criar arquivo ao ZIP\n" + e2.getMessage());
			msg.open();
			return;
		}
		
		// Gera procNFE de cada NF e salva
		progressBar1.setMaximum(nfList.size());
		int i = 0;
		for (NfDTO nfDTO : nfList) {
			try {
				// On any failure inside the loop, the ZIP is closed and left on disk holding the
				// entries already added. The loose XML files already written also remain.
				xml = ProcNfeFactory.createProcNfe(nfDTO);
			} catch (ProcNfeFactoryException e) {
				msg.setMessage("NFe " + nfDTO.getNumero() + " " + e.getMessage());
				msg.open();
				try { zipOut.close(); } catch (IOException e1) {}
				return;
			}

			// If two notes share a protocol number, the loose file is overwritten and putNextEntry
			// throws ZipException for the duplicate entry name. That exception is handled as an
			// add failure.
			filename = nfDTO.getNum_protocolo() + "_v2.00-procNFe.xml";
	
			// Salva arquivo na pasta de arquivos XML
			try (FileWriter fw = new FileWriter(IniNFeConfig.PASTA_ARQUIVOS_XML + filename)) {
				fw.write(xml);
			} catch (IOException e) {
				msg.setMessage("Erro ao gravar arquivo da nfe \n" + filename + "\n" + e.getMessage());
				msg.open();
				try { zipOut.close(); } catch (IOException e1) {}
				return;
			}
			
			// Adiciona a zipOut
			try {
				ZipEntry zipEntry = new ZipEntry(filename);
				zipOut.putNextEntry(zipEntry);
				zipOut.write(xml.getBytes());
				zipOut.closeEntry();
			} catch (IOException e) {
				msg.setMessage("Erro ao adicionar arquivo ao " + filename + " ZIP\n" + e.getMessage());
				msg.open();
				try { zipOut.close(); } catch (IOException e1) {}
				return;
			}
			
			// The pre-increment makes the bar show 1 after the first note and nfList.size() after
			// the last.
			progressBar1.setSelection(++i);
		}
			
		// Fecha arquivo ZIP
		try {
			// Closing writes the ZIP's central directory; an unclosed archive would not be
			// readable.
			zipOut.close();
		} catch (IOException e) {
			msg.setMessage("Erro ao fechar arquivo ZIP\n" + e.getMessage());
			msg.open();
			return;
		}
		// From here on, msg refers to this information box, and the later e-mail messages reuse
		// it.
		msg = new MessageBox(dialogShell, SWT.ICON_INFORMATION);
		msg.setText("Concluído");
		msg.setMessage("Arquivo " + IniNFeConfig.PASTA_ARQUIVOS_XML + zipFileName + " criado com sucesso!");
		msg.open();
		
		// Testa se deve enviar
		if (textEmail.getText().equals("")) {
			return;
		}
		MessageBox msg2 = new MessageBox(dialogShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		msg2.setText("Enviar email?");
		msg2.setMessage("Deseja enviar o arquivo " + zipFileName + " para o email " + textEmail.getText());
		if (msg2.open() == SWT.NO) {
			return;
		}
		// The wait cursor covers the SMTP send. The Gerar listener restores the arrow when this
		// method returns.
		dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
	
		// Anexa Arquivo ZIP
		EmailAttachment attachment = new EmailAttachment();
		// The attachment is read from the saved ZIP on disk, so this step needs the earlier close
		// to have succeeded.
		attachment.setPath(IniNFeConfig.PASTA_ARQUIVOS_XML + zipFileName);
		attachment.setDisposition(EmailAttachment.ATTACHMENT);
		attachment.setDescription("Pacote de ProcNfe");
		attachment.setName(zipFileName);
			
		// The sender name and the body's issuer come from the first note only.
		NfDTO nf = nfList.get(0);
		msgEmail = "Segue anexo arquivo ZIP contendo as NFe de compartilhamento conforme dados abaixo:\r\n\r\n";
		msgEmail = msgEmail.concat("Emitente: " + nf.getNome_emitente() + "\r\n");
		msgEmail = msgEmail.concat("Período: " + sdf.format(dt1.getTime()) + " até " + sdf.format(dt2.getTime()) + "\r\n");
		msgEmail = msgEmail.concat("Quantidade de arquivos: " + nfList.size() + "\r\n");

		MultiPartEmail email = new MultiPartEmail();
		// EMAIL_HOST may carry a port after a colon. For example, "host:587" gives host "host" and
		// port 587, while a value without a colon keeps the library's default port.
		String host[] = IniNFeConfig.EMAIL_HOST.split(":");
		email.setHostName(host[0]);
		if (host.length > 1) email.setSmtpPort(Integer.parseInt(host[1]));
		// Authentication is set only when both user and password are non-empty.
		if (!IniNFeConfig.EMAIL_USER.equals("") && !IniNFeConfig.EMAIL_PASS.equals("")) {
			String user[] = IniNFeConfig.EMAIL_USER.split(":");
			email.setAuthentication(user[0], IniNFeConfig.EMAIL_PASS);
			// Only the part of EMAIL_USER before the first colon is the login. Any further part,
			// whatever its content, turns on both TLS and SSL.
			if (user.length > 1) { // Autentificação segura
				email.setTLS(true);
				email.setSSL(true);
			}
		}
		try {
			email.addTo(textEmail.getText().trim());
			// The From address comes from configuration, and the issuer's name is used as the
			// display name.
			email.setFrom(IniNFeConfig.EMAIL_EMIT, nf.getNome_emitente());
			email.setSubject("Pacote de NFe: " + zipFileName);
			email.setMsg(msgEmail);
			email.attach(attachment);
			// send() blocks the UI thread until the SMTP exchange ends or fails.
			email.send();
		} catch (EmailException e) {
			msg.setMessage("Erro ao enviar o email\n" + e.getMessage());
			msg.open();
			return;
		}

		msg.setMessage("Email enviado com sucesso!");
		msg.open();

	}
	
}
