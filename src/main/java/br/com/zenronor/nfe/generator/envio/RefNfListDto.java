package br.com.zenronor.nfe.generator.envio;

/**
 * Um NFref com uma NF modelo 1.
 */
public class RefNfListDto {

	private RefNfDto refNF;

	public RefNfListDto(RefNfDto refNF) {
		this.refNF = refNF;
	}
}
