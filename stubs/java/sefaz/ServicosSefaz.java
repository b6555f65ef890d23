/*
 * STAND-IN, not the real service: the rules of the SEFAZ stand-in (tests and tries on this machine
 * only). It answers each NF-e message from what it was sent, with the public layout's element names,
 * and keeps what it received in memory while it runs: the authorized NF-e (with their protocol,
 * cancellation and events), the lots by receipt number, the DPEC and the voided number ranges.
 */
package sefaz;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

class ServicosSefaz {
	static final String NS = "http://www.portalfiscal.inf.br/nfe";
	/**
	 * Every answer carries this fixed verAplic, whereas the real service reports its own
	 * application version.
	 */
	static final String VER_APLIC = "SEFAZ-STANDIN";
	static final String[] RAIZES = { "consStatServ", "enviNFe", "consReciNFe", "consSitNFe", "cancNFe", "inutNFe",
			"envEvento", "envDPEC", "consDPEC" };
	/** The services by the last part of their path in stubs/nfe.cfg, with the operation that each one serves. */
	static final Map<String, String> SERVICOS = Map.ofEntries(Map.entry("NfeStatusServico2", "nfeStatusServicoNF2"),
			Map.entry("NfeRecepcao2", "nfeRecepcaoLote2"), Map.entry("NfeRetRecepcao2", "nfeRetRecepcao2"),
			Map.entry("NfeConsulta2", "nfeConsultaNF2"), Map.entry("NfeCancelamento2", "nfeCancelamentoNF2"),
			Map.entry("NfeInutilizacao2", "nfeInutilizacaoNF2"), Map.entry("NfeAutorizacao", "nfeAutorizacaoLote"),
			Map.entry("NfeRetAutorizacao", "nfeRetAutorizacaoLote"), Map.entry("RecepcaoEvento", "nfeRecepcaoEvento"),
			Map.entry("SCERecepcaoRFB", "sceRecepcaoDPEC"), Map.entry("SCEConsultaRFB", "sceConsultaDPEC"));

	/** What is kept of an authorized NF-e. */
	private static class Nota {
		String nProt, protNFe, retCancNFe;
		boolean cancelada;
		Set<String> eventos = new HashSet<String>();
		List<String> procEventos = new ArrayList<String>();
	}

	private static class Lote {
		String cUF, versao;
		List<String> protNFe = new ArrayList<String>();
	}

	private final Map<String, Nota> notas = new HashMap<String, Nota>();
	private final Map<String, Lote> lotes = new HashMap<String, Lote>();
	/** retDPEC by chNFe and by "R" + nRegDPEC. */
	private final Map<String, String> dpecs = new HashMap<String, String>();
	/** Voided ranges: CNPJ, mod, serie, first and last number. */
	private final List<long[]> inutilizadas = new ArrayList<long[]>();
	private long sequencia = System.currentTimeMillis() % 10000000000L;

	synchronized String atende(Element msg, Element cabec) throws Exception {
		String cUF = XmlSefaz.txt(cabec, "cUF");
		switch (msg.getLocalName()) {
		case "consStatServ":
			return consStatServ(msg);
		case "enviNFe":
			return enviNFe(msg, cUF);
		case "consReciNFe":
			return consReciNFe(msg, cUF);
		case "consSitNFe":
			return consSitNFe(msg, cUF);
		case "cancNFe":
			return cancNFe(msg, cUF);
		case "inutNFe":
			return inutNFe(msg);
		case "envEvento":
			return envEvento(msg);
		case "envDPEC":
			return envDPEC(msg);
		default:
			return consDPEC(msg);
		}
	}

	private String consStatServ(Element msg) {
		String versao = versao(msg, "2.00");
		StringBuilder r = abre("retConsStatServ", versao);
		cabecalho(r, XmlSefaz.txt(msg, "tpAmb"), 107);
		XmlSefaz.tag(r, "cUF", XmlSefaz.txt(msg, "cUF"));
		XmlSefaz.tag(r, "dhRecbto", agora(fuso(versao)));
		return r.append("</retConsStatServ>").toString();
	}

