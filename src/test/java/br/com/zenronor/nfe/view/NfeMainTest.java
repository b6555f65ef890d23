/*
 * Starts the whole program through NfeMain.main, or opens single screens, and steps through them
 * with Tela.executa. Each step is a lambda that returns null until its window or condition is
 * present, and otherwise returns the action to run. Before each test the database and invoice are
 * rebuilt and automation is switched off in nfe.cfg. Results are checked in the database through
 * SqlDAO and in Tela.mensagens, the messages the screens showed. The automation tests use a second
 * connection so they can watch and lock rows while ThreadAutomatiza works.
 */
package br.com.zenronor.nfe.view;

import static org.junit.jupiter.api.Assertions.*;

import br.com.zenronor.nfe.Certificados;
import br.com.zenronor.nfe.Fixture;
import br.com.zenronor.nfe.Sefaz;
import br.com.zenronor.nfe.dao.SqlDAO;
import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.service.GenericSOAP;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;

import br.com.zenronor.nfe.util.INIFile;

import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/** The program's window and the screens it opens, under Xvfb. */
class NfeMainTest {

	@BeforeEach
	void dados() throws Exception {
		Fixture.database();
		Fixture.invoice();
		automatizacao("N", "");
	}

	/**
	 * Writes the automation switch (S or N) and the password it uses.
	 */
	static void automatizacao(String liga, String senha) throws Exception {
		INIFile ini = new INIFile("nfe.cfg");
		ini.loadSection();
		ini.setProperty("Geral", "Automatizacao", liga);
		ini.setProperty("Geral", "KeyAutomatizacao", senha);
		ini.saveSection();
	}

	/** A connection of its own: the automation thread holds the program's one in its transactions. */
	static Connection outraConexao() throws SQLException, ClassNotFoundException {
		DatabaseMetaData banco = ConnectionFactory.getConnetion().getMetaData();
		// Reuses the URL and user of the program's connection, taking the password from PGPASSWORD
		// or, if that is unset, "nfe".
		return DriverManager.getConnection(banco.getURL(), banco.getUserName(), System.getenv().getOrDefault("PGPASSWORD", "nfe"));
	}

	/**
	 * For a path such as NF-e > Serviços da NFe, finds the top item by text, then selects the item
	 * with the second text in its submenu.
	 */
	static void item(Menu menu, String... caminho) {
		for (MenuItem item : menu.getItems()) {
			if (item.getText().equals(caminho[0])) {
				if (caminho.length == 1) Tela.seleciona(item);
				else item(item.getMenu(), caminho[1]);
			}
		}
	}

