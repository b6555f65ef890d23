package br.com.zenronor.nfe.generator.retorno;

/**
 * Dados do resultado do evento (infEvento dentro de retEvento). Guarda todos os campos do
 * leiaute, porque o retEvento é gravado de novo em XML.
 */
public class InfEventoRetDTO {

	private String Id;

	private int tpAmb;

	private String verAplic;

	private int cOrgao;

	private int cStat;

	private String xMotivo;

	private String chNFe;

	private int tpEvento;

	private String xEvento;

	private int nSeqEvento;

	private String CNPJDest;

	private String CPFDest;

	private String emailDest;

	private String dhRegEvento;

	private long nProt;

	public int getcOrgao() {
		return cOrgao;
	}

	public int getcStat() {
		return cStat;
	}

	public String getxMotivo() {
		return xMotivo;
	}

	public int getTpEvento() {
		return tpEvento;
	}

	public int getnSeqEvento() {
		return nSeqEvento;
	}

	public String getDhRegEvento() {
		return dhRegEvento;
	}

	public long getnProt() {
		return nProt;
	}

}