	/** Receives a lot (2.00, or 3.10 with indSinc 0 or 1) and processes its NF-e at once. */
	private String enviNFe(Element msg, String cUF) throws Exception {
		String versao = versao(msg, "2.00");
		List<Element> nfes = XmlSefaz.filhos(msg, "NFe");
		Element ide = nfes.isEmpty() ? null : XmlSefaz.filho(XmlSefaz.filho(nfes.get(0), "infNFe"), "ide");
		if (cUF.isEmpty()) {
			cUF = XmlSefaz.txt(ide, "cUF");
		}
		boolean sincrono = "1".equals(XmlSefaz.txt(msg, "indSinc"));
		String dh = agora(fuso(versao));
		int cStat = nfes.isEmpty() ? 225 : sincrono && nfes.size() > 1 ? 452 : sincrono ? 104 : 103;
		StringBuilder r = abre("retEnviNFe", versao);
		cabecalho(r, XmlSefaz.txt(ide, "tpAmb"), cStat);
		XmlSefaz.tag(r, "cUF", cUF);
		XmlSefaz.tag(r, "dhRecbto", dh);
		if (cStat == 104) {
			r.append(protNFe(nfes.get(0), versao, dh));
		} else if (cStat == 103) {
			Lote lote = new Lote();
			lote.cUF = cUF;
			lote.versao = versao;
			for (Element nfe : nfes) {
				lote.protNFe.add(protNFe(nfe, versao, dh));
			}
			String nRec = numero("1" + dois(cUF));
			lotes.put(nRec, lote);
			r.append("<infRec>");
			XmlSefaz.tag(r, "nRec", nRec);
			// tMed is fixed at 1 here; the real service reports its average processing time.
			XmlSefaz.tag(r, "tMed", "1");
			r.append("</infRec>");
		}
		return r.append("</retEnviNFe>").toString();
	}

	/** The protocol of one NF-e: 100 when its signature verifies and its key is right, else a rejection. */
	private String protNFe(Element nfe, String versao, String dh) {
		Element inf = XmlSefaz.filho(nfe, "infNFe");
		String id = inf == null ? "" : inf.getAttribute("Id");
		String ch = id.startsWith("NFe") ? id.substring(3) : id;
		String digVal = XmlSefaz.assinaturaValida(nfe, id);
		int cStat = digVal == null ? 297 : XmlSefaz.confereChave(inf);
		if (cStat == 0) {
			cStat = notas.containsKey(ch) ? 204 : 100;
		}
		String nProt = cStat == 100 ? protocolo(ch) : null;
		StringBuilder p = new StringBuilder("<protNFe versao=\"" + versao + "\"><infProt" + id(nProt) + ">");
		XmlSefaz.tag(p, "tpAmb", XmlSefaz.txt(XmlSefaz.filho(inf, "ide"), "tpAmb"));
		XmlSefaz.tag(p, "verAplic", VER_APLIC);
		XmlSefaz.tag(p, "chNFe", ch);
		XmlSefaz.tag(p, "dhRecbto", dh);
		XmlSefaz.tag(p, "nProt", nProt);
		XmlSefaz.tag(p, "digVal", digVal);
		XmlSefaz.tag(p, "cStat", String.valueOf(cStat));
		XmlSefaz.tag(p, "xMotivo", motivo(cStat));
		p.append("</infProt></protNFe>");
		if (cStat == 100) {
			Nota nota = new Nota();
			nota.nProt = nProt;
			nota.protNFe = p.toString();
			notas.put(ch, nota);
		}
		return p.toString();
	}

