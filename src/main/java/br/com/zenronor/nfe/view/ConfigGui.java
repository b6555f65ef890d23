/*
 * Modal SWT dialog that edits the NF-e settings: twelve web service addresses (six for production,
 * six for homologation), the XML folder, the email account, an automation flag with its key, and
 * the certificate type with either an A1 file or an A3 library and slot. open() builds the widget
 * tree and runs an event loop until the shell is disposed. The first shell activation fills the
 * fields from nfe.cfg, the per-company token file and NfeMain's static fields. OK writes the
 * certificate path and type to the empresa table, the INI sections to nfe.cfg and the token keys
 * through CFGA3, then closes the dialog. Fechar only disposes the shell.
 */
package br.com.zenronor.nfe.view;

import br.com.zenronor.nfe.dao.SqlDAO;
import br.com.zenronor.nfe.service.util.InstallCert;
import br.com.zenronor.nfe.util.CFGA3;
import br.com.zenronor.nfe.util.INIFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog subclass whose whole state lives in the widget fields below. These fields are only
 * non-null after open() has built them, so every handler assumes open() ran first.
 */
public class ConfigGui extends org.eclipse.swt.widgets.Dialog {

	private Shell dialogShell;
	private Button buttonCertA1;
	private Text textCertificado;
	private Label label4;
	private Button fecharButton;
	private Button okButton;
	private TabFolder tabFolder1;
	private TabItem tabItem1;
	private Label label1;
	private TabFolder tabFolder2;
	private Composite composite3;
	private Composite composite2;
	private TabItem tabItem3;
	private TabItem tabItem2;
	private Text textNfeStatusServico;
	private Text textNfeConsultaNF;
	private Text textNfeInutilizacao;
	private Text textNfeCancelamento;
	private Text textNfeStatusServicoH;
	private Text textNfeConsultaNFH;
	private Text textNfeInutilizacaoH;
	private Text textNfeCancelamentoH;
	private Text textNfeRetRecepcaoH;
	private Text textNfeRecepcaoH;
	private Label label7;
	private Label label6;
	private Label label5;
	private Label label3;
	private Text textNfeRetRecepcao;
	private Text textNfeRecepcao;
	private Label label2;
	private Label label8;
	private Label label9;
	private Label label10;
	private Label label11;
	private Text textSlot;
	private Label labelSlot;
	private Label labelSenhaA1;
	private Text textKeyCert;
	private Button CheckAutomatiza;
	private Label labelServidor;
	private Combo comboSefazScan;
	private Label label21;
	private Text textEmailEmit;
	private Group group1;
	private Text textEmailPass;
	private Text textEmailUser;
	private Text textEmailHost;
	private Label label20;
	private Label label19;
	private Label label18;
	private Button buttonCertA3;
	private Combo comboTipoCert;
	private Text textDllA3;
	private Label label17;
	private Text textNomeA3;
	private Label label16;
	private Label label15;
	private Composite composite4;
	private TabItem tabItem4;
	private Button chooseArquivoXML;
	private Text textArquivoXML;
	private Label label14;
	private Button buttonLerCert;
	private Label label12;
	private Label label13;
	private Composite composite1;
	/**
	 * One INIFile instance is loaded on first activation and saved on OK, so the sections read at
	 * start are the ones written back.
	 */
	private INIFile ini = new INIFile("nfe.cfg");
	/**
	 * cfgA3 and arqToken name the same per-company file, token<ID_EMPRESA>.cfg. It is read through
	 * java.util.Properties and written through CFGA3. The name is fixed when the instance is
	 * constructed, so NfeMain.ID_EMPRESA must already hold the company id by then.
	 */
	private CFGA3 cfgA3 = new CFGA3("token" + NfeMain.ID_EMPRESA + ".cfg");
	private File arqToken = new File("token" + NfeMain.ID_EMPRESA + ".cfg");
	/**
	 * Set on the first activation so the one-time load runs once. Later activations, such as
	 * returning from a file dialog or message box, would otherwise overwrite the user's unsaved
	 * edits.
	 */
	private boolean windowOpened;

