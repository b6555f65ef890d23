/*
 * Holds an INI file in memory as a map from section name to key-value pairs, tied to the path
 * given at construction. loadSection reads the file into that map, the property methods query and
 * edit it, and saveSection rewrites the whole file from it. Until loadSection runs, getProperty
 * returns only defaults.
 */
package br.com.zenronor.nfe.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class INIFile {
	private String filename = null;
	private Map<String, String> newPairMap = null;
	/**
	 * Section name to its key-value map; both are HashMaps, so file order is not kept.
	 */
	private Map<String, Map<String, String>> sectionMap = null;

	public INIFile (File file) {
		filename = file.getAbsolutePath();
		sectionMap = new HashMap<String, Map<String, String>>();
	}
	/**
	 * The constructor.
	 */
	public INIFile (String filename) {
		this.filename = filename;
		sectionMap = new HashMap<String, Map<String, String>>();
	}

	public String getProperty (String section, String name) {
	return getProperty(section, name, null);
	}
	/**
	 * Returns defaultValue when the section or key is absent, or when the stored value is null.
	 */
	public String getProperty (String section, String name, String defaultValue) {
		Map<String, String> hMap = sectionMap.get(section);
		if (hMap == null) {
			return defaultValue;
		}
		String value = hMap.get(name);
		if (value == null) {
			value = defaultValue;
		}
		return value;
	}

	public void loadSection() throws IOException {
		BufferedReader fs = null;
		try {
			String section = null;
			Map<String, String> map = null;
			String line;
			fs = new BufferedReader(new FileReader(filename));
			while ((line = fs.readLine()) != null) {
				// skip comments and blank lines
				if ( line.trim().startsWith(";") || line.trim().length() == 0 ) {
				continue;
				}
				if ( line.trim().startsWith("[") ) {
					if (line.trim().length() <= 0) continue;
					// A section is stored only if it gathered at least one pair, so empty sections
					// are dropped; a repeated header replaces the earlier pairs instead of
					// merging.
					if (map != null && map.size() != 0) {
						sectionMap.put(section, map);
					}
					line = line.trim();
					// Drops the first and last characters of the trimmed line, so "[db]" becomes
					// "db".
					section = line.substring(1, line.length()-1);
					map = new HashMap<String, String>();
					continue;
				}

				String name = null;
				String value = null;
				line = line.trim();
				// Splits at the first "=", so "a = b = c" gives key "a" and value "b = c"; a line
				// without "=" becomes a key with an empty value.
				if ( line.indexOf("=") > -1) {
				name = line.substring(0, line.indexOf("=")).trim();
				value = line.substring(line.indexOf("=")+1, line.length()).trim();
				} else {
				name = line;
				value = "";
				}

				// A key line before any section header fails the whole load.
				if ( map == null ){
				throw new IOException("Arquivo INI com conteúdo inválido.");
				} else {
				map.put(name, value);
				}
			} // end while
			// Stores the last section, which no later header flushed.
			if (map != null && map.size() != 0) {
				sectionMap.put(section, map);
			}
		}finally {
			if (fs != null) {
				try{fs.close();}catch(Exception ee){}
			}
		}
	}

	public void print() {
		Iterator it = sectionMap.keySet().iterator();
		while (it.hasNext()) {
			String section = (String)it.next();
			Map<String, String> map = sectionMap.get(section);
			for ( Iterator<String> iter = map.keySet().iterator(); iter.hasNext(); ) {
				String name = iter.next();
				String value = map.get(name);
				System.out.println(section+" : "+name+" : "+value);
			}
		}
	}

	/**
	 * Removes the parameter from the section.
	 *
	 * @param section section containing the property.
	 * @param name property name.
	 */
	public void removeProperty(String section, String name) {
	Map<String, String> hMap = sectionMap.get(section);
	hMap.remove(name);
	}

	/**
	 * Save changes into the INI file
	 *
	 * @exception IOException if the file cannot be written
	 */
	public void saveSection() throws IOException {
		String outfile = filename;
		BufferedWriter fw = null;
		try {
			// FileWriter truncates the file, so comments and the original layout are lost.
			fw = new BufferedWriter(new FileWriter(outfile));
			for ( Iterator<String> it = this.sectionMap.keySet().iterator(); it.hasNext(); ) {
				String section = it.next();
				fw.write("[" + section + "]");
				fw.newLine();
				Map<String, String> map = this.sectionMap.get(section);
				for (Iterator<String> iter = map.keySet().iterator(); iter.hasNext(); ) {
					String name = iter.next();
					String value = map.get(name);
					// Blank names are skipped; a null value is written as the text "null".
					if ( name == null || name.trim().length() == 0 ) {
					continue;
					}
					fw.write(name + "=" + value);
					fw.newLine();
				}
			}
		}finally {
			if (fw != null) {
				try{fw.close();}catch(Exception ee){}
			}
		}
	}

	public void setProperty(String section, String name, String value) {
	Map<String, String> hMap = sectionMap.get(section);
		if (hMap == null) {
			// newPairMap is reassigned for each new section, so it refers to the last section
			// created here.
			newPairMap = new HashMap<String, String>();
			newPairMap.put(name, value);
			sectionMap.put(section, newPairMap);
		}else {
			hMap.put(name, value);
		}
	}
}
