/*
 * Drives the Serviços da NFe and GeraContabil screens to share invoice XML by e-mail, catching the
 * messages in a GreenMail SMTP server started once for the class. Before each test, nfe.cfg is
 * pointed at that server and the invoice is taken from L through V and T to E with the form's own
 * methods, so every test starts from an authorized note. The helpers read attachments by file name
 * and the email_enviado flag of gestao.nf. Cancelled invoices take their SMTP settings from
 * gestao.registro rows instead, which compartilhaCancelada inserts.
 */
package br.com.zenronor.nfe.view;

import static org.junit.jupiter.api.Assertions.*;

import br.com.zenronor.nfe.Certificados;
import br.com.zenronor.nfe.Fixture;
import br.com.zenronor.nfe.Sefaz;
import br.com.zenronor.nfe.dao.NfDAO;
import br.com.zenronor.nfe.dao.SqlDAO;
import br.com.zenronor.nfe.dto.NfDTO;
import br.com.zenronor.nfe.util.INIFile;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Sharing the XML by e-mail (a local GreenMail SMTP server), from the screens, under Xvfb. */
class CompartilharTest {

	/**
	 * A dynamic port avoids clashes; the actual port is read through getSmtp().getPort() wherever
	 * it is configured.
	 */
	static GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
	ServicosNFeForm form = new ServicosNFeForm();
	NfDTO nf;

	@BeforeAll
	static void inicia() {
		smtp.start();
		// This login matches the UserAuth and UserPassword values that compartilhaCancelada writes
		// to gestao.registro.
		smtp.setUser("nfe@empresa.test", "nfe", "senha");
	}

	@AfterAll
	static void para() {
		smtp.stop();
	}

	/**
	 * Looks the note up by the status it should have reached; get(0) throws if no note has that
	 * status.
	 */
	static NfDTO nf(String status) throws Exception {
		NfDAO dao = new NfDAO();
		dao.setAuxiliares(true);
		return dao.getNfByStatus(Fixture.ID_EMPRESA, status, null, null, null, null).get(0);
	}

	/** An authorized invoice, and nfe.cfg's e-mail keys pointing at the local server. */
	@BeforeEach
	void autorizada() throws Exception {
		Fixture.database();
		Fixture.invoice();
		Sefaz.prepara();
		// The server is static and shared by all tests, so its mail is purged for each test's
		// message count to start at zero.
		smtp.purgeEmailFromAllMailboxes();
		INIFile ini = new INIFile("nfe.cfg");
		ini.loadSection();
		ini.setProperty("Geral", "EmailHost", "localhost:" + smtp.getSmtp().getPort());
		ini.setProperty("Geral", "EmailEmit", "nfe@empresa.test");
		ini.saveSection();
		// The order matters: each call finds the note by the status the previous call left (L,
		// then V, then T, ending at E).
		form.validarAssinarNFe(nf("L"), Certificados.SENHA, null);
		form.transmiteNFe(nf("V"), Certificados.SENHA, null);
		form.consultaLote(nf("T"), Certificados.SENHA, null);
		nf = nf("E");
	}

	/**
	 * The tab index follows the menu test's status order, so tab 3 lists E notes and tab 4 lists C
	 * notes; the step marks that tab's row and clicks Compartilhar.
	 */
	static void compartilha(int aba) {
		Tela.executa(Tela.abre(pai -> new ServicosNFeGui(pai, SWT.NULL).open()), Tela.aba(aba), Tela.marca(aba),
				Tela.clica("Serviços da NFe", "Compartilhar"), Tela.fecha("Serviços da NFe"));
	}

	static Map<String, byte[]> anexos(MimeMessage mensagem) throws Exception {
		Map<String, byte[]> anexos = new LinkedHashMap<String, byte[]>();
		Multipart partes = (Multipart) mensagem.getContent();
		for (int i = 0; i < partes.getCount(); i++) {
			BodyPart parte = partes.getBodyPart(i);
			// Parts without a file name, such as the body text, are skipped; LinkedHashMap keeps
			// message order, so the first value is the first attachment.
			if (parte.getFileName() != null) anexos.put(parte.getFileName(), parte.getInputStream().readAllBytes());
		}
		return anexos;
	}

	static String email_enviado() throws Exception {
		// Reads the flag from the first row, since the fixture holds one note.
		return new SqlDAO().executeQuery("SELECT email_enviado FROM gestao.nf").get(0).getC1();
	}

	@Test
	void autorizadaVaiAoClienteComOProcNFeEFicaEnviada() throws Exception {
		compartilha(3);
		assertEquals(1, smtp.getReceivedMessages().length, Tela.mensagens.toString());
		MimeMessage mensagem = smtp.getReceivedMessages()[0];
		assertEquals("cliente@cliente.test", mensagem.getAllRecipients()[0].toString().replaceAll(".*<|>", ""));
		Map<String, byte[]> anexos = anexos(mensagem);
		String xml = new String(anexos.values().iterator().next(), "UTF-8");
		assertTrue(xml.contains("nfeProc") && xml.contains("<nProt>" + nf.getNum_protocolo()), anexos.keySet().toString());
		// "1" marks the note as already e-mailed.
		assertEquals("1", email_enviado());
	}

