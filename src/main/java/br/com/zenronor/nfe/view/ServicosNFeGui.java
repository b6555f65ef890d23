/*
 * Builds and runs a modal SWT dialog that lists the current company's electronic invoices (NF-e)
 * by lifecycle status, with one tab per status, and drives each step on them: signing and
 * validation, transmission, result query, cancellation, correction letters, saving and emailing
 * shared XML files, and the DPEC contingency flow. Every tab switch, filter change or finished
 * action calls listaDados, which reloads nfsListed from NfDAO for the shown tab and rebuilds the
 * checkbox table. Checking rows fills nfsSelected, which most actions read. Status-changing
 * actions ask for the certificate password unless NfeMain.REPOSITORIO is "S". They then re-read
 * each note's status from the database inside a TransacaoDAO transaction and pass the protocol
 * work to ServicosNFeForm. The shared consultaOK flag tells the button listeners which tab to show
 * after an action.
 */
package br.com.zenronor.nfe.view;

import br.com.zenronor.nfe.dao.CtrDAO;
import br.com.zenronor.nfe.dao.NfDAO;
import br.com.zenronor.nfe.dao.NfXmlDAO;
import br.com.zenronor.nfe.dao.SqlDAO;
import br.com.zenronor.nfe.dao.TransacaoDAO;
import br.com.zenronor.nfe.dto.ClienteDTO;
import br.com.zenronor.nfe.dto.NfDTO;
import br.com.zenronor.nfe.dto.SqlDTO;
import br.com.zenronor.nfe.generator.ProcNfeFactory;
import br.com.zenronor.nfe.generator.ProcNfeFactoryException;
import br.com.zenronor.nfe.generator.SignatureFactory;
import br.com.zenronor.nfe.generator.XmlGenerator;
import br.com.zenronor.nfe.generator.XmlTester;
import br.com.zenronor.nfe.generator.dpec.consulta.ConsDPEC;
import br.com.zenronor.nfe.generator.dpec.consulta.RetConsDPEC;
import br.com.zenronor.nfe.generator.dpec.recepcao.EnvDPEC;
import br.com.zenronor.nfe.generator.dpec.recepcao.IdeDec;
import br.com.zenronor.nfe.generator.dpec.recepcao.InfDPEC;
import br.com.zenronor.nfe.generator.dpec.recepcao.ResNFe;
import br.com.zenronor.nfe.generator.dpec.retrecepcao.RetDPEC;
import br.com.zenronor.nfe.generator.retorno.RetConsSitNFe;
import br.com.zenronor.nfe.service.NfeConsultaNFService;
import br.com.zenronor.nfe.service.ServicosDPEC;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.util.IniNFeConfig;
import br.com.zenronor.nfe.util.NFeConfig;
import br.com.zenronor.nfe.util.SWTResourceManager;
import br.com.zenronor.nfe.util.VersaoConvert;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.Time;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.MultiPartEmail;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Dialog supplies only the parent shell and style. The visible window is dialogShell, built in
 * open, which runs its own event loop and returns only when that shell is disposed.
 */
public class ServicosNFeGui extends Dialog {

	/**
	 * Created anew by each open call. Every MessageBox and child dialog here is parented to it,
	 * and listaDados disposes it when the database cannot be read.
	 */
	private Shell dialogShell;
	private Table table1;
	private TableColumn tableColumn1;
	private Button buttonGerarDpec;
	private Button buttonTransmitirDpec;
	private Composite composite5;
	private TabItem tabItem8;
	private Label labelStatus;
	private Button buttonCompartilhar;
	private Combo comboMes;
	private Label label2;
	private Text textAno;
	private Label label1;
	private Button button1;
	private Button buttonSalvarCompartilhamento;
	private CLabel labelAviso;
	private Button buttonCancela;
	private Composite composite4;
	private TabItem tabItem6;
	private TabItem tabItem7;
	private TabItem tabItem5;
	/**
	 * Public and static, like buttonTransmite and buttonValida, so other classes can reach these
	 * buttons without a reference to the dialog. Each open call overwrites them with the newest
	 * dialog's buttons.
	 */
	public static Button buttonConsulta;
	private Composite composite3;
	private TabItem tabItem4;
	private TabItem tabItem3;
	private TableColumn tableColumn3;
	private Composite composite2;
	private Composite composite1;
	private TabItem tabItem2;
	private TabItem tabItem1;
	private TabFolder tabFolder1;
	private Composite composite7;
	private Combo comboUsuario;
	private Label label3;
	private Button buttonCartaCorrecao;
	private Button buttonCompartilharCan;
	private Button buttonChave;
	private Button buttonConsultaNfeWeb;
	private Composite composite6;
	private Label labelValidade;
	private Button buttonConsultaDPEC;
	private Button buttonImportarDPEC;
	public static Button buttonTransmite;
	public static Button buttonValida;
	/**
	 * Scratch reference: open adds one empty row through it, and listaDados points it at each row
	 * it creates.
	 */
	private TableItem tableItem1;
	private TableColumn tableColumn6;
	private TableColumn tableColumn5;
	private TableColumn tableColumn4;
	private TableColumn tableColumn2;
	private TableColumn tableColumn7;
	
