/*
 * One medicine batch: lot number, quantity, manufacture and expiry dates as text, and vPMC, all
 * fixed at construction.
 */
package br.com.zenronor.nfe.generator.envio;

public class MedXML {

	private String nLote;
	private double qLote;
	private String dFab;
	private String dVal;
	private double vPMC;

	public MedXML(String nLote, double qLote, String dFab, String dVal, double vPMC) {
		this.nLote = nLote;
		this.qLote = qLote;
		this.dFab = dFab;
		this.dVal = dVal;
		this.vPMC = vPMC;
	}
}
