/*
 * Holds one import-declaration addition; the constructor fixes all four values, as the class has
 * no setters.
 */
package br.com.zenronor.nfe.generator.envio;

public class AdiXML {

	private int nAdicao;
	private int nSeqAdic;
	private String cFabricante;
	private double vDescDI;

	public AdiXML(int nAdicao, int nSeqAdic, String cFabricante, double vDescDI) {
		this.nAdicao = nAdicao;
		this.nSeqAdic = nSeqAdic;
		this.cFabricante = cFabricante;
		this.vDescDI = vDescDI;
	}
}
