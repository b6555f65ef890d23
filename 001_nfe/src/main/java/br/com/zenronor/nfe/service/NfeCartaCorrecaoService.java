package br.com.zenronor.nfe.service;

import br.com.zenronor.nfe.service.impl.NfeStub;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.service.util.repositorio.NfeServiceUtilitiesRepositorio;
import br.com.zenronor.nfe.util.NFeConfig;
import br.com.zenronor.nfe.view.NfeMain;

import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class NfeCartaCorrecaoService {

	/**
	 * Envia um lote de eventos (carta de correção ou cancelamento) ao webservice RecepcaoEvento.
	 * 
	 * @param envEvento - XML do lote de eventos (envEvento) assinado
	 * @param cUF - UF da EMPRESA
	 * @param certPass - Senha do Certificado Digital
	 * @return o XML do retorno (retEnvEvento)
	 */
	public String nfeCartaCorrecao(String envEvento, int cUF, String certPass) throws Exception {

		// GERA XML NO 'nfeDadosMsg'
		String nfeDadosMsg = "<nfeDadosMsg>" + envEvento + "</nfeDadosMsg>";

		// CARREGA DADOS DO ARQUIVO DE CONFIGURAÇÃO
		NFeConfig cfg = new NFeConfig(true);
		String url;
		if (NfeMain.TP_AMB == 1) {
			url = cfg.Le(NfeMain.ID_EMPRESA, "Producao.3.10", "RecepcaoEvento", "");
		} else {
			url = cfg.Le(NfeMain.ID_EMPRESA, "Homologacao.3.10", "RecepcaoEvento", "");
		}

		// CRIA CABEÇALHO DE COMUNICACAO
		NfeStub.NfeCabecMsg cabecMsg = new NfeStub.NfeCabecMsg();
		cabecMsg.setCUF(Integer.toString(cUF));
		cabecMsg.setVersaoDados("1.00");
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
		return new NfeStub(url, "RecepcaoEvento").chama("nfeRecepcaoEvento", dadosMsg, cabecMsgE);
	}
}
