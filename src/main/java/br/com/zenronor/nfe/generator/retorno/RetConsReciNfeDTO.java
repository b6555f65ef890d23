package br.com.zenronor.nfe.generator.retorno;

/**
 * Resposta da consulta do recibo do lote (retConsReciNFe); o lote leva uma NF-e.
 */
public class RetConsReciNfeDTO {

	private int cStat;

	private String xMotivo;

	private String cMsg;

	private String xMsg;

	private ProtNfeDTO protNFe;

	public int getCStat() {
		return cStat;
	}

	public String getXMotivo() {
		return xMotivo;
	}

	public String getcMsg() {
		return cMsg;
	}

	public String getxMsg() {
		return xMsg;
	}

	public ProtNfeDTO getProtNFe() {
		return protNFe;
	}

}
