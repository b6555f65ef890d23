/*
 * Client for the note status query. The service name passed to NfeStub sets the namespace of
 * header and body, and nfeConsultaNF2 returns the reply XML unparsed inside its result object.
 */
package br.com.zenronor.nfe.service.impl.nfeconsulta;

import br.com.zenronor.nfe.service.impl.NfeStub;

import java.rmi.RemoteException;

/**
 * Cliente do webservice NfeConsulta2 (consulta da situação da NF-e).
 */
public class NfeConsulta2Stub extends NfeStub {

	public NfeConsulta2Stub(String url) {
		super(url, "NfeConsulta2");
	}

	public NfeConsultaNF2Result nfeConsultaNF2(NfeDadosMsg nfeDadosMsg, NfeCabecMsgE nfeCabecMsgE) throws RemoteException {
		NfeConsultaNF2Result result = new NfeConsultaNF2Result();
		// The operation name is appended to the namespace to form the SOAP action.
		result.extraElement = chama("nfeConsultaNF2", nfeDadosMsg, nfeCabecMsgE);
		return result;
	}

	public static class NfeConsultaNF2Result {
		private String extraElement;

		/** O XML de resposta */
		public String getExtraElement() {
			return extraElement;
		}
	}
}
