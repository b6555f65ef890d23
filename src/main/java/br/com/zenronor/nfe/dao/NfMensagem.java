package br.com.zenronor.nfe.dao;

/**
 * SEFAZ answers about invoices.
 */
public class NfMensagem {

	/**
	 * The cStat codes that mean "uso denegado" (status D): 110 and the 3xx codes of the layout.
	 */
	public int[] getDenegados() {
		return new int[] {110, 301, 302, 303};
	}
}
