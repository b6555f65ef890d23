/*
 * Starts a fresh ServidorSefaz with port 0 and takes the port it reports through getPorta. It then
 * rewrites every web-service URL of both environments in nfe.cfg to point at that server, empties
 * the XML folder and sets the other [Geral] keys. InstallCert.obtainCert is run against the
 * server's host and port. The company row then gets the certificate settings NfeMain holds after
 * Certificados.prepara, so NfeMain.ID_EMPRESA must already be set. The static servidor lets the
 * next call stop the previous server.
 */
package br.com.zenronor.nfe;

import br.com.zenronor.nfe.dao.connection.ConnectionFactory;
import br.com.zenronor.nfe.service.util.InstallCert;
import br.com.zenronor.nfe.util.INIFile;
import br.com.zenronor.nfe.view.NfeMain;

import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.Comparator;

import sefaz.ServidorSefaz;

/**
 * The SEFAZ stand-in (stubs/java/sefaz) for the tests: call prepara() after Fixture.database().
 * Each call starts a fresh stand-in, as the database is fresh, and points nfe.cfg and the
 * company's certificate at it and at the A1 of Certificados.
 */
public class Sefaz {

	/** The XML folder ([Geral] PastaArquivoXML), emptied on every call. */
	public static final String PASTA = new File("xml").getAbsolutePath() + File.separator;
	private static ServidorSefaz servidor;

	public static synchronized void prepara() throws Exception {
		Certificados.prepara();
		// Stopping the previous server before starting another leaves one running server at a
		// time.
		if (servidor != null) servidor.stop();
		servidor = ServidorSefaz.start(0, "sefaz-standin.p12");
		String url = "https://localhost:" + servidor.getPorta() + "/";
		INIFile ini = new INIFile("nfe.cfg");
		if (new File("nfe.cfg").exists()) ini.loadSection();
		for (String secao : new String[] { "Producao2", "Homologacao2" }) {
			for (String chave : new String[] { "NfeRecepcao", "NfeRetRecepcao", "NfeCancelamento", "NfeInutilizacao",
					"NfeConsultaNF", "NfeStatusServico", "SCERecepcaoRFB", "SCEConsultaRFB" }) {
				ini.setProperty(secao, chave, url + chave);
			}
		}
		for (String secao : new String[] { "Producao.3.10", "Homologacao.3.10" }) {
			for (String chave : new String[] { "NFeAutorizacao", "NFeRetAutorizacao", "RecepcaoEvento", "NFeConsultaProtocolo" }) {
				ini.setProperty(secao, chave, url + chave);
			}
		}
		File pasta = new File(PASTA);
		if (pasta.exists()) Files.walk(pasta.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
		pasta.mkdirs();
		ini.setProperty("Geral", "PastaArquivoXML", PASTA);
		ini.setProperty("Geral", "TimeZone", "0");
		ini.setProperty("Geral", "Repositorio", "N");
		ini.saveSection();
		InstallCert.obtainCert(new String[] { "localhost:" + servidor.getPorta() });
		NfeMain.REPOSITORIO = "N";
		NfeMain.KeyAutoma = Certificados.SENHA;
		PreparedStatement ps = ConnectionFactory.getConnetion().prepareStatement(
				"UPDATE gestao.empresa SET certificado_digital=?, tipo_certificado=? WHERE id_empresa=?");
		// These values come from Certificados.prepara, which always ends by switching to A1.
		ps.setString(1, NfeMain.CERTIFICADO_DIGITAL);
		ps.setString(2, NfeMain.TIPO_CERTIFICADO);
		ps.setInt(3, NfeMain.ID_EMPRESA);
		ps.executeUpdate();
		ps.close();
	}
}
