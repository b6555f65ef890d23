package br.com.zenronor.nfe.generator.retorno;

/**
 * Protocolo da NF-e (protNFe) em retConsReciNFe e retConsSitNFe.
 */
public class ProtNfeDTO {

	private InfProtDTO infProt;

	public InfProtDTO getInfProt() {
		return infProt;
	}

}
