package br.com.zenronor.nfe.generator.retorno;

/**
 * Recibo do lote (infRec) dentro de retEnviNFe.
 */
public class InfRecDTO {

	private long nRec;

	public long getNRec() {
		return nRec;
	}

}
