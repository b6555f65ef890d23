/*
 * Holds vBC, vAliq and vISSQN with the int codes cMunFG and cListServ and the string cSitTrib. The
 * constructor sets all six once.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class IssqnDTO {

	private double vBC;
	private double vAliq;
	private double vISSQN;
	private int cMunFG;
	private int cListServ;
	private String cSitTrib;

	public IssqnDTO(double vBC, double vAliq, double vISSQN, int cMunFG, int cListServ, String cSitTrib) {
		this.vBC = vBC;
		this.vAliq = vAliq;
		this.vISSQN = vISSQN;
		this.cMunFG = cMunFG;
		this.cListServ = cListServ;
		this.cSitTrib = cSitTrib;
	}
}
