/*
 * Signs an XML string and returns it serialized: the text is parsed with namespaces, the element
 * to sign is found and given an ID attribute, one SHA-1 reference to it goes into an RSA-SHA1
 * SignedInfo, and the Signature is inserted as that element's next sibling. Two Base64 values are
 * then stripped of whitespace before the whole document is written back out. The reference digest
 * is also left in the static digest_value as a side effect.
 */
package br.com.zenronor.nfe.generator;

import br.com.zenronor.nfe.service.util.NfeServiceUtilities;

import java.io.StringReader;
import java.io.StringWriter;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Assinatura digital (XML-DSig envelopada) dos documentos da NF-e com o certificado A1 ou A3.
 */
public class SignatureFactory {

	/** DigestValue (Base64) da última assinatura. */
	public static String digest_value;

	/**
	 * Assina o elemento que tag nomeia ("NFe" assina seu infNFe) pela referência ao seu Id. A
	 * Signature fica logo depois dele, no mesmo pai.
	 * 
	 * @return o documento assinado, começando pela declaração XML de 54 caracteres
	 */
	public static String sign(String xml, String tag, String certPass) throws Exception {
		// Loaded anew on each call from certPass; any failure there propagates as the method's
		// Exception.
		KeyStore.PrivateKeyEntry certificado = NfeServiceUtilities.getCertificado(certPass);

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		// Only the first match in document order is signed; with no match item(0) is null and the
		// next line throws NullPointerException.
		Element elemento = (Element) doc.getElementsByTagNameNS("*", tag.equals("NFe") ? "infNFe" : tag).item(0);
		// Marks Id as an ID attribute so that the "#Id" URI of the reference can be resolved to
		// this element while signing.
		elemento.setIdAttribute("Id", true);

		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		// The digest covers the referenced element after the enveloped-signature transform and
		// then inclusive canonicalization, in that order.
		Reference ref = fac.newReference("#" + elemento.getAttribute("Id"),
				fac.newDigestMethod(DigestMethod.SHA1, null),
				Arrays.asList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
						fac.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null)),
				null, null);
		SignedInfo si = fac.newSignedInfo(
				fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				fac.newSignatureMethod(SignatureMethod.RSA_SHA1, null), Collections.singletonList(ref));
		KeyInfoFactory kif = fac.getKeyInfoFactory();
		KeyInfo ki = kif.newKeyInfo(Collections.singletonList(
				kif.newX509Data(Collections.singletonList(certificado.getCertificate()))));

		// Passing the next sibling inserts the Signature just before it, right after elemento;
		// with no sibling it is appended to the parent, which again puts it right after elemento.
		// Example: in <NFe><infNFe/></NFe> the Signature becomes NFe's last child.
		DOMSignContext dsc = elemento.getNextSibling() == null
				? new DOMSignContext(certificado.getPrivateKey(), elemento.getParentNode())
				: new DOMSignContext(certificado.getPrivateKey(), elemento.getParentNode(), elemento.getNextSibling());
		XMLSignature signature = fac.newXMLSignature(si, ki);
		signature.sign(dsc);
		// Only filled after sign(); the static field is overwritten by each call, so a caller must
		// read it before signing again.
		digest_value = Base64.getEncoder().encodeToString(ref.getDigestValue());
		// O leiaute não aceita quebras de linha nos valores em Base64.
		Element assinatura = (Element) elemento.getNextSibling();
		// The next sibling of elemento is now the inserted Signature. Neither SignatureValue nor
		// X509Certificate lies inside SignedInfo or the signed element, so stripping their
		// whitespace after signing leaves the signature verifiable.
		for (String nome : new String[] { "SignatureValue", "X509Certificate" }) {
			Node no = assinatura.getElementsByTagNameNS(XMLSignature.XMLNS, nome).item(0);
			no.setTextContent(no.getTextContent().replaceAll("\\s", ""));
		}

		StringWriter sw = new StringWriter();
		// A default identity Transformer writes the whole document, Signature included.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(sw));
		return sw.toString();
	}
}
