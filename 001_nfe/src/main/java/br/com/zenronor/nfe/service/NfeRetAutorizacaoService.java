package br.com.zenronor.nfe.service;

import br.com.zenronor.nfe.service.impl.NfeStub;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.service.util.repositorio.NfeServiceUtilitiesRepositorio;
import br.com.zenronor.nfe.util.NFeConfig;
import br.com.zenronor.nfe.view.NfeMain;

import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class NfeRetAutorizacaoService {

	/**
	 * Consulta o resultado do lote (layout 3.10) no webservice NfeRetAutorizacao.
	 * 
	 * @param nfeDadosMsg - XML da consulta do recibo (consReciNFe) dentro de nfeDadosMsg
	 * @param cUF - UF da EMPRESA
	 * @param certPass - Senha do Certificado Digital
	 * @return o XML do retorno (retConsReciNFe)
	 */
	public String consultaAutorizacaoNfe(String nfeDadosMsg, int cUF, String certPass) throws Exception {

		// CARREGA DADOS DO ARQUIVO DE CONFIGURAÇÃO
		NFeConfig cfg = new NFeConfig(true);
		String url;
		if (NfeMain.TP_AMB == 1) {
			url = cfg.Le(NfeMain.ID_EMPRESA, "Producao.3.10", "NFeRetAutorizacao", "");
		} else {
			url = cfg.Le(NfeMain.ID_EMPRESA, "Homologacao.3.10", "NFeRetAutorizacao", "");
		}

		// CRIA CABEÇALHO DE COMUNICACAO
		NfeStub.NfeCabecMsg cabecMsg = new NfeStub.NfeCabecMsg();
		cabecMsg.setCUF(Integer.toString(cUF));
		cabecMsg.setVersaoDados("3.10");
		NfeStub.NfeCabecMsgE cabecMsgE = new NfeStub.NfeCabecMsgE();
		cabecMsgE.setNfeCabecMsg(cabecMsg);

		// SETA PROPRIEDADES
		if ("S".equals(NfeMain.REPOSITORIO)) {
			NfeServiceUtilitiesRepositorio.setProperties(certPass);
		} else {
			NfeServiceUtilities.setPropertiesDinamico(certPass);
		}

		// CHAMA SERVICO
		XMLStreamReader dados = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(nfeDadosMsg));
		NfeStub.NfeDadosMsg dadosMsg = NfeStub.NfeDadosMsg.Factory.parse(dados);
		return new NfeStub(url, "NfeRetAutorizacao").chama("nfeRetAutorizacaoLote", dadosMsg, cabecMsgE);
	}
}