	@Test
	void clienteSemEmailEAvisadoENadaVai() throws Exception {
		// Clears both address columns, leaving the customer with no address to send to.
		new SqlDAO().executeUpdate("UPDATE gerente.clientes SET e_mail=NULL, email_nfe=''");
		compartilha(3);
		assertTrue(Tela.mensagens.contains("Cliente: 1-Cliente Teste Ltda sem endereço de email cadastrado!\nEnvio cancelado!"),
				Tela.mensagens.toString());
		assertEquals(0, smtp.getReceivedMessages().length);
		assertNotEquals("1", email_enviado());
	}

	/** Shares the Cancelada tab's invoice, with gestao.registro's e-mail keys pointing at the local server. */
	static MimeMessage compartilhaCancelada() throws Exception {
		// Key and value pairs stored under the email.nfecompartilhamento.1 entry; the SMTP port
		// becomes text by concatenation.
		String[][] registro = { { "Domain", "localhost" }, { "DefaultPort", "" + smtp.getSmtp().getPort() }, { "ForceAuth", "1" },
				{ "SSL", "0" }, { "UserAuth", "nfe" }, { "UserPassword", "senha" }, { "FromHeaderAddress", "nfe@empresa.test" } };
		for (String[] r : registro) {
			new SqlDAO().executeUpdate("INSERT INTO gestao.registro VALUES ('email.nfecompartilhamento.1', '" + r[0] + "', '" + r[1] + "')");
		}
		compartilha(4);
		assertEquals(1, smtp.getReceivedMessages().length, Tela.mensagens.toString());
		assertTrue(Tela.mensagens.contains("Email enviado e arquivo salvo com sucesso!"), Tela.mensagens.toString());
		MimeMessage mensagem = smtp.getReceivedMessages()[0];
		assertEquals("cliente@cliente.test", mensagem.getAllRecipients()[0].toString().replaceAll(".*<|>", ""));
		return mensagem;
	}

	@Test
	void canceladaVaiAoClienteComOXmlDoEvento() throws Exception {
		// Cancels by event, which leaves the note in status C for tab 4.
		form.EventoCancelamentoNFe(nf, Certificados.SENHA, "Cancelada por erro na emissao", new GregorianCalendar(), null);
		String xml = new String(anexos(compartilhaCancelada()).values().iterator().next(), "UTF-8");
		assertTrue(xml.contains("procEventoNFe") && xml.contains("<tpEvento>110111</tpEvento>"), xml);
	}

	/** A layout 2.0 invoice cancelled by the 2.00 service has no 110111 event: the protocol comes from the invoice. */
	@Test
	void canceladaPeloServico200VaiAoClienteComOProcCancNFe() throws Exception {
		new SqlDAO().executeUpdate("UPDATE gestao.nf SET versao_layout='2.0'");
		form.cancelarNFe(nf("E"), Certificados.SENHA, "Cancelada por erro na emissao");
		MimeMessage mensagem = compartilhaCancelada();
		// The attachment is looked up by the authorization protocol plus the
		// _v2.00-procCancNFe.xml suffix; if it is missing, get returns null and new String throws.
		String xml = new String(anexos(mensagem).get(nf.getNum_protocolo() + "_v2.00-procCancNFe.xml"), "UTF-8");
		assertTrue(xml.contains("procCancNFe") && xml.contains("<cStat>101</cStat>"), xml);
		String corpo = ((Multipart) mensagem.getContent()).getBodyPart(0).getContent().toString();
		// nf("C") re-reads the note to get the cancellation protocol, which appears in the first
		// body part with a CRLF line end.
		assertTrue(corpo.contains("Protocolo: " + nf("C").getNum_protocolo_canc_nfe() + "\r\n"), corpo);
	}

	@Test
	void pacoteDoPeriodoGeraOZipEOEnvia() throws Exception {
		// The steps are: open the screen, fill in the address and click Gerar once the window
		// exists, then close the window.
		Tela.executa(Tela.abre(pai -> new GeraContabil(pai, SWT.NULL).open()), () -> {
			Shell s = Tela.shell("Pacote de NFe emitidas");
			return s == null ? null : () -> {
				Tela.acha(s, Text.class, "Email:").setText("contador@empresa.test");
				// The question "Enviar email?" gets ESC too, which the screen takes as any answer but No.
				Tela.seleciona(Tela.acha(s, org.eclipse.swt.widgets.Button.class, "Gerar"));
			};
		}, Tela.fecha("Pacote de NFe emitidas"));
		GregorianCalendar hoje = new GregorianCalendar();
		// The zip name is the CNPJ, then ProcNfe, then the unpadded day, month and year; MONTH
		// starts at 0, hence the +1. On 5 March 2025 this gives CNPJProcNfe532025.zip.
		String zip = nf.getCnpj_emitente() + "ProcNfe" + hoje.get(GregorianCalendar.DAY_OF_MONTH) + (hoje.get(GregorianCalendar.MONTH) + 1)
				+ hoje.get(GregorianCalendar.YEAR) + ".zip";
		try (ZipFile arquivo = new ZipFile(new File(Sefaz.PASTA + zip))) {
			assertNotNull(arquivo.getEntry(nf.getNum_protocolo() + "_v2.00-procNFe.xml"));
		}
		assertEquals(1, smtp.getReceivedMessages().length, Tela.mensagens.toString());
		MimeMessage mensagem = smtp.getReceivedMessages()[0];
		assertEquals("contador@empresa.test", mensagem.getAllRecipients()[0].toString());
		// The attached zip must be byte for byte the file written to the folder.
		assertArrayEquals(java.nio.file.Files.readAllBytes(new File(Sefaz.PASTA + zip).toPath()), anexos(mensagem).get(zip));
	}
}
