/*
 * Reads each kind of SEFAZ answer XML into its DTO with XmlGenerator's XStream, once as configured
 * and once restricted to the generator packages. It checks the mapped values, including the nested
 * protNFe, retEvento and retDPEC parts. It also builds every request DTO and serializes it, puts
 * SIG where callers put the real signature, and validates the result against its schema through
 * XmlTester. The helpers assinado and envEvento reproduce how callers wrap signed parts, and both
 * tests share the constants CHAVE, SIG and NS.
 */
package br.com.zenronor.nfe.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.zenronor.nfe.generator.cancelamento.CancNfeDTO;
import br.com.zenronor.nfe.generator.cancelamento.InfCancDTO;
import br.com.zenronor.nfe.generator.ccorrecao.DetEventoDTO;
import br.com.zenronor.nfe.generator.ccorrecao.EventoXML;
import br.com.zenronor.nfe.generator.ccorrecao.InfEventoDTO;
import br.com.zenronor.nfe.generator.dpec.consulta.ConsDPEC;
import br.com.zenronor.nfe.generator.dpec.consulta.RetConsDPEC;
import br.com.zenronor.nfe.generator.dpec.recepcao.EnvDPEC;
import br.com.zenronor.nfe.generator.dpec.recepcao.IdeDec;
import br.com.zenronor.nfe.generator.dpec.recepcao.InfDPEC;
import br.com.zenronor.nfe.generator.dpec.recepcao.ResNFe;
import br.com.zenronor.nfe.generator.dpec.retrecepcao.InfDPECReg;
import br.com.zenronor.nfe.generator.dpec.retrecepcao.RetDPEC;
import br.com.zenronor.nfe.generator.envio.attributes.Versao;
import br.com.zenronor.nfe.generator.inutilizacao.InfInutDTO;
import br.com.zenronor.nfe.generator.inutilizacao.InutNfeDTO;
import br.com.zenronor.nfe.generator.retorno.InfEventoRetDTO;
import br.com.zenronor.nfe.generator.retorno.InfProtDTO;
import br.com.zenronor.nfe.generator.retorno.RetCancNfeDTO;
import br.com.zenronor.nfe.generator.retorno.RetConsReciNfeDTO;
import br.com.zenronor.nfe.generator.retorno.RetConsSitNFe;
import br.com.zenronor.nfe.generator.retorno.RetConsStatServDTO;
import br.com.zenronor.nfe.generator.retorno.RetEnvCCeDTO;
import br.com.zenronor.nfe.generator.retorno.RetEnvNfeDTO;

import com.thoughtworks.xstream.XStream;

import org.junit.jupiter.api.Test;

class RespostasXmlTest {

	/**
	 * Leading and trailing spaces let it sit between a tag name and its versao attribute, as in
	 * "<retDPEC" + NS + "versao".
	 */
	static final String NS = " xmlns=\"http://www.portalfiscal.inf.br/nfe\" ";
	/**
	 * Supplies only the shape of an XML signature, with an empty SignedInfo; nothing in this class
	 * checks it cryptographically.
	 */
	static final String SIG = "<Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\"><SignedInfo/></Signature>";
	static final String CHAVE = "35150112345678000195550010000000011000000015";
	/**
	 * ENV_DPEC is reused inside RET_DPEC, which the retConsDPEC answer nests in turn.
	 */
	static final String ENV_DPEC = "<envDPEC" + NS + "versao=\"1.01\"><infDPEC Id=\"DPEC12345678000195\"><ideDec><cUF>35</cUF>"
			+ "</ideDec><resNFe><chNFe>" + CHAVE + "</chNFe><vNF>10.00</vNF></resNFe></infDPEC>" + SIG + "</envDPEC>";
	static final String RET_DPEC = "<retDPEC" + NS + "versao=\"1.01\"><infDPECReg Id=\"RETDPEC1\"><tpAmb>2</tpAmb><verAplic>SCE</verAplic>"
			+ "<cStat>124</cStat><xMotivo>DPEC recebido</xMotivo><dhRegDPEC>2015-01-02T10:20:30</dhRegDPEC>"
			+ "<nRegDPEC>135150000000009</nRegDPEC>" + ENV_DPEC + "</infDPECReg>" + SIG + "</retDPEC>";

	/** As ServicosNFeGui.restrictTypes prepares it. */
	static XStream restrito() {
		XStream xstream = XmlGenerator.getXStream();
		// setupDefaultSecurity makes the instance reject every type apart from a few basic ones
		// unless it is allowed explicitly, so the wildcard on the next line is what lets the DTOs
		// through.
		XStream.setupDefaultSecurity(xstream);
		// ** matches the generator package and all its subpackages, covering retorno, dpec and the
		// other DTO packages read here.
		xstream.allowTypesByWildcard(new String[] { "br.com.zenronor.nfe.generator.**" });
		return xstream;
	}