	/**
	 * Does the protocol work (sign/validate, transmit, batch query, cancel, correction letter, web
	 * status update). Several of its calls receive this dialog as an argument.
	 */
	private ServicosNFeForm servicos = new ServicosNFeForm();
	/**
	 * The notes shown in the table, replaced on every listaDados call. The Consultar action walks
	 * this list rather than the checked rows. A null result from the DAO is replaced by an empty
	 * list.
	 */
	private List<NfDTO> nfsListed = new ArrayList<NfDTO>();
	/**
	 * The checked rows, rebuilt by table1WidgetSelected and cleared by listaDados. Several actions
	 * copy it into a local list before looping, so the list they walk is not affected when
	 * listaDados clears this one.
	 */
	private List<NfDTO> nfsSelected = new ArrayList<NfDTO>();
	/**
	 * Snapshot of the table rows, taken by table1WidgetSelected and tableColumn1WidgetSelected.
	 */
	private TableItem[] itens;
	/**
	 * Certificate expiry date, written and read only by readCertValidity.
	 */
	private Date certVadility;
	/**
	 * Set on the first shell activation, so the default year and month and the first listing
	 * happen only once per dialog.
	 */
	private boolean isOpened;
	/**
	 * Created with the dialog, so it holds the time of construction. It supplies the default year
	 * and month, and the year restored by textAnoFocusLost.
	 */
	private GregorianCalendar calendar = new GregorianCalendar();
	/**
	 * Start of the period listed on the Autorizada tab. listaDados sets it to day 1 of the chosen
	 * month before each query.
	 */
	private GregorianCalendar inicio = new GregorianCalendar();
	/**
	 * End of that period. listaDados sets it to day 0 of the next month, which resolves to the
	 * last day of the chosen month.
	 */
	private GregorianCalendar fim = new GregorianCalendar();
	/**
	 * A single DAO shared by all methods. listaDados switches its auxiliares flag per tab, and it
	 * also records the email-sent mark and DPEC results.
	 */
	private NfDAO nfDao = new NfDAO();
	/**
	 * Arms the pending-email warning on the Autorizada tab. listaDados clears it after warning
	 * once, and each tab change sets it again.
	 */
	private boolean avisarEmail = true;
	/**
	 * Outcome flag of the last action. Validation, transmission and query reset it for each note,
	 * so after a batch it reflects only the last note processed; the button listeners use it to
	 * pick the next tab.
	 */
	private boolean consultaOK = false;
	/**
	 * Per-company settings. Every save action reads the Geral/PastaArquivoXML folder from here and
	 * stops when it is empty. File names are appended with no separator, so the folder value must
	 * end with one.
	 */
	private NFeConfig cfg = new NFeConfig(true);

	
	/**
	 * Standalone entry point. It loads configuration from the arguments through NfeMain before any
	 * widget exists, then opens the dialog over a new Shell. Any exception is only printed.
	 */
	public static void main(String[] args) {
		try {
			NfeMain.carregaConfiguracao(args);
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			ServicosNFeGui inst = new ServicosNFeGui(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Shell getDialogShell() {
		return dialogShell;
	}

	public ServicosNFeGui(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Builds the whole window with null layouts and absolute bounds, then runs the SWT event loop
	 * until the shell is disposed. The tab order matters: indexes 0 to 7 of tabFolder1 are the
	 * cases of listaDados's switch and the targets of the setSelection calls in the button
	 * listeners. Inserting or moving a tab therefore shifts every status mapping.
	 */
	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			SWTResourceManager.registerResourceUser(dialogShell);
			dialogShell.setLayout(null);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(849, 498);
			dialogShell.setLocation(new Point(1, 1));
			dialogShell.setText("Serviços da NFe");
			
			{
				label2 = new Label(dialogShell, SWT.NONE);
				label2.setText("Mês:");
				label2.setBounds(198, 11, 27, 16);
			}
			{
				comboMes = new Combo(dialogShell, SWT.READ_ONLY);
				comboMes.setBounds(225, 8, 85, 21);
				// The names are in calendar order, so the selection index equals the zero-based
				// GregorianCalendar month that listaDados uses. Only the index is read, so the
				// leading spaces in the texts do not matter.
				comboMes.setItems(new String[] {"Janeiro", " Fevereiro", " Março", " Abril", " Maio", " Junho", " Julho", " Agosto", " Setembro", " Outubro", " Novembro", " Dezembro"});
				comboMes.setVisibleItemCount(12);
				comboMes.setTextLimit(20);
				comboMes.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						comboMesWidgetSelected(evt);
					}
				});
			}
			{
				label1 = new Label(dialogShell, SWT.NONE);
				label1.setText("Ano:");
				label1.setBounds(325, 11, 27, 16);
			}
			{
				textAno = new Text(dialogShell, SWT.BORDER);
				textAno.setBounds(355, 10, 40, 21);
				// Four characters at most. textAnoFocusLost range-checks the value before it
				// triggers a reload.
				textAno.setTextLimit(4);
				textAno.addFocusListener(new FocusAdapter() {
					public void focusLost(FocusEvent evt) {
						textAnoFocusLost(evt);
					}
				});
			}
			{
				labelAviso = new CLabel(dialogShell, SWT.NONE);
				labelAviso.setBounds(12, 429, 570, 23);
				labelAviso.setFont(SWTResourceManager.getFont("Tahoma", 12, SWT.BOLD, false, false));
				labelAviso.setForeground(SWTResourceManager.getColor(255, 0, 0));
			}
			{
				// The CHECK style lets rows be chosen by checkbox, and table1WidgetSelected
				// collects the checked rows. Each row's data object is its NfDTO, set in
				// listaDados.
				table1 = new Table(dialogShell, SWT.SINGLE | SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER | SWT.CENTER);
				table1.setHeaderVisible(true);
				table1.setLinesVisible(true);
				table1.setBounds(24, 72, 800, 296);
				table1.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						table1WidgetSelected(evt);
					}
				});
				{
					tableColumn1 = new TableColumn(table1, SWT.CENTER);
					tableColumn1.setText("Série");
					tableColumn1.setWidth(50);
					// Clicking this header checks every row. There is no matching uncheck-all.
					tableColumn1.setToolTipText("Clique para selecionar todos");
					tableColumn1.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							tableColumn1WidgetSelected(evt);
						}
					});
				}
				{
					tableColumn2 = new TableColumn(table1, SWT.CENTER);
					tableColumn2.setText("Número");
					tableColumn2.setWidth(60);
				}
				{
					tableColumn7 = new TableColumn(table1, SWT.CENTER);
					tableColumn7.setText("Usuário");
					tableColumn7.setWidth(100);
				}
				{
					tableColumn4 = new TableColumn(table1, SWT.CENTER);
					tableColumn4.setText("Data");
					tableColumn4.setWidth(74);
				}
				{
					tableColumn5 = new TableColumn(table1, SWT.NONE);
					tableColumn5.setText("Destinatário");
					tableColumn5.setWidth(238);
				}
				{
					tableColumn6 = new TableColumn(table1, SWT.CENTER);
					tableColumn6.setText("Valor");
					tableColumn6.setWidth(85);
				}
				{
					tableColumn3 = new TableColumn(table1, SWT.NONE);
					tableColumn3.setText("Status");
					tableColumn3.setWidth(600);
				}
				{
					// Empty placeholder row. The first listaDados call, made on shell activation,
					// removes it.
					tableItem1 = new TableItem(table1, SWT.NONE);
				}
			}
			{
				tabFolder1 = new TabFolder(dialogShell, SWT.NONE);
				{
					tabItem1 = new TabItem(tabFolder1, SWT.NONE);
					tabItem1.setText("Liberada");
					{
						composite1 = new Composite(tabFolder1, SWT.NONE);
						composite1.setLayout(null);
						tabItem1.setControl(composite1);
						{
							buttonValida = new Button(composite1, SWT.PUSH | SWT.CENTER);
							buttonValida.setText("Assinar / Validar");
							buttonValida.setBounds(6, 320, 93, 30);
							buttonValida.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent evt) {
									MessageBox msg = new MessageBox(dialogShell,SWT.ICON_WARNING);
									try {
										buttonValidaWidgetSelected(evt);
										// consultaOK reflects the last note validated. When that
										// note succeeded, the Validada / Assinada tab (index 1) is
										// shown before the reload.
										if (consultaOK) tabFolder1.setSelection(1);	
										listaDados();
									} catch (ClassNotFoundException e) {
										msg.setMessage(e.getMessage());
										msg.open();
									} catch (SQLException e) {
										msg.setMessage(e.getMessage());
										msg.open();
									}
								}
							});
						}
					}
				}
				{
					tabItem2 = new TabItem(tabFolder1, SWT.NONE);
					tabItem2.setText("Validada / Assinada");
					tabItem2.setToolTipText("Validada / Assinada");
					{
						composite2 = new Composite(tabFolder1, SWT.NONE);
						composite2.setLayout(null);
						tabItem2.setControl(composite2);
						{
							buttonTransmite = new Button(composite2, SWT.PUSH | SWT.CENTER);
							buttonTransmite.setText("Transmitir");
							buttonTransmite.setBounds(6, 320, 84, 30);
							buttonTransmite.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent evt) {
									MessageBox msg = new MessageBox(dialogShell,SWT.ICON_WARNING);
									try {
										buttonTransmiteWidgetSelected(evt);
										// Moves to Transmitida (index 2) when the last note's
										// transmission returned no service message.
										if (consultaOK) tabFolder1.setSelection(2);
										listaDados();
									} catch (ClassNotFoundException e) {
										msg.setMessage(e.getMessage());
										msg.open();
									} catch (SQLException e) {
										msg.setMessage(e.getMessage());
										msg.open();
									}
								}
							});
						}
						{
							button1 = new Button(composite2, SWT.PUSH | SWT.CENTER);
							button1.setText("Salvar XML");
							button1.setBounds(96, 320, 85, 31);
							button1.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent evt) {
									button1WidgetSelected(evt);
								}
							});
						}
					}
				}
				{
					tabItem3 = new TabItem(tabFolder1, SWT.NONE);
					tabItem3.setText("Transmitida");
					{
						composite3 = new Composite(tabFolder1, SWT.NONE);
						tabItem3.setControl(composite3);
						composite3.setLayout(null);
						{
							buttonConsulta = new Button(composite3, SWT.PUSH | SWT.CENTER);
							buttonConsulta.setText("Consultar");
							buttonConsulta.setBounds(6, 320, 84, 30);
							buttonConsulta.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent evt) {
									MessageBox msg = new MessageBox(dialogShell,SWT.ICON_WARNING);
									try {
										buttonConsultaWidgetSelected(evt);
										// After a query, success moves to Autorizada (index 3) and
										// failure moves to Rejeitada (index 6).
										if (consultaOK) {tabFolder1.setSelection(3); }
										else {tabFolder1.setSelection(6); }
										listaDados();
									} catch (ClassNotFoundException e) {
										msg.setMessage(e.getMessage());
										msg.open();
									} catch (SQLException e) {
										msg.setMessage(e.getMessage());
										msg.open();
									}
								}
							});
						}
					}
				}
				{
					tabItem4 = new TabItem(tabFolder1, SWT.NONE);
					tabItem4.setText("Autorizada");
					{
						composite4 = new Composite(tabFolder1, SWT.NONE);
						tabItem4.setControl(composite4);
						composite4.setLayout(null);
						{
							buttonCancela = new Button(composite4, SWT.PUSH | SWT.CENTER);
							buttonCancela.setText("Cancelar NFe");
							buttonCancela.setBounds(6, 320, 84, 30);
							buttonCancela.setToolTipText("Execulta o serviço de Cancelamento de NFe.");
							// A '0' at index 6 of the user permission string disables
							// cancellation. Without a permission string the button stays enabled.
							if (NfeMain.PERMISSOESUSER != null  && NfeMain.PERMISSOESUSER.substring(6, 7).equals("0")){
								buttonCancela.setEnabled(false);
							}
							buttonCancela.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent evt) {
									buttonCancelaWidgetSelected(evt);
								}
							});
						}
						{
							buttonSalvarCompartilhamento = new Button(composite4, SWT.PUSH | SWT.CENTER);
							buttonSalvarCompartilhamento.setText("Salvar XML");
							buttonSalvarCompartilhamento.setBounds(96, 320, 84, 30);
							buttonSalvarCompartilhamento.setToolTipText("Cria o XML de compartilhamento para as NFe selecionadas.");
							buttonSalvarCompartilhamento.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent evt) {
									buttonSalvarCompartilhamentoWidgetSelected(evt);
								}
							});
						}
						{
							buttonCartaCorrecao = new Button(composite4, SWT.PUSH | SWT.CENTER);
							buttonCartaCorrecao.setText("Carta de Correção");
							buttonCartaCorrecao.setToolTipText("Carta de correção das NFe selecionadas.");
							buttonCartaCorrecao.setBounds(186, 320, 109, 30);
							buttonCartaCorrecao.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent evt) {
									buttonCartaCorrecaoWidgetSelected(evt);
								}
							});
						}
						{
							buttonCompartilhar = new Button(composite4, SWT.PUSH | SWT.CENTER);
							buttonCompartilhar.setText("Compartilhar");
							buttonCompartilhar.setBounds(301, 320, 84, 30);
							buttonCompartilhar.setToolTipText("Cria o XML de compartilhamento e envia por email as NFe selecionadas.");
							buttonCompartilhar.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent evt) {
									// true requests email sending. The Salvar XML button on this
									// tab calls the same method with false.
									buttonCompartilharWidgetSelected(evt, true);
									// The cursor is reset here as well, because the method returns
									// early on many errors after setting the wait cursor.
									dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
								}
							});
						}
					}
				}
				{
					tabItem5 = new TabItem(tabFolder1, SWT.NONE);
					tabItem5.setText("Cancelada");
					{
						composite7 = new Composite(tabFolder1, SWT.NONE);
						tabItem5.setControl(composite7);
						composite7.setLayout(null);
						{
							buttonCompartilharCan = new Button(composite7, SWT.PUSH | SWT.CENTER);
							buttonCompartilharCan.setText("Compartilhar");
							buttonCompartilharCan.setBounds(12, 316, 84, 30);
							buttonCompartilharCan.setToolTipText("Cria o XML de compartilhamento e envia por email as NFe selecionadas.");
							buttonCompartilharCan.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent evt) {
									buttonCompartilharCanWidgetSelected(evt, true);
									dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
								}
							});
						}
					}
				}
				{
					// Denegada has no composite, so it offers no actions; listaDados still lists
					// status D notes for it.
					tabItem6 = new TabItem(tabFolder1, SWT.NONE);
					tabItem6.setText("Denegada");
				}
				{
					tabItem7 = new TabItem(tabFolder1, SWT.NONE);
					tabItem7.setText("Rejeitada");
					{
						composite6 = new Composite(tabFolder1, SWT.NONE);
						tabItem7.setControl(composite6);
						composite6.setLayout(null);
						{
							buttonConsultaNfeWeb = new Button(composite6, SWT.PUSH | SWT.CENTER);
							buttonConsultaNfeWeb.setText("Consulta Webserver");
							buttonConsultaNfeWeb.setBounds(12, 316, 114, 30);
							buttonConsultaNfeWeb.setToolTipText("**");
							buttonConsultaNfeWeb.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent evt) {
									buttonConsultaNfeWebWidgetSelected(evt);
									// Moves to Autorizada when the web service answered, and
									// listaDados then reloads whichever tab is shown.
									if (consultaOK) {tabFolder1.setSelection(3); }
									listaDados();
								}
							});
						}
					}
				}
				{
					tabItem8 = new TabItem(tabFolder1, SWT.NONE);
					tabItem8.setText("DPEC");
					{
						composite5 = new Composite(tabFolder1, SWT.NONE);
						composite5.setLayout(null);
						tabItem8.setControl(composite5);
						{
							buttonTransmitirDpec = new Button(composite5, SWT.PUSH | SWT.CENTER);
							buttonTransmitirDpec.setText("Transmitir");
							buttonTransmitirDpec.setBounds(8, 320, 84, 30);
							buttonTransmitirDpec.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent evt) {
									buttonTransmitirDpecWidgetSelected(evt);
								}
							});
						}
						{
							buttonGerarDpec = new Button(composite5, SWT.PUSH | SWT.CENTER);
							buttonGerarDpec.setText("Gerar DPEC");
							buttonGerarDpec.setBounds(430, 320, 84, 30);
							buttonGerarDpec.setToolTipText("Gera o Arquivo de DPEC para ser enviado pelo Portal da NFe");
							buttonGerarDpec.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent evt) {
									buttonGerarDpecWidgetSelected(evt);
								}
							});
						}
						{
							buttonImportarDPEC = new Button(composite5, SWT.PUSH | SWT.CENTER);
							buttonImportarDPEC.setText("Importar DPEC");
							buttonImportarDPEC.setBounds(524, 320, 84, 30);
							buttonImportarDPEC.setToolTipText("Importa o arquivo de retorno quando transmitido pelo Portal da NFe");
							buttonImportarDPEC.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent evt) {
									buttonImportarDPECWidgetSelected(evt);
								}
							});
						}
						{
							buttonConsultaDPEC = new Button(composite5, SWT.PUSH | SWT.CENTER);
							buttonConsultaDPEC.setText("Consulta DPEC");
							buttonConsultaDPEC.setBounds(621, 320, 84, 30);
							buttonConsultaDPEC.setToolTipText("Gera o Arquivo de DPEC para ser enviado pelo Portal da NFe");
							buttonConsultaDPEC.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent evt) {
									buttonConsultaDPECWidgetSelected(evt);
								}
							});
						}
					}
				}
				tabFolder1.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						tabFolder1WidgetSelected(evt);
					}
				});
				// Liberada (index 0) is the starting tab. The first listing waits for the shell to
				// be activated.
				tabFolder1.setSelection(0);
				tabFolder1.setBounds(12, 39, 815, 384);
			}
			{
				labelStatus = new Label(dialogShell, SWT.NONE);
				// Filled later by listaDados and by table selection. getLabelStatus exposes it to
				// other code.
				labelStatus.setText("######Status######");
				labelStatus.setBounds(615, 429, 211, 23);
				labelStatus.setAlignment(SWT.RIGHT);
			}

			{
				labelValidade = new Label(dialogShell, SWT.NONE);
				labelValidade.setText(" ");
				labelValidade.setBounds(638, 8, 188, 21);
				labelValidade.setFont(SWTResourceManager.getFont("Tahoma", 10, SWT.BOLD, false, false));
			}
			{
				buttonChave = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				buttonChave.setBounds(400, 8, 24, 23);
				buttonChave.setImage(SWTResourceManager.getImage("imgs/chave.gif"));
				// Hidden until exactly one row is checked on any tab except Liberada (see
				// table1WidgetSelected).
				buttonChave.setVisible(false);
				buttonChave.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						buttonChaveWidgetSelected(evt);
					}
				});
			}
			{
				comboUsuario = new Combo(dialogShell, SWT.READ_ONLY);
				comboUsuario.setVisibleItemCount(2);
				if (NfeMain.USUARIO_LOGADO != null){
					comboUsuario.setItems(new String[] {NfeMain.USUARIO_LOGADO,"Todos"});
				}else{
					comboUsuario.setItems(new String[] {"Todos"});
					comboUsuario.setEnabled(false);
				}
				comboUsuario.setTextLimit(20);
				comboUsuario.setBounds(56, 11, 111, 21);
				comboUsuario.select(0);
				comboUsuario.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						listaDados();
					}
				});
			}
			{
				label3 = new Label(dialogShell, SWT.NONE);
				label3.setText("Usuário:");
				label3.setBounds(12, 14, 45, 16);
			}
			
			// The first population happens on activation, so the year, month and list are filled
			// once the shell is shown.
			dialogShell.addShellListener(new ShellAdapter() {
				public void shellActivated(ShellEvent evt) {
					dialogShellShellActivated(evt);
				}
			});
		    // Places the dialog 20,50 from the parent's origin in display coordinates. This
		    // replaces the 1,1 location set earlier.
		    dialogShell.setLocation(getParent().toDisplay(20, 50));
			dialogShell.open();
			
            Display display = dialogShell.getDisplay();
			// Standard SWT loop. open does not return until the dialog is closed.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the certificate's expiry with the given password and shows it in labelValidade. On
	 * failure it shows a message and returns false. Under 30 days left, the date turns red and
	 * labelAviso gets a warning: 12 days gives "Certificado vence em 12 dias!!!" and a negative
	 * count gives "Certificado VENCIDO!!!". With 30 or more days the date is shown in black and
	 * labelAviso is left as it was.
	 */
	private boolean readCertValidity(String certPass, MessageBox msg) {
		Date hoje = new Date();
		try {
			certVadility = NfeServiceUtilities.getCertVality(certPass);
		} catch (Exception e2) {
			// The wrapped cause is recognised only by its message text, so a wrong password whose
			// message does not name BadPaddingException falls into the generic branch.
			if (e2.getMessage().contains(new StringBuffer("BadPaddingException"))){
				msg.setMessage("Senha inválida:\n" + e2.getMessage());
				msg.open();
			    return false;
			}else {
				msg.setMessage("Erro ao ler validade do certificado:\n" + e2.getMessage());
				msg.open();
			    return false;
			}
		}
		
		int days = NfeServiceUtilities.diferencaEmDias(hoje, certVadility);
		SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
		String novoFormato = formatador.format(certVadility);
		if (days < 30) {
			if (days < 0){
				labelAviso.setText("Certificado VENCIDO!!!");		
			}else{
				labelAviso.setText("Certificado vence em " + NfeServiceUtilities.diferencaEmDias(hoje, certVadility)+ " dias!!!");		
			}
			labelValidade.setText("Validade Cert.: " + novoFormato); 
			labelValidade.setForeground(SWTResourceManager.getColor(255, 0, 0));
		} else {
			labelValidade.setText("Validade Cert.: " + novoFormato);
			labelValidade.setForeground(SWTResourceManager.getColor(0, 0, 0));
		}
		return true;
	}
	
	/**
	 * Signs and schema-validates each checked note that is still in status L, using one
	 * transaction per note, and gives specific messages for layout errors. In production (TP_AMB
	 * 1) it first refuses to run while any model-55 note of the company is in status R, listing
	 * those notes in an AvisosGui window. Unlike transmission, it checks certificate validity even
	 * when the password comes from the repository as an empty string.
	 */
	private void buttonValidaWidgetSelected(SelectionEvent evt) throws ClassNotFoundException, SQLException {
		MessageBox msg = new MessageBox(dialogShell, SWT.ICON_WARNING);
        List<NfDTO> nfList = new ArrayList<NfDTO>();
		nfList.addAll(nfsSelected);
			
        if (NfeMain.TP_AMB == 1){
        	SqlDAO sqlDAO = new SqlDAO();
            // Pads the number to nine digits: series 1 and number 123 are listed as "1 000000123".
            DecimalFormat format = new DecimalFormat("000000000");
    		String msgRej = "Existem NFes com status de rejeição no sistema! \nPara continuar validação verifique as inconsistências \ncontidas nos seguintes números de NFes: ";
        	List<SqlDTO> sqlListRej = new ArrayList<SqlDTO>();
        	String query3 = "SELECT serie,numero  "+
        			" FROM gestao.nf WHERE id_empresa="+NfeMain.ID_EMPRESA+" AND modelo=55::text AND tp_amb="+NfeMain.TP_AMB+""+
        			" AND status = 'R' " +
        			" GROUP BY serie,numero";
        	try { 
        		sqlListRej = sqlDAO.executeQuery(query3);
        	} catch (ClassNotFoundException e) {
    			msg.setMessage(e.getMessage());
    			msg.open();
    			return;
    		} catch (SQLException e) {
    			msg.setMessage(e.getMessage());
    			msg.open();
    			return;
        	}
        	// Any rejected note of the company blocks validation of every note, not only the
        	// selected ones, until the rejections are dealt with.
        	if (sqlListRej.size() != 0 ){
	    		for (SqlDTO sqlDTO : sqlListRej) {
	    			msgRej = msgRej.concat("\n");
	        		msgRej = msgRej.concat("Série/Número: ");
	        		msgRej = msgRej.concat(sqlDTO.getC1()+" "+format.format(Integer.parseInt(sqlDTO.getC2())));
	    		}
	    		Display display = Display.getDefault();
				Shell shell = new Shell(display);
				AvisosGui avisos = new AvisosGui(shell,SWT.NONE);
				avisos.setAvisoInutilizacao(msgRej);
				avisos.open();
	    		return;
        	}
        }

		if (nfsSelected.size() < 1 ){
			labelAviso.setText("Nenhuma NFe selecionada!");
			return;
		}else{
		    NfeMain.logger.info("Validando "+nfsSelected.size()+" notas.");
			PasswordGui passWindow = new PasswordGui(dialogShell,SWT.DIALOG_TRIM);
			
			// With the certificate in the repository, no prompt is shown and an empty password is
			// passed on.
			if (NfeMain.REPOSITORIO.equals("S")){
				passWindow.setPassword("");
			}else{
				passWindow.open();
				if (!passWindow.isOk()) return;
			}
		    //verifica se o certificado é valido
			if (!readCertValidity(passWindow.getPassword(), msg)) {
				NfeMain.logger.info("Erro ao ler validade do Certificado!");
				return;
			}
			for (NfDTO nfDTO : nfList) {
				consultaOK = false;
				TransacaoDAO transacaoDAO = new TransacaoDAO();
				// Autocommit is turned off so this note's work can be committed or rolled back as
				// a unit. The commit and every catch branch turn autocommit back on.
				transacaoDAO.executeAutoComit(false);
				// The status is re-read from the database rather than taken from the listed DTO,
				// so a note that changed since the listing is skipped unless it is still L.
				String status = transacaoDAO.executeQueryStatus(" SELECT status FROM gestao.nf WHERE id_nf="+nfDTO.getId_nf());
				if (!status.equals("L")){
				    NfeMain.logger.info("NF-e "+nfDTO.getNumero()+" não encontra-se liberada!");
					continue;
				}
		
				try {
					NfDAO nfDao = new NfDAO();
					nfDao.setAuxiliares(true);
				    NfeMain.logger.info("Buscando dados da NFE antes de validar/assinar");
					// Reloads the complete note by company, model, series and number, so signing
					// uses current database data and not the listing's copy.
					nfDTO = nfDao.getNfByNumero(NfeMain.ID_EMPRESA, nfDTO.getModelo(), nfDTO.getSerie(), nfDTO.getNumero());
					NfeMain.logger.info("Preparando-se para assinar/validar NFE"+ nfDTO.getNumero()+" /ServicosNFeGui.java /905");
					servicos.validarAssinarNFe(nfDTO, passWindow.getPassword(), this);
				    NfeMain.logger.info("Validou/assinou NFE "+nfDTO.getNumero()+" /ServicosNFeGui.java /907");
					consultaOK = true;
					transacaoDAO.executeComit();
					transacaoDAO.executeAutoComit(true);
				} catch (BadPaddingException e) {
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
				    NfeMain.logger.error("Erro ao validar/assinar NFE "+nfDTO.getNumero()+". Senha inválida.");
					msg.setMessage(e.getMessage());
					msg.open();
				} catch (ClassNotFoundException e) {
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
				    NfeMain.logger.error("Classe não encontrada. Erro ao validar/assinar NFE "+nfDTO.getNumero());
					msg.setMessage(e.getMessage());
					msg.open();
				} catch (SQLException e) {
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
				    NfeMain.logger.error("Erro de sql "+e.getMessage());
					msg.setMessage("Erro SQL: "+e.getMessage());
					msg.open();
				} catch (SAXParseException e) {
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
				    NfeMain.logger.error("Erro na validação de conteúdo. Erro ao validar/assinar NFE "+nfDTO.getNumero());
					StringBuffer buff = new StringBuffer();
					// Schema messages are matched by the element type names they contain, to give
					// a plain explanation for the inscrição estadual and NCM cases. Any other
					// error shows the raw message and line.
					if (e.getMessage().contains("TIeDestNaoIsento")){
						buff.append("Nota Fiscal: "+nfDTO.getNumero()+"\n");
						buff.append("INSCRIÇÃO ESTADUAL INVÁLIDA DE ACORDO COM O INDICADOR IE.\n");
						buff.append("Verifique a INSCRIÇÃO ESTADUAL do cliente e corrija de acordo com o necessário.\n");
						buff.append("Linha: " + e.getLineNumber()+"\n");
					}else 
					if (e.getMessage().contains("NCMproddetinfNFeTNFe")){
						buff.append("NCM inválido. Verifique os NCM's informados nos produtos da nota fiscal "+ nfDTO.getNumero()+"\n");
						buff.append("Linha: " + e.getLineNumber()+"\n");
					}else{
						buff.append("Erro de validação:\n");
						buff.append(e.getMessage()+"\n");
						buff.append("Linha: " + e.getLineNumber()+"\n");
					}
					msg.setText("Erro na validação do layout. ATENÇÃO!");
					msg.setMessage(buff.toString());
					msg.open();
					try {
						// Writes the XML that failed validation to ServicosNFeForm.XML_TEMP_FILE
						// and opens it in notepad.exe, so the reported line can be inspected.
						servicos.saveXmlToFile();
						ProcessBuilder builder = new ProcessBuilder("notepad.exe", ServicosNFeForm.XML_TEMP_FILE);
					    builder.start();		
					} catch (IOException e1) {
						msg.setMessage("Erro ao gravar XML/abrir Notepad, "+e1.getMessage() );
					}
				} catch (ParserConfigurationException e) {
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
				    NfeMain.logger.error("Erro ao parsear. Erro ao validar/assinar NFE "+nfDTO.getNumero());
					msg.setMessage(e.getMessage());
					msg.open();
				} catch (IOException e) {
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
				    NfeMain.logger.error("Erro de I/O. Erro ao validar/assinar NFE "+nfDTO.getNumero());
					msg.setMessage(e.getMessage());
					msg.open();
				} catch (SAXException e) {
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
				    NfeMain.logger.error("Erro desconhecido (1). Erro ao validar/assinar NFE "+nfDTO.getNumero());
					msg.setMessage(e.getMessage());
					msg.open();
				} catch (TransformerFactoryConfigurationError e) {
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
				    NfeMain.logger.error("Erro desconhecido (2). Erro ao validar/assinar NFE "+nfDTO.getNumero());
					msg.setMessage(e.getMessage());
					msg.open();
				} catch (TransformerException e) {
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
				    NfeMain.logger.error("Erro desconhecido (3). Erro ao validar/assinar NFE "+nfDTO.getNumero());
					msg.setMessage(e.getMessage());
					msg.open();
				}
			}
		}
		dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
	    NfeMain.logger.info("Terminou a validação");
	    listaDados();
	}
	
	/**
	 * Sends each checked note that is still in status V through servicos.transmiteNFe, with one
	 * transaction per note. A non-null return from transmiteNFe is a message from the service: it
	 * is shown after that note's transaction ends, and consultaOK stays false for the note.
	 */
	private void buttonTransmiteWidgetSelected(SelectionEvent evt) throws ClassNotFoundException, SQLException {
		buttonChave.setVisible(false);
		List<NfDTO> nfList = new ArrayList<NfDTO>();
		MessageBox msg = new MessageBox(dialogShell, SWT.ICON_ERROR);
		msg.setText("Erro");
		nfList.addAll(nfsSelected);		
		
		String msgRetorno = null;
		
		if (nfsSelected.size() < 1 ){
			labelAviso.setText("Nenhuma NFe selecionada!");
			return;
		}else{
		    NfeMain.logger.info("Transmitindo "+nfsSelected.size()+" notas.");
			PasswordGui passWindow = new PasswordGui(dialogShell,SWT.DIALOG_TRIM);
			if (NfeMain.REPOSITORIO.equals("S")){
				passWindow.setPassword("");
			}else{
				passWindow.open();
				if (!passWindow.isOk()) return;
				//verifica validade certificado
				if (!readCertValidity(passWindow.getPassword(), msg)) return;
			}
			labelStatus.setText("Consultando NFe...");
		    NfeMain.logger.info("Conferindo se estão todas validadas");
			//verifica se as notas ainda não foram alteradas pelo sistema externo
			NfDAO dao = new NfDAO();
			try {
				// Asks NfDAO whether the selected notes were changed in the management system
				// after validation. If so, the whole batch stops before anything is sent.
				if (!dao.isAllValidated(nfList)){
					msg.setMessage("Uma ou mais NFe foram alteradas no sistema de gestão\nFavor refazer a operação!");
					msg.open();
					return;
				}
			} catch (SQLException e) {
				msg.setMessage("Erro ao conferir Status NFe\n"+e.getMessage());
				msg.open();
				return;
			} catch (ClassNotFoundException e) {
				msg.setMessage("Erro ao conferir Status NFe\n"+e.getMessage());
				msg.open();
				return;
			}
		    NfeMain.logger.info("Iniciando envio");
			dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
			dialogShell.update();
			for (NfDTO nfDTO : nfList) {
				consultaOK = false;
				msgRetorno = null;
				TransacaoDAO transacaoDAO = new TransacaoDAO();
				transacaoDAO.executeAutoComit(false);
				String status = transacaoDAO.executeQueryStatus(" SELECT status FROM gestao.nf WHERE id_nf="+nfDTO.getId_nf());
				if (!status.equals("V")){
				    NfeMain.logger.info("NF-e "+nfDTO.getNumero()+" não encontra-se Validada!");
					continue;
				}
				try {
					// The status is set to T before transmitting, inside the same try whose
					// failure branches call executeRollback.
					nfDTO.setStatus("T");
					dao.updateNF(nfDTO);
					
					msgRetorno = servicos.transmiteNFe(nfDTO, passWindow.getPassword(), this);
					if (msgRetorno == null) consultaOK = true;
					
					transacaoDAO.executeComit();
					transacaoDAO.executeAutoComit(true);
				} catch (SAXParseException e) {
	            	System.out.println("Entou aqui /SAXParseException");
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
					StringBuffer buff = new StringBuffer();
					buff.append("Erro de validação:\n");
					buff.append(e.getMessage()+"\n");
					buff.append("Linha: " + e.getLineNumber()+"\n");
					msg.setMessage(buff.toString());
					msg.open();
				} catch (ServiceException e) {
	            	System.out.println("Entou aqui /ServiceException");
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
					msg.setMessage(e.getMessage());
					msg.open();
				} catch (ParserConfigurationException e) {	
	            	System.out.println("Entou aqui /ParseConfigurationException");
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
					msg.setMessage(e.getMessage());
					msg.open();
				} catch (IOException e) {
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
					msg.setMessage(e.getMessage() + " - "+e.getCause());
					msg.open();
				} catch (SAXException e) {
	            	System.out.println("Entou aqui /SAXException");
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
					msg.setMessage(e.getMessage());
					msg.open();
				} catch (ClassNotFoundException e) {
	            	System.out.println("Entou aqui /ClassNotFoundException");
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
					msg.setMessage(e.getMessage());
					msg.open();
				} catch (SQLException e) {
	            	System.out.println("Entou aqui /SQLException");
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
					msg.setMessage(e.getMessage());
					msg.open();
				} catch (Exception e){
	            	System.out.println("Entou aqui /Exception");
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
					msg.setMessage(e.getMessage());
					msg.open();
					e.printStackTrace();
				}
				// The returned message is shown per note and does not stop the loop.
				if (msgRetorno != null){
					msg.setMessage(msgRetorno);
					msg.open();
				}
			}
		}
	    NfeMain.logger.info("Concluído o envio");
		dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
	}
	
	/**
	 * Queries the processing result of every listed note still in status T through
	 * servicos.consultaLote, using one transaction per note. It walks nfsListed, not the checked
	 * rows. A null return marks success. A returned text or an exception is shown for that note,
	 * and the loop goes on with the next one.
	 */
	private void buttonConsultaWidgetSelected(SelectionEvent evt) throws ClassNotFoundException, SQLException {
		buttonChave.setVisible(false);
		String msgRetorno;
		MessageBox msgErro = new MessageBox(dialogShell, SWT.ICON_ERROR);
		msgErro.setText("Erro");
		if (nfsListed.size() < 1 ){
			labelAviso.setText("Nenhuma NFe para ser consultada!");
			return;
		}else{
		    NfeMain.logger.info("Consultando " + nfsListed.size() + " notas");
			PasswordGui passWindow = new PasswordGui(dialogShell,SWT.DIALOG_TRIM);
			if (NfeMain.REPOSITORIO.equals("S")){
				passWindow.setPassword("");
			}else{
				passWindow.open();
				if (!passWindow.isOk()) return;	
				//verifica validade certificado
				if (!readCertValidity(passWindow.getPassword(), msgErro)) return;
			}
			dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
			dialogShell.update();
			for (NfDTO nfDTO : nfsListed) {
				msgRetorno = null;
				consultaOK = false;
				TransacaoDAO transacaoDAO = new TransacaoDAO();
				transacaoDAO.executeAutoComit(false);
				String status = transacaoDAO.executeQueryStatus(" SELECT status FROM gestao.nf WHERE id_nf="+nfDTO.getId_nf());
				// Notes whose status changed since the listing are skipped.
				if (!status.equals("T")){
				    NfeMain.logger.info("NF-e "+nfDTO.getNumero()+" não encontra-se Transmitida!");
					continue;
				}
				try {
					msgRetorno = servicos.consultaLote(nfDTO, passWindow.getPassword(), ServicosNFeGui.this );
					if (msgRetorno == null) consultaOK = true;
					transacaoDAO.executeComit();
					transacaoDAO.executeAutoComit(true);
				} catch (ServiceException e) {
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
					msgErro.setMessage(e.getMessage());
					msgErro.open();
				} catch (ClassNotFoundException e) {
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
					msgErro.setMessage(e.getMessage());
					msgErro.open();
				} catch (SQLException e) {
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
					msgErro.setMessage(e.getMessage());
					msgErro.open();
				} catch (IOException e) {
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
					msgErro.setMessage(e.getMessage());
					msgErro.open();
				} catch (FactoryConfigurationError e) {
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
					msgErro.setMessage(e.getMessage());
					msgErro.open();
					e.printStackTrace();
				} catch (Exception e){
					transacaoDAO.executeRollback();
					transacaoDAO.executeAutoComit(true);
					msgErro.setMessage(e.getMessage());
					msgErro.open();
					e.printStackTrace();
				}
				if (msgRetorno != null){
					msgErro.setMessage(msgRetorno);
					msgErro.open();
				}
			}
		}
	    NfeMain.logger.info("Consulta concluída");
		dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
		listaDados();
	}
	
	/**
	 * Cancels exactly one checked note after a password prompt and a reason dialog
	 * (MotivoCancNfeGui). Notes with layout 2.0/2.00 go through servicos.cancelarNFe, and their
	 * linked receivables are then cancelled with CtrDAO.cancelarCtrDeNf. Other layouts are
	 * cancelled as an event through EventoCancelamentoNFe, using the event date-time from the
	 * dialog. Success and error messages in the main step share one information-icon box titled
	 * Erro.
	 */
	private void buttonCancelaWidgetSelected(SelectionEvent evt) {
		buttonChave.setVisible(false);
		PasswordGui passWindow = new PasswordGui(dialogShell,SWT.DIALOG_TRIM);
		
		MessageBox msg = new MessageBox(dialogShell, SWT.ICON_WARNING);
		msg.setText("Aviso");
		// Both zero and several checked notes are refused.
		if (nfsSelected.size() != 1 ){
			msg.setMessage("Você deve selecionar uma NFe para fazer o cancelamento!");
			msg.open();
			return;
		}
		
		NfDTO nfDTO = nfsSelected.get(0);
		
		if (NfeMain.REPOSITORIO.equals("S")){
			passWindow.setPassword("");
		}else{
			passWindow.open();
			if (!passWindow.isOk()) return;	

			if (!readCertValidity(passWindow.getPassword(), msg)) return;
		}
		
		MotivoCancNfeGui motivoCancNfeView = new MotivoCancNfeGui(dialogShell,SWT.DIALOG_TRIM);
		motivoCancNfeView.open();
		if (!motivoCancNfeView.isOk()) return;
			
		msg = new MessageBox(dialogShell,SWT.ICON_INFORMATION);
		msg.setText("Erro");
		
		dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));

		// NF-e do layout 2.00: cancelamento pelo serviço NfeCancelamento e baixa dos títulos
		boolean layout2 = nfDTO.getVersao_layout() != null && (nfDTO.getVersao_layout().trim().equals("2.0") || nfDTO.getVersao_layout().trim().equals("2.00"));
		// layout2 compares the trimmed version text, and a null version counts as not layout 2.
		// cancelada becomes true only when cancelarNFe returns normally, and that is what lets the
		// receivables be written off below.
		boolean cancelada = false;
		try {
			// The event branch shows its own success message and reloads inside the try, so the
			// shared block below runs only for layout 2.
			if (layout2) {
				servicos.cancelarNFe(nfDTO, passWindow.getPassword(),motivoCancNfeView.getMotivo_cancelamento());
				cancelada = true;
			} else {
			servicos.EventoCancelamentoNFe(nfDTO,
											passWindow.getPassword(),
											motivoCancNfeView.getMotivo_cancelamento(),
												motivoCancNfeView.getDh_evento(),
												this);
			
			msg.setMessage("Cancelamento NF-e  " + nfDTO.getNumero() + "  concluído.");
			msg.open();
		    NfeMain.logger.info("Cancelamento concluída");
			listaDados();
			}
		} catch (BadPaddingException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		} catch (SAXParseException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		} catch (ParserConfigurationException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		} catch (IOException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		} catch (SAXException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		} catch (ServiceException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		} catch (ClassNotFoundException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		} catch (SQLException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		} catch (FactoryConfigurationError e) {
			msg.setMessage(e.getMessage());
			msg.open();
			e.printStackTrace();
		} catch (Exception e){
			msg.setMessage(e.getMessage());
			msg.open();
			e.printStackTrace();
		}
		
		// Runs only for a layout 2 note whose cancellation succeeded. A database error here leaves
		// the note cancelled and reports only the receivables step.
		if (layout2 && cancelada) {
		//Baixa títulos cancelados
		try {
			CtrDAO ctrDAO = new CtrDAO();
			ctrDAO.cancelarCtrDeNf(nfDTO.getId_nf());
			
			msg = new MessageBox(dialogShell, SWT.ICON_INFORMATION);
			msg.setText("");
			msg.setMessage("Cancelamento NF-e  "+ nfDTO.getNumero()+"  concluído!!");
			msg.open();
			
		} catch (SQLException e) {
			msg.setMessage("Erro ao baixar títulos vinculados à NF:\n"+e.getMessage());
			msg.open();
		} catch (ClassNotFoundException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		}
		NfeMain.logger.info("Cancelamento concluída");
		listaDados();
		}
		
		dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
	}
	
	/**
	 * On the first activation, fills year and month from calendar and lists the default tab. Later
	 * activations, such as returning from a child dialog, reload only on the Autorizada tab and
	 * only while the email warning is still armed.
	 */
	private void dialogShellShellActivated(ShellEvent evt) {
		if (!isOpened){
			textAno.setText(String.valueOf(calendar.get(GregorianCalendar.YEAR)));
			comboMes.select(calendar.get(GregorianCalendar.MONTH));
			isOpened = true;
			listaDados();
		}
		if (avisarEmail && tabFolder1.getSelectionIndex() == 3 ) listaDados();
	}
	
	/**
	 * Re-arms the pending-email warning, clears labelAviso, reloads the new tab and hides the key
	 * button, because listaDados has cleared the selection.
	 */
	private void tabFolder1WidgetSelected(SelectionEvent evt) {
		avisarEmail = true;
		labelAviso.setText("");
		listaDados();
		buttonChave.setVisible(false);
	}
	
	/**
	 * Rebuilds nfsSelected from the checked rows. It walks from the last row to the first, so the
	 * list is in reverse table order and actions process notes from the bottom up. The status
	 * label shows the count, for example "2 NFe selecionada(s)".
	 */
	private void table1WidgetSelected(SelectionEvent evt) {
		itens = table1.getItems();
		nfsSelected = new ArrayList<NfDTO>();
		for (int i = itens.length-1; i >= 0; i--){
			if (itens[i].getChecked()){
				nfsSelected.add((NfDTO) itens[i].getData());
			}
		}
		labelStatus.setText(nfsSelected.size() + " NFe selecionada(s)");
		// The key button appears only for exactly one checked row on any tab except Liberada.
		if (nfsSelected.size() == 1 && tabFolder1.getSelectionIndex() != 0) {
			buttonChave.setVisible(true);
		}else{
			buttonChave.setVisible(false);
		}
	}
	
	/**
	 * Checks every row, then reuses table1WidgetSelected to rebuild the selection and the counter.
	 */
	private void tableColumn1WidgetSelected(SelectionEvent evt) {
		itens = table1.getItems();
		for (int i = 0; i < itens.length; i++){
			itens[i].setChecked(true);
		}
		table1WidgetSelected(evt);
	}
	
	/**
	 * Reloads nfsListed for the shown tab and rebuilds the table; almost every action calls it
	 * when done. Each call clears the selection and the status label, resets auxiliares to true
	 * before the per-tab cases adjust it, and enables the month/year filter only on Autorizada. On
	 * a database error it shows the message and disposes the dialog.
	 */
	private void listaDados(){
		MessageBox msgErro = new MessageBox(dialogShell,SWT.ICON_ERROR);
		msgErro.setText("Erro");
		nfsSelected.clear();
		labelStatus.setText("");
		
		nfDao.setAuxiliares(true);
		
		if (tabFolder1.getSelectionIndex() == 3){
			textAno.setEnabled(true);
			comboMes.setEnabled(true);
		}else{
			textAno.setEnabled(false);
			comboMes.setEnabled(false);
		}
		
		try {
    		String filtroUsuario = null;
			if (NfeMain.USUARIO_LOGADO != null && comboUsuario.getSelectionIndex() == 0 ){
				filtroUsuario =  " and usuario_emissao = '"+NfeMain.USUARIO_LOGADO+"'";
			}
			
			// Case numbers are tab indexes. The status letters L, V, T, E, C, D and R follow the
			// tab titles, and tab 7 (DPEC) lists validated notes with emission form 4.
			switch (tabFolder1.getSelectionIndex()){
			case 0 : 
				nfsListed = nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "L", null, null,null, filtroUsuario);  
				break;
			case 1 : 
				nfsListed = nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "V", null, null,null, filtroUsuario);  
				break;
			case 2 : 
				nfsListed = nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "T", null, null,null, filtroUsuario);  
				break;
			case 3 :
			    // Authorized notes are listed without auxiliary data, and only within the chosen
			    // month.
			    nfDao.setAuxiliares(false);
				inicio.set(Integer.parseInt(textAno.getText()), comboMes.getSelectionIndex(), 1);
				// Day 0 of the next month resolves to the last day of the chosen month. For index
				// 1 in a leap year it becomes the 29th. For index 11, month 12 rolls into January
				// of the next year and day 0 then gives the 31st of December.
				fim.set(Integer.parseInt(textAno.getText()), comboMes.getSelectionIndex()+1, 0);
				nfsListed.clear();
				nfsListed = nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "E", inicio, fim,null, filtroUsuario); 
				break;
			case 4 : 
				nfDao.setAuxiliares(false);
				nfsListed = nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "C", null, null,null, filtroUsuario);  
				break;
			case 5 : 
				nfsListed = nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "D", null, null,null, filtroUsuario);
				break;
			case 6 : 
				nfsListed = nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "R", null, null,null, filtroUsuario); 
				break;
			case 7 : 
				nfDao.setAuxiliares(true);
				// Besides the optional user filter, this excludes notes whose DPEC code is already
				// 124, the code gravaDPEC_BD reports as accepted. The conditional keeps a null
				// user filter out of the string.
				nfsListed = nfDao.getNfByStatus(NfeMain.ID_EMPRESA, "V", null, null,4,
						" AND (NOT cod_status_dpec = 124 OR cod_status_dpec IS NULL)"+(filtroUsuario!=null?filtroUsuario:"")); 
				break;
			}
		} catch (ClassNotFoundException e) {
			msgErro.setMessage("Erro ao obter dados do BD 1:\n"+e.getMessage());
			msgErro.open();
			// Closing the dialog stops the user from acting on a list that could not be loaded.
			dialogShell.dispose();
			return;
		} catch (SQLException e) {
			msgErro.setMessage("Erro ao obter dados do BD :\n" + e.getMessage());
			msgErro.open();
			dialogShell.dispose();
			return;
		}
		// Counts listed notes whose sharing email has not been sent (email_enviado 0), DPEC rows
		// included.
		int nfe_email_nao_enviado = 0;
		table1.removeAll();
		if (nfsListed != null ){
			for (int i=0; i < nfsListed.size() ; i++){
				NfDTO nf = nfsListed.get(i);
				String status;
				// Status column text: the cancellation reason for status C; otherwise the status
				// description, prefixed "DPEC Recebida " or "DPEC " for emission form 4 and
				// "Enviado/" once the email was sent.
				if (nf.getStatus().equals("C")){
					status = nf.getMotivo_cancelamento();
				}else if (nf.getEmail_enviado() == 0 ){
					// forma de emissão 4 = DPEC
					if (nf.getForma_emissao() == 4){
						// Accepted DPEC notes are hidden on the DPEC tab, even if the query
						// returned them.
						if (tabFolder1.getSelectionIndex() == 7 && nf.getCod_status_dpec() == 124) continue;
						if (nf.getCod_status_dpec() == 124){
							status = "DPEC Recebida "+nf.getDesc_status_nfe();	
						}else {
							// Avoids the text "DPEC null" when there is no description.
							if (nf.getDesc_status_nfe() == null) nf.setDesc_status_nfe("");
							status = "DPEC "+nf.getDesc_status_nfe();	
						}
						nfe_email_nao_enviado++;
					}else {
						status = nf.getDesc_status_nfe();	
						nfe_email_nao_enviado++;
					}
				}else{
					status = "Enviado/"+nf.getDesc_status_nfe();
				}
						
				tableItem1 = new TableItem(table1, SWT.NONE);
				tableItem1.setData(nf);
				// The values must follow the column order built in open: series, number, user,
				// date, recipient, value, status. The value has two decimals and no grouping.
				tableItem1.setText(new String[] {nf.getSerie(),Integer.toString(nf.getNumero()),nf.getUsuario_emissao(),new SimpleDateFormat("dd/MM/yyyy").format(nf.getDt_emissao()),nf.getNome_desrem(), new DecimalFormat("#########0.00").format(nf.getVl_nf()), status});
			}
			// Warns once per arming. Clearing avisarEmail keeps the reloads that follow actions on
			// this tab from repeating the warning.
			if (nfe_email_nao_enviado > 0 && tabFolder1.getSelectionIndex() == 3 && avisarEmail) {
				avisarEmail = false;
				MessageBox msg = new MessageBox(dialogShell,SWT.ICON_WARNING);
				msg.setText("Aviso");
				msg.setMessage("Há "+nfe_email_nao_enviado +" Nota(s) para enviar o email de compartilhamento.");
				msg.open();
			}
		}else{
			nfsListed = new ArrayList<NfDTO>();
		}
		

	}
	
	/**
	 * Writes the authorized XML (procNFe) of each checked note to the configured folder. When
	 * email is configured and requested, it also mails the file to the recipient, together with
	 * the XML of any stored correction-letter events. Any error shows a message and returns at
	 * once: earlier notes keep their files and emails, and later notes are not processed. A sent
	 * email marks the note through updateEmail_enviado, which feeds the pending-email count in
	 * listaDados.
	 */
	private void buttonCompartilharWidgetSelected(SelectionEvent evt, boolean try_send_email){
		buttonChave.setVisible(false);
		String filepath = "";
		String emailHost = "";
		String emailUser = "";
		String emailPass = "";
		String emailEmit = "";
		String filename = "";
		String xml = "";
		String msgEmail = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		MessageBox msg = new MessageBox(dialogShell,SWT.ICON_WARNING);
		msg.setText("Aviso");		
		boolean sendMail = true;
		
		//PEGA A PASTA DE ARQUIVOS DO EMITENTE
		filepath =  cfg.Le(NfeMain.ID_EMPRESA, "Geral", "PastaArquivoXML","");
		if (filepath.equals("")){
			msg.setMessage("Falta configuração da pasta para salvar os arquivos!");
			msg.open();
			return;
		}
		try {
			// Email settings are reloaded from the INI configuration on each call.
			IniNFeConfig.loadNfeCfg();
			emailHost = IniNFeConfig.EMAIL_HOST;
			emailUser = IniNFeConfig.EMAIL_USER;
			emailPass = IniNFeConfig.EMAIL_PASS;
			emailEmit = IniNFeConfig.EMAIL_EMIT;
		} catch (IOException e) {
			msg.setMessage("Erro ao ler arquivo de configuração\n" + e.getMessage());
			msg.open();
			return;
		}
		
		// An empty host turns off sending but still allows the files to be written.
		if (emailHost.equals("")) sendMail = false;
		// A sender address is required only while sending is still possible.
		if (emailEmit.equals("") && sendMail) {
			msg.setMessage("Falta configuração email do emitente!");
			msg.open();
			return;
		}
		// Checked after the configuration checks, so even the save-only path needs a readable
		// configuration file and, when a host is set, a sender address.
		if (!try_send_email) sendMail = false;
		if (nfsSelected.size() == 0) {
			msg.setMessage("Você deve selecionar pelo menos uma NFe!");
			msg.open();
			return;
		}
		
		dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
		for (NfDTO nf : nfsSelected) {
			try {
				xml = ProcNfeFactory.createProcNfe(nf);
			} catch (ProcNfeFactoryException e1) {
				msg.setMessage(e1.getMessage());
				msg.open();
				return;
			}
			
			// Layout 2.0/2.00 files are named by protocol number, then "_v" plus the converted
			// version, then "-procNFe.xml". Other layouts use "NFE" followed by the access key.
			if (nf.getVersao_layout().trim().equals("2.0") || nf.getVersao_layout().trim().equals("2.00")
			){
				filename = nf.getNum_protocolo() + "_v" + VersaoConvert.FormatConvert(nf.getVersao_layout() == null ? "" : nf.getVersao_layout().trim())+ "-procNFe.xml";
			}else{
				filename = "NFE"+nf.getChave_acesso_nfe()+".xml";
			}
			try (FileWriter fw = new FileWriter(filepath + filename)) {
				fw.write(xml);
			} catch (IOException e) {
				msg.setMessage("Erro ao gravar arquivo da nfe \n" + filename+"\n"+e.getMessage());
				msg.open();
				return;
			}
			// Save-only path: the file is written, and no recipient lookup or email happens.
			if (!sendMail) continue;
			SqlDAO dao = new SqlDAO();
			SqlDTO dto = new SqlDTO();
			String query = null;
			try {
				// The recipient is looked up in the customer table of the configured schema (sig,
				// autocom, or the default). The lookup uses the id when id_desrem is positive, and
				// otherwise the CNPJ or CPF formatted to match cgcpf. Only the autocom queries
				// also filter by company.
				if (NfeMain.SCHEMA.equals("sig")){
					if (nf.getId_desrem() > 0){ 
						query = "SELECT razao, e_mail, email_nfe FROM sig.corrent WHERE id_corrent="+nf.getId_desrem();
					}else{
						query = "SELECT razao, e_mail, email_nfe FROM sig.corrent WHERE cgcpf='";
						if (nf.getTipo_inscr_desrem() == ClienteDTO.PESSOA_JURIDICA){
							query += NfeServiceUtilities.formatCNPJ(nf.getInscr_desrem()) + "';";
						}else{
							query += NfeServiceUtilities.formatCPF(nf.getInscr_desrem()) + "';";
						}
					}
					// get(0) on an empty result throws IndexOutOfBoundsException, which is
					// reported below as recipient not found, together with the query.
					dto = dao.executeQuery(query).get(0);
				}else
				if (NfeMain.SCHEMA.equals("autocom")){
					if (nf.getId_desrem() > 0){
						query = "SELECT razao, e_mail, email_nfe FROM gerente.clientes WHERE codigo="+nf.getId_desrem()+" AND id_empresa="+nf.getId_empresa();
					}else{					
						query = "SELECT razao, e_mail, email_nfe FROM gerente.clientes WHERE id_empresa="+nf.getId_empresa()+" AND cgcpf='";
						if (nf.getTipo_inscr_desrem() == ClienteDTO.PESSOA_JURIDICA){
							query += NfeServiceUtilities.formatCNPJ(nf.getInscr_desrem()) + "';";
						}else{
							query += NfeServiceUtilities.formatCPF(nf.getInscr_desrem()) + "';";
						}
					}
					dto = dao.executeQuery(query).get(0);
				}else{
					if (nf.getId_desrem() > 0){
						query = "SELECT razao, e_mail, email_nfe FROM gerente.clientes WHERE id_cliente="+nf.getId_desrem();
					}else{					
						query = "SELECT razao, e_mail, email_nfe FROM gerente.clientes WHERE cgcpf='";
						if (nf.getTipo_inscr_desrem() == ClienteDTO.PESSOA_JURIDICA){
							query += NfeServiceUtilities.formatCNPJ(nf.getInscr_desrem()) + "';";
						}else{
							query += NfeServiceUtilities.formatCPF(nf.getInscr_desrem()) + "';";
						}
					}
					dto = dao.executeQuery(query).get(0);
				}
			} catch (ClassNotFoundException e) {
				msg.setMessage("Erro ao ler Destinatário: \n"+e.getMessage());
				msg.open();
				return;
			} catch (SQLException e) {
				msg.setMessage("Erro ao ler Destinatário: \n"+e.getMessage());
				msg.open();
				return;
			} catch (IndexOutOfBoundsException e) {
				msg.setMessage("Não foi encontrado Correntista correspodentede a NFe "+nf.getNumero()+": \n"+ query +" \n"+e.getMessage());
				msg.open();
				return;
			} catch (ParseException e) {
				msg.setMessage("Erro ao formatar CPF/CNPJ para buscar correntista da a NFe "+nf.getNumero()+": \n"+ e.getMessage());
				msg.open();
				return;
			}
			// Null address values become empty strings, so the blank checks and trims below never
			// see null.
			if (dto.getC2() == null) dto.setC2("");
			if (dto.getC3() == null) dto.setC3("");
			// The query selects a name and two address columns, read through getC1, getC2 and
			// getC3. When both addresses are blank, the whole run stops.
			if (dto.getC2().trim().equals("") && dto.getC3().trim().equals("")){
				msg.setMessage("Cliente: "+nf.getId_desrem()+"-"+dto.getC1().trim()+" sem endereço de email cadastrado!\nEnvio cancelado!");
				msg.open();
				return;
			}
			msgEmail = "Segue anexo arquivo de compartilhamento da Nota Fiscal Eletrônica.\r\n\r\n";
			msgEmail = msgEmail.concat("Emitente: "+nf.getNome_emitente()+"\r\n");
			msgEmail = msgEmail.concat("Destinatário: "+nf.getNome_desrem()+"\r\n");
			msgEmail = msgEmail.concat("Número/série: "+nf.getNumero()+"/"+nf.getSerie()+"\r\n");			
			sdf.applyPattern("dd/MM/yyyy");
			msgEmail = msgEmail.concat("Data emissão: "+sdf.format(nf.getDt_emissao())+"\r\n");
			if (nf.getDt_saient() != null){
				msgEmail = msgEmail.concat("Data saída: "+sdf.format(nf.getDt_saient())+"\r\n");
			}
			msgEmail = msgEmail.concat("Chave de acesso: "+nf.getChave_acesso_nfe()+"\r\n");
			
			List<EmailAttachment> anexos = new ArrayList<EmailAttachment>();
			EmailAttachment attachmentNfe = new EmailAttachment();
			attachmentNfe.setPath(filepath + filename);
			attachmentNfe.setDisposition(EmailAttachment.ATTACHMENT);
			attachmentNfe.setDescription("XML de compartilhamento");
			attachmentNfe.setName(filename);
			anexos.add(attachmentNfe);
			
			//ENVIA EMAIL DA CARTA DE CORREÇÃO SE HOUVER;
			try {
				List<SqlDTO> sqlDTOs = null;
				// Collects the note's events of types 110110 and 110111 in id order. Each one adds
				// a block to the body and its own procEventoNfe attachment.
				query = "SELECT id_nfevento,num_seq_evento,desc_correcao,dt_reg_evento, num_protocolo,cod_status " +
						", descricao_status, tipo_evento FROM gestao.nfevento " + 
						"WHERE tipo_evento IN (110110,110111) AND id_nf ="+nf.getId_nf()+" " +
						"ORDER BY id_nfevento;";									
				sqlDTOs = dao.executeQuery(query);
				
				for (SqlDTO sqlDTO : sqlDTOs) {
					msgEmail = msgEmail.concat("\r\n\r\nCarta de Correção arquivo xml compartilhamento anexo \r\n");
					msgEmail = msgEmail.concat("Sequencia: "+sqlDTO.getC2()+"\r\n");
					msgEmail = msgEmail.concat("Correção: "+sqlDTO.getC3()+"\r\n");
					// Reorders the leading YYYY-MM-DD characters into DD/MM/YYYY by fixed
					// positions, so the value must have at least ten characters in that form.
					msgEmail = msgEmail.concat("Data de Registro: "+sqlDTO.getC4().substring(8, 10)+"/"+sqlDTO.getC4().substring(5, 7)+"/"+sqlDTO.getC4().substring(0, 4)+"\r\n");
					msgEmail = msgEmail.concat("Protocolo: "+ sqlDTO.getC5() +"\r\n");					
					msgEmail = msgEmail.concat("Status: "+sqlDTO.getC6() +" - "+sqlDTO.getC7()+"\r\n");
				
					try {
						xml = ProcNfeFactory.createProcEventoNfe(nf.getId_nf(), Integer.parseInt(sqlDTO.getC1()));
					} catch (ProcNfeFactoryException e1) {
						msg.setMessage(e1.getMessage());
						msg.open();
						return;
					}
					
					// Event file name: the event type, access key and sequence joined by hyphens,
					// then "-procEventoNfe.xml".
					String filenameCc = sqlDTO.getC8() + "-"+nf.getChave_acesso_nfe() +"-"+ sqlDTO.getC2() + "-procEventoNfe.xml";
					try (FileWriter fw = new FileWriter(filepath + filenameCc)) {
						fw.write(xml);
					} catch (IOException e) {
						msg.setMessage("Erro ao gravar arquivo da CCnfe \n" + filename+"\n"+e.getMessage());
						msg.open();
						return;
					}
					EmailAttachment attachmentCC = new EmailAttachment();
					attachmentCC.setPath(filepath + filenameCc);
					attachmentCC.setDisposition(EmailAttachment.ATTACHMENT);
					attachmentCC.setDescription("XML de compartilhamento CC");
					attachmentCC.setName(filenameCc);
					anexos.add(attachmentCC);
				}

			} catch (ClassNotFoundException e1) {
				msg.setMessage("Erro ao ler Carta de Correção da Nfe: \n" + e1.getMessage());
				msg.open();
				return;
			} catch (SQLException e1) {
				msg.setMessage("Erro ao ler Carta de Correção da Nfe: \n" + e1.getMessage());
				msg.open();
				return;
			}		
			
			// A new email per note, so recipients and attachments never carry over between notes.
			MultiPartEmail email = new MultiPartEmail();
			// EMAIL_HOST may carry a port after a colon: "name:587" sets port 587. Without one,
			// the library's default port is used.
			String[] host = emailHost.split(":");
			email.setHostName(host[0]);
			if (host.length > 1){
				email.setSmtpPort(Integer.parseInt(host[1]));
			}
			if (!emailUser.equals("") && !emailPass.equals("")) {
				// Only the part of EMAIL_USER before a colon is the login. Any text after a colon
				// turns on both TLS and SSL.
				String[] user = emailUser.split(":");
				email.setAuthentication(user[0],emailPass);
				if (user.length > 1){
					email.setTLS(true);
					email.setSSL(true);
				}
			}
			
			try {
				String email_enviado_para = "";
				// getC3 is the preferred recipient, and getC2 is used only when getC3 is blank.
				// The name in getC1 becomes the display name.
				if (dto.getC3().trim().equals("")) {
					email_enviado_para = dto.getC2().trim();
					email.addTo(dto.getC2().trim(), dto.getC1().trim());
				}else{
					email_enviado_para = dto.getC3().trim();
					email.addTo(dto.getC3().trim(), dto.getC1().trim());
				}
				// The sender is the configured address, shown with the issuer's name.
				email.setFrom(emailEmit, nf.getNome_emitente());
				email.setSubject("Compartilhamento de NFe: "+filename);
				email.setMsg(msgEmail);
				for (EmailAttachment attachment : anexos) {
					email.attach(attachment);
				}
				email.send();
				// The note is marked as emailed only after send returns without error.
				nfDao.updateEmail_enviado(nf.getId_nf());
				NfeMain.logger.info("NFe "+nf.getSerie()+"/"+nf.getNumero()+" enviado email de compartilhamento para "+email_enviado_para);
			} catch (EmailException e) {
				msg.setMessage(e.getMessage());
				msg.open();
				return;
			} catch (ClassNotFoundException e) {
				msg.setMessage(e.getMessage());
				msg.open();
				return;
			} catch (SQLException e) {
				msg.setMessage(e.getMessage());
				msg.open();
				return;
			}
		}
		dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
		// Final message: save-only, files written without email configuration, or emails sent.
		if (!try_send_email) {
			msg.setMessage("Arquivo(s) salvo com sucesso!");
			msg.open();			
		} else if (!sendMail){
			msg.setMessage("Arquivo(s) criado(s)!\nFalta configuração para enviar emails!\nEmail não será enviado!");
			msg.open();
		}else{
			msg.setMessage("Email enviado e arquivo salvo com sucesso!");
			msg.open();
		}
		listaDados();
	}
	
	/**
	 * Issues a correction letter for exactly one checked note. It asks for the password, then
	 * opens CartaCorrecaoGui for the text, event date-time and sequence, then calls
	 * servicos.cartaCorrecaoNFe. Errors are shown in an error box, and the list is reloaded either
	 * way.
	 */
	private void buttonCartaCorrecaoWidgetSelected(SelectionEvent evt) {
		buttonChave.setVisible(false);
		PasswordGui passWindow = new PasswordGui(dialogShell,SWT.DIALOG_TRIM);
		
		MessageBox msg = new MessageBox(dialogShell, SWT.ICON_WARNING);
		msg.setText("Aviso");
		if (nfsSelected.size() != 1 ){
			msg.setMessage("Você deve selecionar uma NFe para fazer a carta de correção!");
			msg.open();
			return;
		}
		
		NfDTO nfDTO = nfsSelected.get(0);
		
		if (NfeMain.REPOSITORIO.equals("S")){
			passWindow.setPassword("");
		}else{
			passWindow.open();
			if (!passWindow.isOk()) return;	

			if (!readCertValidity(passWindow.getPassword(), msg)) return;
		}

		CartaCorrecaoGui cartaCorrecaoGui = new CartaCorrecaoGui(dialogShell,SWT.DIALOG_TRIM);
		cartaCorrecaoGui.setId_nf(nfDTO.getId_nf());
		cartaCorrecaoGui.open();
		if (!cartaCorrecaoGui.isOk()) return;
			
		msg = new MessageBox(dialogShell,SWT.ICON_ERROR);
		msg.setText("Erro");
		
		dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));

		try {
			String correcao = cartaCorrecaoGui.getCorrecao();
			// Line breaks become spaces, and carriage returns and tabs are dropped, so the text is
			// a single line: "a\r\nb" becomes "a b".
			correcao = correcao.replaceAll("\n", " ");
			correcao = correcao.replaceAll("\r", "");
			correcao = correcao.replaceAll("\t","");
			correcao = correcao.trim();
			servicos.cartaCorrecaoNFe(nfDTO,
											passWindow.getPassword(),
											correcao,
												cartaCorrecaoGui.getDh_evento(),
												cartaCorrecaoGui.getSequencia(), 
												this);
			
			msg = new MessageBox(dialogShell,SWT.ICON_INFORMATION);
			msg.setText("");
			msg.setMessage("Carta de Correção NF-e  " + nfDTO.getNumero() + "  concluída!!");
			msg.open();
		} catch (BadPaddingException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		} catch (SAXParseException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		} catch (ParserConfigurationException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		} catch (IOException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		} catch (SAXException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		} catch (ServiceException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		} catch (ClassNotFoundException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		} catch (SQLException e) {
			msg.setMessage(e.getMessage());
			msg.open();
		} catch (FactoryConfigurationError e) {
			msg.setMessage(e.getMessage());
			msg.open();
			e.printStackTrace();
		} catch (Exception e){
			msg.setMessage(e.getMessage());
			msg.open();
			e.printStackTrace();
		}
		
		
		dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
	    NfeMain.logger.info("Carta de Correção Concluida");
		listaDados();
	}

	
	/**
	 * Shares cancelled notes: it writes the cancellation XML of each checked note and, when
	 * sending is possible, emails it with a body giving the cancellation protocol, time and
	 * reason. SMTP settings come from IniNFeConfig.load with built-in defaults. Any error shows a
	 * message and stops the run, and notes already handled keep their files and emails.
	 */
	private void buttonCompartilharCanWidgetSelected(SelectionEvent evt, boolean try_send_email){
		buttonChave.setVisible(false);
		String filepath = "";
		String filename = "";
		String xml = "";
		String msgEmail = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		MessageBox msg = new MessageBox(dialogShell,SWT.ICON_WARNING);
		msg.setText("Aviso");		
		boolean sendMail = true;
		
		//PEGA A PASTA DE ARQUIVOS DO EMITENTE
		filepath =  cfg.Le(NfeMain.ID_EMPRESA, "Geral", "PastaArquivoXML","");
		// Loads the configuration before the folder check, so an unreadable configuration is
		// reported first.
		try {
			IniNFeConfig.load();
		   } catch (IOException e3) {
			   msg.setMessage("Erro ao ler arquivo de configuração.\n"+ e3.getMessage());
			   msg.open();
			   return;
		   }
		
		if (filepath == null || filepath.equals("")) {
			msg.setMessage("Falta configuração da pasta para salvar os arquivos!");
			msg.open();
			return;
		}
		
		if (IniNFeConfig.EMAIL_HOST == null || IniNFeConfig.EMAIL_HOST.equals("")) {
			sendMail = false;
		}
		// Unlike the authorized-note version, the sender address is required even when no email
		// will be sent.
		if (IniNFeConfig.EMAIL_FROMADRESS == null || IniNFeConfig.EMAIL_FROMADRESS.equals("")) {
			msg.setMessage("Falta configuração de e-mail do emitente!");
			msg.open();
			return;
		}
		if (!try_send_email) sendMail = false;
		if (nfsSelected.size() == 0) {
			msg.setMessage("Você deve selecionar pelo menos uma NFe!");
			msg.open();
			return;
		}
		
		dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
		for (NfDTO nf : nfsSelected) {
			List<SqlDTO> sqlDTOs = null;
			try {
				// When cod_status_canc_nfe is 0, the XML comes from the note's type 110111 events;
				// otherwise createProcCancNFe builds it from the note.
				if (nf.getCod_status_canc_nfe() == 0){				
					SqlDAO dao = new SqlDAO();
					String query = "SELECT id_nfevento,num_seq_evento,desc_correcao,dt_reg_evento, num_protocolo,cod_status,tipo_evento  " +
							"FROM gestao.nfevento " + 
							"WHERE tipo_evento IN (110111) AND id_nf ="+nf.getId_nf()+" " +
							"ORDER BY id_nfevento;";									
					try {
						sqlDTOs = dao.executeQuery(query);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						msg.setMessage("Erro ao ler evento da NFe: \n"+e.getMessage());
						msg.open();
						return;
					} catch (SQLException e) {
						e.printStackTrace();
						msg.setMessage("Erro ao ler evento da NFe: \n"+e.getMessage());
						msg.open();
						return;
					}
					
					// With several such events, each one overwrites xml and filename, so the last
					// event in id order is written and attached.
					for (SqlDTO sqlDTO : sqlDTOs) {					
						xml = ProcNfeFactory.createProcEventoNfe(nf.getId_nf(),Integer.parseInt(sqlDTO.getC1()));
						if (nf.getVersao_layout().trim().equals("2.00") || nf.getVersao_layout().trim().equals("2.0")){
							filename = sqlDTO.getC7() +"-"+ nf.getChave_acesso_nfe() +"-"+sqlDTO.getC2()+ "-procEventoNfe.xml";
						}else{
							filename = "NFE-EVENTO-"+nf.getChave_acesso_nfe()+".xml";
						}					
					}
				}else{
					// Layout 2.0/2.00 names use the protocol number and converted version with
					// "-procCancNFe.xml". Other layouts use "NFE-CANCELADA-" plus the access key.
					xml = ProcNfeFactory.createProcCancNFe(nf);
					if (nf.getVersao_layout().trim().equals("2.00") || nf.getVersao_layout().trim().equals("2.0")){
						filename = nf.getNum_protocolo() + "_v" + VersaoConvert.FormatConvert(nf.getVersao_layout() == null ? "" : nf.getVersao_layout().trim())+ "-procCancNFe.xml";
					}else{
						filename = "NFE-CANCELADA-"+nf.getChave_acesso_nfe()+".xml";
					}
				}
			} catch (ProcNfeFactoryException e1) {
				msg.setMessage(e1.getMessage());
				msg.open();
				return;
			} catch (BadPaddingException e2) {
				msg.setMessage(e2.getMessage());
				msg.open();
				return;
			}
			
			try (FileWriter fw = new FileWriter(filepath + filename)) {
				fw.write(xml);
			} catch (IOException e) {
				e.printStackTrace();
				msg.setMessage("Erro ao gravar arquivo da nfe de \n" + filename+"\n"+e.getMessage());
				msg.open();
				return;
			}
			
			if (!sendMail) continue;
			
			SqlDAO dao = new SqlDAO();
			SqlDTO dto = new SqlDTO();
			String query = "";
			try {
				if (NfeMain.SCHEMA.equals("sig")){
					if (nf.getId_desrem() > 0){ 
						query = "SELECT razao, e_mail, email_nfe FROM sig.corrent WHERE id_corrent="+nf.getId_desrem();
					}else{
						query = "SELECT razao, e_mail, email_nfe FROM sig.corrent WHERE cgcpf='";
						if (nf.getTipo_inscr_desrem() == ClienteDTO.PESSOA_JURIDICA){
							query += NfeServiceUtilities.formatCNPJ(nf.getInscr_desrem()) + "';";
						}else{
							query += NfeServiceUtilities.formatCPF(nf.getInscr_desrem()) + "';";
						}
					}
					dto = dao.executeQuery(query).get(0);
				}else
				if (NfeMain.SCHEMA.equals("autocom")){
					if (nf.getId_desrem() > 0){
						query = "SELECT razao, e_mail, email_nfe FROM gerente.clientes WHERE codigo="+nf.getId_desrem()+" AND id_empresa="+nf.getId_empresa();
					}else{					
						query = "SELECT razao, e_mail, email_nfe FROM gerente.clientes WHERE id_empresa="+nf.getId_empresa()+" AND cgcpf='";
						if (nf.getTipo_inscr_desrem() == ClienteDTO.PESSOA_JURIDICA){
							query += NfeServiceUtilities.formatCNPJ(nf.getInscr_desrem()) + "';";
						}else{
							query += NfeServiceUtilities.formatCPF(nf.getInscr_desrem()) + "';";
						}
					}
					dto = dao.executeQuery(query).get(0);
				}else{
					if (nf.getId_desrem() > 0){
						query = "SELECT razao, e_mail, email_nfe FROM gerente.clientes WHERE id_cliente="+nf.getId_desrem();
					}else{					
						query = "SELECT razao, e_mail, email_nfe FROM gerente.clientes WHERE cgcpf='";
						if (nf.getTipo_inscr_desrem() == ClienteDTO.PESSOA_JURIDICA){
							query += NfeServiceUtilities.formatCNPJ(nf.getInscr_desrem()) + "';";
						}else{
							query += NfeServiceUtilities.formatCPF(nf.getInscr_desrem()) + "';";
						}
					}
					dto = dao.executeQuery(query).get(0);
				}
			} catch (ClassNotFoundException e) {
				msg.setMessage("Erro ao ler Destinatário: \n"+e.getMessage());
				msg.open();
				return;
			} catch (SQLException e) {
				msg.setMessage("Erro ao ler Destinatário: \n"+e.getMessage());
				msg.open();
				return;
			} catch (IndexOutOfBoundsException e) {
				msg.setMessage("Não foi encontrado Correntista correspodentede a NFe "+nf.getNumero()+": \n"+ query +" \n"+e.getMessage());
				msg.open();
				return;
			} catch (ParseException e) {
				msg.setMessage("Erro ao formatar CPF/CNPJ para buscar correntista da a NFe "+nf.getNumero()+": \n"+ e.getMessage());
				msg.open();
				return;
			}
			if (dto.getC2() == null) dto.setC2("");
			if (dto.getC3() == null) dto.setC3("");
			if (dto.getC2().trim().equals("") && dto.getC3().trim().equals("")){
				msg.setMessage("Cliente: "+nf.getId_desrem()+"-"+dto.getC1().trim()+" sem endereço de email cadastrado!\nEnvio cancelado!");
				msg.open();
				return;
			}
			
			// Only the first row of this event list is used, below, for the protocol and time.
			List<SqlDTO> list = null;

			String sql = "SELECT num_protocolo,dt_evento,hr_evento " +
				    	"FROM gestao.nfevento " + 
						"WHERE tipo_evento IN (110111) AND id_nf ="+nf.getId_nf()+" " +
						"ORDER BY id_nfevento;";	
			try {
				list = sqlDTOs = dao.executeQuery(sql);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				msg.setMessage("Erro ao ler evento da NFe: \n"+e.getMessage());
				msg.open();
				return;
			} catch (SQLException e) {
				e.printStackTrace();
				msg.setMessage("Erro ao ler evento da NFe: \n"+e.getMessage());
				msg.open();
				return;
			}

			
			EmailAttachment attachment = new EmailAttachment();
			attachment.setPath(filepath + filename);
			attachment.setDisposition(EmailAttachment.ATTACHMENT);
			attachment.setDescription("XML de compartilhamento Cancelamento Nfe");
			attachment.setName(filename);
			
			msgEmail = "Segue anexo arquivo de compartilhamento Cancelamento Nota Fiscal Eletrônica.\r\n\r\n";
			msgEmail = msgEmail.concat("Emitente: "+nf.getNome_emitente()+"\r\n");
			msgEmail = msgEmail.concat("Destinatário: "+nf.getNome_desrem()+"\r\n");
			msgEmail = msgEmail.concat("Número/série: "+nf.getNumero()+"/"+nf.getSerie()+"\r\n");			
			sdf.applyPattern("dd/MM/yyyy");
			msgEmail = msgEmail.concat("Data emissão: "+sdf.format(nf.getDt_emissao())+"\r\n");
			if (nf.getDt_saient() != null){
				msgEmail = msgEmail.concat("Data saída: "+sdf.format(nf.getDt_saient())+"\r\n");
			}
			msgEmail = msgEmail.concat("Chave de acesso: "+nf.getChave_acesso_nfe()+"\r\n");
			
			msgEmail = msgEmail.concat("\r\n");
			msgEmail = msgEmail.concat("Dados Cancelamento Nfe\r\n");
			// Protocol and time come from the first event row when there is one. Otherwise they
			// come from the note's own cancellation fields.
			msgEmail = msgEmail.concat("Protocolo: "+ (list.isEmpty() ? nf.getNum_protocolo_canc_nfe() : list.get(0).getC1()) +"\r\n");
			msgEmail = msgEmail.concat("Hora: "+(list.isEmpty() ? nf.getHr_protocolo_canc_nfe() : list.get(0).getC3())+"\r\n");
			msgEmail = msgEmail.concat("Motivo: "+nf.getMotivo_cancelamento()+"\r\n");

			MultiPartEmail email = new MultiPartEmail();
			// Without a configured host, the fixed host smtp.gmail.com is used.
			if (IniNFeConfig.EMAIL_HOST != null && !IniNFeConfig.EMAIL_HOST.equals("")) {
				email.setHostName(IniNFeConfig.EMAIL_HOST);
			} else {
				email.setHostName("smtp.gmail.com"); // Define servidor Gmail
			}

			// EMAIL_PORT is checked for null and for a positive value. Otherwise port 587 is used.
			if (IniNFeConfig.EMAIL_PORT != null && IniNFeConfig.EMAIL_PORT > 0) {
				email.setSmtpPort(IniNFeConfig.EMAIL_PORT);
			} else {
				email.setSmtpPort(587);
			}

			// Both user and password must be non-empty to be used. Otherwise the fixed literal
			// credentials below are set.
			if (IniNFeConfig.EMAIL_AUTH_USER != null
					&& !IniNFeConfig.EMAIL_AUTH_USER.equals("")
					&& IniNFeConfig.EMAIL_AUTH_PASS != null
					&& !IniNFeConfig.EMAIL_AUTH_PASS.equals("")) {
				email.setAuthentication(IniNFeConfig.EMAIL_AUTH_USER,
						IniNFeConfig.EMAIL_AUTH_PASS);
			} else {
				email.setAuthentication("EMAIL_USER_PLACEHOLDER", "EMAIL_PASSWORD_PLACEHOLDER");
			}

			// Only the value 1 turns on SSL and TLS.
			if (IniNFeConfig.EMAIL_SSL >= 0 && IniNFeConfig.EMAIL_SSL == 1) {
				email.setSSL(true);
				email.setTLS(true);
			}
			
		try {
				String email_enviado_para = "";
				if (dto.getC3().trim().equals("")) {
					email_enviado_para = dto.getC2().trim();
					email.addTo(dto.getC2().trim(), dto.getC1().trim());
				}else{
					email_enviado_para = dto.getC3().trim();
					email.addTo(dto.getC3().trim(), dto.getC1().trim());
				}
				// The sender comes from EMAIL_FROMADRESS, which was required above, with the
				// issuer's name as display name.
				email.setFrom(IniNFeConfig.EMAIL_FROMADRESS, nf.getNome_emitente());
				email.setSubject("Compartilhamento de Cancelamento NFe: "+filename);
				email.setMsg(msgEmail);
				email.attach(attachment);
				email.send();
				NfeMain.logger.info("NFe "+nf.getSerie()+"/"+nf.getNumero()+" enviado email de compartilhamento para "+email_enviado_para);
			} catch (EmailException e) {
				msg.setMessage(e.getMessage());
				msg.open();
				return;
			}
		}
		
		dialogShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
		if (!try_send_email) {
			msg.setMessage("Arquivo(s) salvo com sucesso!");
			msg.open();			
		} else if (!sendMail){
			msg.setMessage("Arquivo(s) criado(s)!\nFalta configuração para enviar emails!\nEmail não será enviado!");
			msg.open();
		}else{
			msg.setMessage("Email enviado e arquivo salvo com sucesso!");
			msg.open();
		}
		listaDados();
	}
	

	
	
	/**
	 * Save-only variant of Compartilhar: the same file output, with email disabled.
	 */
	private void buttonSalvarCompartilhamentoWidgetSelected(SelectionEvent evt) {
		buttonChave.setVisible(false);
		buttonCompartilharWidgetSelected(evt, false);
	}
	
	/**
	 * Writes the stored emitted XML (NfXmlDAO type "E") of each checked note to the configured
	 * folder. The name is the access key plus "-nfe.xml" for layout 2.0/2.00, and "NFE" plus the
	 * key otherwise. The first read or write failure stops the loop, and notes already written
	 * stay on disk.
	 */
	private void button1WidgetSelected(SelectionEvent evt) {
		MessageBox msg = new MessageBox(dialogShell, SWT.ICON_WARNING);
		msg.setText("Aviso");
		String filepath = "";
		String filename = "";

		filepath =  cfg.Le(NfeMain.ID_EMPRESA, "Geral", "PastaArquivoXML","");
		if (filepath.equals("")){
			msg.setMessage("Falta configuração da pasta para salvar os arquivos!");
			msg.open();
			return;
		}
		if (nfsSelected.size() == 0) {
			msg.setMessage("Você deve selecionar pelo menos uma NFe para salvar!");
			msg.open();
			return;
		}
		String xml_nfe;
        NfXmlDAO dao = new NfXmlDAO();
        for (NfDTO nf : nfsSelected) {
    		if (nf.getVersao_layout().trim().equals("2.00") || nf.getVersao_layout().trim().equals("2.0")){   
    			filename = filepath + nf.getChave_acesso_nfe() +"-nfe.xml";
    		}else{
    		    filename = filepath + "NFE"+nf.getChave_acesso_nfe()+".xml";
    		} 
    		try {
    			xml_nfe = dao.getNfXml(nf.getId_nf(), "E");
    		} catch (ClassNotFoundException e1) {
    			msg.setMessage("ClassNotFoundException dao.getXml "+ e1.getMessage());
    			msg.open();
    			return;
    		} catch (SQLException e1) {
    			msg.setMessage("SQLException dao.getXml "+ e1.getMessage());
    			msg.open();
    			return;
    		}
    		
    		try (FileWriter fw = new FileWriter(filename)) {
    			fw.write(xml_nfe);
    		} catch (IOException e) {
    			msg.setMessage("Erro ao gravar arquivo da nfe \n" + filename+"\n"+e.getMessage());
    			msg.open();
    			e.printStackTrace();
    			return;
    		}
        }
		msg.setMessage("Arquivo salvo com sucesso!");
		msg.open();			

	}
	
	private void comboMesWidgetSelected(SelectionEvent evt) {
		listaDados();
	}
	
	/**
	 * Accepts years 2000 to 2100 inclusive. Anything else, including non-numeric text, is replaced
	 * by the construction year and focus returns to the field without a reload.
	 */
	private void textAnoFocusLost(FocusEvent evt) {
		try{
			if (Integer.parseInt(textAno.getText()) < 2000 || Integer.parseInt(textAno.getText()) > 2100 ){
				textAno.setText(String.valueOf(calendar.get(GregorianCalendar.YEAR)));
				textAno.setFocus();
				return;
			}
		} catch (NumberFormatException e) {
			textAno.setText(String.valueOf(calendar.get(GregorianCalendar.YEAR)));
			textAno.setFocus();
			return;
		}
		listaDados();
	}

	/**
	 * Accessors for the status label, for code that holds a reference to this dialog.
	 */
	public Label getLabelStatus() {
		return labelStatus;
	}

	public void setLabelStatus(Label labelStatus) {
		this.labelStatus = labelStatus;
	}

	/**
	 * Maps a note onto a DPEC request. It fills in the issuer's UF, environment, CNPJ and IE, and
	 * a summary with the access key, recipient document and UF, and the note, ICMS and ICMS-ST
	 * totals. A recipient that is neither a legal nor a natural person gets an empty CNPJ.
	 */
	private EnvDPEC createEnvDPEC(NfDTO nf){
		IdeDec ideDec = new IdeDec();
		ideDec.setCUF(NfeMain.COD_UF);
		ideDec.setTpAmb(NfeMain.TP_AMB);
		ideDec.setVerProc("3.10");
		ideDec.setCNPJ(nf.getCnpj_emitente());
		ideDec.setIE(nf.getIe_emitente());
		ResNFe resNFe = new ResNFe();
		resNFe.setChNFe(nf.getChave_acesso_nfe());
		
		if (nf.getTipo_inscr_desrem() == ClienteDTO.PESSOA_JURIDICA){
			resNFe.setCNPJ(nf.getInscr_desrem());
		}else if (nf.getTipo_inscr_desrem() == ClienteDTO.PESSOA_FISICA){
			resNFe.setCPF(nf.getInscr_desrem());
		}else{
			resNFe.setCNPJ("");
		}
		resNFe.setUF(nf.getEndereco_destinatario().getUf());
		resNFe.setVNF(nf.getVl_nf());
		resNFe.setVICMS(nf.getVl_icms());
		resNFe.setVST(nf.getVl_icmsst());
		InfDPEC infDPEC = new InfDPEC();
		// The Id is "DPEC" followed by the issuer's CNPJ, so every note of the same issuer gets
		// the same Id.
		infDPEC.setId("DPEC"+nf.getCnpj_emitente());
		infDPEC.setIdeDec(ideDec);
		infDPEC.setResNFe(resNFe);
		EnvDPEC envDPEC = new EnvDPEC(infDPEC);
		return envDPEC;
	}
	
	/**
	 * Sends one DPEC request per checked note through ServicosDPEC.recepcaoDPEC, parses the reply
	 * into RetDPEC and records it with gravaDPEC_BD. The first send or storage failure ends the
	 * batch, and notes already handled stay recorded. No certificate date check is made here.
	 */
	private void buttonTransmitirDpecWidgetSelected(SelectionEvent evt) {
		buttonChave.setVisible(false);
		List<NfDTO> nfsSelected = new ArrayList<NfDTO>();
		nfsSelected.addAll(this.nfsSelected);
		EnvDPEC envDPEC;
		// Replies are parsed through restrictTypes, so XStream builds only the types it allows.
		XStream xstream = restrictTypes(XmlGenerator.getXStream());
		PasswordGui passWindow = new PasswordGui(dialogShell,SWT.DIALOG_TRIM);
		String xml;
		MessageBox msg = new MessageBox(dialogShell, SWT.ICON_WARNING);
		msg.setText("Aviso");
		if (nfsSelected.size() == 0) {
			msg.setMessage("Você deve selecionar pelo menos uma NFe para enviar pelo DPEC!");
			msg.open();
			return;
		}
		if (NfeMain.REPOSITORIO.equals("S")){
			passWindow.setPassword("");
		}else{
			passWindow.open();
			if (!passWindow.isOk()) return;	
		}
		ServicosDPEC servicosDPEC;
		RetDPEC retDPEC;
		for (NfDTO nf : nfsSelected){
		    NfeMain.logger.info("Enviando DPEC da NFe "+nf.getNumero());
			envDPEC = createEnvDPEC(nf);
			xml ="";
			try {
				servicosDPEC = new ServicosDPEC();
				xml = servicosDPEC.recepcaoDPEC(envDPEC, passWindow.getPassword());
				retDPEC = (RetDPEC)xstream.fromXML(xml);
			} catch (ServiceException e) {
				msg.setMessage("Erro ao enviar 1: "+e.getMessage());
				msg.open();
				return;
			} catch (SOAPException e) {
				msg.setMessage("Erro ao enviar 2: "+e.getMessage());
				msg.open();
				return;
			} catch (IOException e) {
				msg.setMessage("Erro ao enviar 3: "+e.getMessage());
				msg.open();
				return;
			} catch (SAXException e) {
				msg.setMessage("Erro ao enviar 4: "+e.getMessage());
				msg.open();
				return;
			} catch (Exception e){
				msg.setMessage("Erro ao enviar 5: "+e.getMessage());
				msg.open();
				e.printStackTrace();
				return;
			}

			// gravaDPEC_BD has already shown the outcome. false means a database error, and the
			// batch stops.
			if (!gravaDPEC_BD(retDPEC, nf, xml)) return;
		}
		listaDados();
	}

	/**
	 * Applies XStream's default security setup, then allows every type under
	 * br.com.zenronor.nfe.generator. The ** wildcard includes subpackages, which covers the dpec
	 * and retorno classes used here.
	 */
	private static XStream restrictTypes(XStream xstream){
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] {"br.com.zenronor.nfe.generator.**"});
		return xstream;
	}

	private boolean gravaDPEC_BD(RetDPEC retDPEC, NfDTO nf, String xml){
		MessageBox msg = new MessageBox(dialogShell, SWT.ICON_WARNING);
		msg.setText("Aviso");
		NfXmlDAO nfXmlDAO = new NfXmlDAO();
		// The switch only chooses the message. Storage below happens for every code.
		switch(retDPEC.getInfDPECReg().getCStat()){
		case 124 :
			msg.setMessage("DPEC aceita. NFe: " + nf.getNumero()+"\n O DANFE pode ser impresso\n"+retDPEC.getInfDPECReg().getCStat()+"-"+retDPEC.getInfDPECReg().getXMotivo());
			msg.open();
			break;
		default :
			msg.setMessage("DPEC não foi aceita. NFe: " + nf.getNumero()+"\n "+retDPEC.getInfDPECReg().getCStat()+"-"+retDPEC.getInfDPECReg().getXMotivo());
			msg.open();
			break;
		}
		try {
			java.sql.Date dt_registro_dpec = null;
			Time hr_registro_dpec = null;
			if (retDPEC.getInfDPECReg().getCStat() == 124){
				// Date and time come from the same parsed instant: java.sql.Date and Time are
				// built from its milliseconds, and the JDBC types keep the date part and the time
				// part. The accepted reply XML is then stored with type "D".
				dt_registro_dpec = new java.sql.Date(NfeServiceUtilities.convertData(retDPEC.getInfDPECReg().getDhRegDPEC()).getTimeInMillis());
				hr_registro_dpec = new Time(NfeServiceUtilities.convertData(retDPEC.getInfDPECReg().getDhRegDPEC()).getTimeInMillis());
				// insere o XML da DPEC aceita
				nfXmlDAO.insertNfXml(nf.getId_nf(), "D", xml,null,null);
			}
			
			// Records the code, reason and registration number for every reply. Date and time are
			// null unless the code is 124.
			nfDao.updateDpec(nf.getId_nf(), retDPEC.getInfDPECReg().getCStat(), retDPEC.getInfDPECReg().getXMotivo(), retDPEC.getInfDPECReg().getNRegDPEC(),
					dt_registro_dpec,hr_registro_dpec);
			return true;
		} catch (ClassNotFoundException e) {
			msg.setMessage("Erro ao gravar DPEC " + nf.getNumero()+"\n "+retDPEC.getInfDPECReg().getCStat()+"-"+retDPEC.getInfDPECReg().getXMotivo()+"\n"+e.getMessage());
			msg.open();
			listaDados();
			return false;
		} catch (SQLException e) {
			msg.setMessage("Erro ao gravar DPEC " + nf.getNumero()+"\n "+retDPEC.getInfDPECReg().getCStat()+"-"+retDPEC.getInfDPECReg().getXMotivo()+"\n"+e.getMessage());
			msg.open();
			listaDados();
			return false;
		}
	}
	
	/**
	 * Builds, signs and schema-checks one DPEC request per checked note and saves it under
	 * DPEC/Gerados, to be uploaded through the portal. It also makes sure DPEC/Recebidos exists
	 * for the returned files that buttonImportarDPECWidgetSelected reads. With the repository the
	 * signing password is empty. Any failure stops the batch, and files already written remain.
	 */
	private void buttonGerarDpecWidgetSelected(SelectionEvent evt) {
		buttonChave.setVisible(false);
		PasswordGui passWindow = new PasswordGui(dialogShell,SWT.DIALOG_TRIM);
		// Only toXML is called on this instance.
		XStream xstream = XmlGenerator.getXStream();
		MessageBox msg = new MessageBox(dialogShell, SWT.ICON_WARNING);
		msg.setText("Aviso");
  List<NfDTO> nfsSelected = new ArrayList<NfDTO>();
  nfsSelected.addAll(this.nfsSelected);
		if (nfsSelected.size() == 0) {
			msg.setMessage("Você deve selecionar pelo menos uma NFe para enviar pelo DPEC!");
			msg.open();
			return;
		}
		if (NfeMain.REPOSITORIO.equals("S")){
			passWindow.setPassword("");
		}else{
			passWindow.open();
			if (!passWindow.isOk()) return;	
		}
		String filename;
		String filepath = "";
		String filepath2 = "";
		
		filepath =  cfg.Le(NfeMain.ID_EMPRESA, "Geral", "PastaArquivoXML","");
		if (filepath.equals("")){
			msg.setMessage("Falta configuração da pasta para salvar os arquivos!");
			msg.open();
			return;
		}		
		// Both paths are built with File.separator under the configured folder: DPEC/Recebidos for
		// returns and DPEC/Gerados for generated files.
		filepath2 = filepath + "DPEC" + File.separator + "Recebidos" + File.separator;
		filepath = filepath + "DPEC" + File.separator + "Gerados" + File.separator;
		File dir = new File(filepath);
	    if (!dir.exists()){
	    	dir.mkdirs();
	    }
		File dir2 = new File(filepath2);
	    if (!dir2.exists()){
	    	// mkdir is enough here because mkdirs above already created the DPEC parent.
	    	dir2.mkdir();
	    }
		for (NfDTO nf : nfsSelected){
			// Series and number are joined with no separator: series 1 and number 45 give
			// envDPEC_NFe145.xml.
			filename = "envDPEC_NFe"+nf.getSerie()+nf.getNumero()+".xml";
		    NfeMain.logger.info("Salvando DPEC da NFe "+nf.getNumero()+" "+filename);
			EnvDPEC envDPEC = createEnvDPEC(nf);
			String xml = xstream.toXML(envDPEC);
			// Collapses XStream's indented output to one line (no newlines, tabs or spaces between
			// tags) before signing. The signature is computed over exactly this text.
			xml = xml.replaceAll("\n","").replaceAll("\r","").replaceAll("\t","").replaceAll("  ","").replaceAll("  "," ").replaceAll("> <","><").replaceAll(" </","</").replaceAll("> ", ">").trim();
			try {
				// Signs the infDPEC element with the certificate unlocked by the password.
				xml = SignatureFactory.sign(xml, "infDPEC", passWindow.getPassword());
			} catch (Exception e1) {
				msg.setMessage("Erro ao assinar xml\n"+ e1.getMessage());
				msg.open();
				return;
			}
			try {
				// Validates the signed XML against the envDPEC schema. The file is written only if
				// it passes.
				XmlTester.test(xml, XmlTester.envDPEC);
			} catch (SAXParseException e){
				StringBuffer buff = new StringBuffer();
				buff.append("Erro de validação:\n");
				buff.append(e.getMessage()+"\n");
				buff.append("Linha: " + e.getLineNumber()+"\n");
				msg.setMessage("Erro de validação do xml\n" + buff.toString());
				msg.open();
				return;
			} catch (ParserConfigurationException e) {
				msg.setMessage("Erro ao validar xml (1)\n"+ e.getMessage());
				msg.open();
				return;
			} catch (IOException e) {
				msg.setMessage("Erro ao validar xml (2)\n"+ e.getMessage());
				msg.open();
				return;
			} catch (SAXException e) {
				msg.setMessage("Erro ao validar xml (3)\n"+ e.getMessage());
				msg.open();
				return;
			}
			
			try (FileWriter fw = new FileWriter(filepath + filename)) {
				fw.write(xml);
			} catch (IOException e) {
				msg.setMessage("Erro ao gravar arquivo xml \n" + filepath + filename+"\n"+e.getMessage());
				msg.open();
				e.printStackTrace();
				return;
			}
		}
	    NfeMain.logger.info("Arquivods DPEC gerados com sucesso");
		msg.setMessage("Arquivo (s) gerados com sucesso em:\n"+filepath+ "\n\nArquivos devem ser enviados pelo portal da NFe.\n\nO retorno deve ser gravado em:\n"+filepath2);
		msg.open();
		listaDados();
	}
	
	/**
	 * Imports DPEC replies saved from the portal. Each .xml file directly in DPEC/Recebidos is
	 * parsed as RetDPEC and matched to a note by the access key in the embedded request. It is
	 * then stored with gravaDPEC_BD and moved to Recebidos/Importados so it is not imported twice.
	 * Any failure stops the import and leaves the current file and the later ones in place.
	 */
	private void buttonImportarDPECWidgetSelected(SelectionEvent evt) {
		buttonChave.setVisible(false);
		XStream xstream = restrictTypes(XmlGenerator.getXStream());
		MessageBox msg = new MessageBox(dialogShell, SWT.ICON_WARNING);
		msg.setText("Aviso");
		NfeMain.logger.info("Importando arquivos DPEC");
		String filepath = "";
		String filepath2 = "";
		
		filepath =  cfg.Le(NfeMain.ID_EMPRESA, "Geral", "PastaArquivoXML","");
		if (filepath.equals("")){
			msg.setMessage("Falta configuração da pasta para salvar os arquivos!");
			msg.open();
			return;
		}		
		filepath2 = filepath + "DPEC" + File.separator + "Recebidos" + File.separator;
		// Importados is a subfolder of Recebidos. The isFile test below keeps it out of the scan.
		filepath = filepath2 + "Importados" + File.separator;
		File dir = new File(filepath);
		dir.mkdirs();
		File dir2 = new File(filepath2);
		dir2.mkdirs();
		// Lists only Recebidos itself; subfolders are not searched.
		String[] files = dir2.list();
		int qtd = 0;
		for (String file : files) {
			File fileToImport = new File(filepath2+file);
			// The extension test uses the last three characters, so only names ending in xml or
			// XML count.
			String ext = file.substring((file.length()-3));
			//PROCURA APENAS ARQUIVOS XML PARA IMPORTAR.
			if (fileToImport.isFile() && (ext.equals("xml") || ext.equals("XML"))){
				qtd ++;
			    NfeMain.logger.info("Importando arquivo: "+file);
				String xml = "";
				try {
					xml = NfeServiceUtilities.readFile(filepath2+file);
				} catch (IOException e) {
					msg.setMessage("Erro ao ler arquivo "+ file+"\n" + e.getMessage());
					msg.open();
					return;
				}
				RetDPEC retDPEC = (RetDPEC)xstream.fromXML(xml);
				// The note is found through the access key of the request echoed inside the reply.
				String chave_acesso_nfe = retDPEC.getInfDPECReg().getEnvDPEC().getInfDPEC().getResNFe().getChNFe();
				NfDTO nf = null;
				try {
					nf = nfDao.getNfByChaveNFe(chave_acesso_nfe);
				} catch (ClassNotFoundException e) {
					msg.setMessage("Erro ao buscar NFe: "+ chave_acesso_nfe+"\n" + e.getMessage());
					msg.open();
					return;
				} catch (SQLException e) {
					msg.setMessage("Erro ao buscar NFe: "+ chave_acesso_nfe+"\n" + e.getMessage());
					msg.open();
					return;
				}
				// A reply with no matching note stops the whole import.
				if (nf == null) {
					msg.setMessage("Não foi encontrada NFe com a chave de acesso: "+ chave_acesso_nfe+"\nImportação cancelada");
					msg.open();
					return;
				}
				if (!gravaDPEC_BD(retDPEC, nf, xml)) return;
				// The file is moved only after a successful store, so a failed one stays in
				// Recebidos for a retry.
				fileToImport.renameTo(new File(filepath,fileToImport.getName()));
			}
			
		}
		
		// qtd counts XML files found, not successful imports. When there are none, the user is
		// told and no reload happens.
		if (qtd == 0 ) {
			msg.setMessage("Não há arquivos a serem importados na pasta: " + filepath2);
			msg.open();
			return;
		}
		listaDados();
	}
	
	/**
	 * Asks the DPEC service for the status of each checked note's DPEC, by access key only, and
	 * shows the code and reason. When the code is 125, the RetDPEC carried in the reply is stored
	 * through gravaDPEC_BD.
	 */
	private void buttonConsultaDPECWidgetSelected(SelectionEvent evt) {
		buttonChave.setVisible(false);
		List<NfDTO> nfsSelected = new ArrayList<NfDTO>();
		nfsSelected.addAll(this.nfsSelected);
		RetConsDPEC retConsDPEC;
		XStream xstream = restrictTypes(XmlGenerator.getXStream());
		PasswordGui passWindow = new PasswordGui(dialogShell,SWT.DIALOG_TRIM);
		String xml;
		MessageBox msg = new MessageBox(dialogShell, SWT.ICON_WARNING);
		msg.setText("Aviso");
		if (nfsSelected.size() == 0) {
			msg.setMessage("Você deve selecionar pelo menos uma NFe para consultar a DPEC!");
			msg.open();
			return;
		}
		if (NfeMain.REPOSITORIO.equals("S")){
			passWindow.setPassword("");
		}else{
			passWindow.open();
			if (!passWindow.isOk()) return;	
		}
		ServicosDPEC servicosDPEC;
		for (NfDTO nf : nfsSelected){
		    NfeMain.logger.info("Consultando DPEC da NFe "+nf.getNumero());
			ConsDPEC consDPEC = new ConsDPEC();	
			consDPEC.setTpAmb(NfeMain.TP_AMB);
			consDPEC.setVerAplic("3.10");
			consDPEC.setChNFe(nf.getChave_acesso_nfe());
			// Only the access key identifies the DPEC; no registration number is sent.
			consDPEC.setNRegDPEC(null);
			
		
			xml ="";
			try {
				servicosDPEC = new ServicosDPEC();
				xml = servicosDPEC.consultaDPEC(consDPEC, passWindow.getPassword());
				retConsDPEC = (RetConsDPEC)xstream.fromXML(xml);
			} catch (ServiceException e) {
				msg.setMessage("Erro ao enviar 1: "+e.getMessage());
				msg.open();
				return;
			} catch (SOAPException e) {
				msg.setMessage("Erro ao enviar 2: "+e.getMessage());
				msg.open();
				return;
			} catch (IOException e) {
				msg.setMessage("Erro ao enviar 3: "+e.getMessage());
				msg.open();
				return;
			} catch (SAXException e) {
				msg.setMessage("Erro ao enviar 4: "+e.getMessage());
				msg.open();
				return;
			} catch (Exception e){
				msg.setMessage("Erro ao enviar 5: "+e.getMessage());
				msg.open();
				e.printStackTrace();
				return;
			}
			String status = "DPEC da NFe "+nf.getNumero()+" Status:"+retConsDPEC.getCStat()+"-"+retConsDPEC.getXMotivo();
		    NfeMain.logger.info(status);
			msg.setMessage(status);
			msg.open();

			// Only code 125 leads to storage. Other codes are just shown, and the loop continues.
			if (retConsDPEC.getCStat() == 125 ){
				if (!gravaDPEC_BD(retConsDPEC.getRetDPEC(), nf, xml)) return;
			}
		}
		listaDados();
	}

	private void buttonConsultaNfeWebWidgetSelected(SelectionEvent evt) {
		buttonChave.setVisible(false);
		ConsultaNfeWebService();
	}
	
	/**
	 * For checked notes rejected with code 204, which its message calls a duplicate NF-e, it
	 * queries their situation at the authority by access key. When the reply and its protocol both
	 * carry 100 and the protocol digest equals the note's stored digest,
	 * servicos.atualizaStatusNFeWeb sets the note to E with the protocol number, date and time.
	 * consultaOK is set as soon as the service answers, before those checks.
	 */
	public void ConsultaNfeWebService(){
		consultaOK = false;
		List<NfDTO> nfsSelected = new ArrayList<NfDTO>();
		nfsSelected.addAll(this.nfsSelected);
		PasswordGui passWindow = new PasswordGui(dialogShell,SWT.DIALOG_TRIM);
		MessageBox msg = new MessageBox(dialogShell, SWT.ICON_WARNING);
		msg.setText("Aviso");

		if (nfsSelected.size() == 0) {
			msg.setMessage("Você deve selecionar pelo menos uma NFe!");
			msg.open();
			return;
		}
		
		if (NfeMain.REPOSITORIO.equals("S")){
			passWindow.setPassword("");
		}else{
			passWindow.open();
			if (!passWindow.isOk()) return;	
		}

		for (NfDTO nf : nfsSelected){
			// A checked note with any other code stops the loop with a message.
			if (nf.getCod_status_nfe() == 204){
				
				NfeConsultaNFService service = new NfeConsultaNFService();
				RetConsSitNFe retorno = new RetConsSitNFe();
				try {
				    NfeMain.logger.info("Consultando NFe no webserver! n°: "+nf.getNumero());
					retorno = service.nfeconsultaNf(nf.getChave_acesso_nfe(), NfeMain.COD_UF, NfeMain.TP_AMB, passWindow.getPassword());
					consultaOK = true;
				} catch (RemoteException e2) {
					msg.setMessage(e2.getMessage());
					msg.open();
					return;
				} catch (ServiceException e) {
					msg.setMessage(e.getMessage());
					msg.open();
					return;
				} catch (FactoryConfigurationError e) {
					msg.setMessage(e.getMessage());
					msg.open();
					e.printStackTrace();
					return;
				}catch (Exception e){
					msg.setMessage(e.getMessage());
					msg.open();
					e.printStackTrace();
					return;
				}
				
				// A top-level code other than 100 shows the reason and moves on to the next note.
				// Every other mismatch below returns.
				if (retorno.getcStat() == 100){
					if (retorno.getProtNFe().getInfProt().getCStat() == 100){
						// The protocol is accepted only if its digest equals the digest stored for
						// this note, so it refers to the same signed XML.
						if (retorno.getProtNFe().getInfProt().getDigVal().equals(nf.getDigest_value())){
							try {
								// Parses only the leading date-time, because DateFormat.parse
								// ignores trailing text such as a time-zone offset. A receipt at
								// T14:05:09 is passed on as a yyyy/MM/dd date and the time
								// 14:05:09.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
								Date dataHora = sdf.parse(retorno.getProtNFe().getInfProt().getDhRecbto());
								SimpleDateFormat formatador = new SimpleDateFormat("yyyy/MM/dd");
								SimpleDateFormat formatador2 = new SimpleDateFormat("HH:mm:ss");
																
								// Status "E" and code 100 are written together with the
								// authority's protocol number and reason.
								servicos.atualizaStatusNFeWeb(
																"E",
																100,
																nf.getId_nf(),
																retorno.getProtNFe().getInfProt().getNProt(),
																formatador.format(dataHora), // A DATA VEM NUM FORMATO, É CONVERTIDA PARA OUTRO.
																formatador2.format(dataHora),
																retorno.getProtNFe().getInfProt().getXMotivo());								
								msg.setMessage("A NFe "+nf.getNumero()+" teve seus dados atualizados!");
								msg.open();
							} catch (ParseException e) {
								msg.setMessage("Erro ao atualizar NFe consulta 3: "+ e.getMessage());
								msg.open();
								return;
							} catch (ClassNotFoundException e) {
								msg.setMessage("Erro ao atualizar NFe consulta 3: "+ e.getMessage());
								msg.open();
								e.printStackTrace();
								return;
							} catch (SQLException e) {
								msg.setMessage("Erro ao atualizar NFe consulta 3: "+ e.getMessage());
								msg.open();
								e.printStackTrace();
								return;
							}	
						}else{
							msg.setMessage("O Digest Value contido no retorno ("+retorno.getProtNFe().getInfProt().getDigVal()+") não confere com a NFe ("+nf.getDigest_value()+")!");
							msg.open();
							return;
						}
					}else{
						msg.setMessage("Retorno Consulta NFe status diferente de 100!");
						msg.open();
						return;
					}
				}else{
					msg.setMessage("Erro na consulta! Motivo: " + retorno.getxMotivo());
					msg.open();
				}
			}else{
				msg.setMessage("NFe não esta com status 204: Duplicidade NFe!");
				msg.open();
				return;
			}
		}
	}
	
	/**
	 * For each checked note with a non-blank access key, opens a ChaveAcessoGui on its own new
	 * Shell; otherwise it says the note has no key.
	 */
	private void buttonChaveWidgetSelected(SelectionEvent evt) {
		List<NfDTO> nfList = new ArrayList<NfDTO>();
		nfList.addAll(nfsSelected);
		
	    for (NfDTO nfDTO : nfList) {
	        
	  	  if (nfDTO.getChave_acesso_nfe() != null && !nfDTO.getChave_acesso_nfe().trim().equals("")){
	  		Display display = Display.getDefault();
	  		Shell shell = new Shell(display);
			ChaveAcessoGui chaveAcessoGui = new ChaveAcessoGui(shell,SWT.NONE);
	  		chaveAcessoGui.setChave(nfDTO.getChave_acesso_nfe());
	  		chaveAcessoGui.open();
	  		
	  	  }else{
	  		MessageBox msg = new MessageBox(dialogShell, SWT.ICON_INFORMATION);
			msg.setText("Aviso");
			msg.setMessage("NF-e não possui chave de acesso.");
			msg.open();
	  	  }
	  	  // After each note, the key button stays visible only on the Autorizada tab.
	  	  if (tabFolder1.getSelectionIndex() == 3){
	  		  buttonChave.setVisible(true);
	  	  }else{
	  		  buttonChave.setVisible(false);
	  	  }
	    }
		
	}

	
}
