/*
 * STAND-IN, not the real service: XML helpers of the SEFAZ stand-in (tests and tries on this machine
 * only): DOM lookups by local name, the XML signature check (javax.xml.crypto.dsig, with the
 * certificate of the signature's own KeyInfo) and the access key check (modulo 11, parts against
 * ide/emit).
 */
package sefaz;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class XmlSefaz {

	static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	/** The node as text, without the XML declaration. */
	static String serializa(Node no) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter w = new StringWriter();
		t.transform(new DOMSource(no), new StreamResult(w));
		return w.toString();
	}

	static String escapa(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Appends {@code <nome>valor</nome>}; nothing when the value is null or empty. */
	static void tag(StringBuilder sb, String nome, String valor) {
		if (valor != null && !valor.isEmpty()) {
			sb.append('<').append(nome).append('>').append(escapa(valor)).append("</").append(nome).append('>');
		}
	}

	static List<Element> filhos(Element pai, String nome) {
		List<Element> lista = new ArrayList<Element>();
		for (Node n = pai == null ? null : pai.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (nome == null || nome.equals(n.getLocalName()))) {
				lista.add((Element) n);
			}
		}
		return lista;
	}

	static Element filho(Element pai, String nome) {
		List<Element> lista = filhos(pai, nome);
		return lista.isEmpty() ? null : lista.get(0);
	}

	static Element primeiroFilho(Element pai) {
		return filho(pai, null);
	}

	/** Text of the direct child, trimmed; "" when missing. */
	static String txt(Element pai, String nome) {
		Element e = filho(pai, nome);
		return e == null ? "" : e.getTextContent().trim();
	}

	/** The element itself or its first descendant whose local name is one of the names. */
	static Element procura(Element e, String... nomes) {
		for (String nome : nomes) {
			if (nome.equals(e.getLocalName())) {
				return e;
			}
		}
		for (Element f : filhos(e, null)) {
			Element achado = procura(f, nomes);
			if (achado != null) {
				return achado;
			}
		}
		return null;
	}

	/**
	 * Checks the one XML signature inside the unit (NFe, cancNFe, evento, inutNFe, envDPEC): it must
	 * reference the given Id and verify with the public key of its KeyInfo's X509 certificate. The
	 * unit is checked as a document of its own, as it was signed. Returns the reference's
	 * DigestValue (base64) when it verifies, null otherwise.
	 */
	static String assinaturaValida(Element unidade, String id) {
		try {
			Document d = parse(serializa(unidade).getBytes(StandardCharsets.UTF_8));
			NodeList assinaturas = d.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
			if (assinaturas.getLength() != 1 || id.isEmpty()) {
				return null;
			}
			NodeList todos = d.getElementsByTagName("*");
			for (int i = 0; i < todos.getLength(); i++) {
				Element e = (Element) todos.item(i);
				if (e.hasAttribute("Id")) {
					e.setIdAttribute("Id", true);
				}
			}
			DOMValidateContext ctx = new DOMValidateContext(CHAVE_DO_CERTIFICADO, assinaturas.item(0));
			// As assinaturas da NF-e usam RSA-SHA1, que o modo seguro do JDK recusa.
			ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
			XMLSignature assinatura = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx);
			List<?> refs = assinatura.getSignedInfo().getReferences();
			if (refs.size() != 1 || !("#" + id).equals(((Reference) refs.get(0)).getURI())
					|| !assinatura.validate(ctx)) {
				return null;
			}
			return Base64.getEncoder().encodeToString(((Reference) refs.get(0)).getDigestValue());
		} catch (Exception e) {
			return null;
		}
	}

	private static final KeySelector CHAVE_DO_CERTIFICADO = new KeySelector() {
		public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method,
				XMLCryptoContext context) throws KeySelectorException {
			for (Object o : keyInfo == null ? List.of() : keyInfo.getContent()) {
				if (o instanceof X509Data) {
					for (Object c : ((X509Data) o).getContent()) {
						if (c instanceof X509Certificate) {
							final Key chave = ((X509Certificate) c).getPublicKey();
							return () -> chave;
						}
					}
				}
			}
			throw new KeySelectorException("KeyInfo sem certificado X509");
		}
	};

	/** Modulo 11 check digit of the first 43 digits of an access key. */
	static int digito(String chave43) {
		int soma = 0, peso = 2;
		for (int i = chave43.length() - 1; i >= 0; i--) {
			soma += (chave43.charAt(i) - '0') * peso;
			peso = peso == 9 ? 2 : peso + 1;
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}

	/** 0 when the key is 44 digits with a right check digit; 502 when malformed; 236 for the digit. */
	static int confereDigito(String chave) {
		if (!chave.matches("\\d{44}")) {
			return 502;
		}
		return digito(chave.substring(0, 43)) == chave.charAt(43) - '0' ? 0 : 236;
	}

	/**
	 * 0 when the infNFe's Id is "NFe" + a well formed key whose parts agree with ide and emit
	 * (cUF, year and month of dEmi/dhEmi, CNPJ, mod, serie, nNF, tpEmis, cNF, cDV); 236 for a wrong
	 * check digit, 502 otherwise.
	 */
	static int confereChave(Element infNFe) {
		String id = infNFe.getAttribute("Id");
		if (!id.startsWith("NFe")) {
			return 502;
		}
		String ch = id.substring(3);
		int dv = confereDigito(ch);
		if (dv != 0) {
			return dv;
		}
		Element ide = filho(infNFe, "ide");
		Element emit = filho(infNFe, "emit");
		String emissao = txt(ide, "dhEmi").isEmpty() ? txt(ide, "dEmi") : txt(ide, "dhEmi");
		String doc = txt(emit, "CNPJ").isEmpty() ? txt(emit, "CPF") : txt(emit, "CNPJ");
		boolean confere = emissao.length() >= 7
				&& ch.substring(2, 6).equals(emissao.substring(2, 4) + emissao.substring(5, 7))
				&& igual(ch.substring(0, 2), txt(ide, "cUF")) && igual(ch.substring(6, 20), doc)
				&& igual(ch.substring(20, 22), txt(ide, "mod")) && igual(ch.substring(22, 25), txt(ide, "serie"))
				&& igual(ch.substring(25, 34), txt(ide, "nNF")) && igual(ch.substring(34, 35), txt(ide, "tpEmis"))
				&& igual(ch.substring(35, 43), txt(ide, "cNF")) && igual(ch.substring(43), txt(ide, "cDV"));
		return confere ? 0 : 502;
	}

	/** Both hold the same number (the XML may leave out leading zeros). */
	static boolean igual(String a, String b) {
		try {
			return Long.parseLong(a.trim()) == Long.parseLong(b.trim());
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
