/*
 * Wraps a single COFINS group. Each constructor fills exactly one of the four fields and leaves
 * the other three null. A bare null argument won't compile, because all four overloads match it.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

/**
 * Holds one of the four COFINS groups.
 */
public class CofinsDTO {

	private CofinsAliqDTO COFINSAliq;
	private CofinsQtdeDTO COFINSQtde;
	private CofinsNtDTO COFINSNT;
	private CofinsOutrDTO COFINSOutr;

	public CofinsDTO(CofinsAliqDTO COFINSAliq) {
		this.COFINSAliq = COFINSAliq;
	}

	public CofinsDTO(CofinsQtdeDTO COFINSQtde) {
		this.COFINSQtde = COFINSQtde;
	}

	public CofinsDTO(CofinsNtDTO COFINSNT) {
		this.COFINSNT = COFINSNT;
	}

	public CofinsDTO(CofinsOutrDTO COFINSOutr) {
		this.COFINSOutr = COFINSOutr;
	}
}
