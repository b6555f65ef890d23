/*
 * Wraps a single PIS group. Each constructor fills one of the four fields and leaves the rest
 * null. A bare null argument is ambiguous and won't compile.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

/**
 * Holds one of the four PIS groups.
 */
public class PisDTO {

	private PisAliqDTO PISAliq;
	private PisQtdeDTO PISQtde;
	private PisNtDTO PISNT;
	private PisOutrDTO PISOutr;

	public PisDTO(PisAliqDTO PISAliq) {
		this.PISAliq = PISAliq;
	}

	public PisDTO(PisQtdeDTO PISQtde) {
		this.PISQtde = PISQtde;
	}

	public PisDTO(PisNtDTO PISNT) {
		this.PISNT = PISNT;
	}

	public PisDTO(PisOutrDTO PISOutr) {
		this.PISOutr = PISOutr;
	}
}
