/*
 * The constructor copies its ten arguments into the matching fields, renaming id, cuf, cnpj and
 * just to Id, cUF, CNPJ and xJust. xServ is not a parameter and keeps its initializer.
 */
package br.com.zenronor.nfe.generator.inutilizacao;

/**
 * Dados do pedido de inutilização de uma faixa de números (infInut), o elemento assinado.
 */
public class InfInutDTO {

	private String Id;

	private int tpAmb;

	/**
	 * Fixed value: no constructor or setter in the class changes it.
	 */
	private String xServ = "INUTILIZAR";

	private int cUF;

	private String ano;

	private String CNPJ;

	private String mod;

	private int serie;

	private int nNFIni;

	private int nNFFin;

	private String xJust;

	public InfInutDTO(String id, int tpAmb, int cuf, String ano, String cnpj, String mod, int serie, int nNFIni,
			int nNFFin, String just) {
		this.Id = id;
		this.tpAmb = tpAmb;
		this.cUF = cuf;
		this.ano = ano;
		this.CNPJ = cnpj;
		this.mod = mod;
		this.serie = serie;
		this.nNFIni = nNFIni;
		this.nNFFin = nNFFin;
		this.xJust = just;
	}

}
