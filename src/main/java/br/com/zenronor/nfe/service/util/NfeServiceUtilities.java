package br.com.zenronor.nfe.service.util;

import br.com.zenronor.nfe.view.NfeMain;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;

import javax.crypto.BadPaddingException;
import javax.security.auth.login.LoginException;
import javax.swing.text.MaskFormatter;

/**
 * Classe com funções de uso geral para o sistema
 * */
public class NfeServiceUtilities {

	/**
	 * Método para setar propriedades no sistema,
	 * método para envio de propriedades do KeyStore, ou do
	 * Token para obter o certificado para assinatura digital
	 */
	public static void setProperties(String certPass) {
		
		NfeMain.logger.info("SetProperties, KeyStore/JsseCaCerts");
		// The password is cleared here and set again in either branch, so a value from an earlier
		// call never survives.
		System.clearProperty("javax.net.ssl.keyStorePassword");
		// Parâmetros para acessar o certificado digital
		System.setProperty("javax.net.ssl.trustStoreType","JKS");
		// These are JVM-wide system properties, and each call overwrites them for every later SSL
		// connection. The trust store path is relative and resolves against the working directory.
		System.setProperty("javax.net.ssl.trustStore","jssecacerts");
		System.setProperty("javax.net.ssl.trustStorePassword","changeit");
		
		// An empty TIPO_CERTIFICADO is treated as A1. Any value other than "A1", "a1" or empty
		// takes the token path.
		if ((NfeMain.TIPO_CERTIFICADO.equals("A1") || NfeMain.TIPO_CERTIFICADO.equals("a1")) || NfeMain.TIPO_CERTIFICADO.equals("")) {
			NfeMain.logger.info("SetProperties, A1");
			System.setProperty("javax.net.ssl.keyStoreType", "PKCS12");
			System.setProperty("javax.net.ssl.keyStore", NfeMain.CERTIFICADO_DIGITAL);
			System.setProperty("javax.net.ssl.keyStorePassword",certPass);
		} else {
			NfeMain.logger.info("Antes - SetProperties, A3");
			//now we need a PKCS11 security provider
			System.setProperty("javax.net.ssl.keyStoreType", "pkcs11");
			// The token is reached through a SunPKCS11 provider whose configuration file name is
			// built from ID_EMPRESA. A new provider is created on every call.
			System.setProperty("javax.net.ssl.keyStorePassword",certPass);
			// create java.security.Provider object of scur PKCS11
			// lib implementation.
			Provider p = Security.getProvider("SunPKCS11").configure("token"+NfeMain.ID_EMPRESA+".cfg");
			// add it to security framework.
			Security.addProvider(p);
			NfeMain.logger.info("Depois - SetProperties, A3");
		}
	}
	
	/**
	 * Chamado pelos serviços da versão 3.10: as mesmas propriedades de setProperties, gravadas
	 * a cada chamada.
	 */
	public static void setPropertiesDinamico(String certPass) {
		setProperties(certPass);
	}

	/**
	 * Método usado para pegar o namespace dos XMLs de envio e retorno
	 * 
	 * @return String com a url
	 * */
	public static String getXmlns(){
		return "http://www.portalfiscal.inf.br/nfe";
	}
	
	/**
	 * Gera o encoding pra utilizar nos XMLs de envio e retorno
	 * 
	 * @return String com o encoding padrão
	 * */
	public static String getEncoding(){
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+'\n';
	}
	
	/**
	 * Método que converte a data no padrão do XML para um calendário
	 * 
	 * @return data conforme o padrão do XML
	 * */
	public static GregorianCalendar convertData(String dataXml){
		// Starts from the current time. set() does not touch MILLISECOND, so the result keeps the
		// milliseconds of the moment it was created.
		GregorianCalendar cal = new GregorianCalendar();
		// Reads fixed positions laid out as "yyyy-MM-ddTHH:mm:ss". Separators are not checked, and
		// a string shorter than 19 characters throws. Calendar months are zero-based, hence the
		// minus one.
		int ano = Integer.parseInt(dataXml.substring(0,4));
		int mes = Integer.parseInt(dataXml.substring(5,7))-1;
		int dia = Integer.parseInt(dataXml.substring(8,10));
		int hor = Integer.parseInt(dataXml.substring(11,13));
		int min = Integer.parseInt(dataXml.substring(14,16));
		int seg = Integer.parseInt(dataXml.substring(17,19));
		cal.set(ano,mes,dia,hor,min,seg);
		
		return cal;
	}
	
	/**
	 * Método que realiza o cálculo de dias entre uma data e outra
	 * 
	 * @param dataInicial, data de inicio a ser pesquisada
	 * @param dataFinal, data final a ser pesquisada
	 * 
	 * @return dias de diferença entre as duas datas
	 * */
	public static int diferencaEmDias(Date dataInicial, Date dataFinal){
		NumberFormat formato = new DecimalFormat("###");
		double resultado = 0.00;
		
		// Calcula os dias inteiros.
		long diferencaEmMilisegundos = (dataFinal.getTime() - dataInicial.getTime());
		
		// The long division happens before the cast, so partial days are already dropped here.
		double diferencaEmDias_Parte = (double)(diferencaEmMilisegundos / 1000 / 60 / 60 / 24);
		
		// Então, calcula a diferença em horas e transforma a diferença em uma parcela equivalente
		// dos dias.
		double temp1 = (diferencaEmMilisegundos / 1000 / 60 / 60)%24;
		
		// Leftover whole hours become a fraction of a day, and minutes are ignored.
		double temp2 = temp1/24;
				
		resultado = diferencaEmDias_Parte + temp2;
		
		// "###" rounds half-even with no grouping. For example, 2 days 13 hours gives 2.54 and
		// returns 3, while 2 days 12 hours gives 2.5 and returns 2.
		return Integer.parseInt(formato.format(resultado));
	}
	
