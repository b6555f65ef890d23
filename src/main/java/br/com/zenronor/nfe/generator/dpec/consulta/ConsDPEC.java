/*
 * Builds a DPEC query with version 1.01 and the default namespace; the caller sets the
 * environment, the application version and the access key or the registration number.
 */
package br.com.zenronor.nfe.generator.dpec.consulta;

import br.com.zenronor.nfe.generator.envio.attributes.Versao;
import br.com.zenronor.nfe.generator.envio.attributes.Xmlns;

/**
 * Consulta da DPEC pela chave de acesso ou pelo número de registro (consDPEC).
 */
public class ConsDPEC {

	private Versao versao = new Versao("1.01");

	private Xmlns xmlns = new Xmlns();

	private int tpAmb;

	private String verAplic;

	private String chNFe;

	/**
	 * Boxed, so it stays null unless setNRegDPEC is called, unlike tpAmb, which defaults to 0.
	 */
	private Long nRegDPEC;

	public void setTpAmb(int tpAmb) {
		this.tpAmb = tpAmb;
	}

	public void setVerAplic(String verAplic) {
		this.verAplic = verAplic;
	}

	public void setChNFe(String chNFe) {
		this.chNFe = chNFe;
	}

	public void setNRegDPEC(Long regDPEC) {
		this.nRegDPEC = regDPEC;
	}

}
