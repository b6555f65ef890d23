package br.com.zenronor.nfe.generator.retorno;

/**
 * Resposta da consulta do status do serviço (retConsStatServ).
 */
public class RetConsStatServDTO {

	private int cStat;

	private String xMotivo;

	public int getCStat() {
		return cStat;
	}

	public String getXMotivo() {
		return xMotivo;
	}

}
