package br.com.zenronor.nfe.util;

/**
 * Conversão da versão do layout gravada na NF (ex. "2.0") para a forma dos nomes de arquivo ("2.00").
 */
public class VersaoConvert {

	public static String FormatConvert(String versao) {
		try {
			return String.format(java.util.Locale.US, "%.2f", Double.parseDouble(versao));
		} catch (NumberFormatException e) {
			return versao;
		}
	}
}
