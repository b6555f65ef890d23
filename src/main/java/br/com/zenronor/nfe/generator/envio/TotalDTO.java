/*
 * Groups the three total blocks, ICMSTot, ISSQNtot and retTrib; each one is set separately and
 * stays null until set.
 */
package br.com.zenronor.nfe.generator.envio;

public class TotalDTO {

	private TotIcmsDTO ICMSTot;
	private TotIssqnDTO ISSQNtot;
	private TotRetTribDTO retTrib;

	public TotalDTO() {
	}

	public void setICMSTot(TotIcmsDTO ICMSTot) {
		this.ICMSTot = ICMSTot;
	}

	public void setISSQNtot(TotIssqnDTO ISSQNtot) {
		this.ISSQNtot = ISSQNtot;
	}

	public void setRetTrib(TotRetTribDTO retTrib) {
		this.retTrib = retTrib;
	}
}