	@Test
	void menuAbreServicosQueListaAsNotasDeCadaAba() {
		// The last entry closes the quote early, so the UPDATE becomes status='V',
		// forma_emissao='4', which is the note tab 7 lists.
		String[] status = { "L", "V", "T", "E", "C", "D", "R", "V', forma_emissao='4" };
		List<String> listadas = new ArrayList<String>();
		// Holds one step to open the screen, one step per tab, and two steps to close the windows.
		Tela.Passo[] passos = new Tela.Passo[status.length + 3];
		passos[0] = () -> Tela.shell("NF-e") == null ? null : () -> item(NfeMain.Mainshell.getMenuBar(), "NF-e", "Serviços da NFe");
		for (int i = 0; i < status.length; i++) {
			int aba = i;
			passos[i + 1] = () -> {
				Shell s = Tela.shell("Serviços da NFe");
				return s == null ? null : () -> {
					try {
						// The status is changed before the tab is selected, so the tab's list
						// reloads with the note in its status.
						new SqlDAO().executeUpdate("UPDATE gestao.nf SET status='" + status[aba] + "'");
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
					TabFolder abas = Tela.acha(s, TabFolder.class, null);
					abas.setSelection(aba);
					Tela.seleciona(abas);
					// Column 1 holds the note number, 1001 in the fixture.
					for (TableItem linha : Tela.acha(s, Table.class, null).getItems()) listadas.add(aba + ":" + linha.getText(1));
				};
			};
		}
		passos[status.length + 1] = Tela.fecha("Serviços da NFe");
		passos[status.length + 2] = Tela.fecha("NF-e");
		Tela.executa(() -> NfeMain.main(new String[0]), passos);
		assertEquals(List.of("0:1001", "1:1001", "2:1001", "3:1001", "4:1001", "5:1001", "6:1001", "7:1001"), listadas);
		assertTrue(Tela.mensagens.contains("Há 1 Nota(s) para enviar o email de compartilhamento."), Tela.mensagens.toString());
	}

	@Test
	void botoesLevamDeLiberadaAAutorizada() throws Exception {
		Sefaz.prepara();
		// Each marca(n) marks the note on the tab for its current status before that stage's
		// button, and senha answers the password prompt; the note goes L, V, T and ends in E.
		Tela.executa(Tela.abre(pai -> new ServicosNFeGui(pai, SWT.NULL).open()),
				Tela.marca(0), Tela.clica("Serviços da NFe", "Assinar / Validar"), Tela.senha(Certificados.SENHA),
				Tela.marca(1), Tela.clica("Serviços da NFe", "Transmitir"), Tela.senha(Certificados.SENHA),
				Tela.marca(2), Tela.clica("Serviços da NFe", "Consultar"), Tela.senha(Certificados.SENHA),
				Tela.marca(3), Tela.fecha("Serviços da NFe"));
		assertEquals("E", new SqlDAO().executeQuery("SELECT status FROM gestao.nf").get(0).getC1(), Tela.mensagens.toString());
	}

	/** "Gerar DPEC" writes the signed envDPEC for the portal; "Importar DPEC" records the retDPEC saved from it. */
	@Test
	void dpecGeradaEImportadaComORetornoDaSefaz() throws Exception {
		Sefaz.prepara();
		new ServicosNFeForm().validarAssinarNFe(ServicosNFeFormTest.nf("L"), Certificados.SENHA, null);
		// forma_emissao 4 moves the validated note onto tab 7, where the DPEC buttons act.
		new SqlDAO().executeUpdate("UPDATE gestao.nf SET forma_emissao=4");
		Tela.executa(Tela.abre(pai -> new ServicosNFeGui(pai, SWT.NULL).open()), Tela.aba(7), Tela.marca(7),
				Tela.clica("Serviços da NFe", "Gerar DPEC"), Tela.senha(Certificados.SENHA), Tela.fecha("Serviços da NFe"));
		// The portal's part: the stand-in gets the file as it is, and its retDPEC is saved in Recebidos.
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		fabrica.setNamespaceAware(true);
		DocumentBuilder db = fabrica.newDocumentBuilder();
		String ns = "http://www.portalfiscal.inf.br/nfe/wsdl/SCERecepcaoRFB";
		INIFile ini = new INIFile("nfe.cfg");
		ini.loadSection();
		NfeServiceUtilities.setProperties(Certificados.SENHA);
		// Sends the generated envDPEC file as the body under a 1.01 sceCabecMsg header, with the
		// namespace plus /sceRecepcaoDPEC as the action.
		String retDPEC = new GenericSOAP().call(new URL(ini.getProperty("Homologacao2", "SCERecepcaoRFB", "")),
				db.parse(new InputSource(new StringReader("<sceCabecMsg xmlns=\"" + ns + "\"><versaoDados>1.01</versaoDados></sceCabecMsg>"))),
				db.parse(new File(Sefaz.PASTA + "DPEC/Gerados/envDPEC_NFe11001.xml")), ns + "/sceRecepcaoDPEC");
		Files.writeString(Path.of(Sefaz.PASTA, "DPEC", "Recebidos", "retDPEC.xml"), retDPEC);
		Tela.executa(Tela.abre(pai -> new ServicosNFeGui(pai, SWT.NULL).open()), Tela.aba(7),
				Tela.clica("Serviços da NFe", "Importar DPEC"), Tela.fecha("Serviços da NFe"));
		// The regex keeps only the text between the nRegDPEC tags, as long as the reply is on one
		// line, so the expected value is 124, a space and that number.
		assertEquals("124 " + retDPEC.replaceAll(".*<nRegDPEC>|</nRegDPEC>.*", ""),
				new SqlDAO().executeQuery("SELECT cod_status_dpec||' '||num_registro_dpec FROM gestao.nf").get(0).getC1(), Tela.mensagens.toString());
		// The import moves the processed file into Importados.
		assertTrue(new File(Sefaz.PASTA + "DPEC/Recebidos/Importados/retDPEC.xml").exists());
	}

	@Test
	void configuracoesGravamEMostramDeNovo() throws Exception {
		// Each field label paired with the value to type; the labels are used to find the fields.
		String[][] campos = { { "Repositório XML:", "/tmp/xml/" }, { "Servidor:", "localhost:3025" }, { "Email:", "nfe@empresa.test" },
				{ "Certificado A1:", "/tmp/a1.p12" }, { "DLL Certificado A3:", "/usr/lib/softhsm/libsofthsm2.so" }, { "Slot:", "3" },
				{ "NfeRecepcao:", "https://localhost:9443/NfeRecepcao2" } };
		Tela.executa(Tela.abre(pai -> new ConfigGui(pai, SWT.NULL).open()), () -> {
			Shell s = Tela.shell("Configurações");
			return s == null ? null : () -> {
				// Entry 1 of the certificate combo is A3, as the checks below confirm.
				Tela.acha(s, Combo.class, "A3").select(1);
				for (String[] campo : campos) Tela.acha(s, Text.class, campo[0]).setText(campo[1]);
				Tela.seleciona(Tela.acha(s, Button.class, "OK"));
			};
		});
		INIFile ini = new INIFile("nfe.cfg");
		ini.loadSection();
		assertEquals("localhost:3025", ini.getProperty("Geral", "EmailHost", ""));
		assertEquals("/tmp/xml/", ini.getProperty("Geral", "PastaArquivoXML", ""));
		// Even with A3 chosen, the A1 path field is saved to certificado_digital.
		assertEquals("A3 /tmp/a1.p12", new SqlDAO().executeQuery("SELECT tipo_certificado||' '||certificado_digital FROM gestao.empresa").get(0).getC1());
		Properties token = new Properties();
		token.load(new FileReader("token" + Fixture.ID_EMPRESA + ".cfg"));
		// The A3 library and slot are saved to a token file named after the company id.
		assertEquals("/usr/lib/softhsm/libsofthsm2.so 3", token.getProperty("library") + " " + token.getProperty("slot"));

		// Reloads the configuration so the reopened screen shows what was saved, not what it kept
		// in memory.
		NfeMain.carregaConfiguracao(new String[0]);
		List<String> mostrados = new ArrayList<String>();
		Tela.executa(Tela.abre(pai -> new ConfigGui(pai, SWT.NULL).open()), () -> {
			Shell s = Tela.shell("Configurações");
			return s == null ? null : () -> {
				mostrados.add(Tela.acha(s, Combo.class, "A3").getText());
				for (String[] campo : campos) mostrados.add(Tela.acha(s, Text.class, campo[0]).getText());
				s.close();
			};
		});
		List<String> esperados = new ArrayList<String>(List.of("A3"));
		for (String[] campo : campos) esperados.add(campo[1]);
		assertEquals(esperados, mostrados);
	}

	@Test
	void automatizacaoLevaDeLiberadaAAutorizadaEParaQuandoPedido() throws Exception {
		Sefaz.prepara();
		automatizacao("S", Certificados.SENHA);
		try (Connection outra = outraConexao()) {
			Tela.executa(() -> NfeMain.main(new String[0]), () -> {
				try (ResultSet rs = outra.createStatement().executeQuery("SELECT status FROM gestao.nf WHERE status='E'")) {
					// Once the note reaches E, the stop flag is raised; the next step closes the
					// window only after the thread reports parado.
					return rs.next() ? () -> ThreadAutomatiza.stopThread = true : null;
				} catch (SQLException e) {
					throw new IllegalStateException(e);
				}
			}, () -> ThreadAutomatiza.parado ? NfeMain.Mainshell::close : null);
		}
		// No message must appear during a full run of the automation.
		assertEquals(List.of(), Tela.mensagens);
	}

	/** Automatização > Consultar keeps and shows the SEFAZ's rejection of a note. */
	@Test
	void automatizacaoConsultarGravaEMostraARejeicao() throws Exception {
		new ServicosNFeFormTest().transmitida("Venda alterada");
		// Automation stays off, but its password is set for the Consultar menu action to use.
		automatizacao("N", Certificados.SENHA);
		Tela.executa(() -> NfeMain.main(new String[0]),
				() -> Tela.shell("NF-e") == null ? null : () -> item(NfeMain.Mainshell.getMenuBar(), "Automatização", "Consultar"),
				() -> Tela.mensagens.isEmpty() ? null : NfeMain.Mainshell::close);
		assertTrue(Tela.mensagens.get(0).endsWith("Status foi trocado para Rejeitada"), Tela.mensagens.toString());
		assertEquals("R", new SqlDAO().executeQuery("SELECT status FROM gestao.nf").get(0).getC1());
	}

	/** "Cancelar NFe" of a layout 2.0 invoice: the receivables are written off only when the SEFAZ cancels it. */
	@Test
	void cancelamentoRecusadoNaoBaixaOsTitulos() throws Exception {
		new ServicosNFeFormTest().autorizada();
		// the protocol of another NF-e: the SEFAZ refuses the cancellation (222)
		new SqlDAO().executeUpdate("UPDATE gestao.nf SET versao_layout='2.0', num_protocolo=1");
		Tela.executa(Tela.abre(pai -> new ServicosNFeGui(pai, SWT.NULL).open()), Tela.aba(3), Tela.marca(3),
				Tela.clica("Serviços da NFe", "Cancelar NFe"), Tela.senha(Certificados.SENHA), () -> {
					Shell s = Tela.shell("Cancelamento da NFe");
					return s == null ? null : () -> {
						Tela.acha(s, Text.class, null).setText("Cancelada por erro na emissao");
						Tela.seleciona(Tela.acha(s, Button.class, "OK"));
					};
				}, Tela.fecha("Serviços da NFe"));
		assertTrue(Tela.mensagens.get(Tela.mensagens.size() - 1).startsWith("Cancelamento rejeitado!"), Tela.mensagens.toString());
		// No receivable in gerente.ctr may be written off as C after a refused cancellation.
		assertEquals("0", new SqlDAO().executeQuery("SELECT count(*) FROM gerente.ctr WHERE situacao='C'").get(0).getC1());
	}

	/** A stop asked while the validation stage works on a note ends the automation after that note. */
	@Test
	void automatizacaoParaQuandoPedidoNoMeioDaEtapa() throws Exception {
		Sefaz.prepara();
		automatizacao("S", Certificados.SENHA);
		try (Connection outra = outraConexao()) {
			// The note's row, locked here, holds the stage in its SELECT ... FOR UPDATE.
			outra.setAutoCommit(false);
			outra.createStatement().execute("SELECT status FROM gestao.nf FOR UPDATE");
			Tela.executa(() -> NfeMain.main(new String[0]), () -> {
				// Waits until a session in this database is blocked on a lock, meaning the stage
				// is held on the note's row.
				try (ResultSet rs = outra.createStatement().executeQuery("SELECT 1 FROM pg_stat_activity WHERE wait_event_type='Lock'"
						+ " AND datname=current_database()")) {
					return rs.next() ? () -> {
						// The stop flag is set before the rollback releases the row, so the stage
						// finishes that note and then sees the stop.
						ThreadAutomatiza.stopThread = true;
						try {
							outra.rollback();
						} catch (SQLException e) {
							throw new IllegalStateException(e);
						}
					} : null;
				} catch (SQLException e) {
					throw new IllegalStateException(e);
				}
			}, () -> ThreadAutomatiza.parado ? NfeMain.Mainshell::close : null);
		}
		// V means the note was validated but the automation stopped before transmitting it.
		assertEquals("V", new SqlDAO().executeQuery("SELECT status FROM gestao.nf").get(0).getC1(), Tela.mensagens.toString());
	}

	/** "Consulta Webserver" of an NF-e in duplicity with the SEFAZ out of reach: its error alone is shown. */
	@Test
	void consultaWebserverForaDoArMostraSoOErro() throws Exception {
		new ServicosNFeFormTest().transmitida("Venda de mercadoria");
		// Status R with code 204 puts the note on tab 6, where Consulta Webserver acts.
		new SqlDAO().executeUpdate("UPDATE gestao.nf SET status='R', cod_status_nfe=204");
		INIFile ini = new INIFile("nfe.cfg");
		ini.loadSection();
		// Only the 3.10 protocol query endpoint is moved to the unreachable port 1.
		ini.setProperty("Homologacao.3.10", "NFeConsultaProtocolo", "https://localhost:1/NFeConsultaProtocolo");
		ini.saveSection();
		Tela.executa(Tela.abre(pai -> new ServicosNFeGui(pai, SWT.NULL).open()), Tela.aba(6), Tela.marca(6),
				Tela.clica("Serviços da NFe", "Consulta Webserver"), Tela.senha(Certificados.SENHA), Tela.fecha("Serviços da NFe"));
		assertEquals(1, Tela.mensagens.size(), Tela.mensagens.toString());
		assertEquals("R", new SqlDAO().executeQuery("SELECT status FROM gestao.nf").get(0).getC1());
	}

	@Test
	void avisosListamAsRejeitadasQueParamAValidacao() throws Exception {
		// The note's tp_amb and NfeMain.TP_AMB are both set to 1, so the note belongs to the
		// environment the screen checks.
		new SqlDAO().executeUpdate("UPDATE gestao.nf SET status='R', tp_amb=1");
		NfeMain.TP_AMB = 1;
		List<String> avisos = new ArrayList<String>();
		Tela.executa(Tela.abre(pai -> new ServicosNFeGui(pai, SWT.NULL).open()), Tela.clica("Serviços da NFe", "Assinar / Validar"),
				() -> {
					Shell s = Tela.shell("Avisos");
					return s == null ? null : () -> {
						avisos.add(Tela.acha(s, Text.class, null).getText());
						Tela.seleciona(Tela.acha(s, Button.class, "OK"));
					};
				}, Tela.fecha("Serviços da NFe"));
		// Number 1001 is shown padded to nine digits after series 1, giving 000001001.
		assertTrue(avisos.get(0).endsWith("Série/Número: 1 000001001"), avisos.toString());
	}
}
