package br.com.zenronor.nfe.generator.dpec.recepcao;

import br.com.zenronor.nfe.generator.envio.attributes.Versao;
import br.com.zenronor.nfe.generator.envio.attributes.Xmlns;

/**
 * Declaração prévia de emissão em contingência (envDPEC); volta dentro da resposta retDPEC.
 */
public class EnvDPEC {

	private Versao versao = new Versao("1.01");

	private Xmlns xmlns = new Xmlns();

	private InfDPEC infDPEC;

	public EnvDPEC(InfDPEC infDPEC) {
		this.infDPEC = infDPEC;
	}

	public InfDPEC getInfDPEC() {
		return infDPEC;
	}

}
