package br.com.zenronor.nfe.view;

import static org.junit.jupiter.api.Assertions.*;

import br.com.zenronor.nfe.Certificados;
import br.com.zenronor.nfe.Fixture;
import br.com.zenronor.nfe.Sefaz;
import br.com.zenronor.nfe.dao.NfDAO;
import br.com.zenronor.nfe.dao.NfXmlDAO;
import br.com.zenronor.nfe.dao.SqlDAO;
import br.com.zenronor.nfe.dto.NfDTO;
import br.com.zenronor.nfe.generator.retorno.InfProtDTO;
import br.com.zenronor.nfe.generator.retorno.RetConsSitNFe;
import br.com.zenronor.nfe.service.NfeConsultaNFService;
import br.com.zenronor.nfe.util.INIFile;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/** The SEFAZ jobs of ServicosNFeForm as Automatiza and the screen call them (no screen). */
class ServicosNFeFormTest {
	ServicosNFeForm form = new ServicosNFeForm();

	/**
	 * Takes the first invoice of the fixture company in this status; get(0) throws when none is
	 * there, so each lookup also asserts the status was reached.
	 */
	static NfDTO nf(String status) throws Exception {
		NfDAO dao = new NfDAO();
		dao.setAuxiliares(true);
		return dao.getNfByStatus(Fixture.ID_EMPRESA, status, null, null, null, null).get(0);
	}

	/**
	 * Only the first column of the first row is returned, so each query here selects a single
	 * value.
	 */
	static String sql(String query) throws Exception {
		return new SqlDAO().executeQuery(query).get(0).getC1();
	}

	/** A fresh invoice validated, signed and transmitted: status T. */
	NfDTO transmitida(String alteraXml) throws Exception {
		Fixture.database();
		Fixture.invoice();
		Sefaz.prepara();
		form.validarAssinarNFe(nf("L"), Certificados.SENHA, null);
		// The text is swapped after signing, so "Venda alterada" breaks the signature and the
		// service answers 297; passing the original text leaves the XML unchanged.
		new SqlDAO().executeUpdate("UPDATE gestao.nfxml SET xml_prot=replace(xml_prot, 'Venda de mercadoria', '" + alteraXml + "')");
		// A null result is what the test expects from a successful transmission.
		assertNull(form.transmiteNFe(nf("V"), Certificados.SENHA, null));
		return nf("T");
	}

	NfDTO autorizada() throws Exception {
		// The lot query on an unaltered invoice must return null and leave it authorized, status
		// E.
		assertNull(form.consultaLote(transmitida("Venda de mercadoria"), Certificados.SENHA, null));
		return nf("E");
	}

	/** nfe.cfg without [Geral] TimeZone: the events are sent at -03:00. */
	static void semTimeZone() throws Exception {
		INIFile ini = new INIFile("nfe.cfg");
		ini.loadSection();
		ini.removeProperty("Geral", "TimeZone");
		ini.saveSection();
	}

	static String arquivo(String nome) throws Exception {
		return Files.readString(new File(Sefaz.PASTA + nome).toPath());
	}

	@Test
	void validadaTransmitidaEConsultadaFicaAutorizada() throws Exception {
		NfDTO nf = autorizada();
		assertEquals(100, nf.getCod_status_nfe());
		assertTrue(nf.getNum_protocolo() > 0);
		// The authorized XML kept under type "A" must carry the protocol number that was stored on
		// the invoice row.
		assertTrue(new NfXmlDAO().getNfXml(nf.getId_nf(), "A").contains("<nProt>" + nf.getNum_protocolo()));
		// The file named by the access key must hold a signature that Certificados.verifica
		// accepts.
		Certificados.verifica(arquivo("NFE" + nf.getChave_acesso_nfe() + ".xml"));
	}

	@Test
	void alteradaDepoisDeAssinadaFicaRejeitada() throws Exception {
		// Code 297, signature differs, is what the altered XML produces.
		assertTrue(form.consultaLote(transmitida("Venda alterada"), Certificados.SENHA, null).contains("Rejeitada"));
		assertEquals(297, nf("R").getCod_status_nfe());
	}

