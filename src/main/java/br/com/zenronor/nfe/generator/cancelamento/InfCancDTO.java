/*
 * Carries the fields of a cancellation request, filled one by one through setters; xServ starts as
 * CANCELAR and no setter changes it.
 */
package br.com.zenronor.nfe.generator.cancelamento;

/**
 * Dados do pedido de cancelamento (infCanc), o elemento assinado.
 */
public class InfCancDTO {

	private String Id;

	private int tpAmb;

	private String xServ = "CANCELAR";

	private String chNFe;

	/**
	 * As a long, the protocol number is kept without any leading zeros.
	 */
	private long nProt;

	private String xJust;

	public void setId(String id) {
		this.Id = id;
	}

	public void setTpAmb(int tpAmb) {
		this.tpAmb = tpAmb;
	}

	public void setChNFe(String chNFe) {
		this.chNFe = chNFe;
	}

	public void setNProt(long prot) {
		this.nProt = prot;
	}

	public void setXJust(String just) {
		this.xJust = just;
	}

}
