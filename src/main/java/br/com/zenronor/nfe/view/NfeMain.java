package br.com.zenronor.nfe.view;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.util.INIFile;
import br.com.zenronor.nfe.util.SWTResourceManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * The program: the main window, with a menu for the screens and the automation and a footer,
 * and the shared state (company, environment, certificate) that every screen, DAO and service
 * reads. Arguments: [id_empresa [usuario [permissoes]]].
 */
public class NfeMain {

	public static Logger logger = Logger.getLogger(NfeMain.class);

	public static int ID_EMPRESA;
	public static int COD_UF;
	/** 1 = produção, otherwise homologação. */
	public static int TP_AMB;
	public static String SCHEMA;
	/** "A1", "a1" or "" = PKCS#12 file in CERTIFICADO_DIGITAL; anything else = A3 token. */
	public static String TIPO_CERTIFICADO = "";
	public static String CERTIFICADO_DIGITAL;
	/** "S" = the certificate is reached without a password prompt. */
	public static String REPOSITORIO;
	public static String KeyAutoma;
	public static String HOSTNAMEIP;
	public static String USUARIO_LOGADO;
	public static String PERMISSOESUSER;

	public static Shell Mainshell;

	private static INIFile ini;
	private static Label labelFooter;

	public static void main(String[] args) {
		Display display = Display.getDefault();
		Mainshell = new Shell(display);
		Mainshell.setText("NF-e");
		try {
			carregaConfiguracao(args);
		} catch (Exception e) {
			logger.error("Erro ao carregar a configuração: " + e.getMessage());
			MessageBox msg = new MessageBox(Mainshell, SWT.ICON_ERROR);
			msg.setText("Erro");
			msg.setMessage("Erro ao carregar a configuração\n" + e.getMessage());
			msg.open();
			Mainshell.dispose();
			return;
		}
		Menu menuBar = new Menu(Mainshell, SWT.BAR);
		Mainshell.setMenuBar(menuBar);
		Menu menuNfe = criaMenu(menuBar, "NF-e");
		criaItem(menuNfe, "Serviços da NFe", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				new ServicosNFeGui(Mainshell, SWT.NULL).open();
			}
		});
		criaItem(menuNfe, "Pacote de NFe emitidas", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				new GeraContabil(Mainshell, SWT.NULL).open();
			}
		});
		criaItem(menuNfe, "Configurações", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				new ConfigGui(Mainshell, SWT.NULL).open();
			}
		});
		Menu menuAutomatiza = criaMenu(menuBar, "Automatização");
		criaItem(menuAutomatiza, "Assinar / Validar", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				executaAutomatiza("L");
			}
		});
		criaItem(menuAutomatiza, "Transmitir", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				executaAutomatiza("V");
			}
		});
		criaItem(menuAutomatiza, "Consultar", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				executaAutomatiza("T");
			}
		});
		Mainshell.setLayout(new GridLayout(1, false));
		labelFooter = new Label(Mainshell, SWT.BORDER);
		labelFooter.setLayoutData(new GridData(SWT.FILL, SWT.END, true, true));
		Mainshell.setSize(640, 400);
		if (ini.getProperty("Geral", "Automatizacao", "").equals("S")) {
			ThreadAutomatiza.stopThread = false;
			ThreadAutomatiza.parado = false;
			new ThreadAutomatiza().start();
		}
		Mainshell.open();
		while (!Mainshell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// The thread also leaves its loop once Mainshell is disposed, after its current pass.
		ThreadAutomatiza.stopThread = true;
	}

	/**
	 * Loads the shared state without opening the window, for main and for the screens' own
	 * main methods: nfe.cfg [Geral] (Empresa, CodUF, TpAmb, Schema, Repositorio,
	 * KeyAutomatizacao), the company's certificate fields in gestao.empresa and the arguments
	 * [id_empresa [usuario [permissoes]]], which come before nfe.cfg's Empresa.
	 */
	public static void carregaConfiguracao(String[] args) throws ClassNotFoundException, SQLException {
		ini = new INIFile("nfe.cfg");
		try {
			ini.loadSection();
		} catch (IOException e) {
			// Without nfe.cfg the defaults hold; Configurações writes the file.
			logger.error("Erro ao ler nfe.cfg: " + e.getMessage());
		}
		ID_EMPRESA = Integer.parseInt(args.length > 0 ? args[0] : ini.getProperty("Geral", "Empresa", "1"));
		USUARIO_LOGADO = args.length > 1 ? args[1] : null;
		PERMISSOESUSER = args.length > 2 ? args[2] : null;
		COD_UF = Integer.parseInt(ini.getProperty("Geral", "CodUF", "0"));
		TP_AMB = Integer.parseInt(ini.getProperty("Geral", "TpAmb", "2"));
		SCHEMA = ini.getProperty("Geral", "Schema", "gerente");
		REPOSITORIO = ini.getProperty("Geral", "Repositorio", "N");
		KeyAutoma = ini.getProperty("Geral", "KeyAutomatizacao", "");
		try {
			HOSTNAMEIP = InetAddress.getLocalHost().toString();
		} catch (UnknownHostException e) {
			HOSTNAMEIP = "";
		}
		PreparedStatement ps = ConnectionFactory.getConnetion().prepareStatement(
				"SELECT tipo_certificado, certificado_digital FROM gestao.empresa WHERE id_empresa=?");
		ps.setInt(1, ID_EMPRESA);
		ResultSet rs = ps.executeQuery();
		if (rs.next()) {
			TIPO_CERTIFICADO = rs.getString("tipo_certificado") == null ? "" : rs.getString("tipo_certificado").trim();
			CERTIFICADO_DIGITAL = rs.getString("certificado_digital");
		}
		ps.close();
	}

	/** Sets the footer's text; any thread may call it. */
	public static void AtualizaFooter(final String texto) {
		if (labelFooter == null || labelFooter.isDisposed()) return;
		Display display = labelFooter.getDisplay();
		if (display.getThread() == Thread.currentThread()) {
			labelFooter.setText(texto);
		} else {
			display.asyncExec(new Runnable() {
				public void run() {
					AtualizaFooter(texto);
				}
			});
		}
	}

	private static Menu criaMenu(Menu menuBar, String texto) {
		MenuItem item = new MenuItem(menuBar, SWT.CASCADE);
		item.setText(texto);
		Menu menu = new Menu(Mainshell, SWT.DROP_DOWN);
		item.setMenu(menu);
		return menu;
	}

	private static void criaItem(Menu menu, String texto, SelectionAdapter acao) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(texto);
		item.addSelectionListener(acao);
	}

	/** Runs Automatiza on the logged user's NF-e (all of the company's when nobody is logged). */
	private static void executaAutomatiza(String status) {
		Mainshell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
		try {
			Automatiza automatiza = new Automatiza();
			if (status.equals("L")) {
				automatiza.Assina_Valida(true);
			} else if (status.equals("V")) {
				automatiza.Transmite(true);
			} else {
				automatiza.Consulta(true);
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			MessageBox msg = new MessageBox(Mainshell, SWT.ICON_ERROR);
			msg.setText("Erro");
			msg.setMessage(String.valueOf(e.getMessage()));
			msg.open();
		}
		Mainshell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
	}
}
