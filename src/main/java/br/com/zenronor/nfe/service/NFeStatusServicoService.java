/*
 * Queries the status of the NF-e web service and returns the parsed reply. It reads the endpoint
 * URL from nfe.cfg and turns a status request into XML with XStream. It wraps and compacts that
 * XML as nfeDadosMsg, then sends it through the generated stub with a cUF and version header. The
 * reply is parsed back with the same XStream. The request and the parsed reply are kept in fields,
 * and each call replaces both.
 */
package br.com.zenronor.nfe.service;

import br.com.zenronor.nfe.generator.XmlGenerator;
import br.com.zenronor.nfe.generator.consulta.ConsStatServDTO;
import br.com.zenronor.nfe.generator.retorno.RetConsStatServDTO;
import br.com.zenronor.nfe.service.impl.nfestatusservico.NfeStatusServico2Stub;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.util.INIFile;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.xml.rpc.ServiceException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.xml.stream.XMLStreamException;

public class NFeStatusServicoService {

	private ConsStatServDTO consStatServ;
	private RetConsStatServDTO retConsStatServ;

	public RetConsStatServDTO nfeStatusServicoNF(int tpAmb, int cUF, String certPass)
			throws ServiceException, RemoteException, SQLException, ClassNotFoundException {

		// CARREGA DADOS DO ARQUIVO DE CONFIGURAÇÃO
		INIFile ini = new INIFile("nfe.cfg");
		try {
			ini.loadSection();
		} catch (IOException e) {
			throw new ServiceException("Erro ao ler configuração do servidor do webservice");
		}
		String url;
		// Only the tpAmb parameter picks the section: 1 selects Producao2 and any other value
		// Homologacao2. A missing key gives an empty URL.
		if (tpAmb == 1) {
			url = ini.getProperty("Producao2", "NfeStatusServico", "");		
		} else {
			url = ini.getProperty("Homologacao2", "NfeStatusServico", "");
		}
		
		// GERA CONTEUDO CONSULTA
		this.consStatServ = new ConsStatServDTO(tpAmb, cUF);

		// CLASSES DE RESPOSTA
		this.retConsStatServ = new RetConsStatServDTO();

		// SETA PROPRIEDADES
		NfeServiceUtilities.setProperties(certPass);

		// CRIA OBJETO DE CABEÇALHO
		NfeStatusServico2Stub.NfeCabecMsg cabecMsg = new NfeStatusServico2Stub.NfeCabecMsg();
		cabecMsg.setCUF(Integer.toString(cUF));
		cabecMsg.setVersaoDados("2.00");

		// CRIA CABEÇALHO DE COMUNICACAO
		NfeStatusServico2Stub.NfeCabecMsgE cabecMsgE = new NfeStatusServico2Stub.NfeCabecMsgE();
		cabecMsgE.setNfeCabecMsg(cabecMsg);

		// CONVERTE OBJETO DE XML USANDO XSTREAM
		XStream xstream = XmlGenerator.getXStream();
		// The chain below strips line breaks and tabs, then removes spaces beside tags. For
		// example, "<a>\n  <b>" becomes "<a>  <b>", then "<a> <b>", then "<a><b>".
		String nfeDadosMsg = "<nfeDadosMsg>" + xstream.toXML(this.consStatServ) + "</nfeDadosMsg>";

		// REMOVE OS CARACTERES ESPECIAIS '\n','\r','\t',SPACE=" "
		nfeDadosMsg = nfeDadosMsg.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "")
				.replaceAll("  ", " ").replaceAll("> <", "><").replaceAll("> ", ">").replaceAll(" <", "<").trim();

		// CHAMA SERVICO
		try {
			// FactoryConfigurationError is an Error, not an Exception, so it needs its own catch.
			// With the final catch, every failure here leaves as a ServiceException.
			XMLStreamReader Dados = XMLInputFactory.newInstance().createXMLStreamReader(
					new StringReader(nfeDadosMsg));
			NfeStatusServico2Stub.NfeDadosMsg dadosMsg = NfeStatusServico2Stub.NfeDadosMsg.Factory.parse(Dados);
			NfeStatusServico2Stub stub = new NfeStatusServico2Stub(url);
			NfeStatusServico2Stub.NfeStatusServicoNF2Result result = stub.nfeStatusServicoNF2(dadosMsg,
					cabecMsgE);
			// Joining with an empty string turns a null extra element into the text "null" instead
			// of throwing.
			String retorno = "" + result.getExtraElement();
			// If the reply XML maps to another type, this cast throws, and the catch below wraps
			// that as a ServiceException.
			this.retConsStatServ = (RetConsStatServDTO) xstream.fromXML(retorno);

		} catch (XMLStreamException e) {
			throw new ServiceException(e);
		} catch (FactoryConfigurationError e) {
			throw new ServiceException(e);
		} catch (Exception e) {
			throw new ServiceException(e);
		}

		// RETORNA O STATUS DO SERVICO
		return this.retConsStatServ;
	}

}
