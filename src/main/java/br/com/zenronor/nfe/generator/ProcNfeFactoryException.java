package br.com.zenronor.nfe.generator;

/**
 * Falha ao montar o XML de distribuição (nfeProc, procCancNFe, procEventoNFe).
 */
public class ProcNfeFactoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProcNfeFactoryException(String message) {
		super(message);
	}
}
