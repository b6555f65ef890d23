/*
 * Signs small NF-e and event documents with SignatureFactory.sign, using the A1 keystore or, after
 * Certificados.usaA3, the A3 token. Certificados.verifica then parses the signed text and returns
 * the document whose Signature element the tests inspect. Certificados.prepara runs before each
 * test, so every case starts on the A1 setup and only the A3 case switches to the token. A wrong
 * password must surface as an exception whose message and cause both carry BadPaddingException.
 */
package br.com.zenronor.nfe.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.zenronor.nfe.Certificados;

import javax.xml.crypto.dsig.XMLSignature;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

class SignatureFactoryTest {

	static final String NFE = "<NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\"><infNFe Id=\"NFe35120112345678000195550010000000011000000015\" versao=\"2.00\">"
			+ "<ide><cUF>35</cUF><nNF>1</nNF></ide></infNFe></NFe>";

	@BeforeEach
	void certificado() throws Exception {
		Certificados.prepara();
	}

	@Test
	void nfeAssinadaComA1VerificaEDigestValueEhODaAssinatura() throws Exception {
		String xml = SignatureFactory.sign(NFE, "NFe", Certificados.SENHA);
		// The first 54 characters are the XML declaration, so cutting exactly that many leaves the
		// root element for verifica.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>", xml.substring(0, 54));
		Document doc = Certificados.verifica(xml.substring(54));
		Node assinatura = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
		// The tag passed to sign is infNFe's parent NFe, so the signature lands inside NFe, right
		// after infNFe.
		assertEquals("NFe", assinatura.getParentNode().getLocalName());
		assertEquals("infNFe", assinatura.getPreviousSibling().getLocalName());
		// digest_value is a static field read after the sign call, so it must be compared before
		// any other sign call replaces it.
		assertEquals(doc.getElementsByTagNameNS(XMLSignature.XMLNS, "DigestValue").item(0).getTextContent(),
				SignatureFactory.digest_value);
	}

	@Test
	void senhaErradaChegaComoBadPaddingException() {
		Exception e = assertThrows(Exception.class, () -> SignatureFactory.sign(NFE, "NFe", "senhaerrada"));
		assertTrue(e.getMessage().contains("BadPaddingException"));
		assertTrue(e.getCause().toString().contains("BadPaddingException"));
	}

	@Test
	void eventoAssinadoComTokenA3Verifica() throws Exception {
		Certificados.usaA3();
		String evento = "<evento xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"1.00\"><infEvento Id=\"ID1101103512011234567800019555001000000001100000001501\">"
				+ "<tpEvento>110110</tpEvento></infEvento></evento>";
		// Naming infEvento as the tag still places Signature under the root evento, just above
		// infEvento.
		Document doc = Certificados.verifica(SignatureFactory.sign(evento, "infEvento", Certificados.PIN).substring(54));
		assertEquals("evento", doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0).getParentNode().getLocalName());
	}
}
