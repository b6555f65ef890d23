package br.com.zenronor.nfe.generator.envio;

/**
 * Um NFref com um cupom fiscal.
 */
public class RefEcfListDto {

	private RefEcfDto refECF;

	public RefEcfListDto(RefEcfDto refECF) {
		this.refECF = refECF;
	}
}