	private String consReciNFe(Element msg, String cUF) {
		String versao = versao(msg, "2.00");
		String nRec = XmlSefaz.txt(msg, "nRec");
		Lote lote = lotes.get(nRec);
		StringBuilder r = abre("retConsReciNFe", versao);
		XmlSefaz.tag(r, "tpAmb", XmlSefaz.txt(msg, "tpAmb"));
		XmlSefaz.tag(r, "verAplic", VER_APLIC);
		XmlSefaz.tag(r, "nRec", nRec);
		// The lot is always found processed (104), because enviNFe processed it on receipt; the
		// real service can answer 105 while a lot is still in processing.
		XmlSefaz.tag(r, "cStat", lote == null ? "106" : "104");
		XmlSefaz.tag(r, "xMotivo", motivo(lote == null ? 106 : 104));
		XmlSefaz.tag(r, "cUF", lote == null ? cUF : lote.cUF);
		if (fuso(versao)) {
			XmlSefaz.tag(r, "dhRecbto", agora(true));
		}
		if (lote != null) {
			r.append(String.join("", lote.protNFe));
		}
		return r.append("</retConsReciNFe>").toString();
	}

	/** The state of an NF-e as recorded: 100 authorized, 101 cancelled, 217 unknown. */
	private String consSitNFe(Element msg, String cUF) {
		String versao = versao(msg, "2.00");
		String ch = XmlSefaz.txt(msg, "chNFe");
		Nota nota = notas.get(ch);
		int cStat = nota == null ? 217 : nota.cancelada ? 101 : 100;
		StringBuilder r = abre("retConsSitNFe", versao);
		cabecalho(r, XmlSefaz.txt(msg, "tpAmb"), cStat);
		XmlSefaz.tag(r, "cUF", uf(ch, cUF));
		if (fuso(versao)) {
			XmlSefaz.tag(r, "dhRecbto", agora(true));
		}
		XmlSefaz.tag(r, "chNFe", ch);
		if (nota != null) {
			r.append(nota.protNFe);
			r.append(nota.retCancNFe == null ? "" : nota.retCancNFe);
			r.append(String.join("", nota.procEventos));
		}
		return r.append("</retConsSitNFe>").toString();
	}

	/** Cancellation of layout 2.00. */
	private String cancNFe(Element msg, String cUF) {
		Element inf = XmlSefaz.filho(msg, "infCanc");
		String ch = XmlSefaz.txt(inf, "chNFe");
		Nota nota = notas.get(ch);
		int cStat = XmlSefaz.assinaturaValida(msg, inf == null ? "" : inf.getAttribute("Id")) == null ? 297
				: nota == null ? 217 : nota.cancelada ? 218 : !XmlSefaz.igual(XmlSefaz.txt(inf, "nProt"), nota.nProt) ? 222
						: 101;
		String nProt = cStat == 101 ? protocolo(ch) : null;
		StringBuilder r = abre("retCancNFe", versao(msg, "2.00")).append("<infCanc" + id(nProt) + ">");
		cabecalho(r, XmlSefaz.txt(inf, "tpAmb"), cStat);
		XmlSefaz.tag(r, "cUF", uf(ch, cUF));
		XmlSefaz.tag(r, "chNFe", ch);
		XmlSefaz.tag(r, "dhRecbto", agora(false));
		XmlSefaz.tag(r, "nProt", nProt);
		r.append("</infCanc></retCancNFe>");
		if (cStat == 101) {
			nota.cancelada = true;
			nota.retCancNFe = r.toString();
		}
		return r.toString();
	}

	private String envEvento(Element msg) throws Exception {
		List<Element> eventos = XmlSefaz.filhos(msg, "evento");
		Element inf = eventos.isEmpty() ? null : XmlSefaz.filho(eventos.get(0), "infEvento");
		StringBuilder r = abre("retEnvEvento", versao(msg, "1.00"));
		XmlSefaz.tag(r, "idLote", XmlSefaz.txt(msg, "idLote"));
		XmlSefaz.tag(r, "tpAmb", XmlSefaz.txt(inf, "tpAmb"));
		XmlSefaz.tag(r, "verAplic", VER_APLIC);
		XmlSefaz.tag(r, "cOrgao", XmlSefaz.txt(inf, "cOrgao"));
		XmlSefaz.tag(r, "cStat", eventos.isEmpty() ? "215" : "128");
		XmlSefaz.tag(r, "xMotivo", motivo(eventos.isEmpty() ? 215 : 128));
		for (Element evento : eventos) {
			r.append(retEvento(evento));
		}
		return r.append("</retEnvEvento>").toString();
	}

