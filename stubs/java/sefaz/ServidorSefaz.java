/*
 * STAND-IN, not the real service: a stand-in for the tax authority's (SEFAZ) NF-e web services, for
 * tests and tries on this machine only. It listens on localhost over HTTPS (a self-signed
 * certificate for CN=localhost, made with the JDK's keytool when the keystore file is missing),
 * takes SOAP 1.2 (and 1.1) messages on any path and answers each from what it was sent, through
 * ServicosSefaz; a GET on a service's path gets that service's description page. Start it with
 * main(port, keystore) or, from tests, with start(port, keystore); port 0 takes a free port.
 */
package sefaz;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServidorSefaz {
	public static final int PORTA_PADRAO = 9443;
	public static final String SENHA_KEYSTORE = "changeit";
	static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
	static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";

	private final HttpsServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final ServicosSefaz servicos = new ServicosSefaz();

	private ServidorSefaz(int porta, String keystore) throws Exception {
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(contextoSSL(keystore)) {
			public void configure(HttpsParameters params) {
				// Pede o certificado do cliente, sem exigi-lo.
				SSLParameters ssl = getSSLContext().getDefaultSSLParameters();
				ssl.setWantClientAuth(true);
				params.setSSLParameters(ssl);
			}
		});
		server.createContext("/", this::trata);
		server.setExecutor(executor);
		server.start();
	}

	/** Starts the stand-in; port 0 takes a free port. The keystore is made when the file is missing. */
	public static ServidorSefaz start(int porta, String keystore) throws Exception {
		return new ServidorSefaz(porta, keystore);
	}

	public int getPorta() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Arguments: port (default 9443), keystore path (default sefaz-standin.p12). */
	public static void main(String[] args) throws Exception {
		int porta = args.length > 0 ? Integer.parseInt(args[0]) : PORTA_PADRAO;
		String keystore = args.length > 1 ? args[1] : "sefaz-standin.p12";
		ServidorSefaz s = start(porta, keystore);
		System.out.println("SEFAZ stand-in ouvindo em https://localhost:" + s.getPorta() + "/ (keystore "
				+ new File(keystore).getAbsolutePath() + ")");
	}

	private static SSLContext contextoSSL(String keystore) throws Exception {
		File arquivo = new File(keystore);
		if (!arquivo.exists()) {
			criaKeystore(arquivo);
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(arquivo)) {
			ks.load(in, SENHA_KEYSTORE.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, SENHA_KEYSTORE.toCharArray());
		// Aceita qualquer certificado de cliente: a cadeia ICP-Brasil não é conferida aqui.
		TrustManager aceitaTodos = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), new TrustManager[] { aceitaTodos }, null);
		return ctx;
	}

	private static void criaKeystore(File arquivo) throws Exception {
		if (arquivo.getAbsoluteFile().getParentFile() != null) {
			arquivo.getAbsoluteFile().getParentFile().mkdirs();
		}
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "RSA",
				"-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
				"-keystore", arquivo.getPath(), "-storepass", SENHA_KEYSTORE, "-keypass", SENHA_KEYSTORE)
				.redirectErrorStream(true).start();
		String saida = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) {
			throw new IOException("keytool falhou: " + saida);
		}
	}

	private void trata(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				String servico = ex.getRequestURI().getPath().replaceAll(".*/", "");
				if (ServicosSefaz.SERVICOS.containsKey(servico)) {
					responde(ex, 200, "text/html; charset=utf-8", pagina(servico, ServicosSefaz.SERVICOS.get(servico)));
				} else {
					responde(ex, 200, "text/plain; charset=utf-8", "SEFAZ stand-in: envie as mensagens SOAP por POST.");
				}
				return;
			}
			String soapNs = SOAP12;
			String resposta;
			int codigo = 200;
			try {
				Document pedido = XmlSefaz.parse(ex.getRequestBody().readAllBytes());
				Element envelope = pedido.getDocumentElement();
				if (SOAP11.equals(envelope.getNamespaceURI())) {
					soapNs = SOAP11;
				}
				Element header = XmlSefaz.filho(envelope, "Header");
				Element body = XmlSefaz.filho(envelope, "Body");
				Element dados = body == null ? null : XmlSefaz.primeiroFilho(body);
				Element msg = dados == null ? null : XmlSefaz.procura(dados, ServicosSefaz.RAIZES);
				if (msg == null && dados != null && dados.getTextContent().trim().startsWith("<")) {
					// Mensagem enviada como texto escapado dentro do nfeDadosMsg.
					msg = XmlSefaz.procura(XmlSefaz.parse(dados.getTextContent().trim()
							.getBytes(StandardCharsets.UTF_8)).getDocumentElement(), ServicosSefaz.RAIZES);
				}
				if (msg == null) {
					throw new IllegalArgumentException("Mensagem não reconhecida: esperava um de "
							+ String.join(", ", ServicosSefaz.RAIZES) + " no Body");
				}
				Element cabec = header == null ? null : XmlSefaz.primeiroFilho(header);
				String resultado = servicos.atende(msg, cabec);
				String acao = acao(ex);
				String ns = dados.getNamespaceURI() != null ? dados.getNamespaceURI()
						: acao.contains("/") ? acao.substring(0, acao.lastIndexOf('/')) : "";
				String op = acao.contains("/") ? acao.substring(acao.lastIndexOf('/') + 1) : dados.getLocalName();
				resposta = "<soap:Header>" + (cabec == null ? "" : XmlSefaz.serializa(cabec)) + "</soap:Header>"
						+ "<soap:Body><" + op + "Result xmlns=\"" + ns + "\">" + resultado + "</" + op
						+ "Result></soap:Body>";
			} catch (Exception e) {
				codigo = 500;
				String texto = XmlSefaz.escapa(String.valueOf(e.getMessage()));
				resposta = "<soap:Body><soap:Fault>" + (SOAP11.equals(soapNs)
						? "<faultcode>soap:Server</faultcode><faultstring>" + texto + "</faultstring>"
						: "<soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code><soap:Reason>"
								+ "<soap:Text xml:lang=\"pt\">" + texto + "</soap:Text></soap:Reason>")
						+ "</soap:Fault></soap:Body>";
			}
			responde(ex, codigo, (SOAP11.equals(soapNs) ? "text/xml" : "application/soap+xml") + "; charset=utf-8",
					"<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + soapNs + "\">"
							+ resposta + "</soap:Envelope>");
		} finally {
			ex.close();
		}
	}

	/** The description page of the service on a path: its name and its operation, with the SOAP action to call it. */
	private static String pagina(String servico, String operacao) {
		return "<html><head><title>" + servico + " Web Service</title></head><body><h1>" + servico + "</h1>"
				+ "<p>SEFAZ stand-in: o serviço " + servico + " atende as operações abaixo, em mensagens SOAP 1.2 (ou 1.1)"
				+ " enviadas por POST a este endereço.</p><ul><li>" + operacao + " (ação " + ServicosSefaz.NS + "/wsdl/"
				+ servico + "/" + operacao + ")</li></ul></body></html>";
	}

	/** The SOAP action: the action parameter of a 1.2 Content-Type, or the 1.1 SOAPAction header. */
	private static String acao(HttpExchange ex) {
		String tipo = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int i = tipo.indexOf("action=");
		String acao = i >= 0 ? tipo.substring(i + 7).split(";")[0] : ex.getRequestHeaders().getFirst("SOAPAction");
		return acao == null ? "" : acao.replace("\"", "").trim();
	}

	private static void responde(HttpExchange ex, int codigo, String tipo, String texto) throws IOException {
		byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codigo, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
