package br.com.zenronor.nfe.service;

import br.com.zenronor.nfe.service.impl.NfeStub;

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
		return NfeStub.chama310("RecepcaoEvento", "RecepcaoEvento", "nfeRecepcaoEvento", "1.00", nfeDadosMsg, cUF, certPass);
	}
}
