/*
 * Wraps the single cancellation operation. The constructor fixes the service name that
 * NfeStub.chama appends to the portal namespace, and the method keeps the reply XML in a small
 * result holder.
 */
package br.com.zenronor.nfe.service.impl.nfecancelamento;

import br.com.zenronor.nfe.service.impl.NfeStub;

import java.rmi.RemoteException;

/**
 * Cliente do webservice NfeCancelamento2 (cancelamento de NF-e).
 */
public class NfeCancelamento2Stub extends NfeStub {

	public NfeCancelamento2Stub(String url) {
		super(url, "NfeCancelamento2");
	}

	public NfeCancelamentoNF2Result nfeCancelamentoNF2(NfeDadosMsg nfeDadosMsg, NfeCabecMsgE nfeCabecMsgE) throws RemoteException {
		NfeCancelamentoNF2Result result = new NfeCancelamentoNF2Result();
		// Any failure leaves chama as a RemoteException, so the caller never receives a
		// half-filled result.
		result.extraElement = chama("nfeCancelamentoNF2", nfeDadosMsg, nfeCabecMsgE);
		return result;
	}

	public static class NfeCancelamentoNF2Result {
		private String extraElement;

		/** O XML de resposta */
		public String getExtraElement() {
			return extraElement;
		}
	}
}
