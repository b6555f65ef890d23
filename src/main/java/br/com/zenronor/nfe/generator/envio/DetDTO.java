/*
 * One item line: its number as an NItem attribute value, the product, the taxes and the free text
 * infAdProd, all given at construction.
 */
package br.com.zenronor.nfe.generator.envio;

import br.com.zenronor.nfe.generator.envio.attributes.NItem;

public class DetDTO {

	private NItem nItem;
	private ProdDTO prod;
	private ImpostoDTO imposto;
	private String infAdProd;

	public DetDTO(NItem nItem, ProdDTO prod, ImpostoDTO imposto, String infAdProd) {
		this.nItem = nItem;
		this.prod = prod;
		this.imposto = imposto;
		this.infAdProd = infAdProd;
	}
}