	/** Each answer kind, with attributes and elements its DTO does not declare, read by XmlGenerator's XStream as it is and restricted. */
	@Test
	void respostasSaoLidasComElementosQueOsDtosNaoDeclaram() {
		String prot = "<protNFe versao=\"3.10\"><infProt Id=\"ID135150000000001\"><tpAmb>2</tpAmb><verAplic>SP</verAplic><chNFe>" + CHAVE
				+ "</chNFe><dhRecbto>2015-01-02T10:20:31</dhRecbto><nProt>135150000000001</nProt><digVal>ZGlnZXN0</digVal>"
				+ "<cStat>100</cStat><xMotivo>Autorizado o uso da NF-e</xMotivo></infProt>" + SIG + "</protNFe>";
		// Both instances must give the same results, so a restriction that left out a DTO class
		// would fail here.
		for (XStream xstream : new XStream[] { XmlGenerator.getXStream(), restrito() }) {
			// The input begins with an XML declaration, which must not disturb reading.
			RetEnvNfeDTO env = (RetEnvNfeDTO) xstream.fromXML("<?xml version=\"1.0\" encoding=\"UTF-8\"?><retEnviNFe" + NS
					+ "versao=\"3.10\"><tpAmb>2</tpAmb><verAplic>SP</verAplic><cStat>103</cStat><xMotivo>Lote recebido</xMotivo><cUF>35</cUF>"
					+ "<dhRecbto>2015-01-02T10:20:30</dhRecbto><infRec><nRec>351000000000001</nRec><tMed>1</tMed></infRec></retEnviNFe>");
			assertEquals(103, env.getCStat());
			assertEquals("Lote recebido", env.getXMotivo());
			assertEquals("2015-01-02T10:20:30", env.getDhRecbto());
			// nRec, like the nProt values below, is a 15-digit number compared against a long
			// literal, beyond the int range.
			assertEquals(351000000000001L, env.getInfRec().getNRec());

			RetConsReciNfeDTO reci = (RetConsReciNfeDTO) xstream.fromXML("<retConsReciNFe" + NS + "versao=\"3.10\"><tpAmb>2</tpAmb>"
					+ "<nRec>351000000000001</nRec><cStat>104</cStat><xMotivo>Lote processado</xMotivo><cMsg>1</cMsg><xMsg>aviso</xMsg>"
					+ prot + "</retConsReciNFe>");
			assertEquals(104, reci.getCStat());
			assertEquals("Lote processado", reci.getXMotivo());
			assertEquals("1", reci.getcMsg());
			assertEquals("aviso", reci.getxMsg());
			InfProtDTO infProt = reci.getProtNFe().getInfProt();
			assertEquals(100, infProt.getCStat());
			assertEquals("Autorizado o uso da NF-e", infProt.getXMotivo());
			assertEquals("2015-01-02T10:20:31", infProt.getDhRecbto());
			assertEquals(135150000000001L, infProt.getNProt());
			assertEquals("ZGlnZXN0", infProt.getDigVal());

			// retCancNFe is an alias of another type, procEventoNFe no type at all: both are skipped
			RetConsSitNFe sit = (RetConsSitNFe) xstream.fromXML("<retConsSitNFe" + NS + "versao=\"3.10\"><tpAmb>2</tpAmb><cStat>100</cStat>"
					+ "<xMotivo>Autorizado</xMotivo><cUF>35</cUF><chNFe>" + CHAVE + "</chNFe>" + prot
					+ "<retCancNFe versao=\"2.00\"><infCanc><cStat>101</cStat></infCanc></retCancNFe>"
					+ "<procEventoNFe versao=\"1.00\"><evento/></procEventoNFe></retConsSitNFe>");
			assertEquals(100, sit.getcStat());
			assertEquals("Autorizado", sit.getxMotivo());
			assertEquals("ZGlnZXN0", sit.getProtNFe().getInfProt().getDigVal());

			RetConsStatServDTO stat = (RetConsStatServDTO) xstream.fromXML("<retConsStatServ" + NS + "versao=\"2.00\"><tpAmb>2</tpAmb>"
					+ "<cStat>107</cStat><xMotivo>Servico em Operacao</xMotivo><cUF>35</cUF><tMed>1</tMed></retConsStatServ>");
			assertEquals(107, stat.getCStat());
			assertEquals("Servico em Operacao", stat.getXMotivo());

			// Read on its own, retCancNFe maps to RetCancNfeDTO with its infCanc fields filled.
			RetCancNfeDTO canc = (RetCancNfeDTO) xstream.fromXML("<retCancNFe" + NS + "versao=\"2.00\"><infCanc Id=\"ID135150000000002\">"
					+ "<tpAmb>2</tpAmb><cStat>101</cStat><xMotivo>Cancelamento homologado</xMotivo><chNFe>" + CHAVE + "</chNFe>"
					+ "<dhRecbto>2015-01-03T08:00:00</dhRecbto><nProt>135150000000002</nProt></infCanc>" + SIG + "</retCancNFe>");
			assertEquals(101, canc.getInfCanc().getCStat());
			assertEquals("Cancelamento homologado", canc.getInfCanc().getXMotivo());
			assertEquals("2015-01-03T08:00:00", canc.getInfCanc().getDhRecbto());
			assertEquals(135150000000002L, canc.getInfCanc().getNProt());
			// The versao attribute lands in a Versao object whose toString gives back the text.
			assertEquals("2.00", canc.getVersao().toString());

			// retEnvEvento is read as RetEnvCCeDTO even for this cancellation event, type 110111.
			RetEnvCCeDTO evento = (RetEnvCCeDTO) xstream.fromXML("<retEnvEvento" + NS + "versao=\"1.00\"><idLote>1</idLote><tpAmb>2</tpAmb>"
					+ "<cOrgao>35</cOrgao><cStat>128</cStat><xMotivo>Lote de Evento Processado</xMotivo><retEvento versao=\"1.00\">"
					+ "<infEvento Id=\"ID135150000000003\"><tpAmb>2</tpAmb><verAplic>SP</verAplic><cOrgao>35</cOrgao><cStat>135</cStat>"
					+ "<xMotivo>Evento registrado</xMotivo><chNFe>" + CHAVE + "</chNFe><tpEvento>110111</tpEvento><xEvento>Cancelamento</xEvento>"
					+ "<nSeqEvento>1</nSeqEvento><dhRegEvento>2015-01-03T09:00:00-02:00</dhRegEvento><nProt>135150000000003</nProt>"
					+ "</infEvento>" + SIG + "</retEvento></retEnvEvento>");
			assertEquals(128, evento.getcStat());
			assertEquals("Lote de Evento Processado", evento.getxMotivo());
			InfEventoRetDTO infEvento = evento.getRetEvento().getInfEvento();
			assertEquals(35, infEvento.getcOrgao());
			assertEquals(135, infEvento.getcStat());
			assertEquals("Evento registrado", infEvento.getxMotivo());
			assertEquals(110111, infEvento.getTpEvento());
			assertEquals(1, infEvento.getnSeqEvento());
			assertEquals("2015-01-03T09:00:00-02:00", infEvento.getDhRegEvento());
			assertEquals(135150000000003L, infEvento.getnProt());
			// the retEvento is stored again on its own, for the procEventoNFe
			String retEvento = xstream.toXML(evento.getRetEvento()).replaceAll("\\s*\n\\s*", "");
			// Checks that the versao and Id attributes survive the round trip, not only the
			// elements.
			assertTrue(retEvento.startsWith("<retEvento versao=\"1.00\"><infEvento Id=\"ID135150000000003\"><tpAmb>2</tpAmb>"), retEvento);
			assertTrue(retEvento.contains("<nSeqEvento>1</nSeqEvento><dhRegEvento>2015-01-03T09:00:00-02:00</dhRegEvento>"
					+ "<nProt>135150000000003</nProt></infEvento></retEvento>"), retEvento);

			// The DPEC answer nests the whole envDPEC, so the key is reached four levels down.
			InfDPECReg reg = ((RetDPEC) xstream.fromXML(RET_DPEC)).getInfDPECReg();
			assertEquals(124, reg.getCStat());
			assertEquals("DPEC recebido", reg.getXMotivo());
			assertEquals("2015-01-02T10:20:30", reg.getDhRegDPEC());
			assertEquals(Long.valueOf(135150000000009L), reg.getNRegDPEC());
			assertEquals(CHAVE, reg.getEnvDPEC().getInfDPEC().getResNFe().getChNFe());

			// retConsDPEC wraps the full RET_DPEC, so the retDPEC mapping is checked again one
			// level deeper.
			RetConsDPEC cons = (RetConsDPEC) xstream.fromXML("<retConsDPEC" + NS + "versao=\"1.01\"><tpAmb>2</tpAmb><verAplic>SCE</verAplic>"
					+ "<cStat>125</cStat><xMotivo>DPEC localizado</xMotivo>" + RET_DPEC + "</retConsDPEC>");
			assertEquals(125, cons.getCStat());
			assertEquals("DPEC localizado", cons.getXMotivo());
			assertEquals(124, cons.getRetDPEC().getInfDPECReg().getCStat());
		}
	}

