/*
 * Plate, UF and RNTC, set once by the constructor; the class has no setters.
 */
package br.com.zenronor.nfe.generator.envio;

/**
 * Veiculo ou reboque.
 */
public class TranspVeicDTO {

	private String placa;
	private String UF;
	private String RNTC;

	public TranspVeicDTO(String placa, String UF, String RNTC) {
		this.placa = placa;
		this.UF = UF;
		this.RNTC = RNTC;
	}
}
