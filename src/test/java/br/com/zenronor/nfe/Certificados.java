/*
 * Creates, once per JVM, an RSA key and self-signed certificate with the JDK's keytool in a
 * PKCS#12 file. It then copies that key and chain into a newly initialised SoftHSM2 token through
 * SunPKCS11, so A1 and A3 tests sign with the same certificate. The static certificado and slot
 * hold that state. usaA1 and usaA3 switch NfeMain between the file and the token, and both usaA3
 * and verifica need prepara to have run first. Every external command goes through executa, which
 * exports the same SOFTHSM2_CONF path that prepara writes.
 */
package br.com.zenronor.nfe;

import br.com.zenronor.nfe.util.CFGA3;
import br.com.zenronor.nfe.view.NfeMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Comparator;

import javax.xml.crypto.KeySelector;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Certificados de teste feitos na hora, na pasta de trabalho: um A1 (PKCS#12 do keytool) e um
 * token A3 (SoftHSM2) com a mesma chave e o mesmo certificado, lidos por NfeServiceUtilities.
 */
public class Certificados {

	public static final String SENHA = "senha123";
	public static final String PIN = "123456";
	public static final String A1 = "a1.p12";
	/**
	 * Null until the first prepara completes; it is both the once-only guard and the certificate
	 * verifica checks against.
	 */
	private static X509Certificate certificado;
	private static String slot;

	/** Cria o A1 e o token (uma vez) e passa a usar o A1. */
	public static synchronized X509Certificate prepara() throws Exception {
		if (certificado == null) {
			// keytool will not add alias nfe to a store that already holds it, so a file left by
			// an earlier run is removed first.
			new File(A1).delete();
			executa(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "nfe", "-keyalg", "RSA",
					"-keysize", "2048", "-validity", "365", "-dname", "CN=EMPRESA TESTE LTDA:12345678000195, C=BR",
					"-storetype", "PKCS12", "-keystore", A1, "-storepass", SENHA);
			KeyStore a1 = KeyStore.getInstance("PKCS12");
			a1.load(new FileInputStream(A1), SENHA.toCharArray());

			// SoftHSM2 lê SOFTHSM2_CONF; o token fica na pasta de trabalho.
			File tokens = new File("softhsm-tokens").getAbsoluteFile();
			if (tokens.exists()) {
				// Reverse walk order deletes each file before its folder, so no token from an
				// earlier run remains.
				Files.walk(tokens.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
			}
			tokens.mkdirs();
			FileWriter conf = new FileWriter(conf());
			conf.write("directories.tokendir = " + tokens + "\nobjectstore.backend = file\nlog.level = ERROR\n");
			conf.close();
			String saida = executa("softhsm2-util", "--init-token", "--free", "--label", "nfe", "--so-pin", PIN, "--pin", PIN);
			// The greedy (?s).* keeps the digits after the last "slot " in the output, e.g. "...
			// reassigned to slot 42" gives "42"; with no match the whole output is kept.
			slot = saida.replaceAll("(?s).*slot (\\d+).*", "$1").trim();
			// Writes the cfg that configure reads on the next line, so it has to come first, and
			// it needs the slot parsed above.
			usaA3();
			Provider p = Security.getProvider("SunPKCS11").configure("token" + NfeMain.ID_EMPRESA + ".cfg");
			Security.addProvider(p);
			KeyStore token = KeyStore.getInstance("PKCS11", p);
			token.load(null, PIN.toCharArray());
			// The key entry takes a null password because load has already logged in to the token
			// with PIN.
			token.setKeyEntry("nfe", a1.getKey("nfe", SENHA.toCharArray()), null, a1.getCertificateChain("nfe"));
			certificado = (X509Certificate) a1.getCertificate("nfe");
		}
		usaA1();
		return certificado;
	}

	public static void usaA1() {
		NfeMain.TIPO_CERTIFICADO = "A1";
		NfeMain.CERTIFICADO_DIGITAL = A1;
	}

	/** Usa o token, escrevendo token<ID_EMPRESA>.cfg para a empresa atual. */
	public static void usaA3() throws IOException {
		NfeMain.TIPO_CERTIFICADO = "A3";
		CFGA3 cfg = new CFGA3("token" + NfeMain.ID_EMPRESA + ".cfg");
		cfg.setProperty("", "library ", " /usr/lib/softhsm/libsofthsm2.so");
		cfg.setProperty("", "name ", " eToken");
		// Before prepara has run, slot is null and the file gets that as its slot.
		cfg.setProperty("", "slot ", " " + slot);
		cfg.saveSection();
	}

	/** Valida a primeira ds:Signature do documento (sem a declaração) com a API do JDK. */
	public static Document verifica(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		NodeList todos = doc.getElementsByTagName("*");
		for (int i = 0; i < todos.getLength(); i++) {
			// Each Id attribute is marked as a DOM ID so the signature's #Id reference can find
			// its element.
			if (((Element) todos.item(i)).hasAttribute("Id")) ((Element) todos.item(i)).setIdAttribute("Id", true);
		}
		// Only the first Signature is validated; with none, item(0) is null and the context
		// constructor throws.
		DOMValidateContext ctx = new DOMValidateContext(KeySelector.singletonKeySelector(certificado.getPublicKey()),
				doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0));
		ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE); // o leiaute usa SHA-1
		if (!XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx).validate(ctx)) {
			throw new AssertionError("assinatura inválida");
		}
		return doc;
	}

	private static String conf() {
		String env = System.getenv("SOFTHSM2_CONF");
		return env != null ? env : new File("softhsm2.conf").getAbsolutePath();
	}

	private static String executa(String... comando) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(comando).redirectErrorStream(true);
		pb.environment().put("SOFTHSM2_CONF", conf());
		Process p = pb.start();
		// Output is read to its end before waitFor, so a full output pipe does not stall the child
		// while the test waits on it.
		String saida = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) {
			throw new IllegalStateException(String.join(" ", comando) + ": " + saida);
		}
		return saida;
	}
}
