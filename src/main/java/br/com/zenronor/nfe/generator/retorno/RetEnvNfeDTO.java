package br.com.zenronor.nfe.generator.retorno;

/**
 * Resposta do envio do lote de NF-e (retEnviNFe).
 */
public class RetEnvNfeDTO {

	private int cStat;

	private String xMotivo;

	private String dhRecbto;

	private InfRecDTO infRec;

	public int getCStat() {
		return cStat;
	}

	public String getXMotivo() {
		return xMotivo;
	}

	public String getDhRecbto() {
		return dhRecbto;
	}

	public InfRecDTO getInfRec() {
		return infRec;
	}

}
