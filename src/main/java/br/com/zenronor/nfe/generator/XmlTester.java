package br.com.zenronor.nfe.generator;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * Checks a document against one of the schemas shipped as resources; the constants name them. A
 * document that does not fit fails with the SAXParseException of its first fault.
 */
public class XmlTester {

	public static final String nfe = "xsd/nfe.xsd";
	public static final String cancNFe = "xsd/cancNFe.xsd";
	public static final String inutNFe = "xsd/inutNFe.xsd";
	public static final String consDPEC = "xsd/consDPEC.xsd";
	public static final String envDPEC = "xsd/envDPEC.xsd";
	public static final String envEventoCanc = "xsd/envEventoCancNFe.xsd";
	public static final String envCCe = "xsd/envCCe.xsd";

	public static void test(String xml, String xsd) throws ParserConfigurationException, SAXException, IOException {
		SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		factory.newSchema(XmlTester.class.getClassLoader().getResource(xsd)).newValidator()
				.validate(new StreamSource(new StringReader(xml)));
	}
}
