/*
 * Recipient address, fixed at construction. cPais and fone are boxed, so they can be null, while
 * cMun is an int that cannot be null; CEP is a String, so a code starting with 0 keeps that digit.
 */
package br.com.zenronor.nfe.generator.envio;

public class EnderDestDTO {

	private String xLgr;
	private String nro;
	private String xCpl;
	private String xBairro;
	private int cMun;
	private String xMun;
	private String UF;
	private String CEP;
	private Integer cPais;
	private String xPais;
	private Long fone;

	public EnderDestDTO(String xLgr, String nro, String xCpl, String xBairro, int cMun, String xMun, String UF, String CEP, Integer cPais, String xPais, Long fone) {
		this.xLgr = xLgr;
		this.nro = nro;
		this.xCpl = xCpl;
		this.xBairro = xBairro;
		this.cMun = cMun;
		this.xMun = xMun;
		this.UF = UF;
		this.CEP = CEP;
		this.cPais = cPais;
		this.xPais = xPais;
		this.fone = fone;
	}
}
