/*
 * Checks that an HTTPS connection can be authenticated with a PKCS#11 hardware token. main calls
 * setProperties, which sets JSSE trust-store and key-store system properties, registers a
 * configured SunPKCS11 provider, and then calls conecta. conecta reads a service address from
 * configuration, downloads its response, compacts it and shows an excerpt. The properties and
 * provider must be in place before the stream opens.
 */
package br.com.zenronor.nfe.teste;

import br.com.zenronor.nfe.util.NFeConfig;
import br.com.zenronor.nfe.view.NfeMain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.Provider;
import java.security.Security;

import javax.swing.JOptionPane;

public class ConexaoCertA3 {

    public static void main(String[] args) {
        try {
        	JOptionPane.showMessageDialog(null, "Inicio");
    		setProperties("PASSWORD");
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e);
		}
	}

	public static void setProperties(String certPass) {
		
		System.clearProperty("javax.net.ssl.keyStorePassword");
		
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        System.setProperty("javax.net.ssl.trustStore", "jssecacerts");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        
        // No key-store path is set, because with the pkcs11 type the keys come from the token.
        System.setProperty("javax.net.ssl.keyStoreType", "pkcs11");
        System.setProperty("javax.net.ssl.keyStorePassword", certPass);
        
        // configure returns a new provider built from the token config file, so that returned
        // instance is the one registered.
        Provider p = Security.getProvider("SunPKCS11").configure("token1.cfg");
        Security.addProvider(p);
        
        NfeMain.logger.info("Depois - SetProperties, A3");

        System.out.println(System.getProperties());
        System.out.println(System.getProperty("javax.net.ssl.keyStore"));
        
        try {
            conecta();
        } catch (IOException e) {
        	JOptionPane.showMessageDialog(null, e);
        }
    }

    public static void conecta() throws IOException {
        // Endereço do serviço de status de produção, lido do nfe.cfg.
        URL url = new URL(new NFeConfig(true).Le(NfeMain.ID_EMPRESA, "Producao2", "NfeStatusServico",
                "https://nfe.sefazvirtual.rs.gov.br/ws/nfestatusservico/NfeStatusServico.asmx"));
        System.out.println("BufferedReader");
        BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
        StringBuffer buffer = new StringBuffer();
        String linha;
        // readLine drops line endings, so the lines are joined with nothing between them.
        while ((linha = br.readLine()) != null) {
            buffer.append(linha);
        }
        br.close();
        System.out.println();
        System.out.println(buffer.toString());
        String resultado = buffer.toString();
        // Each pass of the double-space replacement halves a run of spaces, so "a    b" becomes "a
        // b", not "a b".
        resultado = resultado.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("  ", " ").replaceAll("> <", "><").replaceAll("> ", ">").replaceAll(" <", "<").trim();

        // A result shorter than 150 characters throws StringIndexOutOfBoundsException here, which
        // main's catch then shows in a dialog.
        JOptionPane.showMessageDialog(null, "Resultado:" + resultado.substring(0, 150) + "...");
        JOptionPane.showMessageDialog(null, "FIM");
        System.out.println("FIM");
    }
}
