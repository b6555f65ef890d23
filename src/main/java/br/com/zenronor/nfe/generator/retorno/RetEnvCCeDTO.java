package br.com.zenronor.nfe.generator.retorno;

/**
 * Resposta do envio de evento (retEnvEvento): carta de correção e cancelamento; o lote leva um
 * evento.
 */
public class RetEnvCCeDTO {

	private int cStat;

	private String xMotivo;

	private RetEventoDTO retEvento;

	public int getcStat() {
		return cStat;
	}

	public String getxMotivo() {
		return xMotivo;
	}

	public RetEventoDTO getRetEvento() {
		return retEvento;
	}

}
