package br.com.zenronor.nfe.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Arquivo de configuração do token A3 (SunPKCS11): linhas "nome=valor", sem seções.
 */
public class CFGA3 {
	private String filename = null;
	private Map<String, String> pairMap = new LinkedHashMap<String, String>();

	public CFGA3(String filename) {
		this.filename = filename;
	}

	/** A seção é ignorada: o arquivo do token não tem seções. */
	public void setProperty(String section, String name, String value) {
		pairMap.put(name, value);
	}

	public void saveSection() throws IOException {
		BufferedWriter fw = new BufferedWriter(new FileWriter(filename));
		try {
			for (Map.Entry<String, String> par : pairMap.entrySet()) {
				fw.write(par.getKey() + "=" + par.getValue());
				fw.newLine();
			}
		} finally {
			fw.close();
		}
	}
}
