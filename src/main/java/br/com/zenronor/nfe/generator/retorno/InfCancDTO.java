package br.com.zenronor.nfe.generator.retorno;

/**
 * Dados da resposta do cancelamento (infCanc dentro de retCancNFe).
 */
public class InfCancDTO {

	private int cStat;

	private String xMotivo;

	private String dhRecbto;

	private long nProt;

	public int getCStat() {
		return cStat;
	}

	public String getXMotivo() {
		return xMotivo;
	}

	public String getDhRecbto() {
		return dhRecbto;
	}

	public long getNProt() {
		return nProt;
	}

}
