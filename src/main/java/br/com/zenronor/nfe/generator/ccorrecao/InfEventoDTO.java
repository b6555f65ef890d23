/*
 * Carries the data of one NF-e event, filled through setters, with the event detail kept in a
 * separate DetEventoDTO. verEvento starts as 1.00 and has no setter.
 */
package br.com.zenronor.nfe.generator.ccorrecao;

/**
 * Dados do evento (infEvento), o elemento assinado.
 */
public class InfEventoDTO {

	private String Id;

	private int cOrgao;

	private int tpAmb;

	private String CNPJ;

	private String chNFe;

	/**
	 * The date and time are stored as the text given, so any formatting is left to the caller.
	 */
	private String dhEvento;

	private int tpEvento;

	private int nSeqEvento;

	private String verEvento = "1.00";

	private DetEventoDTO detEvento;

	public void setId(String id) {
		this.Id = id;
	}

	public void setcOrgao(int cOrgao) {
		this.cOrgao = cOrgao;
	}

	public void setTpAmb(int tpAmb) {
		this.tpAmb = tpAmb;
	}

	public void setCNPJ(String cnpj) {
		this.CNPJ = cnpj;
	}

	public void setChNFe(String chNFe) {
		this.chNFe = chNFe;
	}

	public void setDhEvento(String dhEvento) {
		this.dhEvento = dhEvento;
	}

	public void setTpEvento(int tpEvento) {
		this.tpEvento = tpEvento;
	}

	public void setnSeqEvento(int nSeqEvento) {
		this.nSeqEvento = nSeqEvento;
	}

	public void setDetEvento(DetEventoDTO detEvento) {
		this.detEvento = detEvento;
	}

}
