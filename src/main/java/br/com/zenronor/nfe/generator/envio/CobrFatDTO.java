/*
 * Invoice data set through setters; the amounts are Doubles that stay null until set, and vLiq is
 * stored as given, not computed.
 */
package br.com.zenronor.nfe.generator.envio;

public class CobrFatDTO {

	private String nFat;
	private Double vOrig;
	private Double vDesc;
	private Double vLiq;

	public CobrFatDTO() {
	}

	public void setNFat(String nFat) {
		this.nFat = nFat;
	}

	public void setVOrig(double vOrig) {
		this.vOrig = vOrig;
	}

	public void setVDesc(double vDesc) {
		this.vDesc = vDesc;
	}

	public void setVLiq(double vLiq) {
		this.vLiq = vLiq;
	}
}
