package br.com.zenronor.nfe.generator.ccorrecao;

import br.com.zenronor.nfe.generator.envio.attributes.Versao;

/**
 * Detalhe do evento (detEvento): nProt e xJust no cancelamento, xCorrecao e xCondUso na carta de
 * correção; os que ficam null não são escritos.
 */
public class DetEventoDTO {

	private Versao versao = new Versao("1.00");

	private String descEvento;

	private String nProt;

	private String xJust;

	private String xCorrecao;

	private String xCondUso;

	public void setDescEvento(String descEvento) {
		this.descEvento = descEvento;
	}

	public void setnProt(String nProt) {
		this.nProt = nProt;
	}

	public void setxJust(String xJust) {
		this.xJust = xJust;
	}

	public void setxCorrecao(String xCorrecao) {
		this.xCorrecao = xCorrecao;
	}

	public void setxCondUso(String xCondUso) {
		this.xCondUso = xCondUso;
	}

}
