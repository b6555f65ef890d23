package br.com.zenronor.nfe.service;

import br.com.zenronor.nfe.service.impl.NfeStub;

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
		return NfeStub.chama310("NFeRetAutorizacao", "NfeRetAutorizacao", "nfeRetAutorizacaoLote", "3.10", nfeDadosMsg, cUF, certPass);
	}
}
