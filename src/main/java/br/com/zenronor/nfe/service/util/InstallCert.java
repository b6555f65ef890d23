/*
 * Connects once to a TLS host, captures the certificate chain the server presents during the
 * handshake, and adds each certificate to the JKS file jssecacerts in the working directory,
 * creating that file when it is absent. The trust manager used for this one connection accepts
 * whatever chain arrives and stores it, and obtainCert reads it after the socket is closed.
 */
package br.com.zenronor.nfe.service.util;

import br.com.zenronor.nfe.view.NfeMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Busca a cadeia de certificados de um servidor TLS e a grava no jssecacerts (pasta de trabalho,
 * senha changeit), o trust store que NfeServiceUtilities.setProperties usa.
 */
public class InstallCert {

	private static final String ARQUIVO = "jssecacerts";

	/**
	 * @param args "host:porta" ou "host" (porta 443)
	 */
	public static void obtainCert(String[] args) throws Exception {
		String[] c = args[0].split(":");
		String host = c[0];
		// "host:8443" gives port 8443 and "host" gives 443. Anything after a second colon is
		// ignored, and a non-numeric port throws NumberFormatException.
		int port = (c.length == 1) ? 443 : Integer.parseInt(c[1]);
		char[] passphrase = "changeit".toCharArray();

		KeyStore ks = KeyStore.getInstance("JKS");
		File file = new File(ARQUIVO);
		if (file.exists()) {
			InputStream in = new FileInputStream(file);
			ks.load(in, passphrase);
			in.close();
		} else {
			ks.load(null, passphrase);
		}

		// Aceita qualquer cadeia, só para guardá-la.
		final X509Certificate[][] cadeia = new X509Certificate[1][];
		// cadeia is an array so that the anonymous class, which may only capture final locals, can
		// hand the chain back.
		TrustManager tm = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
				cadeia[0] = chain;
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { tm }, null);
		NfeMain.logger.info("Abrindo conexão com " + host + ":" + port);
		SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(host, port);
		socket.setSoTimeout(10000);
		try {
			socket.startHandshake();
		} finally {
			socket.close();
		}
		// A failed handshake throws before this point and nothing is written. A null chain here
		// means the trust manager was never consulted.
		if (cadeia[0] == null) {
			throw new Exception("Não foi possível obter a cadeia de certificados de " + host);
		}

		for (int i = 0; i < cadeia[0].length; i++) {
			// Aliases run host-1, host-2 and so on in chain order. Running again for the same host
			// overwrites those entries.
			String alias = host + "-" + (i + 1);
			ks.setCertificateEntry(alias, cadeia[0][i]);
			NfeMain.logger.info("Certificado " + cadeia[0][i].getSubjectX500Principal() + " gravado como " + alias);
		}
		OutputStream out = new FileOutputStream(ARQUIVO);
		ks.store(out, passphrase);
		out.close();
	}
}
