/*
 * Groups the invoice (fat) with its list of installments (dup).
 */
package br.com.zenronor.nfe.generator.envio;

import java.util.List;

public class CobrDTO {

	private CobrFatDTO fat;
	private List<CobrDupDTO> dup;

	public CobrDTO(CobrFatDTO fat, List<CobrDupDTO> dup) {
		this.fat = fat;
		this.dup = dup;
	}
}
