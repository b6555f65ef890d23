/*
 * Service-tax totals given at construction; each is a Double, so any of them can be passed as
 * null.
 */
package br.com.zenronor.nfe.generator.envio;

public class TotIssqnDTO {

	private Double vServ;
	private Double vBC;
	private Double vISS;
	private Double vPIS;
	private Double vCOFINS;

	public TotIssqnDTO(Double vServ, Double vBC, Double vISS, Double vPIS, Double vCOFINS) {
		this.vServ = vServ;
		this.vBC = vBC;
		this.vISS = vISS;
		this.vPIS = vPIS;
		this.vCOFINS = vCOFINS;
	}
}
