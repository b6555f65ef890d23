/*
 * Sends an already-built cancellation XML to the NF-e cancellation web service and returns the raw
 * reply as text. The caller's XML is wrapped in nfeDadosMsg, and the endpoint comes from nfe.cfg,
 * chosen by the global NfeMain.TP_AMB. A header with cUF and version "2.00" goes along with it.
 * Unlike the status query, the reply is not parsed.
 */
package br.com.zenronor.nfe.service;

import br.com.zenronor.nfe.service.impl.nfecancelamento.NfeCancelamento2Stub;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.util.INIFile;
import br.com.zenronor.nfe.view.NfeMain;

import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.xml.stream.XMLStreamException;

public class NfeCancelamentoService {

	public String cancelamentoNFe(String nfeDadosMsg, int cUF, String certPass)
			throws ServiceException, RemoteException {
				
		// GERA XML NO 'nfeDadosMsg'
		nfeDadosMsg = "<nfeDadosMsg>" + nfeDadosMsg + "</nfeDadosMsg>";

		// CARREGA DADOS DO ARQUIVO DE CONFIGURAÇÃO
		INIFile ini = new INIFile("nfe.cfg");
		try {
			ini.loadSection();
		} catch (IOException e) {
			throw new ServiceException("Erro ao ler configuração do servidor do webservice");
		}
		String url;
		// The environment comes from the static NfeMain.TP_AMB, not from a parameter: 1 selects
		// Producao2 and anything else Homologacao2.
		if (NfeMain.TP_AMB == 1) {
			url = ini.getProperty("Producao2", "NfeCancelamento", "");	
		} else {
			url = ini.getProperty("Homologacao2", "NfeCancelamento", "");
		}

		// SETA PROPRIEDADES
		NfeServiceUtilities.setProperties(certPass);

		// CRIA OBJETO DE CABEÇALHO
		NfeCancelamento2Stub.NfeCabecMsg cabecMsg = new NfeCancelamento2Stub.NfeCabecMsg();
		cabecMsg.setCUF(Integer.toString(cUF));
		cabecMsg.setVersaoDados("2.00");

		// CRIA CABEÇALHO DE COMUNICACAO
		NfeCancelamento2Stub.NfeCabecMsgE cabecMsgE = new NfeCancelamento2Stub.NfeCabecMsgE();
		cabecMsgE.setNfeCabecMsg(cabecMsg);

		// Every failure in the block below throws, so this empty value is never returned. Callers
		// get the service's reply text or an exception.
		String retorno = "";
		// CHAMA SERVICO
		try {
			XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
			// NAO PROCESSA DTD NEM ENTIDADES EXTERNAS
			xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			XMLStreamReader Dados = xmlInputFactory.createXMLStreamReader(
					new StringReader(nfeDadosMsg));
			NfeCancelamento2Stub.NfeDadosMsg dadosMsg = NfeCancelamento2Stub.NfeDadosMsg.Factory.parse(Dados);
			NfeCancelamento2Stub stub = new NfeCancelamento2Stub(url);
			NfeCancelamento2Stub.NfeCancelamentoNF2Result result = stub.nfeCancelamentoNF2(dadosMsg,cabecMsgE);

			// A null extra element becomes the text "null" here.
			retorno = "" + result.getExtraElement();

		} catch (XMLStreamException e) {
			throw new ServiceException(e);
		} catch (FactoryConfigurationError e) {
			throw new ServiceException(e);
		} catch (Exception e) {
			throw new ServiceException(e);
		}

		// RETORNA A RESPOSTA DO CANCELAMENTO
		return retorno;
	}

}
