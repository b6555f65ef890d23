package br.com.zenronor.nfe.service.impl;

import br.com.zenronor.nfe.service.GenericSOAP;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.service.util.repositorio.NfeServiceUtilitiesRepositorio;
import br.com.zenronor.nfe.util.NFeConfig;
import br.com.zenronor.nfe.view.NfeMain;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stax.StAXSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Cliente de um webservice da NF-e, base dos stubs de cada serviço: o cabeçalho nfeCabecMsg e o
 * corpo nfeDadosMsg vão no namespace do serviço, e a chamada segue por GenericSOAP.
 */
public class NfeStub {
	private static final String WSDL = "http://www.portalfiscal.inf.br/nfe/wsdl/";

	private String url;
	private String servico;

	/**
	 * @param url - endereço do webservice
	 * @param servico - nome do serviço no namespace, ex. NfeStatusServico2
	 */
	public NfeStub(String url, String servico) {
		this.url = url;
		this.servico = servico;
	}

	/**
	 * Chama a operação do serviço.
	 * 
	 * @return o XML de resposta (o conteúdo do &lt;operacao&gt;Result)
	 */
	public String chama(String operacao, NfeDadosMsg nfeDadosMsg, NfeCabecMsgE nfeCabecMsgE) throws RemoteException {
		String ns = WSDL + servico;
		try {
			Document cabecDoc = documentBuilder().newDocument();
			Element cabec = (Element) cabecDoc.appendChild(cabecDoc.createElementNS(ns, "nfeCabecMsg"));
			cabec.appendChild(cabecDoc.createElementNS(ns, "cUF")).setTextContent(nfeCabecMsgE.getNfeCabecMsg().getCUF());
			cabec.appendChild(cabecDoc.createElementNS(ns, "versaoDados")).setTextContent(nfeCabecMsgE.getNfeCabecMsg().getVersaoDados());

			Document dadosDoc = nfeDadosMsg.documento;
			dadosDoc.renameNode(dadosDoc.getDocumentElement(), ns, "nfeDadosMsg");
			return new GenericSOAP().call(new URL(url), cabecDoc, dadosDoc, ns + "/" + operacao);
		} catch (Exception e) {
			throw new RemoteException("Erro no webservice " + servico + " (" + url + "): " + e.getMessage(), e);
		}
	}

	/**
	 * Chama um serviço do layout 3.10: o endereço é a chave chaveUrl de nfe.cfg [Producao.3.10] ou
	 * [Homologacao.3.10], e o certificado é preparado como NfeMain.REPOSITORIO pede.
	 */
	public static String chama310(String chaveUrl, String servico, String operacao, String versaoDados,
			String nfeDadosMsg, int cUF, String certPass) throws Exception {
		// CARREGA DADOS DO ARQUIVO DE CONFIGURAÇÃO
		String url = new NFeConfig(true).Le(NfeMain.ID_EMPRESA, NfeMain.TP_AMB == 1 ? "Producao.3.10" : "Homologacao.3.10", chaveUrl, "");

		// CRIA CABEÇALHO DE COMUNICACAO
		NfeCabecMsg cabecMsg = new NfeCabecMsg();
		cabecMsg.setCUF(Integer.toString(cUF));
		cabecMsg.setVersaoDados(versaoDados);
		NfeCabecMsgE cabecMsgE = new NfeCabecMsgE();
		cabecMsgE.setNfeCabecMsg(cabecMsg);

		// SETA PROPRIEDADES
		if ("S".equals(NfeMain.REPOSITORIO)) {
			NfeServiceUtilitiesRepositorio.setProperties(certPass);
		} else {
			NfeServiceUtilities.setPropertiesDinamico(certPass);
		}

		// CHAMA SERVICO
		XMLStreamReader dados = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(nfeDadosMsg));
		return new NfeStub(url, servico).chama(operacao, NfeDadosMsg.Factory.parse(dados), cabecMsgE);
	}

	private static DocumentBuilder documentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder();
	}

	public static class NfeCabecMsg {
		private String cUF;
		private String versaoDados;

		public String getCUF() {
			return cUF;
		}
		public void setCUF(String cUF) {
			this.cUF = cUF;
		}
		public String getVersaoDados() {
			return versaoDados;
		}
		public void setVersaoDados(String versaoDados) {
			this.versaoDados = versaoDados;
		}
	}

	public static class NfeCabecMsgE {
		private NfeCabecMsg nfeCabecMsg;

		public NfeCabecMsg getNfeCabecMsg() {
			return nfeCabecMsg;
		}
		public void setNfeCabecMsg(NfeCabecMsg nfeCabecMsg) {
			this.nfeCabecMsg = nfeCabecMsg;
		}
	}

	/** O elemento nfeDadosMsg com o XML a enviar. */
	public static class NfeDadosMsg {
		private Document documento;

		public static class Factory {
			/** Lê o &lt;nfeDadosMsg&gt; do leitor, posicionado no início do documento. */
			public static NfeDadosMsg parse(XMLStreamReader reader) throws Exception {
				StringWriter xml = new StringWriter();
				TransformerFactory.newInstance().newTransformer().transform(new StAXSource(reader), new StreamResult(xml));
				NfeDadosMsg msg = new NfeDadosMsg();
				msg.documento = documentBuilder().parse(new InputSource(new StringReader(xml.toString())));
				return msg;
			}
		}
	}
}
