package br.com.zenronor.nfe.generator.envio;

/**
 * Um NFref com a chave de uma NF-e.
 */
public class RefNfeDto {

	private String refNFe;

	public RefNfeDto(String refNFe) {
		this.refNFe = refNFe;
	}
}
