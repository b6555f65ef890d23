package br.com.zenronor.nfe.generator.envio;

/**
 * Um NFref com a chave de um CT-e.
 */
public class RefCteDto {

	private String refCTe;

	public RefCteDto(String refCTe) {
		this.refCTe = refCTe;
	}
}
