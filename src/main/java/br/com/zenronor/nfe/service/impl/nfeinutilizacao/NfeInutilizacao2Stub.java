/*
 * Client for the numbering-voiding service, a thin layer over NfeStub.chama that fixes service and
 * operation names and keeps the returned XML as a plain string.
 */
package br.com.zenronor.nfe.service.impl.nfeinutilizacao;

import br.com.zenronor.nfe.service.impl.NfeStub;

import java.rmi.RemoteException;

/**
 * Cliente do webservice NfeInutilizacao2 (inutilização de numeração de NF-e).
 */
public class NfeInutilizacao2Stub extends NfeStub {

	public NfeInutilizacao2Stub(String url) {
		super(url, "NfeInutilizacao2");
	}

	public NfeInutilizacaoNF2Result nfeInutilizacaoNF2(NfeDadosMsg nfeDadosMsg, NfeCabecMsgE nfeCabecMsgE) throws RemoteException {
		NfeInutilizacaoNF2Result result = new NfeInutilizacaoNF2Result();
		// chama renames the root of the supplied document to nfeDadosMsg, so the nfeDadosMsg
		// argument is changed in place by this call.
		result.extraElement = chama("nfeInutilizacaoNF2", nfeDadosMsg, nfeCabecMsgE);
		return result;
	}

	public static class NfeInutilizacaoNF2Result {
		private String extraElement;

		/** O XML de resposta */
		public String getExtraElement() {
			return extraElement;
		}
	}
}
