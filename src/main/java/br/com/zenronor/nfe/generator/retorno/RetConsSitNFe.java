package br.com.zenronor.nfe.generator.retorno;

/**
 * Resposta da consulta da situação da NF-e pela chave de acesso (retConsSitNFe).
 */
public class RetConsSitNFe {

	private int cStat;

	private String xMotivo;

	private ProtNfeDTO protNFe;

	public int getcStat() {
		return cStat;
	}

	public String getxMotivo() {
		return xMotivo;
	}

	public ProtNfeDTO getProtNFe() {
		return protNFe;
	}

}
