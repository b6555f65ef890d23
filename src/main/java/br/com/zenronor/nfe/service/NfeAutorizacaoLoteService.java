package br.com.zenronor.nfe.service;

import br.com.zenronor.nfe.service.impl.NfeStub;
import br.com.zenronor.nfe.view.NfeMain;

import java.rmi.RemoteException;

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
		// ENVIA O LOTE; SEM RESPOSTA, O CHAMADOR CONSULTA A NF-E PELA CHAVE
		try {
			return NfeStub.chama310("NFeAutorizacao", "NfeAutorizacao", "nfeAutorizacaoLote", "3.10", nfeDadosMsg, cUF, certPass);
		} catch (RemoteException e) {
			NfeMain.logger.error("Lote sem retorno do webservice", e);
			return null;
		}
	}
}