	/** One event: 135 for an authorized NF-e whose event signature verifies; cancellation (110111) cancels it. */
	private String retEvento(Element evento) throws Exception {
		Element inf = XmlSefaz.filho(evento, "infEvento");
		String ch = XmlSefaz.txt(inf, "chNFe");
		String tipo = XmlSefaz.txt(inf, "tpEvento");
		String chaveEvento = tipo + "-" + XmlSefaz.txt(inf, "nSeqEvento");
		Nota nota = notas.get(ch);
		int cStat = XmlSefaz.assinaturaValida(evento, inf == null ? "" : inf.getAttribute("Id")) == null ? 297
				: nota == null ? 217 : nota.eventos.contains(chaveEvento) ? 573 : nota.cancelada ? 218
						: "110111".equals(tipo)
								&& !XmlSefaz.igual(XmlSefaz.txt(XmlSefaz.filho(inf, "detEvento"), "nProt"), nota.nProt)
										? 222 : 135;
		String nProt = cStat == 135 ? protocolo(ch) : null;
		String versao = versao(evento, "1.00");
		StringBuilder r = new StringBuilder("<retEvento versao=\"" + versao + "\"><infEvento" + id(nProt) + ">");
		XmlSefaz.tag(r, "tpAmb", XmlSefaz.txt(inf, "tpAmb"));
		XmlSefaz.tag(r, "verAplic", VER_APLIC);
		XmlSefaz.tag(r, "cOrgao", XmlSefaz.txt(inf, "cOrgao"));
		XmlSefaz.tag(r, "cStat", String.valueOf(cStat));
		XmlSefaz.tag(r, "xMotivo", motivo(cStat));
		XmlSefaz.tag(r, "chNFe", ch);
		XmlSefaz.tag(r, "tpEvento", tipo);
		XmlSefaz.tag(r, "nSeqEvento", XmlSefaz.txt(inf, "nSeqEvento"));
		XmlSefaz.tag(r, "dhRegEvento", agora(true));
		XmlSefaz.tag(r, "nProt", nProt);
		r.append("</infEvento></retEvento>");
		if (cStat == 135) {
			nota.eventos.add(chaveEvento);
			nota.procEventos.add("<procEventoNFe versao=\"" + versao + "\">" + XmlSefaz.serializa(evento) + r
					+ "</procEventoNFe>");
			nota.cancelada |= "110111".equals(tipo);
		}
		return r.toString();
	}

