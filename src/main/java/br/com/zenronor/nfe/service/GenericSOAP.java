/*
 * Wraps two DOM documents in a SOAP 1.2 envelope, posts it over HTTPS and returns the response
 * payload as text. call builds the envelope, sets an SSLContext from sslContext() on the
 * connection, and writes the envelope as UTF-8. It then parses the reply with the same factory and
 * takes the first element two levels below Body. sslContext reads the javax.net.ssl.* system
 * properties on every call, so those properties must be set before call runs. texto serializes
 * nodes both for sending and for the returned string.
 */
package br.com.zenronor.nfe.service;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Chamada SOAP 1.2 sobre HTTPS aos webservices da SEFAZ. O SSLContext é montado a cada chamada
 * com as propriedades javax.net.ssl.* que NfeServiceUtilities define, pois o SSLContext padrão
 * da JVM fica fixo no seu primeiro uso.
 */
public class GenericSOAP {
	/**
	 * SOAP 1.2 envelope namespace, used for the Envelope, Header and Body elements built below.
	 */
	private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

	/**
	 * Envia cabecDoc no Header e dadosDoc no Body do envelope.
	 * 
	 * @return o XML da resposta: o primeiro elemento dentro do primeiro elemento do Body
	 */
	public String call(URL url, Document cabecDoc, Document dadosDoc, String soapAction) throws SOAPException, IOException, SAXException {
		Document envelope;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Makes the parser at the end of call record namespaces; without it,
		// getElementsByTagNameNS would not find Body in the reply.
		factory.setNamespaceAware(true);
		try {
			// Recusa DOCTYPE para evitar entidades externas na resposta
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			envelope = factory.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			// Wraps the configuration error so call keeps its declared exceptions. A parser that
			// lacks the DOCTYPE feature fails here.
			throw new SAXException(e);
		}
		Node env = envelope.appendChild(envelope.createElementNS(SOAP12, "soap12:Envelope"));
		// importNode with deep set to true copies the whole header tree into the envelope's
		// document, because a node owned by another Document cannot be appended directly. cabecDoc
		// itself is left untouched, and the Body line below does the same for dadosDoc.
		env.appendChild(envelope.createElementNS(SOAP12, "soap12:Header")).appendChild(envelope.importNode(cabecDoc.getDocumentElement(), true));
		env.appendChild(envelope.createElementNS(SOAP12, "soap12:Body")).appendChild(envelope.importNode(dadosDoc.getDocumentElement(), true));

		// The cast throws ClassCastException for a non-https URL. openConnection does not connect
		// yet, so the socket factory set next still applies.
		HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
		try {
			// A new context on each call picks up the current system properties.
			con.setSSLSocketFactory(sslContext().getSocketFactory());
		} catch (GeneralSecurityException e) {
			throw new SOAPException("Erro no certificado: " + e.getMessage(), e);
		}
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		// SOAP 1.2 carries the action as a Content-Type parameter instead of a SOAPAction header.
		con.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8; action=\"" + soapAction + "\"");
		OutputStream out = con.getOutputStream();
		// The envelope is serialized without an XML declaration and encoded as UTF-8, matching the
		// charset in Content-Type.
		out.write(texto(envelope).getBytes("UTF-8"));
		out.close();

		// getResponseCode waits for the reply. Codes from 400 up fail here, and the error body is
		// added to the message when the server sent one.
		if (con.getResponseCode() >= 400) {
			ByteArrayOutputStream erro = new ByteArrayOutputStream();
			// getErrorStream is null when the server sent no body. transferTo needs Java 9 or
			// later.
			if (con.getErrorStream() != null)
				con.getErrorStream().transferTo(erro);
			throw new SOAPException("HTTP " + con.getResponseCode() + " " + erro.toString("UTF-8"));
		}
		Document ret;
		try (InputStream in = con.getInputStream()) {
			// Reuses the factory, so the namespace-aware setting and the DOCTYPE refusal also hold
			// for the reply.
			ret = factory.newDocumentBuilder().parse(in);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		// For a reply Body > A > B this returns B. Body is matched in any namespace. If Body is
		// absent, item(0) gives null, and primeiroElemento passes that null through.
		Element resposta = primeiroElemento(primeiroElemento(ret.getElementsByTagNameNS("*", "Body").item(0)));
		// Also reached when Body or its first element has no element child; the whole reply is
		// then quoted in the exception.
		if (resposta == null)
			throw new SOAPException("Resposta sem conteúdo: " + texto(ret));
		return texto(resposta);
	}

	/**
	 * Skips text, comment and whitespace nodes and returns the first Element child. It returns
	 * null for a null parent or for a parent with no element child.
	 */
	private static Element primeiroElemento(Node pai) {
		for (Node n = pai == null ? null : pai.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}

	private static String texto(Node node) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			Transformer trans = TransformerFactory.newInstance().newTransformer();
			// Leaving out the declaration lets the returned string sit inside other XML.
			trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			trans.transform(new DOMSource(node), new StreamResult(os));
		} catch (TransformerException e) {
			throw new IOException("TransformerException " + e.getMessage());
		}
		// Decodes with the same charset the transformer wrote.
		return os.toString("UTF-8");
	}

	/** Certificado do cliente (arquivo PKCS12 ou token PKCS11) e trust store das propriedades do sistema. */
	private static SSLContext sslContext() throws GeneralSecurityException, IOException {
		// Null arrays make SSLContext.init use the JVM's default key and trust managers.
		KeyManager[] keyManagers = null;
		TrustManager[] trustManagers = null;
		String tipo = System.getProperty("javax.net.ssl.keyStoreType");
		// Without a keyStoreType property, no client certificate is offered.
		if (tipo != null) {
			// A missing password becomes an empty char array, used both to load the store and to
			// recover the key.
			char[] senha = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
			KeyStore ks = KeyStore.getInstance(tipo);
			if (tipo.equalsIgnoreCase("pkcs11")) {
				// token do provedor SunPKCS11 já registrado em java.security.Security
				ks.load(null, senha);
			} else {
				// File stores need javax.net.ssl.keyStore set; a null path makes FileInputStream
				// throw NullPointerException.
				try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
					ks.load(in, senha);
				}
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// The same password opens the store and unlocks its private keys, so the two must
			// match.
			kmf.init(ks, senha);
			keyManagers = kmf.getKeyManagers();
		}
		String trustStore = System.getProperty("javax.net.ssl.trustStore");
		if (trustStore != null) {
			// The store type falls back to the JVM default when javax.net.ssl.trustStoreType is
			// absent.
			KeyStore ts = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", KeyStore.getDefaultType()));
			try (InputStream in = new FileInputStream(trustStore)) {
				ts.load(in, System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray());
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ts);
			trustManagers = tmf.getTrustManagers();
		}
		SSLContext ctx = SSLContext.getInstance("TLS");
		// A null SecureRandom selects the default source of randomness.
		ctx.init(keyManagers, trustManagers, null);
		return ctx;
	}
}
