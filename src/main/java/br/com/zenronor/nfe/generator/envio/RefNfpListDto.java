package br.com.zenronor.nfe.generator.envio;

/**
 * Um NFref com uma NF de produtor.
 */
public class RefNfpListDto {

	private RefNfpDto refNFP;

	public RefNfpListDto(RefNfpDto refNFP) {
		this.refNFP = refNFP;
	}
}