	/** Voids a number range: 102 for a signed, well formed range not used or voided before. */
	private String inutNFe(Element msg) {
		String versao = versao(msg, "2.00");
		Element inf = XmlSefaz.filho(msg, "infInut");
		String[] campos = { "cUF", "ano", "CNPJ", "mod", "serie", "nNFIni", "nNFFin" };
		String[] v = new String[campos.length];
		for (int i = 0; i < campos.length; i++) {
			v[i] = XmlSefaz.txt(inf, campos[i]);
		}
		int cStat = XmlSefaz.assinaturaValida(msg, inf == null ? "" : inf.getAttribute("Id")) == null ? 297 : 215;
		long[] faixa = null;
		try {
			faixa = new long[] { Long.parseLong(v[2]), Long.parseLong(v[3]), Long.parseLong(v[4]),
					Long.parseLong(v[5]), Long.parseLong(v[6]) };
			String id = String.format("ID%02d%02d%014d%02d%03d%09d%09d", Long.parseLong(v[0]), Long.parseLong(v[1]),
					faixa[0], faixa[1], faixa[2], faixa[3], faixa[4]);
			if (cStat == 215 && id.equals(inf.getAttribute("Id")) && faixa[3] >= 1 && faixa[4] >= faixa[3]) {
				cStat = 102;
			}
		} catch (NumberFormatException e) {
			// cStat fica 297 ou 215
		}
		for (long[] f : inutilizadas) {
			if (cStat == 102 && f[0] == faixa[0] && f[1] == faixa[1] && f[2] == faixa[2] && f[3] <= faixa[4]
					&& faixa[3] <= f[4]) {
				cStat = 256;
			}
		}
		for (String ch : notas.keySet()) {
			if (cStat == 102 && Long.parseLong(ch.substring(6, 20)) == faixa[0]
					&& Long.parseLong(ch.substring(20, 22)) == faixa[1] && Long.parseLong(ch.substring(22, 25)) == faixa[2]
					&& Long.parseLong(ch.substring(25, 34)) >= faixa[3] && Long.parseLong(ch.substring(25, 34)) <= faixa[4]) {
				cStat = 241;
			}
		}
		String nProt = cStat == 102 ? numero("1" + dois(v[0]) + ano()) : null;
		StringBuilder r = abre("retInutNFe", versao).append("<infInut" + id(nProt) + ">");
		cabecalho(r, XmlSefaz.txt(inf, "tpAmb"), cStat);
		for (int i = 0; i < campos.length; i++) {
			XmlSefaz.tag(r, campos[i], v[i]);
		}
		XmlSefaz.tag(r, "dhRecbto", agora(fuso(versao)));
		XmlSefaz.tag(r, "nProt", nProt);
		if (cStat == 102) {
			inutilizadas.add(faixa);
		}
		return r.append("</infInut></retInutNFe>").toString();
	}

	/** DPEC reception: 124 with the registration number and the envDPEC received. */
	private String envDPEC(Element msg) throws Exception {
		Element inf = XmlSefaz.filho(msg, "infDPEC");
		List<Element> resumos = XmlSefaz.filhos(inf, "resNFe");
		int cStat = XmlSefaz.assinaturaValida(msg, inf == null ? "" : inf.getAttribute("Id")) == null ? 297
				: resumos.isEmpty() ? 215 : 124;
		for (Element res : resumos) {
			int dv = XmlSefaz.confereDigito(XmlSefaz.txt(res, "chNFe"));
			if (cStat == 124 && dv != 0) {
				cStat = dv;
			}
		}
		String nReg = cStat == 124 ? numero("2" + ano()) : null;
		StringBuilder r = abre("retDPEC", versao(msg, "1.01"))
				.append("<infDPECReg" + (nReg == null ? "" : " Id=\"RETDPEC" + nReg + "\"") + ">");
		cabecalho(r, XmlSefaz.txt(XmlSefaz.filho(inf, "ideDec"), "tpAmb"), cStat);
		if (cStat == 124) {
			XmlSefaz.tag(r, "dhRegDPEC", agora(false));
			XmlSefaz.tag(r, "nRegDPEC", nReg);
			r.append(XmlSefaz.serializa(msg));
		}
		r.append("</infDPECReg></retDPEC>");
		if (cStat == 124) {
			dpecs.put("R" + nReg, r.toString());
			for (Element res : resumos) {
				dpecs.put(XmlSefaz.txt(res, "chNFe"), r.toString());
			}
		}
		return r.toString();
	}

	/** DPEC consultation by chNFe or by nRegDPEC: 125 with the retDPEC, or 127 / 126 when not found. */
	private String consDPEC(Element msg) {
		String ch = XmlSefaz.txt(msg, "chNFe");
		String retDPEC = ch.isEmpty() ? dpecs.get("R" + XmlSefaz.txt(msg, "nRegDPEC")) : dpecs.get(ch);
		int cStat = retDPEC != null ? 125 : ch.isEmpty() ? 126 : 127;
		StringBuilder r = abre("retConsDPEC", versao(msg, "1.01"));
		cabecalho(r, XmlSefaz.txt(msg, "tpAmb"), cStat);
		r.append(retDPEC == null ? "" : retDPEC);
		return r.append("</retConsDPEC>").toString();
	}

	private static StringBuilder abre(String nome, String versao) {
		return new StringBuilder("<" + nome + " xmlns=\"" + NS + "\" versao=\"" + versao + "\">");
	}

