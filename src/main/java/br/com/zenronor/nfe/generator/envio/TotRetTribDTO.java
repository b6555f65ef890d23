/*
 * Withheld-tax totals fixed at construction. All seven are Doubles and may be null; the
 * constructor takes them in field order, so swapping two arguments goes unnoticed by the compiler.
 */
package br.com.zenronor.nfe.generator.envio;

public class TotRetTribDTO {

	private Double vRetPIS;
	private Double vRetCOFINS;
	private Double vRetCSLL;
	private Double vBCIRRF;
	private Double vIRRF;
	private Double vBCRetPrev;
	private Double vRetPrev;

	public TotRetTribDTO(Double vRetPIS, Double vRetCOFINS, Double vRetCSLL, Double vBCIRRF, Double vIRRF, Double vBCRetPrev, Double vRetPrev) {
		this.vRetPIS = vRetPIS;
		this.vRetCOFINS = vRetCOFINS;
		this.vRetCSLL = vRetCSLL;
		this.vBCIRRF = vBCIRRF;
		this.vIRRF = vIRRF;
		this.vBCRetPrev = vBCRetPrev;
		this.vRetPrev = vRetPrev;
	}
}
