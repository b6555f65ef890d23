/*
 * Sends a batch of notes to the reception service through NfeStub, which builds the nfeCabecMsg
 * header from cUF and versaoDados and posts the body with GenericSOAP.
 */
package br.com.zenronor.nfe.service.impl.nferecepcao;

import br.com.zenronor.nfe.service.impl.NfeStub;

import java.rmi.RemoteException;

/**
 * Cliente do webservice NfeRecepcao2 (recepção do lote de NF-e).
 */
public class NfeRecepcao2Stub extends NfeStub {

	public NfeRecepcao2Stub(String url) {
		super(url, "NfeRecepcao2");
	}

	public NfeRecepcaoLote2Result nfeRecepcaoLote2(NfeDadosMsg nfeDadosMsg, NfeCabecMsgE nfeCabecMsgE) throws RemoteException {
		NfeRecepcaoLote2Result result = new NfeRecepcaoLote2Result();
		// The string is whatever chama returns for the reply, stored without parsing.
		result.extraElement = chama("nfeRecepcaoLote2", nfeDadosMsg, nfeCabecMsgE);
		return result;
	}

	public static class NfeRecepcaoLote2Result {
		private String extraElement;

		/** O XML de resposta */
		public String getExtraElement() {
			return extraElement;
		}
	}
}
