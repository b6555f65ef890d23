/*
 * Groups the signed DPEC data: its Id, the declarant in IdeDec and the NF-e summary in ResNFe,
 * which alone has a getter.
 */
package br.com.zenronor.nfe.generator.dpec.recepcao;

/**
 * Dados da DPEC (infDPEC), o elemento assinado.
 */
public class InfDPEC {

	private String Id;

	private IdeDec ideDec;

	private ResNFe resNFe;

	public void setId(String id) {
		this.Id = id;
	}

	public void setIdeDec(IdeDec ideDec) {
		this.ideDec = ideDec;
	}

	public ResNFe getResNFe() {
		return resNFe;
	}

	public void setResNFe(ResNFe resNFe) {
		this.resNFe = resNFe;
	}

}