	/**
	* Displays this 
	* org.eclipse.swt.widgets.Dialog inside a new Shell.
	*/
	public static void main(String[] args) {
		// This is a standalone entry point that opens the dialog on a bare shell, with the
		// settings that NfeMain loads.
		try {
			// Must run before the constructor, because the field initializers build the token file
			// name from NfeMain.ID_EMPRESA.
			NfeMain.carregaConfiguracao(args);
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			ConfigGui inst = new ConfigGui(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only stores the parent and style. No widgets exist until open() is called.
	 */
	public ConfigGui(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Blocks the caller until the dialog shell is disposed, by OK, by Fechar or by the window
	 * close. Any exception during construction is only printed.
	 */
	public void open() {
		try {
			Shell parent = getParent();
			// APPLICATION_MODAL blocks input to the application's other windows while the dialog
			// is open.
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			FormLayout dialogShellLayout = new FormLayout();
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			// Set after pack(), so this fixed 561x404 size replaces whatever size pack() computed.
			dialogShell.setSize(561, 404);
			dialogShell.setText("Configurações");
			tabFolder1 = new TabFolder(dialogShell, SWT.NONE);
			FormData tabFolder1LData = new FormData();
			tabFolder1LData.width = 521;
			tabFolder1LData.height = 286;
			// FormAttachment(0, 1000, 12) means 0/1000 of the parent's width plus 12 pixels, which
			// puts the tab folder 12 pixels from the left edge. The top attachment works the same
			// way.
			tabFolder1LData.left = new FormAttachment(0, 1000, 12);
			tabFolder1LData.top = new FormAttachment(0, 1000, 12);
			tabFolder1.setLayoutData(tabFolder1LData);
			tabItem1 = new TabItem(tabFolder1, SWT.NONE);
			tabItem1.setText("Geral");
			composite1 = new Composite(tabFolder1, SWT.NONE);
			// With a null layout, each child's setBounds gives its absolute position inside the
			// tab page.
			composite1.setLayout(null);
			tabItem1.setControl(composite1);
			textArquivoXML = new Text(composite1, SWT.BORDER);
			// Read-only, so the folder can only be set by the chooser button or by the value
			// loaded from nfe.cfg.
			textArquivoXML.setEditable(false);
			textArquivoXML.setBounds(113, 13, 311, 19);
			label14 = new Label(composite1, SWT.NONE);
			label14.setText("Repositório XML:");
			label14.setBounds(7, 15, 81, 15);
			chooseArquivoXML = new Button(composite1, SWT.PUSH | SWT.CENTER);
			chooseArquivoXML.setText("...");
			chooseArquivoXML.setBounds(431, 12, 24, 20);
			chooseArquivoXML.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					chooseArquivoXMLWidgetSelected(evt);
				}
			});
			// Nested tabs hold the production and homologation address sets. Each field maps to
			// the same-named key in the Producao2 or Homologacao2 section when loading and saving.
			tabFolder2 = new TabFolder(composite1, SWT.NONE);
			tabFolder2.setBounds(7, 44, 495, 200);
			tabItem2 = new TabItem(tabFolder2, SWT.NONE);
			tabItem2.setText("Produção");
			composite2 = new Composite(tabFolder2, SWT.NONE);
			tabItem2.setControl(composite2);
			composite2.setLayout(null);
			label1 = new Label(composite2, SWT.NONE);
			label1.setText("NfeRecepcao:");
			label1.setBounds(8, 21, 68, 13);
			textNfeRecepcao = new Text(composite2, SWT.BORDER);
			textNfeRecepcao.setBounds(102, 18, 381, 19);
			label2 = new Label(composite2, SWT.NONE);
			label2.setText("NfeRetRecepcao:");
			label2.setBounds(8, 45, 85, 13);
			textNfeRetRecepcao = new Text(composite2, SWT.BORDER);
			textNfeRetRecepcao.setBounds(102, 42, 381, 19);
			label3 = new Label(composite2, SWT.NONE);
			label3.setText("NfeCancelamento:");
			label3.setBounds(8, 69, 89, 13);
			textNfeCancelamento = new Text(composite2, SWT.BORDER);
			textNfeCancelamento.setBounds(102, 66, 381, 19);
			label5 = new Label(composite2, SWT.NONE);
			label5.setText("NfeInutilizacao:");
			label5.setBounds(8, 93, 85, 13);
			textNfeInutilizacao = new Text(composite2, SWT.BORDER);
			textNfeInutilizacao.setBounds(102, 90, 381, 19);
			label6 = new Label(composite2, SWT.NONE);
			label6.setText("NfeConsultaNF:");
			label6.setBounds(8, 117, 85, 13);
			textNfeConsultaNF = new Text(composite2, SWT.BORDER);
			textNfeConsultaNF.setBounds(102, 114, 381, 19);
			label7 = new Label(composite2, SWT.NONE);
			label7.setText("NfeStatusServico:");
			label7.setBounds(8, 141, 85, 13);
			textNfeStatusServico = new Text(composite2, SWT.BORDER);
			textNfeStatusServico.setBounds(102, 138, 381, 19);
			tabItem3 = new TabItem(tabFolder2, SWT.NONE);
			tabItem3.setText("Homologação");
			composite3 = new Composite(tabFolder2, SWT.NONE);
			tabItem3.setControl(composite3);
			composite3.setLayout(null);
			label8 = new Label(composite3, SWT.NONE);
			label8.setText("NfeRecepcao:");
			label8.setBounds(8, 21, 68, 13);
			textNfeRecepcaoH = new Text(composite3, SWT.BORDER);
			textNfeRecepcaoH.setBounds(102, 18, 381, 19);
			label9 = new Label(composite3, SWT.NONE);
			label9.setText("NfeRetRecepcao:");
			label9.setBounds(8, 45, 85, 13);
			textNfeRetRecepcaoH = new Text(composite3, SWT.BORDER);
			textNfeRetRecepcaoH.setBounds(102, 42, 381, 19);
			label10 = new Label(composite3, SWT.NONE);
			label10.setText("NfeCancelamento:");
			label10.setBounds(8, 69, 89, 13);
			textNfeCancelamentoH = new Text(composite3, SWT.BORDER);
			textNfeCancelamentoH.setBounds(102, 66, 381, 19);
			label11 = new Label(composite3, SWT.NONE);
			label11.setText("NfeInutilizacao:");
			label11.setBounds(8, 93, 85, 13);
			textNfeInutilizacaoH = new Text(composite3, SWT.BORDER);
			textNfeInutilizacaoH.setBounds(102, 90, 381, 19);
			label12 = new Label(composite3, SWT.NONE);
			label12.setText("NfeConsultaNF:");
			label12.setBounds(8, 117, 85, 13);
			textNfeConsultaNFH = new Text(composite3, SWT.BORDER);
			textNfeConsultaNFH.setBounds(102, 114, 381, 19);
			label13 = new Label(composite3, SWT.NONE);
			label13.setText("NfeStatusServico:");
			label13.setBounds(8, 141, 85, 13);
			textNfeStatusServicoH = new Text(composite3, SWT.BORDER);
			textNfeStatusServicoH.setBounds(102, 138, 381, 19);
			tabFolder2.setSelection(0);
			// The combo is read-only, so its selection index can only be 0 or 1. Picking an item
			// overwrites all twelve address fields on both tabs at once.
			comboSefazScan = new Combo(composite1, SWT.NONE | SWT.READ_ONLY);
			comboSefazScan.setItems(new String[] { "SEFAZ VIRTUAL/RS", "SCAN AMBIANTE NACIONAL" });
			comboSefazScan.setBounds(120, 253, 153, 21);
			comboSefazScan.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					comboSefazScanWidgetSelected(evt);
				}
			});
			labelServidor = new Label(composite1, SWT.NONE);
			labelServidor.setText("Servidor WebService:");
			labelServidor.setBounds(12, 258, 108, 16);
			labelServidor.setToolTipText("Servidor WebService");
			tabItem4 = new TabItem(tabFolder1, SWT.NONE);
			tabItem4.setText("Certificados/Email");
			composite4 = new Composite(tabFolder1, SWT.NONE);
			composite4.setLayout(null);
			tabItem4.setControl(composite4);
			label15 = new Label(composite4, SWT.NONE);
			label15.setText("Certificado:");
			label15.setBounds(8, 16, 64, 15);
			// Editable, with a two-character limit, so the user can type arbitrary text here. OK
			// rejects anything other than A1 or A3.
			comboTipoCert = new Combo(composite4, SWT.NONE);
			comboTipoCert.setBounds(106, 12, 62, 21);
			comboTipoCert.setItems(new String[] { "A1", "A3" });
			comboTipoCert.setTextLimit(2);
			comboTipoCert.setVisibleItemCount(2);
			comboTipoCert.setOrientation(SWT.HORIZONTAL);
			// Each selection reruns the activation handler, which switches between the A1 widgets
			// and the A3 widgets.
			comboTipoCert.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					comboTipoCertWidgetSelected(evt);
				}
			});
			label4 = new Label(composite4, SWT.NONE);
			label4.setText("Certificado A1:");
			label4.setBounds(8, 44, 72, 13);
			textCertificado = new Text(composite4, SWT.BORDER);
			// Read-only, filled from NfeMain.CERTIFICADO_DIGITAL or from the A1 file chooser.
			textCertificado.setEditable(false);
			textCertificado.setBounds(106, 41, 311, 19);
			buttonCertA1 = new Button(composite4, SWT.PUSH | SWT.CENTER);
			buttonCertA1.setText("...");
			buttonCertA1.setBounds(424, 40, 24, 20);
			buttonCertA1.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					buttonCertA1WidgetSelected(evt);
				}
			});
			label16 = new Label(composite4, SWT.NONE);
			label16.setText("Certificado A3:");
			label16.setBounds(8, 72, 90, 16);
			textNomeA3 = new Text(composite4, SWT.BORDER);
			textNomeA3.setTextLimit(50);
			textNomeA3.setBounds(106, 68, 145, 19);
			label17 = new Label(composite4, SWT.NONE);
			label17.setText("DLL Certificado A3:");
			label17.setBounds(8, 96, 94, 15);
			textDllA3 = new Text(composite4, SWT.BORDER);
			textDllA3.setTextLimit(500);
			textDllA3.setBounds(106, 94, 311, 19);
			// Read-only, so the library path only comes from the token file or the DLL chooser.
			textDllA3.setEditable(false);
			buttonCertA3 = new Button(composite4, SWT.PUSH | SWT.CENTER);
			buttonCertA3.setText("...");
			buttonCertA3.setBounds(424, 94, 24, 20);
			buttonCertA3.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					buttonCertA3WidgetSelected(evt);
				}
			});
			group1 = new Group(composite4, SWT.NONE);
			group1.setLayout(null);
			group1.setText("Email");
			group1.setBounds(12, 147, 291, 126);
			label18 = new Label(group1, SWT.NONE);
			label18.setText("Servidor:");
			label18.setBounds(14, 23, 64, 13);
			label18.setVisible(true);
			textEmailHost = new Text(group1, SWT.BORDER);
			textEmailHost.setBounds(85, 22, 180, 19);
			label21 = new Label(group1, SWT.NONE);
			label21.setText("Email:");
			label21.setBounds(14, 49, 64, 13);
			label21.setVisible(true);
			textEmailEmit = new Text(group1, SWT.BORDER);
			textEmailEmit.setBounds(85, 46, 180, 19);
			label19 = new Label(group1, SWT.NONE);
			label19.setText("Usuário:");
			label19.setBounds(14, 72, 65, 13);
			label19.setVisible(true);
			textEmailUser = new Text(group1, SWT.BORDER);
			textEmailUser.setBounds(85, 69, 180, 19);
			label20 = new Label(group1, SWT.NONE);
			label20.setText("Senha:");
			label20.setBounds(14, 96, 55, 13);
			label20.setVisible(true);
			textEmailPass = new Text(group1, SWT.BORDER);
			textEmailPass.setBounds(85, 93, 180, 19);
			textEmailPass.setTextLimit(100);
			// The echo character masks the password on screen. The stored value is still the plain
			// text the user typed.
			textEmailPass.setEchoChar('*');
			buttonLerCert = new Button(composite4, SWT.PUSH | SWT.CENTER);
			buttonLerCert.setText("Cert. Servidor");
			buttonLerCert.setToolTipText("Ler certificados do servidor");
			buttonLerCert.setBounds(416, 246, 89, 23);
			buttonLerCert.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					buttonLerCertWidgetSelected(evt);
				}
			});
			
			CheckAutomatiza = new Button(composite4, SWT.CHECK | SWT.LEFT);
			CheckAutomatiza.setText("Automatiza Serviços");
			CheckAutomatiza.setBounds(338, 156, 122, 15);
			// Toggles whether the key field can be edited. The activation handler applies the same
			// rule after loading the Automatizacao flag.
			CheckAutomatiza.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						if (CheckAutomatiza.getSelection()) {
							textKeyCert.setEditable(true);
						} else {
							textKeyCert.setEditable(false);
						}
					}
			});
			
			// Created after the checkbox listener is registered. That is safe because the listener
			// only fires on a user click, which can happen only after open() has finished building
			// every widget.
			textKeyCert = new Text(composite4, SWT.BORDER);
			textKeyCert.setText("");
			textKeyCert.setTextLimit(100);
			textKeyCert.setEchoChar('*');
			textKeyCert.setBounds(382, 178, 112, 19);
			
			labelSenhaA1 = new Label(composite4, SWT.NONE);
			labelSenhaA1.setText("Senha:");
			labelSenhaA1.setBounds(339, 181, 37, 15);
			
			labelSlot = new Label(composite4, SWT.NONE);
			labelSlot.setText("Slot:");
			labelSlot.setBounds(8, 121, 60, 15);
			
			textSlot = new Text(composite4, SWT.BORDER);
			textSlot.setBounds(106, 120, 19, 19);
			// Limited to one character. An empty slot is simply not written to the token file on
			// OK.
			textSlot.setTextLimit(1);
			tabFolder1.setSelection(0);
			// Fires on every activation, not only the first. That is why the handler guards its
			// load step with windowOpened.
			dialogShell.addShellListener(new ShellAdapter() {
				public void shellActivated(ShellEvent evt) {
					dialogShellShellActivated(evt);
				}
			});
			okButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
			FormData okButtonLData = new FormData();
			okButtonLData.width = 64;
			okButtonLData.height = 28;
			// Same 0/1000 form as above: OK sits at x=407 and Fechar at x=477, both at y=331,
			// inside the 561-wide shell.
			okButtonLData.left = new org.eclipse.swt.layout.FormAttachment(0, 1000, 407);
			okButtonLData.top = new org.eclipse.swt.layout.FormAttachment(0, 1000, 331);
			okButton.setLayoutData(okButtonLData);
			okButton.setText("OK");
			okButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					okButtonWidgetSelected(evt);
				}
			});
			fecharButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
			FormData fecharButtonLData = new FormData();
			fecharButtonLData.width = 64;
			fecharButtonLData.height = 28;
			fecharButtonLData.left = new org.eclipse.swt.layout.FormAttachment(0, 1000, 477);
			fecharButtonLData.top = new org.eclipse.swt.layout.FormAttachment(0, 1000, 331);
			fecharButton.setLayoutData(fecharButtonLData);
			fecharButton.setText("Fechar");
			fecharButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					// Discards all edits without saving. The one exception is
					// NfeMain.CERTIFICADO_DIGITAL, which the A1 chooser has already changed.
					dialogShell.dispose();
				}
			});
			// toDisplay converts the point (100,100), relative to the parent, into screen
			// coordinates, so the dialog opens offset from the parent's corner.
			dialogShell.setLocation(getParent().toDisplay(100, 100));
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// The standard SWT loop: it dispatches events and sleeps when idle, and returns only
			// after the shell is disposed.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs in two phases. The first phase fills every field, once per dialog. The second phase
	 * shows or hides the certificate widgets to match the combo text, and it runs on every
	 * activation and on every certificate-type selection, which passes a null event.
	 */
	private void dialogShellShellActivated(ShellEvent evt) {
		if (!windowOpened) {
			windowOpened = true;
			
			// A single message box is reused for every load error. Each open() call blocks until
			// the user dismisses it.
			MessageBox msg = new MessageBox(dialogShell, SWT.ICON_INFORMATION|SWT.OK);
			msg.setText("Erro");
			
			// The combo is preselected from the global. If the global holds neither A1 nor A3, the
			// combo stays empty, and the visibility phase below changes nothing.
			if (NfeMain.TIPO_CERTIFICADO.equals("A1")) {
				comboTipoCert.select(0);
			}
			else if (NfeMain.TIPO_CERTIFICADO.equals("A3")) {
				comboTipoCert.select(1);
			}
			
			try {
				// If loading throws IOException, the catch fills the twelve addresses with the
				// same values as the first server option. Email, folder and automation fields keep
				// only what was set before the failure.
				ini.loadSection();
				textEmailHost.setText(ini.getProperty("Geral", "EmailHost", ""));
				textEmailEmit.setText(ini.getProperty("Geral", "EmailEmit", ""));
				textEmailUser.setText(ini.getProperty("Geral", "EmailUser", ""));
				textEmailPass.setText(ini.getProperty("Geral", "EmailPass", ""));
				textArquivoXML.setText(ini.getProperty("Geral", "PastaArquivoXML", ""));

				// Only the exact value S checks the box. N, a missing key or any other text leaves
				// it unchecked.
				if (ini.getProperty("Geral", "Automatizacao", "").equals("S")) {
					CheckAutomatiza.setSelection(true);					
				} else {
					CheckAutomatiza.setSelection(false);
				}

				textKeyCert.setText(ini.getProperty("Geral", "KeyAutomatizacao", ""));
				
				// Editability must follow the loaded flag here because setSelection does not fire
				// the checkbox's selection listener.
				if (CheckAutomatiza.getSelection()) {
					textKeyCert.setEditable(true);
				} else {
					textKeyCert.setEditable(false);
				}
				
				textNfeRecepcao.setText(ini.getProperty("Producao2", "NfeRecepcao", ""));
				textNfeRetRecepcao.setText(ini.getProperty("Producao2", "NfeRetRecepcao", ""));
				textNfeCancelamento.setText(ini.getProperty("Producao2", "NfeCancelamento", ""));
				textNfeInutilizacao.setText(ini.getProperty("Producao2", "NfeInutilizacao", ""));
				textNfeConsultaNF.setText(ini.getProperty("Producao2", "NfeConsultaNF", ""));
				textNfeStatusServico.setText(ini.getProperty("Producao2", "NfeStatusServico", ""));
				textNfeRecepcaoH.setText(ini.getProperty("Homologacao2", "NfeRecepcao", ""));
				textNfeRetRecepcaoH.setText(ini.getProperty("Homologacao2", "NfeRetRecepcao", ""));
				textNfeCancelamentoH.setText(ini.getProperty("Homologacao2", "NfeCancelamento", ""));
				textNfeInutilizacaoH.setText(ini.getProperty("Homologacao2", "NfeInutilizacao", ""));
				textNfeConsultaNFH.setText(ini.getProperty("Homologacao2", "NfeConsultaNF", ""));
				textNfeStatusServicoH.setText(ini.getProperty("Homologacao2", "NfeStatusServico", ""));
				
			} catch (IOException e) {
				// Shows the I/O message, then falls back to the same production and homologation
				// addresses that comboSefazScan index 0 sets.
				msg.setMessage(e.getMessage() + "\nEndereços padrão!");
				msg.open();				
				textNfeRecepcao.setText("https://nfe.sefazvirtual.rs.gov.br/ws/Nferecepcao/NFeRecepcao2.asmx");
				textNfeRetRecepcao.setText("https://nfe.sefazvirtual.rs.gov.br/ws/NfeRetRecepcao/NfeRetRecepcao2.asmx");
				textNfeCancelamento.setText("https://nfe.sefazvirtual.rs.gov.br/ws/NfeCancelamento/NfeCancelamento2.asmx");
				textNfeInutilizacao.setText("https://nfe.sefazvirtual.rs.gov.br/ws/nfeinutilizacao/nfeinutilizacao2.asmx");
				textNfeConsultaNF.setText("https://nfe.sefazvirtual.rs.gov.br/ws/NfeConsulta/NfeConsulta2.asmx");
				textNfeStatusServico.setText("https://nfe.sefazvirtual.rs.gov.br/ws/NfeStatusServico/NfeStatusServico2.asmx");

				textNfeRecepcaoH.setText("https://homologacao.nfe.sefazvirtual.rs.gov.br/ws/Nferecepcao/NFeRecepcao2.asmx");
				textNfeRetRecepcaoH.setText("https://homologacao.nfe.sefazvirtual.rs.gov.br/ws/NfeRetRecepcao/NfeRetRecepcao2.asmx");
				textNfeCancelamentoH.setText("https://homologacao.nfe.sefazvirtual.rs.gov.br/ws/NfeCancelamento/NfeCancelamento2.asmx");
				textNfeInutilizacaoH.setText("https://homologacao.nfe.sefazvirtual.rs.gov.br/ws/nfeinutilizacao/nfeinutilizacao2.asmx");
				textNfeConsultaNFH.setText("https://homologacao.nfe.sefazvirtual.rs.gov.br/ws/NfeConsulta/NfeConsulta2.asmx");
				textNfeStatusServicoH.setText("https://homologacao.nfe.sefazvirtual.rs.gov.br/ws/NfeStatusServico/NfeStatusServico2.asmx");
			}	

			// The token file is read as java.util.Properties under the keys name, library and
			// slot. A missing key leaves its field unchanged. A missing file only shows a message,
			// and the A3 fields stay empty.
			try {
				Properties prop = new Properties();
				FileInputStream fis = new FileInputStream(arqToken);
				prop.load(fis);
				// Properties.load turns a doubled backslash into a single one. A library path
				// written with doubled backslashes therefore reads back as a normal Windows path.
				if (prop.getProperty("name") != null) {
					textNomeA3.setText(prop.getProperty("name"));
				}
				if (prop.getProperty("library") != null) {
					textDllA3.setText(prop.getProperty("library"));
				}
				if (prop.getProperty("slot") != null) {
					textSlot.setText(prop.getProperty("slot"));
				}

				fis.close();
			} catch (FileNotFoundException e) {
				msg.setMessage(e.getMessage()+"\nArquivo do token");
				msg.open();
			} catch (IOException e) {
				msg.setMessage(e.getMessage()+"\nArquivo do token");
				msg.open();
			}

			// The A1 path comes from the global that NfeMain loaded, not from either config file.
			if (NfeMain.CERTIFICADO_DIGITAL != null) {
				textCertificado.setText(NfeMain.CERTIFICADO_DIGITAL);
			}


		}
		// A1 shows the certificate file row and hides the A3 name, DLL and slot widgets. A3 does
		// the reverse. Any other combo text leaves visibility as it was.
		if (comboTipoCert.getText().equals("A1")){
			label4.setVisible(true);
			textCertificado.setVisible(true);
			buttonCertA1.setVisible(true);
			label16.setVisible(false);
			textNomeA3.setVisible(false);		
			label17.setVisible(false);
			textDllA3.setVisible(false);
			buttonCertA3.setVisible(false);
			textSlot.setVisible(false);
			labelSlot.setVisible(false);
		}
		else if (comboTipoCert.getText().equals("A3")){
			label4.setVisible(false);
			textCertificado.setVisible(false);
			buttonCertA1.setVisible(false);
			label16.setVisible(true);
			textNomeA3.setVisible(true);		
			label17.setVisible(true);
			textDllA3.setVisible(true);
			buttonCertA3.setVisible(true);
			textSlot.setVisible(true);
			labelSlot.setVisible(true);
		}
		
	}

	/**
	 * Saves in three independent stages: the database, nfe.cfg, then the token file. A failure in
	 * one stage is shown, and the later stages still run before the dialog closes.
	 */
	private void okButtonWidgetSelected(SelectionEvent evt) {
		MessageBox msg = new MessageBox(dialogShell, SWT.ICON_ERROR|SWT.OK);
		msg.setText("Erro");
		// An invalid type returns with no message and keeps the dialog open. Focus moves to the
		// combo so the user can correct it.
		if (!(comboTipoCert.getText().equals("A1") || comboTipoCert.getText().equals("A3")) ){		
			comboTipoCert.setFocus();
			return;
		}
		
		// The global changes before the database write and keeps the new value even if that write
		// fails.
		NfeMain.TIPO_CERTIFICADO = comboTipoCert.getText();
		
		SqlDAO sqlDAO = new SqlDAO();
		try {
			// Inside the SQL string literal, backslashes are doubled and single quotes are
			// doubled. For example, C:\a'b.pfx becomes C:\\a''b.pfx. The type needs no escaping
			// because the check above limits it to A1 or A3.
			sqlDAO.executeUpdate("UPDATE gestao.empresa SET certificado_digital='" +
					textCertificado.getText().replace("\\", "\\\\").replace("'", "''") + "', tipo_certificado='" + 
					comboTipoCert.getText() + "' WHERE id_empresa=" + NfeMain.ID_EMPRESA);
		} catch (ClassNotFoundException e1) {
			msg.setMessage(e1.getMessage());
			msg.open();
		} catch (SQLException e1) {
			msg.setMessage(e1.getMessage());
			msg.open();
		}
		
		ini.setProperty("Geral", "EmailHost", textEmailHost.getText());
		ini.setProperty("Geral", "EmailEmit", textEmailEmit.getText());
		ini.setProperty("Geral", "EmailUser", textEmailUser.getText());
		ini.setProperty("Geral", "EmailPass", textEmailPass.getText());
		ini.setProperty("Geral", "PastaArquivoXML", textArquivoXML.getText());
		// Writes S or N, matching the exact S test used when loading.
		if (CheckAutomatiza.getSelection()) {
			ini.setProperty("Geral", "Automatizacao", "S");
		} else {
			ini.setProperty("Geral", "Automatizacao", "N");
		}
		ini.setProperty("Geral", "KeyAutomatizacao", textKeyCert.getText());
		// Produção
		ini.setProperty("Producao2", "NfeRecepcao", textNfeRecepcao.getText());
		ini.setProperty("Producao2", "NfeRecepcao", textNfeRecepcao.getText());
		ini.setProperty("Producao2", "NfeRetRecepcao", textNfeRetRecepcao.getText());
		ini.setProperty("Producao2", "NfeCancelamento", textNfeCancelamento.getText());
		ini.setProperty("Producao2", "NfeInutilizacao", textNfeInutilizacao.getText());
		ini.setProperty("Producao2", "NfeConsultaNF", textNfeConsultaNF.getText());
		ini.setProperty("Producao2", "NfeStatusServico", textNfeStatusServico.getText());
		// Homologação
		ini.setProperty("Homologacao2", "NfeRecepcao", textNfeRecepcaoH.getText());
		ini.setProperty("Homologacao2", "NfeRetRecepcao", textNfeRetRecepcaoH.getText());
		ini.setProperty("Homologacao2", "NfeCancelamento", textNfeCancelamentoH.getText());
		ini.setProperty("Homologacao2", "NfeInutilizacao", textNfeInutilizacaoH.getText());
		ini.setProperty("Homologacao2", "NfeConsultaNF", textNfeConsultaNFH.getText());
		ini.setProperty("Homologacao2", "NfeStatusServico", textNfeStatusServicoH.getText());
		try {
			// Writes all the properties set above in one call. A failure is shown, and the token
			// file is still written.
			ini.saveSection();
		} catch (IOException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		}
		
		// Doubles every backslash of the library path for the token config file
		char[] chars = textDllA3.getText().toCharArray();
		// Builds the path one character at a time, doubling each backslash. For example,
		// C:\x\y.dll becomes C:\\x\\y.dll, which a Properties reader like the load step restores
		// to C:\x\y.dll.
		String Path = "";
		for (int i=0;i<chars.length;i++) {			
			if (chars[i] == '\\')
				Path += "\\\\"; 
			else
				Path += chars[i];
		}
		// The keys carry a trailing space and the values a leading space, under an empty section
		// name. The name is always written as eToken, whatever text is in textNomeA3.
		cfgA3.setProperty("", "library ", " " + Path);
		cfgA3.setProperty("", "name ", " eToken");
		// The slot key is written only when the one-character field is non-empty.
		if (!textSlot.getText().equals("")) {
			cfgA3.setProperty("", "slot ", " " + textSlot.getText());
		}
		
		try {
			cfgA3.saveSection();
		} catch (IOException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		}

		// Closing here ends the event loop in open(), even if one of the stages above reported an
		// error.
		dialogShell.dispose();

	}

	/**
	 * The global is updated as soon as a file is picked, even if the dialog is later closed with
	 * Fechar.
	 */
	private void buttonCertA1WidgetSelected(SelectionEvent evt) {
		FileDialog file = new FileDialog(dialogShell, SWT.OPEN);
		file.setFilterExtensions(new String[] { "*.p12", "*.pfx", "*.*" });
		// open() returns null on cancel. In that case neither the text field nor the global
		// changes.
		if (file.open() != null) {
			// Joins the chosen directory and file name with the platform separator to form a full
			// path.
			textCertificado.setText(file.getFilterPath() + File.separator
					+ file.getFileName());
			NfeMain.CERTIFICADO_DIGITAL = file.getFilterPath() + File.separator
					+ file.getFileName();
		}
	}

	/**
	 * Only the directory dialog can set this read-only field. Cancelling leaves the previous
	 * folder in place.
	 */
	private void chooseArquivoXMLWidgetSelected(SelectionEvent evt) {
		
		DirectoryDialog dir = new DirectoryDialog(dialogShell);
		if (dir.open() != null) {
			// The stored folder path always ends with a separator.
			textArquivoXML.setText(dir.getFilterPath()+File.separator);			
		}
	}

	private void buttonLerCertWidgetSelected(SelectionEvent evt) {
		MessageBox msg = new MessageBox(dialogShell, SWT.ICON_INFORMATION);
		String server = textNfeStatusServico.getText();
		try {
			server = textNfeRecepcao.getText();
			InstallCert.obtainCert(new String[]{server.split("/")[2]});			
		} catch (Exception e) {
			msg.setText("Erro");
			msg.setMessage(e.getMessage());
			msg.open();
			return;
		}
		msg.setMessage("Certificado importado");
		msg.setText("Aviso");
		msg.open();
	}

	/**
	 * Fills the read-only DLL field with the chosen file's full path. Cancelling leaves the
	 * previous path in place.
	 */
	private void buttonCertA3WidgetSelected(SelectionEvent evt) {
		FileDialog file = new FileDialog(dialogShell, SWT.OPEN);
		file.setFilterExtensions(new String[] { "*.dll", "*.*" });
		if (file.open() != null) {
			textDllA3.setText(file.getFilterPath() + File.separator 
					+ file.getFileName());
		}
	}

	/**
	 * After the first activation windowOpened is already true, so this call only runs the A1/A3
	 * visibility switch. The null event is fine because the handler never reads it.
	 */
	private void comboTipoCertWidgetSelected(SelectionEvent evt) {
		dialogShellShellActivated(null);
	}

	/**
	 * Index 0 selects the first server option's addresses, and index 1 (the only other index)
	 * selects the second's. Both tabs are replaced at once, and nothing is saved until OK.
	 */
	private void comboSefazScanWidgetSelected(SelectionEvent evt) {
		if (comboSefazScan.getSelectionIndex() == 0) {
			textNfeRecepcao.setText("https://nfe.sefazvirtual.rs.gov.br/ws/Nferecepcao/NFeRecepcao2.asmx");
			textNfeRetRecepcao.setText("https://nfe.sefazvirtual.rs.gov.br/ws/NfeRetRecepcao/NfeRetRecepcao2.asmx");
			textNfeCancelamento.setText("https://nfe.sefazvirtual.rs.gov.br/ws/NfeCancelamento/NfeCancelamento2.asmx");
			textNfeInutilizacao.setText("https://nfe.sefazvirtual.rs.gov.br/ws/nfeinutilizacao/nfeinutilizacao2.asmx");
			textNfeConsultaNF.setText("https://nfe.sefazvirtual.rs.gov.br/ws/NfeConsulta/NfeConsulta2.asmx");
			textNfeStatusServico.setText("https://nfe.sefazvirtual.rs.gov.br/ws/NfeStatusServico/NfeStatusServico2.asmx");
			
			textNfeRecepcaoH.setText("https://homologacao.nfe.sefazvirtual.rs.gov.br/ws/Nferecepcao/NFeRecepcao2.asmx");
			textNfeRetRecepcaoH.setText("https://homologacao.nfe.sefazvirtual.rs.gov.br/ws/NfeRetRecepcao/NfeRetRecepcao2.asmx");
			textNfeCancelamentoH.setText("https://homologacao.nfe.sefazvirtual.rs.gov.br/ws/NfeCancelamento/NfeCancelamento2.asmx");
			textNfeInutilizacaoH.setText("https://homologacao.nfe.sefazvirtual.rs.gov.br/ws/nfeinutilizacao/nfeinutilizacao2.asmx");
			textNfeConsultaNFH.setText("https://homologacao.nfe.sefazvirtual.rs.gov.br/ws/NfeConsulta/NfeConsulta2.asmx");
			textNfeStatusServicoH.setText("https://homologacao.nfe.sefazvirtual.rs.gov.br/ws/NfeStatusServico/NfeStatusServico2.asmx");
		} else {
			textNfeRecepcao.setText("https://www.scan.fazenda.gov.br/NfeRecepcao/NfeRecepcao.asmx");
			textNfeRetRecepcao.setText("https://www.scan.fazenda.gov.br/NfeRetRecepcao/NfeRetRecepcao.asmx");
			textNfeCancelamento.setText("https://www.scan.fazenda.gov.br/NfeCancelamento/NfeCancelamento.asmx");
			textNfeInutilizacao.setText("https://www.scan.fazenda.gov.br/NfeInutilizacao/NfeInutilizacao.asmx");
			textNfeConsultaNF.setText("https://www.scan.fazenda.gov.br/NfeConsulta/NfeConsulta.asmx");
			textNfeStatusServico.setText("https://www.scan.fazenda.gov.br/NfeStatusServico/NfeStatusServico.asmx");

			textNfeRecepcaoH.setText("https://hom.nfe.fazenda.gov.br/SCAN/NfeRecepcao/NfeRecepcao.asmx");
			textNfeRetRecepcaoH.setText("https://hom.nfe.fazenda.gov.br/SCAN/NfeRetRecepcao/NfeRetRecepcao.asmx");
			textNfeCancelamentoH.setText("https://hom.nfe.fazenda.gov.br/SCAN/NfeCancelamento/NfeCancelamento.asmx");
			textNfeInutilizacaoH.setText("https://hom.nfe.fazenda.gov.br/SCAN/NfeInutilizacao/NfeInutilizacao.asmx");
			textNfeConsultaNFH.setText("https://hom.nfe.fazenda.gov.br/SCAN/NfeConsulta/NfeConsulta.asmx");
			textNfeStatusServicoH.setText("https://hom.nfe.fazenda.gov.br/SCAN/NfeStatusServico/NfeStatusServico.asmx");
		}
		
	}
}
