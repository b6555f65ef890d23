/*
 * Purchase data set through setters: xNEmp, xPed and xCont, each of which stays null unless set.
 */
package br.com.zenronor.nfe.generator.envio;

public class InfCompras {

	private String xNEmp;
	private String xPed;
	private String xCont;

	public InfCompras() {
	}

	public void setXNEmp(String xNEmp) {
		this.xNEmp = xNEmp;
	}

	public void setXPed(String xPed) {
		this.xPed = xPed;
	}

	public void setXCont(String xCont) {
		this.xCont = xCont;
	}
}
