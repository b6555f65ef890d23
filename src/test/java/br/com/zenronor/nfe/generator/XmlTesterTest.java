/*
 * Builds invoice XML from NfNfeXmlConverterTest's note and checks that XmlTester.test accepts it
 * against the nfe schema, then rejects it with a SAXParseException once natOp is removed.
 */
package br.com.zenronor.nfe.generator;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXParseException;

class XmlTesterTest {

	@Test
	void notaSemElementoObrigatorioFalhaComSAXParseException() throws Exception {
		String xml = NfNfeXmlConverterTest.xml(NfNfeXmlConverterTest.notaDoBanco());
		XmlTester.test(xml, XmlTester.nfe);
		SAXParseException e = assertThrows(SAXParseException.class,
				() -> XmlTester.test(xml.replaceFirst("<natOp>[^<]*</natOp>", ""), XmlTester.nfe));
		// The schema validator reports the element it found in natOp's place, which is why the
		// message names indPag.
		assertTrue(e.getMessage().contains("indPag"), e.getMessage());
	}
}
