/*
 * Issuer data fixed at construction, with the address in an EnderEmitDTO. CRT is an int code,
 * while CNPJ, IE, IEST, IM and CNAE are kept as strings, so leading zeros survive.
 */
package br.com.zenronor.nfe.generator.envio;

public class EmitDTO {

	private String CNPJ;
	private String xNome;
	private String xFant;
	private EnderEmitDTO enderEmit;
	private String IE;
	private String IEST;
	private String IM;
	private String CNAE;
	private int CRT;

	public EmitDTO(String CNPJ, String xNome, String xFant, EnderEmitDTO enderEmit, String IE, String IEST, String IM, String CNAE, int CRT, boolean cnpjFlag) {
		this.CNPJ = CNPJ;
		this.xNome = xNome;
		this.xFant = xFant;
		this.enderEmit = enderEmit;
		this.IE = IE;
		this.IEST = IEST;
		this.IM = IM;
		this.CNAE = CNAE;
		this.CRT = CRT;
	}
}
