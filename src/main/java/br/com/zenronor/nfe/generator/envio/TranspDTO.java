/*
 * Transport data filled through setters: freight mode, carrier, retTransp, the vehicle, up to two
 * trailers, vagao, balsa and the volumes. Each setter replaces one field, and any part never set
 * stays null.
 */
package br.com.zenronor.nfe.generator.envio;

import java.util.List;

/**
 * reboque1 and reboque2 are both written as reboque (XmlGenerator).
 */
public class TranspDTO {

	/**
	 * modFrete is an int and defaults to 0 if setModFrete is never called.
	 */
	private int modFrete;
	private TransportaDTO transporta;
	private TranspRetDTO retTransp;
	private TranspVeicDTO veicTransp;
	private TranspVeicDTO reboque1;
	private TranspVeicDTO reboque2;
	private String vagao;
	private String balsa;
	/**
	 * vol keeps the list reference passed to setVol, so later changes to that list show up here.
	 */
	private List<TranspVolDTO> vol;

	public TranspDTO() {
	}

	public void setModFrete(int modFrete) {
		this.modFrete = modFrete;
	}

	public void setTransporta(TransportaDTO transporta) {
		this.transporta = transporta;
	}

	public void setRetTransp(TranspRetDTO retTransp) {
		this.retTransp = retTransp;
	}

	public void setVeicTransp(TranspVeicDTO veicTransp) {
		this.veicTransp = veicTransp;
	}

	public void setReboque1(TranspVeicDTO reboque1) {
		this.reboque1 = reboque1;
	}

	public void setReboque2(TranspVeicDTO reboque2) {
		this.reboque2 = reboque2;
	}

	public void setVagao(String vagao) {
		this.vagao = vagao;
	}

	public void setBalsa(String balsa) {
		this.balsa = balsa;
	}

	public void setVol(List<TranspVolDTO> vol) {
		this.vol = vol;
	}
}