	@Test
	void cancelamentoPorEvento() throws Exception {
		NfDTO nf = autorizada();
		// Removing TimeZone makes the event date fall back to the -03:00 offset that is asserted
		// below.
		semTimeZone();
		form.EventoCancelamentoNFe(nf, Certificados.SENHA, "Cancelada por erro na emissao", new GregorianCalendar(), null);
		assertEquals("C", nf("C").getStatus());
		// Event type 110111 is the cancellation event.
		assertEquals("110111", sql("SELECT tipo_evento FROM gestao.nfevento WHERE id_nf=" + nf.getId_nf()));
		assertTrue(sql("SELECT xml_prot FROM gestao.nfxml WHERE tipo='EV'").contains("-03:00</dhEvento>"));
		Certificados.verifica(arquivo("110111-" + nf.getChave_acesso_nfe() + "-1-procEventoNfe.xml"));
	}

	@Test
	void cartaDeCorrecao() throws Exception {
		NfDTO nf = autorizada();
		semTimeZone();
		// The sequence argument 1 reappears as the "-1-" in the saved event file name.
		form.cartaCorrecaoNFe(nf, Certificados.SENHA, "Numero do endereco do destinatario: 2010", new GregorianCalendar(), 1, null);
		// Event type 110110 is the correction letter.
		assertEquals("110110", sql("SELECT tipo_evento FROM gestao.nfevento WHERE id_nf=" + nf.getId_nf()));
		assertTrue(sql("SELECT xml_prot FROM gestao.nfxml WHERE tipo='CC'").contains("-03:00</dhEvento>"));
		Certificados.verifica(arquivo("110110-" + nf.getChave_acesso_nfe() + "-1-procEventoNfe.xml"));
	}

	@Test
	void cancelamento200() throws Exception {
		NfDTO nf = autorizada();
		// Layout 2.00 cancellation; the service's 101 is stored both in cod_status_canc_nfe and in
		// the type "C" XML.
		form.cancelarNFe(nf, Certificados.SENHA, "Cancelada por erro na emissao");
		assertEquals(101, nf("C").getCod_status_canc_nfe());
		assertTrue(sql("SELECT xml_prot FROM gestao.nfxml WHERE tipo='C'").contains("<cStat>101<"));
	}

	/** ServicosNFeGui.ConsultaNfeWebService: an NF-e in duplicity (204) that the SEFAZ holds authorized. */
	@Test
	void consultaPelaChaveAtualizaADuplicada() throws Exception {
		NfDTO nf = transmitida("Venda de mercadoria");
		// Forces the rejected-duplicate state (R, 204) while the service still holds the invoice
		// as authorized.
		new SqlDAO().executeUpdate("UPDATE gestao.nf SET status='R', cod_status_nfe=204");
		RetConsSitNFe ret = new NfeConsultaNFService().nfeconsultaNf(nf.getChave_acesso_nfe(), NfeMain.COD_UF, NfeMain.TP_AMB, Certificados.SENHA);
		InfProtDTO prot = ret.getProtNFe().getInfProt();
		assertEquals(100, ret.getcStat());
		assertEquals(nf.getDigest_value(), prot.getDigVal());
		// Any zone suffix after the seconds is ignored, since parse(String) need not consume the
		// whole text.
		Date dh = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(prot.getDhRecbto());
		// Date and time are reformatted as yyyy/MM/dd and HH:mm:ss before being passed to
		// atualizaStatusNFeWeb, which must turn the row back to E with the service's protocol.
		form.atualizaStatusNFeWeb("E", 100, nf.getId_nf(), prot.getNProt(), new SimpleDateFormat("yyyy/MM/dd").format(dh),
				new SimpleDateFormat("HH:mm:ss").format(dh), prot.getXMotivo());
		assertEquals(prot.getNProt(), nf("E").getNum_protocolo());
	}
}
