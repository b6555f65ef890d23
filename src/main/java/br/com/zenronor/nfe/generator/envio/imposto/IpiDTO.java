/*
 * Pairs cEnq with either an IPITrib or an IPINT group. The constructor chosen decides which group
 * is filled and leaves the other null.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class IpiDTO {

	private String cEnq;
	private IpiTribDTO IPITrib;
	private IpiNtDTO IPINT;

	public IpiDTO(String cEnq, IpiTribDTO IPITrib) {
		this.cEnq = cEnq;
		this.IPITrib = IPITrib;
	}

	public IpiDTO(String cEnq, IpiNtDTO IPINT) {
		this.cEnq = cEnq;
		this.IPINT = IPINT;
	}
}
