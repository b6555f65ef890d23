package br.com.zenronor.nfe.generator;

import br.com.zenronor.nfe.dao.NfXmlDAO;
import br.com.zenronor.nfe.dto.NfDTO;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;

/**
 * Monta os XML de distribuição a partir dos XML gravados na nfxml: nfeProc (NFe assinada +
 * protNFe), procCancNFe (cancNFe assinado + retCancNFe) e procEventoNFe (evento + retEvento).
 * Os documentos assinados entram como foram gravados, para não invalidar a assinatura.
 */
public class ProcNfeFactory {

	private static final String XMLNS = "http://www.portalfiscal.inf.br/nfe";

	public static String createProcNfe(NfDTO nf) throws ProcNfeFactoryException {
		String nfe = elemento(leXml(nf.getId_nf(), "E"), "NFe");
		String prot = elemento(leXml(nf.getId_nf(), "A"), "protNFe");
		return proc("nfeProc", versao(nfe, "infNFe"), nfe + prot);
	}

	public static String createProcCancNFe(NfDTO nf) throws ProcNfeFactoryException, BadPaddingException {
		String canc = elemento(leXml(nf.getId_nf(), "SC"), "cancNFe");
		String ret = elemento(leXml(nf.getId_nf(), "C"), "retCancNFe");
		return proc("procCancNFe", versao(canc, "cancNFe"), canc + ret);
	}

	/** A linha do evento guarda o evento assinado seguido do retEvento. */
	public static String createProcEventoNfe(int id_nf, int id_nfevento) throws ProcNfeFactoryException {
		String xml;
		try {
			xml = new NfXmlDAO().getNfXmlCC(id_nf, id_nfevento);
		} catch (Exception e) {
			throw new ProcNfeFactoryException("Erro ao ler XML do evento: " + e.getMessage());
		}
		if (xml == null) {
			throw new ProcNfeFactoryException("XML do evento " + id_nfevento + " não encontrado!");
		}
		String evento = elemento(xml, "evento");
		String ret = xml.substring(xml.indexOf(evento) + evento.length()).trim();
		return proc("procEventoNFe", versao(evento, "evento"), evento + ret);
	}

	private static String leXml(int id_nf, String tipo) throws ProcNfeFactoryException {
		String xml;
		try {
			xml = new NfXmlDAO().getNfXml(id_nf, tipo);
		} catch (Exception e) {
			throw new ProcNfeFactoryException("Erro ao ler XML " + tipo + ": " + e.getMessage());
		}
		if (xml == null) {
			throw new ProcNfeFactoryException("XML " + tipo + " da NFe não encontrado!");
		}
		return xml;
	}

	/** O elemento tag, da abertura ao fechamento, como está no texto. */
	private static String elemento(String xml, String tag) throws ProcNfeFactoryException {
		Matcher m = Pattern.compile("<" + tag + "[\\s>].*?</" + tag + ">", Pattern.DOTALL).matcher(xml);
		if (!m.find()) {
			throw new ProcNfeFactoryException("Elemento " + tag + " não encontrado no XML!");
		}
		return m.group();
	}

	private static String versao(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + "\\s[^>]*versao=\"([^\"]*)\"").matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	private static String proc(String raiz, String versao, String conteudo) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + raiz + " xmlns=\"" + XMLNS + "\" versao=\"" + versao + "\">"
				+ conteudo + "</" + raiz + ">";
	}
}
