package br.com.zenronor.nfe.generator;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Random;

/**
 * Builds the 44-digit access key of the NF-e (layout 2.00): cUF, AAMM, CNPJ, mod, serie, nNF,
 * tpEmis, cNF and the check digit cDV.
 */
public class IdBuilder {

	private int cNF;
	private int cDV;

	/**
	 * A code cNF outside 1..99999999 (0 before the first key) is replaced by a random one; read it
	 * back with getCNF().
	 */
	public String buildChNFe(int cUF, String cnpjEmit, String mod, String serie, int nNF, int tpEmis, Date dEmi, int cNF) {
		this.cNF = cNF > 0 && cNF <= 99999999 ? cNF : new Random().nextInt(99999999) + 1;
		String chave = String.format("%02d%s%14s%2s%03d%09d%d%08d", cUF, new SimpleDateFormat("yyMM").format(dEmi),
				cnpjEmit.trim(), mod.trim(), Integer.parseInt(serie.trim()), nNF, tpEmis, this.cNF).replace(' ', '0');
		this.cDV = modulo11(chave);
		return chave + cDV;
	}

	/**
	 * Weights 2 to 9 from the right, repeated; a remainder of 0 or 1 gives 0.
	 */
	static int modulo11(String numero) {
		int soma = 0;
		int peso = 2;
		for (int i = numero.length() - 1; i >= 0; i--) {
			soma += (numero.charAt(i) - '0') * peso;
			peso = peso == 9 ? 2 : peso + 1;
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}

	public int getCNF() {
		return cNF;
	}

	public int getCDV() {
		return cDV;
	}
}