	/** tpAmb, verAplic, cStat and xMotivo, in the layout's order. */
	private static void cabecalho(StringBuilder r, String tpAmb, int cStat) {
		XmlSefaz.tag(r, "tpAmb", tpAmb);
		XmlSefaz.tag(r, "verAplic", VER_APLIC);
		XmlSefaz.tag(r, "cStat", String.valueOf(cStat));
		XmlSefaz.tag(r, "xMotivo", motivo(cStat));
	}

	private static String versao(Element msg, String padrao) {
		return msg.getAttribute("versao").isEmpty() ? padrao : msg.getAttribute("versao");
	}

	/** Layout 3.10 dates carry the time zone; 2.00 ones do not. */
	private static boolean fuso(String versao) {
		return versao.compareTo("3") >= 0;
	}

	private static String agora(boolean fuso) {
		return ZonedDateTime.now().format(DateTimeFormatter.ofPattern(fuso ? "yyyy-MM-dd'T'HH:mm:ssxxx" : "yyyy-MM-dd'T'HH:mm:ss"));
	}

	private static String ano() {
		return ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yy"));
	}

	private static String dois(String cUF) {
		try {
			return String.format("%02d", Integer.parseInt(cUF) % 100);
		} catch (NumberFormatException e) {
			return "00";
		}
	}

	private static String uf(String chNFe, String cUF) {
		return chNFe.matches("\\d{2}.*") ? chNFe.substring(0, 2) : cUF;
	}

	private static String id(String nProt) {
		return nProt == null ? "" : " Id=\"ID" + nProt + "\"";
	}

	/** A new protocol number: 1 (state authority), cUF, year, sequence: 15 digits. */
	private String protocolo(String chNFe) {
		return numero("1" + dois(uf(chNFe, "")) + ano());
	}

	/** A new 15-digit number starting with the prefix. */
	private String numero(String inicio) {
		String seq = String.valueOf(++sequencia);
		return inicio + "0".repeat(Math.max(0, 15 - inicio.length() - seq.length())) + seq;
	}

	static String motivo(int cStat) {
		switch (cStat) {
		case 100: return "Autorizado o uso da NF-e";
		case 101: return "Cancelamento de NF-e homologado";
		case 102: return "Inutilização de número homologado";
		case 103: return "Lote recebido com sucesso";
		case 104: return "Lote processado";
		case 106: return "Lote não localizado";
		case 107: return "Serviço em Operação";
		case 124: return "DPEC recebido pelo Sistema de Contingência Eletrônica";
		case 125: return "DPEC localizado";
		case 126: return "Inexiste DPEC para o número de registro de DPEC informado";
		case 127: return "Inexiste DPEC para a chave de acesso da NF-e informada";
		case 128: return "Lote de Evento Processado";
		case 135: return "Evento registrado e vinculado a NF-e";
		case 204: return "Rejeição: Duplicidade de NF-e";
		case 215: return "Rejeição: Falha no schema XML";
		case 217: return "Rejeição: NF-e não consta na base de dados da SEFAZ";
		case 218: return "Rejeição: NF-e já está cancelada na base de dados da SEFAZ";
		case 222: return "Rejeição: Protocolo de Autorização de Uso difere do cadastrado";
		case 225: return "Rejeição: Falha no Schema XML do lote de NFe";
		case 236: return "Rejeição: Chave de Acesso com dígito verificador inválido";
		case 241: return "Rejeição: Um número da faixa já foi utilizado";
		case 256: return "Rejeição: Uma NF-e da faixa já está inutilizada na Base de dados da SEFAZ";
		case 297: return "Rejeição: Assinatura difere do calculado";
		case 452: return "Rejeição: Solicitada resposta síncrona para Lote com mais de uma NF-e (indSinc=1)";
		case 502: return "Rejeição: Erro na Chave de Acesso - Campo Id não corresponde à concatenação dos campos correspondentes";
		case 573: return "Rejeição: Duplicidade de Evento";
		default: return "";
		}
	}
}
