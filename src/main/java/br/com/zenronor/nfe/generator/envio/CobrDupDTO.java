/*
 * One installment: number, due date as text and amount; vDup is a Double left null until set.
 */
package br.com.zenronor.nfe.generator.envio;

public class CobrDupDTO {

	private String nDup;
	private String dVenc;
	private Double vDup;

	public CobrDupDTO() {
	}

	public void setNDup(String nDup) {
		this.nDup = nDup;
	}

	public void setDVenc(String dVenc) {
		this.dVenc = dVenc;
	}

	public void setVDup(double vDup) {
		this.vDup = vDup;
	}
}
