package br.com.zenronor.nfe.generator.dpec.consulta;

import br.com.zenronor.nfe.generator.dpec.retrecepcao.RetDPEC;

/**
 * Resposta da consulta da DPEC (retConsDPEC); com cStat 125 traz a retDPEC registrada.
 */
public class RetConsDPEC {

	private int cStat;

	private String xMotivo;

	private RetDPEC retDPEC;

	public int getCStat() {
		return cStat;
	}

	public String getXMotivo() {
		return xMotivo;
	}

	public RetDPEC getRetDPEC() {
		return retDPEC;
	}

}
