package br.com.zenronor.nfe.service;

import br.com.zenronor.nfe.service.impl.NfeStub;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.service.util.repositorio.NfeServiceUtilitiesRepositorio;
import br.com.zenronor.nfe.util.NFeConfig;
import br.com.zenronor.nfe.view.NfeMain;

import java.io.StringReader;
import java.rmi.RemoteException;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class NfeAutorizacaoLoteService {

	/**
	 * Envia o lote de NF-e (layout 3.10) ao webservice NfeAutorizacao.
	 * 
	 * @param nfeDadosMsg - XML do lote (enviNFe) dentro de nfeDadosMsg
	 * @param cUF - UF da EMPRESA
	 * @param certPass - Senha do Certificado Digital
	 * @return o XML do retorno (retEnviNFe), ou null quando o webservice não respondeu
	 */
	public String nfeAutorizacaoLote(String nfeDadosMsg, int cUF, String certPass) throws Exception {

		// CARREGA DADOS DO ARQUIVO DE CONFIGURAÇÃO
		NFeConfig cfg = new NFeConfig(true);
		String url;
		if (NfeMain.TP_AMB == 1) {
			url = cfg.Le(NfeMain.ID_EMPRESA, "Producao.3.10", "NFeAutorizacao", "");
		} else {
			url = cfg.Le(NfeMain.ID_EMPRESA, "Homologacao.3.10", "NFeAutorizacao", "");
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

		XMLStreamReader dados = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(nfeDadosMsg));
		NfeStub.NfeDadosMsg dadosMsg = NfeStub.NfeDadosMsg.Factory.parse(dados);

		// ENVIA O LOTE; SEM RESPOSTA, O CHAMADOR CONSULTA A NF-E PELA CHAVE
		try {
			return new NfeStub(url, "NfeAutorizacao").chama("nfeAutorizacaoLote", dadosMsg, cabecMsgE);
		} catch (RemoteException e) {
			NfeMain.logger.error("Lote sem retorno do webservice", e);
			return null;
		}
	}
}
