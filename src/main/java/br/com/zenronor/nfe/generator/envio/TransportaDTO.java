/*
 * Carrier data given at construction. One constructor fills CNPJ and the other fills CPF, leaving
 * the other field null; the remaining fields are shared by both.
 */
package br.com.zenronor.nfe.generator.envio;

public class TransportaDTO {

	private String CNPJ;
	private String CPF;
	private String xNome;
	private String IE;
	private String xEnder;
	private String xMun;
	private String UF;

	// cnpjFlag only tells this CNPJ constructor apart, as in DestDTO
	public TransportaDTO(String CNPJ, String xNome, String IE, String xEnder, String xMun, String UF, boolean cnpjFlag) {
		this.CNPJ = CNPJ;
		this.xNome = xNome;
		this.IE = IE;
		this.xEnder = xEnder;
		this.xMun = xMun;
		this.UF = UF;
	}

	/**
	 * A call with six arguments picks this overload, which identifies the carrier by CPF.
	 */
	public TransportaDTO(String CPF, String xNome, String IE, String xEnder, String xMun, String UF) {
		this.CPF = CPF;
		this.xNome = xNome;
		this.IE = IE;
		this.xEnder = xEnder;
		this.xMun = xMun;
		this.UF = UF;
	}
}
