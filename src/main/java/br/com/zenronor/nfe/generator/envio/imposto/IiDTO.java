/*
 * Holds four primitive amounts, vBC, vDespAdu, vII and vIOF, which the constructor sets once.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

public class IiDTO {

	private double vBC;
	private double vDespAdu;
	private double vII;
	private double vIOF;

	public IiDTO(double vBC, double vDespAdu, double vII, double vIOF) {
		this.vBC = vBC;
		this.vDespAdu = vDespAdu;
		this.vII = vII;
		this.vIOF = vIOF;
	}
}
