/*
 * Sends DPEC query and receipt requests to the SCEConsultaRFB and SCERecepcaoRFB SOAP services and
 * returns the inner return element as XML text. Each method serializes its request object with
 * XStream, checks it against a schema through XmlTester, wraps it in an sceDadosMsg element,
 * parses that body and a fixed sceCabecMsg header into DOM documents, and passes both to
 * GenericSOAP with a service-specific SOAP action. The receipt path also compacts and signs the
 * XML before validation. The parser, documents, transformer and output buffer are instance fields
 * that every call overwrites, so one instance serves one call at a time.
 */
package br.com.zenronor.nfe.service;

import br.com.zenronor.nfe.generator.SignatureFactory;
import br.com.zenronor.nfe.generator.XmlGenerator;
import br.com.zenronor.nfe.generator.XmlTester;
import br.com.zenronor.nfe.generator.dpec.consulta.ConsDPEC;
import br.com.zenronor.nfe.generator.dpec.recepcao.EnvDPEC;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.util.NFeConfig;
import br.com.zenronor.nfe.view.NfeMain;

import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ServicosDPEC {
	/**
	 * Body, header and response documents from the latest call; each call replaces all three.
	 */
	private Document dadosDoc, cabecDoc, retDoc;
	private DocumentBuilder db;
	private DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	/**
	 * Shared output buffer for the extracted response; it must be reset before each transform.
	 */
	private ByteArrayOutputStream os = new ByteArrayOutputStream();
	private TransformerFactory tf = TransformerFactory.newInstance();
	private Transformer trans;

	/**
	 * Queries a DPEC through SCEConsultaRFB and returns the serialized retConsDPEC element.
	 */
	@SuppressWarnings("deprecation")
	public String consultaDPEC(ConsDPEC consDPEC, String certPass) throws ServiceException, SOAPException, IOException, SAXException {
		// Writes JVM-wide javax.net.ssl properties from the certificate type and password, so it
		// must run before the SOAP call opens its connection.
		NfeServiceUtilities.setProperties(certPass);
		// -----------------------------------------------------------------------------
		// Gera a string dos dados do DPEC
		XStream xstream = XmlGenerator.getXStream();
		String dpecDadosMsg = xstream.toXML(consDPEC);
		
		// Testa o XML do DPEC pelo schema
		try {
			XmlTester.test(dpecDadosMsg,XmlTester.consDPEC);
		} catch (SAXParseException e) {
			// Validation failures become a SAXException whose message carries the parser message
			// and the line number, so callers handle a single exception type.
			StringBuffer buff = new StringBuffer();
			buff.append("Erro de validação:\n");
			buff.append(e.getMessage()+"\n");
			buff.append("Linha: "+e.getLineNumber()+"\n");
			throw new SAXException(buff.toString()); 
		} catch (ParserConfigurationException e) {
			throw new SAXException("Erro no validador do DPEC: " + e.getMessage());
		}
		// Adicionar a tag sceDadosMsg
		dpecDadosMsg = "<sceDadosMsg xmlns=\"http://www.portalfiscal.inf.br/nfe/wsdl/SCEConsultaRFB\">" + dpecDadosMsg + "</sceDadosMsg>";

		// -----------------------------------------------------------------------------
		// Gera a string SOAP
		factory.setNamespaceAware(true);
		try {
			// Recusa DOCTYPE para evitar entidades externas na resposta
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			db = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			throw new SAXException(e1);
		}
		// Request strings are encoded with the platform default charset, while the response below
		// is decoded as UTF-8.
		dadosDoc = db.parse(new ByteArrayInputStream(dpecDadosMsg.getBytes()));
		
		// Montar sceCabecMsg 
		String cabecXml = "<sceCabecMsg xmlns=\"http://www.portalfiscal.inf.br/nfe/wsdl/SCEConsultaRFB\">"+
				"<versaoDados>1.01</versaoDados>"+
				"</sceCabecMsg>";
		cabecDoc = db.parse(new ByteArrayInputStream(cabecXml.getBytes()));
		
		// Montar a URL do WebService
		URL url = null;
		// TP_AMB equal to 1 reads the Producao2 section; any other value reads Homologacao2.
		// NFeConfig.Le receives the company id, section, service name and an address for that
		// environment.
		if (NfeMain.TP_AMB == 1)
			url = new URL(new NFeConfig(true).Le(NfeMain.ID_EMPRESA, "Producao2", "SCEConsultaRFB", "https://www.nfe.fazenda.gov.br/SCEConsultaRFB/SCEConsultaRFB.asmx"));
		else
			url = new URL(new NFeConfig(true).Le(NfeMain.ID_EMPRESA, "Homologacao2", "SCEConsultaRFB", "https://hom.nfe.fazenda.gov.br/SCEConsultaRFB/SCEConsultaRFB.asmx"));

		String soapAction = "http://www.portalfiscal.inf.br/nfe/wsdl/SCEConsultaRFB/sceConsultaDPEC";
		GenericSOAP soap = new GenericSOAP();
		// The header and body go as separate documents, with the SOAP action naming the
		// sceConsultaDPEC operation.
		String retXml =soap.call(url, cabecDoc, dadosDoc, soapAction);

		// Parsear a resposta para remover os namespaces e extrair um xml correto
		retDoc = db.parse(new ByteArrayInputStream(retXml.getBytes("UTF-8")));
		// Only the first retConsDPEC element is kept; if the response has none, item(0) yields
		// null.
		Node node = retDoc.getElementsByTagName("retConsDPEC").item(0);
		try {
			trans = tf.newTransformer();
			// Without the reset, the text from an earlier call on this instance would precede the
			// new result.
			os.reset();
			trans.transform(new DOMSource(node), new StreamResult(os));
		} catch (TransformerException e) {
			throw new IOException("TransformerException " + e.getMessage());
		}
		return os.toString("UTF-8");
	}
	
	/**
	 * Serviço de recepção do Evento do DPEC
	 * @param envDPEC
	 * 		O XML do envio do Evento DPEC
	 * @return
	 * 		uma string contendo o retorno do evento
	 * @throws ServiceException
	 * @throws SOAPException
	 * @throws IOException
	 * @throws SAXException
	 */
	@SuppressWarnings("deprecation")
	public String recepcaoDPEC(EnvDPEC envDPEC, String certPass) throws ServiceException, SOAPException, IOException, SAXException {
		// Same property setup as the query path, done before signing and before the connection.
		NfeServiceUtilities.setProperties(certPass);
		// -----------------------------------------------------------------------------
		// Gera a string dos dados do DPEC
		XStream xstream = XmlGenerator.getXStream();
		String dpecDadosMsg = xstream.toXML(envDPEC);
		
		//Retirar os "whitespaces" do XML
		dpecDadosMsg = dpecDadosMsg.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("  "," ").replaceAll("> <", "><").replaceAll("> ", ">").replaceAll(" <", "<").trim();

		//Gera o XML assinado
		try {
			// Signing runs on the compacted text, so the signed content matches what is sent.
			// Example of the compaction: "<a>\n  <b>" loses the newline to become "<a>  <b>", the
			// double space collapses to "<a> <b>", and "> <" then yields "<a><b>".
			dpecDadosMsg = SignatureFactory.sign(dpecDadosMsg,"infDPEC", certPass);
		} catch (Exception e1) {
			throw new ServiceException(e1);
		}

		// Testa o XML do DPEC pelo schema
		try {
			// Validation runs after signing, so the schema check covers the signed document.
			XmlTester.test(dpecDadosMsg,XmlTester.envDPEC);
		} catch (SAXParseException e) {
			StringBuffer buff = new StringBuffer();
			buff.append("Erro de validação:\n");
			buff.append(e.getMessage()+"\n");
			buff.append("Linha: "+e.getLineNumber()+"\n");
			throw new SAXException(buff.toString()); 
		} catch (ParserConfigurationException e) {
			throw new SAXException("Erro no validador do DPEC: " + e.getMessage());
		}

		// Explodir a tag do DPEC
		StringBuffer sb = new StringBuffer(dpecDadosMsg);
		// Drops a fixed 54 characters from the start of the signed text; any change to how the
		// signed text begins shifts what this cut removes.
		sb.delete(0,54);
		
		// Adicionar a tag sceDadosMsg
		dpecDadosMsg = "<sceDadosMsg xmlns=\"http://www.portalfiscal.inf.br/nfe/wsdl/SCERecepcaoRFB\">" + sb.toString() + "</sceDadosMsg>";

		// -----------------------------------------------------------------------------
		// Gera a string SOAP
		factory.setNamespaceAware(true);
		// The same field factory is reconfigured on every call, and a new parser is built from it
		// each time.
		try {
			// Recusa DOCTYPE para evitar entidades externas na resposta
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			db = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			throw new SAXException(e1);
		}
		dadosDoc = db.parse(new ByteArrayInputStream(dpecDadosMsg.getBytes()));
		
		// Montar sceCabecMsg 
		String cabecXml = "<sceCabecMsg xmlns=\"http://www.portalfiscal.inf.br/nfe/wsdl/SCERecepcaoRFB\">"+
				"<versaoDados>1.01</versaoDados>"+
				"</sceCabecMsg>";
		cabecDoc = db.parse(new ByteArrayInputStream(cabecXml.getBytes()));
		
		// Montar a URL do WebService
		URL url = null;
		if (NfeMain.TP_AMB == 1)
			url = new URL(new NFeConfig(true).Le(NfeMain.ID_EMPRESA, "Producao2", "SCERecepcaoRFB", "https://www.nfe.fazenda.gov.br/SCERecepcaoRFB/SCERecepcaoRFB.asmx"));
		else
			url = new URL(new NFeConfig(true).Le(NfeMain.ID_EMPRESA, "Homologacao2", "SCERecepcaoRFB", "https://hom.nfe.fazenda.gov.br/SCERecepcaoRFB/SCERecepcaoRFB.asmx"));

		String soapAction = "http://www.portalfiscal.inf.br/nfe/wsdl/SCERecepcaoRFB/sceRecepcaoDPEC";
		GenericSOAP soap = new GenericSOAP();
		// Same exchange as the query path, using the sceRecepcaoDPEC action.
		String retXml = soap.call(url, cabecDoc, dadosDoc, soapAction);
		
		// Parsear a resposta para remover os namespaces e extrair um xml correto
		retDoc = db.parse(new ByteArrayInputStream(retXml.getBytes("UTF-8")));
		// Only the first retDPEC element is serialized; the rest of the SOAP envelope is
		// discarded.
		Node node = retDoc.getElementsByTagName("retDPEC").item(0);
		try {
			trans = tf.newTransformer();
			os.reset();
			trans.transform(new DOMSource(node), new StreamResult(os));
		} catch (TransformerException e) {
			throw new IOException("TransformerException " + e.getMessage());
		}
		// The buffer is read as UTF-8 and stays on the instance until the next call resets it.
		return os.toString("UTF-8");
	}
}
