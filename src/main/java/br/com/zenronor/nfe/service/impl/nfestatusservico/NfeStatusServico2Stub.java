/*
 * Calls the service status operation through NfeStub.chama. Callers read the reply XML from
 * getExtraElement of the returned holder.
 */
package br.com.zenronor.nfe.service.impl.nfestatusservico;

import br.com.zenronor.nfe.service.impl.NfeStub;

import java.rmi.RemoteException;

/**
 * Cliente do webservice NfeStatusServico2 (status do serviço).
 */
public class NfeStatusServico2Stub extends NfeStub {

	public NfeStatusServico2Stub(String url) {
		// This name must match the service's namespace segment, because chama builds both the
		// namespace and the SOAP action from it.
		super(url, "NfeStatusServico2");
	}

	public NfeStatusServicoNF2Result nfeStatusServicoNF2(NfeDadosMsg nfeDadosMsg, NfeCabecMsgE nfeCabecMsgE) throws RemoteException {
		NfeStatusServicoNF2Result result = new NfeStatusServicoNF2Result();
		result.extraElement = chama("nfeStatusServicoNF2", nfeDadosMsg, nfeCabecMsgE);
		return result;
	}

	public static class NfeStatusServicoNF2Result {
		private String extraElement;

		/** O XML de resposta */
		public String getExtraElement() {
			return extraElement;
		}
	}
}
