/*
 * Runs a one-shot TLS server on a free port with the A1 key pair from Certificados. It seeds
 * jssecacerts with that same certificate under the alias antigo, then lets InstallCert.obtainCert
 * connect and record what the server presented. Reloading the file checks both the new entry and
 * the seeded one.
 */
package br.com.zenronor.nfe.service.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.zenronor.nfe.Certificados;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.Test;

class InstallCertTest {

	@Test
	void gravaOCertificadoDoServidorNoJssecacertsMantendoOQueHavia() throws Exception {
		X509Certificate cert = Certificados.prepara();
		KeyStore a1 = KeyStore.getInstance("PKCS12");
		a1.load(new FileInputStream(Certificados.A1), Certificados.SENHA.toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(a1, Certificados.SENHA.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		// Port 0 lets the system choose a free port, which getLocalPort reads back for the client.
		SSLServerSocket servidor = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(0);
		// Serves exactly one connection; any handshake error is ignored, and the outcome is judged
		// from the keystore alone.
		Thread t = new Thread(() -> {
			try (Socket s = servidor.accept()) {
				((SSLSocket) s).startHandshake();
			} catch (Exception e) {
			}
		});
		t.start();

		KeyStore antes = KeyStore.getInstance("JKS");
		// load(null, null) initialises an empty keystore, which setCertificateEntry requires.
		antes.load(null, null);
		antes.setCertificateEntry("antigo", cert);
		// Removes any file left from an earlier run, so the keystore starts with antigo only.
		new File("jssecacerts").delete();
		try (FileOutputStream out = new FileOutputStream("jssecacerts")) {
			// Stored with changeit, the same password used to reload it below.
			antes.store(out, "changeit".toCharArray());
		}

		InstallCert.obtainCert(new String[] { "localhost:" + servidor.getLocalPort() });
		// The wait for the server thread is capped at 10 seconds.
		t.join(10000);
		servidor.close();

		KeyStore ks = KeyStore.getInstance("JKS");
		ks.load(new FileInputStream("jssecacerts"), "changeit".toCharArray());
		// obtainCert is expected to store the certificate under the host name followed by -1,
		// without dropping the existing entry.
		assertEquals(cert, ks.getCertificate("localhost-1"));
		assertEquals(cert, ks.getCertificate("antigo"));
	}
}
