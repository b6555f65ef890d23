package br.com.zenronor.nfe.generator.ccorrecao;

import br.com.zenronor.nfe.generator.envio.attributes.Versao;
import br.com.zenronor.nfe.generator.envio.attributes.Xmlns;

/**
 * Evento da NF-e (evento): cancelamento e carta de correção.
 */
public class EventoXML {

	private Versao versao = new Versao("1.00");

	private Xmlns xmlns = new Xmlns();

	private InfEventoDTO infEvento;

	public void setInfEvento(InfEventoDTO infEvento) {
		this.infEvento = infEvento;
	}

}
