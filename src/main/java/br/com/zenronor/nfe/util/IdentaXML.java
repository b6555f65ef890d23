/*
 * Reparses an XML string through an identity transform with indenting on, two spaces per level,
 * and returns the indented text.
 */
package br.com.zenronor.nfe.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Indents an XML document, one element per line, so that a schema error points at its line.
 */
public class IdentaXML {

	public static String identar(String xml) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// indent-amount is an extension property of the Apache-derived transformer in the JDK. It
		// sets the width of each level.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		StringWriter saida = new StringWriter();
		// Malformed input makes transform throw TransformerException, so no partial text is
		// returned.
		transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(saida));
		return saida.toString();
	}
}
