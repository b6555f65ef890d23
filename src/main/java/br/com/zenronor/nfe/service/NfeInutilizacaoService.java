/*
 * Sends an inutilização request and returns the raw reply text, unparsed. The InutNfeDTO is turned
 * into XML with XStream, compacted, and signed on the infInut element with the certificate
 * password. It is then checked by XmlTester, cut by a fixed prefix, wrapped in nfeDadosMsg and
 * posted through the generated stub with a cUF and version header. The endpoint comes from
 * nfe.cfg, chosen by the global NfeMain.TP_AMB.
 */
package br.com.zenronor.nfe.service;

import br.com.zenronor.nfe.generator.SignatureFactory;
import br.com.zenronor.nfe.generator.XmlGenerator;
import br.com.zenronor.nfe.generator.XmlTester;
import br.com.zenronor.nfe.generator.inutilizacao.InutNfeDTO;
import br.com.zenronor.nfe.service.impl.nfeinutilizacao.NfeInutilizacao2Stub;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.util.INIFile;
import br.com.zenronor.nfe.view.NfeMain;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.xml.sax.SAXException;

public class NfeInutilizacaoService {

	public String nfeInutilizacao(InutNfeDTO  inutNFe, int cUF, String certPass) throws ParserConfigurationException, SAXException, IOException,
			ServiceException {

		// CARREGA DADOS DO ARQUIVO DE CONFIGURAÇÃO
		INIFile ini = new INIFile("nfe.cfg");
		try {
			ini.loadSection();
		} catch (IOException e) {
			throw new ServiceException("Erro ao ler configuração do servidor do webservice");
		}
		String url;
		if (NfeMain.TP_AMB == 1) {
			url = ini.getProperty("Producao2", "NfeInutilizacao", "");	
		} else {
			url = ini.getProperty("Homologacao2", "NfeInutilizacao", "");
		}
		
		// SETA PROPRIEDADES
		NfeServiceUtilities.setProperties(certPass);

		// CRIA OBJETO DE CABEÇALHO
		NfeInutilizacao2Stub.NfeCabecMsg cabecMsg = new NfeInutilizacao2Stub.NfeCabecMsg();
		cabecMsg.setCUF(Integer.toString(cUF));
		cabecMsg.setVersaoDados("2.00");

		// CRIA CABEÇALHO DE COMUNICACAO
		NfeInutilizacao2Stub.NfeCabecMsgE cabecMsgE = new NfeInutilizacao2Stub.NfeCabecMsgE();
		cabecMsgE.setNfeCabecMsg(cabecMsg);

		// CONVERTE OBJETO DE XML USANDO XSTREAM
		XStream xstream = XmlGenerator.getXStream();
		// The whitespace is compacted before signing, so the signature covers the compact form
		// that is actually sent.
		String nfeDadosMsg = xstream.toXML(inutNFe);

		// REMOVE OS CARACTERES ESPECIAIS '\n','\r','\t',SPACE=" "
		nfeDadosMsg = nfeDadosMsg.replaceAll("\n", "").replaceAll("\r", "")
				.replaceAll("\t", "").replaceAll("  ", " ").replaceAll("> <", "><").replaceAll("> ", ">").replaceAll(" <", "<").trim();

		//ASSINA O CONTEUDO DO DADOS
		try {
			// A signing failure is rethrown as an IOException that carries the original message,
			// not as a ServiceException.
			nfeDadosMsg = SignatureFactory.sign(nfeDadosMsg, "infInut",certPass);
		} catch (Exception e) {
			throw new IOException("Erro ao assinar: " + e.toString());
		}
		
		//testa xml
		XmlTester.test(nfeDadosMsg, XmlTester.inutNFe);
		
		StringBuffer sb = new StringBuffer(nfeDadosMsg);

		// REMOVE OS PRIMEIROS 54 CARACTERES DO XML ASSINADO
		sb.delete(0,54);

		nfeDadosMsg = "<nfeDadosMsg>" + sb.toString() + "</nfeDadosMsg>";

		String retorno = "";
		// CHAMA SERVICO
		try {
			// FactoryConfigurationError is an Error, so it needs its own catch. With the final
			// Exception catch, every failure of the call leaves as a ServiceException.
			XMLStreamReader Dados = XMLInputFactory.newInstance().createXMLStreamReader(
					new StringReader(nfeDadosMsg));
			NfeInutilizacao2Stub.NfeDadosMsg dadosMsg = NfeInutilizacao2Stub.NfeDadosMsg.Factory.parse(Dados);
			NfeInutilizacao2Stub stub = new NfeInutilizacao2Stub(url);
			NfeInutilizacao2Stub.NfeInutilizacaoNF2Result result = stub.nfeInutilizacaoNF2(dadosMsg,cabecMsgE);

			// Joining with an empty string turns a null extra element into the text "null" rather
			// than throwing.
			retorno = "" + result.getExtraElement();
			
		} catch (XMLStreamException e) {
			throw new ServiceException(e);
		} catch (FactoryConfigurationError e) {
			throw new ServiceException(e);
		} catch (Exception e) {
			throw new ServiceException(e);
		}

		// RETORNA A RESPOSTA DA INUTILIZACAO
		return retorno;
	}

}