	/** The requests as the callers build them (a ds:Signature after the signed element) fit their schemas. */
	@Test
	void pedidosPassamNosSeusSchemas() throws Exception {
		// Requests are checked with the unrestricted XStream only.
		XStream xstream = XmlGenerator.getXStream();
		InfCancDTO infCanc = new InfCancDTO();
		infCanc.setId("ID" + CHAVE);
		infCanc.setTpAmb(2);
		infCanc.setChNFe(CHAVE);
		infCanc.setNProt(135150000000001L);
		infCanc.setXJust("Erro na digitacao do pedido");
		CancNfeDTO canc = new CancNfeDTO();
		canc.setInfCanc(infCanc);
		// assinado puts SIG right after </infCanc>, where the Signature of the signed element
		// goes.
		XmlTester.test(assinado(xstream.toXML(canc), "infCanc"), XmlTester.cancNFe);

		InutNfeDTO inut = new InutNfeDTO(new Versao("2.00"), new InfInutDTO("ID351512345678000195550010000000010000000020", 2, 35,
				"15", "12345678000195", "55", 1, 10, 20, "Numeracao pulada por erro"));
		XmlTester.test(assinado(xstream.toXML(inut), "infInut"), XmlTester.inutNFe);

		ConsDPEC consDPEC = new ConsDPEC();
		consDPEC.setTpAmb(2);
		consDPEC.setVerAplic("3.10");
		consDPEC.setChNFe(CHAVE);
		// consDPEC is tested with nRegDPEC null and without any Signature, and must still fit its
		// schema.
		consDPEC.setNRegDPEC(null);
		XmlTester.test(xstream.toXML(consDPEC), XmlTester.consDPEC);

		IdeDec ideDec = new IdeDec();
		ideDec.setCUF(35);
		ideDec.setTpAmb(2);
		ideDec.setVerProc("3.10");
		ideDec.setCNPJ("12345678000195");
		ideDec.setIE("123456789012");
		ResNFe resNFe = new ResNFe();
		resNFe.setChNFe(CHAVE);
		resNFe.setCPF("12345678909");
		resNFe.setUF("SP");
		resNFe.setVNF(100);
		resNFe.setVICMS(18);
		resNFe.setVST(0);
		InfDPEC infDPEC = new InfDPEC();
		infDPEC.setId("DPEC12345678000195");
		infDPEC.setIdeDec(ideDec);
		infDPEC.setResNFe(resNFe);
		XmlTester.test(assinado(xstream.toXML(new EnvDPEC(infDPEC)), "infDPEC"), XmlTester.envDPEC);

		DetEventoDTO cancelamento = new DetEventoDTO();
		cancelamento.setDescEvento("Cancelamento");
		cancelamento.setnProt("135150000000001");
		cancelamento.setxJust("Erro na digitacao do pedido");
		// Type 110111 goes with the cancellation detail and 110110 with the correction one, each
		// checked against its own schema.
		XmlTester.test(envEvento(xstream, 110111, cancelamento), XmlTester.envEventoCanc);
		DetEventoDTO correcao = new DetEventoDTO();
		correcao.setDescEvento("Carta de Correcao");
		correcao.setxCorrecao("Endereco de entrega na rua B");
		correcao.setxCondUso("A Carta de Correcao e disciplinada pelo paragrafo 1o-A do art. 7o do Convenio S/N");
		XmlTester.test(envEvento(xstream, 110110, correcao), XmlTester.envCCe);
	}

