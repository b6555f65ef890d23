package br.com.zenronor.nfe.service;

import br.com.zenronor.nfe.service.impl.NfeStub;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.util.INIFile;
import br.com.zenronor.nfe.view.NfeMain;

import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class NfeRetRecepcaoService {

	/**
	 * Consulta o resultado do lote (layout 2.00) no webservice NfeRetRecepcao2.
	 * 
	 * @param nfeDadosMsg - XML da consulta do recibo (consReciNFe) dentro de nfeDadosMsg
	 * @param cUF - UF da EMPRESA
	 * @param certPass - Senha do Certificado Digital
	 * @return o XML do retorno (retConsReciNFe)
	 */
	public String consultaRetRecepcao(String nfeDadosMsg, int cUF, String certPass)
			throws ServiceException, RemoteException {

		// CARREGA DADOS DO ARQUIVO DE CONFIGURAÇÃO
		INIFile ini = new INIFile("nfe.cfg");
		try {
			ini.loadSection();
		} catch (IOException e) {
			throw new ServiceException("Erro ao ler configuração do servidor do webservice");
		}
		String url;
		if (NfeMain.TP_AMB == 1) {
			url = ini.getProperty("Producao2", "NfeRetRecepcao", "");
		} else {
			url = ini.getProperty("Homologacao2", "NfeRetRecepcao", "");
		}

		// SETA PROPRIEDADES
		NfeServiceUtilities.setProperties(certPass);

		// CRIA CABEÇALHO DE COMUNICACAO
		NfeStub.NfeCabecMsg cabecMsg = new NfeStub.NfeCabecMsg();
		cabecMsg.setCUF(Integer.toString(cUF));
		cabecMsg.setVersaoDados("2.00");
		NfeStub.NfeCabecMsgE cabecMsgE = new NfeStub.NfeCabecMsgE();
		cabecMsgE.setNfeCabecMsg(cabecMsg);

		// CHAMA SERVICO
		NfeStub.NfeDadosMsg dadosMsg;
		try {
			XMLStreamReader dados = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(nfeDadosMsg));
			dadosMsg = NfeStub.NfeDadosMsg.Factory.parse(dados);
		} catch (Exception e) {
			throw new ServiceException("Erro no XML da consulta: " + e.getMessage(), e);
		}
		return new NfeStub(url, "NfeRetRecepcao2").chama("nfeRetRecepcao2", dadosMsg, cabecMsgE);
	}
}
