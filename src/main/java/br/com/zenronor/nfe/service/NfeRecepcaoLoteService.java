package br.com.zenronor.nfe.service;

import br.com.zenronor.nfe.service.impl.nferecepcao.NfeRecepcao2Stub;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.util.INIFile;
import br.com.zenronor.nfe.view.NfeMain;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class NfeRecepcaoLoteService {
    
    /**
     * 
     * @param nfeDadosMsg - Conteúdo do XML
     * @param cUF - UF da EMPRESA
     * @param certPass - Senha do Certificado Digital
     */
	public String nferecepcao(String nfeDadosMsg, int cUF, String certPass) throws ServiceException,
			ParserConfigurationException, IOException, SAXParseException, SAXException {
		
		// CARREGA DADOS DO ARQUIVO DE CONFIGURAÇÃO
		INIFile ini = new INIFile("nfe.cfg");
		try {
			ini.loadSection();
		} catch (IOException e) {
			throw new ServiceException("Erro ao ler configuração do servidor do webservice");
		}
		String url;
		if (NfeMain.TP_AMB == 1) {
			url = ini.getProperty("Producao2", "NfeRecepcao", "");	
		} else {
			url = ini.getProperty("Homologacao2", "NfeRecepcao", "");
		}

		// CRIA OBJETO DE CABEÇALHO
		NfeRecepcao2Stub.NfeCabecMsg nfeCabecMsg = new NfeRecepcao2Stub.NfeCabecMsg();
		nfeCabecMsg.setCUF(Integer.toString(cUF));
		nfeCabecMsg.setVersaoDados("2.00");

		// CRIA CABEÇALHO DE COMUNICACAO
		NfeRecepcao2Stub.NfeCabecMsgE nfeCabecMsgE = new NfeRecepcao2Stub.NfeCabecMsgE();
		nfeCabecMsgE.setNfeCabecMsg(nfeCabecMsg);

		// SETA PROPRIEDADES
		NfeServiceUtilities.setProperties(certPass);

		// ENVIA O LOTE DE NOTAS PARA O WEBSERVICE
		String retorno = null;

		try {
			XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
			xmlInputFactory.setProperty("javax.xml.stream.isNamespaceAware", Boolean.FALSE);
			// NAO PROCESSA DTD NEM ENTIDADES EXTERNAS
			xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			XMLStreamReader xmlStreamReader = xmlInputFactory
					.createXMLStreamReader(new StringReader(nfeDadosMsg));
			NfeRecepcao2Stub.NfeDadosMsg dadosMsg = NfeRecepcao2Stub.NfeDadosMsg.Factory.parse(xmlStreamReader);

			// Cria o Stub
			NfeRecepcao2Stub stub = new NfeRecepcao2Stub(url);

			// Recebe o retorno do lote enviado
			NfeRecepcao2Stub.NfeRecepcaoLote2Result result = stub.nfeRecepcaoLote2(dadosMsg, nfeCabecMsgE);

			retorno = result.getExtraElement().toString();

		} catch (FactoryConfigurationError e) {
			throw new ServiceException(e);
		} catch (Exception e) {
			throw new ServiceException(e);
		}

		// RETORNA CONTEUDO DO LOTE RECEBIDO
		return retorno;
	}
	
}