	/**
	 * Each closing tag of that name gets a SIG after it; if the tag is absent, the text comes back
	 * without any Signature.
	 */
	static String assinado(String xml, String tag) {
		return xml.replace("</" + tag + ">", "</" + tag + ">" + SIG);
	}

	/** As ServicosNFeForm wraps the signed evento. */
	static String envEvento(XStream xstream, int tpEvento, DetEventoDTO detEvento) {
		InfEventoDTO infEvento = new InfEventoDTO();
		// The Id joins ID, the event type, the key and "01", which matches nSeqEvento 1 set below,
		// e.g. ID110111 + CHAVE + 01.
		infEvento.setId("ID" + tpEvento + CHAVE + "01");
		infEvento.setcOrgao(35);
		infEvento.setTpAmb(2);
		infEvento.setCNPJ("12345678000195");
		infEvento.setChNFe(CHAVE);
		infEvento.setDhEvento("2015-01-03T09:00:00-02:00");
		infEvento.setTpEvento(tpEvento);
		infEvento.setnSeqEvento(1);
		infEvento.setDetEvento(detEvento);
		EventoXML evento = new EventoXML();
		evento.setInfEvento(infEvento);
		// The signed evento sits inside envEvento after a fixed idLote; the wrapper itself carries
		// no Signature.
		return "<envEvento" + NS + "versao=\"1.00\"><idLote>000000000000001</idLote>"
				+ assinado(xstream.toXML(evento), "infEvento") + "</envEvento>";
	}
}