	/**
	 * Método que encontra a validade do certificado
	 * 
	 * @return Data de validade do certificado
	 * */
	public static Date getCertVality(String certPass) throws Exception {
		X509Certificate cert = (X509Certificate) getCertificado(certPass).getCertificate();
		return cert.getNotAfter();
	}

	/**
	 * Chave e certificado do arquivo A1 ou do token A3, para a validade e a assinatura.
	 * Senha errada sai como BadPaddingException na mensagem e na causa, como as telas testam.
	 * */
	public static KeyStore.PrivateKeyEntry getCertificado(String certPass) throws Exception {
		KeyStore ks = null;

		// Uses the same A1 rule as setProperties.
		if ((NfeMain.TIPO_CERTIFICADO.equals("A1") || NfeMain.TIPO_CERTIFICADO.equals("a1")) || NfeMain.TIPO_CERTIFICADO.equals("")) {
			InputStream entrada = new FileInputStream(NfeMain.CERTIFICADO_DIGITAL);
			ks = KeyStore.getInstance("pkcs12");
			carrega(ks, entrada, certPass);
		} else {
			// create java.security.Provider object of scur PKCS11
			// lib implementation.
			Provider p = Security.getProvider("SunPKCS11").configure("token"+NfeMain.ID_EMPRESA+".cfg");
			// add it to security framework.
			Security.addProvider(p);
			ks = KeyStore.getInstance("PKCS11");
			// A token keystore has no stream, so null is passed and the password serves as the
			// PIN.
			carrega(ks, null, certPass);
		}
		
		KeyStore.PrivateKeyEntry pkEntry = null;
		String alias;
		PrivateKey privateKey = null;
		Enumeration<String> aliases = ks.aliases();

		// The first alias holding a key decides the result. At least one key entry must exist for
		// pkEntry to be set.
		while (aliases.hasMoreElements()) {
			alias = aliases.nextElement();
			if (ks.isKeyEntry(alias)) {
				pkEntry = (KeyStore.PrivateKeyEntry) ks.getEntry(alias, new KeyStore.PasswordProtection(certPass.toCharArray()));
				privateKey = pkEntry.getPrivateKey();
				break;
			}
		}

		return pkEntry;
	}

	private static void carrega(KeyStore ks, InputStream entrada, String certPass) throws Exception {
		try {
			ks.load(entrada, certPass.toCharArray());
		} catch (IOException e) {
			// Senha errada: a causa é UnrecoverableKeyException (PKCS#12) ou LoginException (token).
			if (e.getCause() instanceof UnrecoverableKeyException || e.getCause() instanceof LoginException) {
				BadPaddingException senha = new BadPaddingException("Senha inválida: " + e.getCause());
				senha.initCause(e);
				throw new IOException(senha.toString(), senha);
			}
			throw e;
		}
	}

	/**
	 * Método para ler o arquivo
	 * 
	 * @param arquivo que será lido
	 * 
	 * @return String do xml lido
	 * */
	public static String readFile(String arquivo) throws IOException {
		StringBuffer sb = new StringBuffer();
		FileReader reader = null;
		int c;

		// FileReader decodes with the platform default charset, not the encoding declared in the
		// XML.
		reader = new FileReader(arquivo);
		do {
			c = reader.read();
			if (c != -1) {
				sb.append((char) c);
			}
		} while (c != -1);
		reader.close();
		return sb.toString();
	}
	
	/**
	 * Método que formata o número do CNPJ
	 * 
	 * @param cnpj
	 * 		CNPJ que será formatado
	 * 
	 * @return 
	 * 		CNPJ com máscara
	 * */
	public static String formatCNPJ(String cnpj) throws ParseException{
		String mascara = "##.###.###/####-##";
		MaskFormatter formatar = new MaskFormatter(mascara);
		// The value must be the bare 14 digits, without dots, slash or dash.
		formatar.setValueContainsLiteralCharacters(false);
		
		return formatar.valueToString(cnpj);
	}
	
	/**
	 * Método que formata o número do CPF
	 * 
	 * @param cpf
	 * 		CPF que será formatado
	 * 
	 * @return 
	 * 		CPF com máscara
	 * */
	public static String formatCPF(String cpf) throws ParseException{
		String mascara = "###.###.###-##";
		MaskFormatter formatar = new MaskFormatter(mascara);
		// The value must be the bare 11 digits, without dots or dash.
		formatar.setValueContainsLiteralCharacters(false);
		
		return formatar.valueToString(cpf);
	}
	
}
