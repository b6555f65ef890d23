/*
 * Calls each SEFAZ web-service class directly: status, inutilização, lot reception and its result
 * query, cancellation, and DPEC reception and query. Fixture rebuilds the database and sample
 * invoice before every test, and Sefaz.prepara readies the server. Replies come back as XML text
 * that is either searched for a cStat tag or turned into DTOs through the XStream from
 * XmlGenerator. validada moves the invoice from L to V through the form, so the lot and DPEC tests
 * work on a signed NF-e. One test points the nfe.cfg endpoints at an unreachable port to check
 * that the failure is thrown as ServiceException.
 */
package br.com.zenronor.nfe.service;

import static org.junit.jupiter.api.Assertions.*;

import br.com.zenronor.nfe.Certificados;
import br.com.zenronor.nfe.Fixture;
import br.com.zenronor.nfe.Sefaz;
import br.com.zenronor.nfe.dao.NfDAO;
import br.com.zenronor.nfe.dao.NfXmlDAO;
import br.com.zenronor.nfe.dto.NfDTO;
import br.com.zenronor.nfe.generator.XmlGenerator;
import br.com.zenronor.nfe.generator.dpec.consulta.ConsDPEC;
import br.com.zenronor.nfe.generator.dpec.consulta.RetConsDPEC;
import br.com.zenronor.nfe.generator.dpec.recepcao.EnvDPEC;
import br.com.zenronor.nfe.generator.dpec.recepcao.IdeDec;
import br.com.zenronor.nfe.generator.dpec.recepcao.InfDPEC;
import br.com.zenronor.nfe.generator.dpec.recepcao.ResNFe;
import br.com.zenronor.nfe.generator.dpec.retrecepcao.RetDPEC;
import br.com.zenronor.nfe.generator.inutilizacao.InfInutDTO;
import br.com.zenronor.nfe.generator.inutilizacao.InutNfeDTO;
import br.com.zenronor.nfe.generator.retorno.RetConsReciNfeDTO;
import br.com.zenronor.nfe.generator.retorno.RetEnvNfeDTO;
import br.com.zenronor.nfe.util.INIFile;
import br.com.zenronor.nfe.view.NfeMain;
import br.com.zenronor.nfe.view.ServicosNFeForm;

import java.time.Year;

import javax.xml.rpc.ServiceException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.thoughtworks.xstream.XStream;

/** The SEFAZ services called directly, as their callers do, against the stand-in. */
class ServicosWebTest {
	/**
	 * Turns each reply into the DTO it is cast to below; a reply whose root maps to another class
	 * fails at the cast.
	 */
	XStream xstream = XmlGenerator.getXStream();

	@BeforeEach
	void sefaz() throws Exception {
		Fixture.database();
		Fixture.invoice();
		Sefaz.prepara();
	}

	/** The invoice validated and signed (status V). */
	static NfDTO validada() throws Exception {
		NfDAO dao = new NfDAO();
		dao.setAuxiliares(true);
		// get(0) takes the first note with status L, and validarAssinarNFe moves it to V, where it
		// is read back.
		new ServicosNFeForm().validarAssinarNFe(dao.getNfByStatus(Fixture.ID_EMPRESA, "L", null, null, null, null).get(0), Certificados.SENHA, null);
		return dao.getNfByStatus(Fixture.ID_EMPRESA, "V", null, null, null, null).get(0);
	}

	@Test
	void statusDoServico() throws Exception {
		assertEquals(107, new NFeStatusServicoService().nfeStatusServicoNF(2, 35, Certificados.SENHA).getCStat());
	}

	static InutNfeDTO inutilizacao2001a2005() {
		// Two-digit year: in 2025 this gives "25", which must appear both inside the Id and as the
		// ano field.
		String ano = Year.now().toString().substring(2);
		InutNfeDTO inut = new InutNfeDTO();
		// The Id joins "ID", UF 35, the year, the CNPJ, model 55, series 1 as "001", and the range
		// ends as 000002001 and 000002005, the same values also passed as separate fields.
		inut.setInfInut(new InfInutDTO("ID35" + ano + "1122233300018155001000002001000002005", 2, 35, ano,
				"11222333000181", "55", 1, 2001, 2005, "Numeracao pulada por falha no sistema"));
		return inut;
	}

	@Test
	void inutilizacao() throws Exception {
		// Only the cStat tag is searched for, so the reply is not parsed into a DTO here.
		assertTrue(new NfeInutilizacaoService().nfeInutilizacao(inutilizacao2001a2005(), 35, Certificados.SENHA).contains("<cStat>102</cStat>"));
	}

	/** A SEFAZ that can't be reached is an error of the 2.00 services, not an empty answer. */
	@Test
	void servicoForaDoArELancado() throws Exception {
		INIFile ini = new INIFile("nfe.cfg");
		ini.loadSection();
		// Points the three 2.00 endpoints of the Homologacao2 section at localhost port 1, and
		// saves nfe.cfg before the services read it.
		for (String chave : new String[] { "NfeInutilizacao", "NfeRecepcao", "NfeCancelamento" }) {
			ini.setProperty("Homologacao2", chave, "https://localhost:1/" + chave);
		}
		ini.saveSection();
		assertThrows(ServiceException.class, () -> new NfeInutilizacaoService().nfeInutilizacao(inutilizacao2001a2005(), 35, Certificados.SENHA));
		assertThrows(ServiceException.class, () -> new NfeRecepcaoLoteService().nferecepcao("<nfeDadosMsg><enviNFe/></nfeDadosMsg>", 35, Certificados.SENHA));
		assertThrows(ServiceException.class, () -> new NfeCancelamentoService().cancelamentoNFe("<cancNFe/>", 35, Certificados.SENHA));
	}

	@Test
	void recepcaoDoLote200() throws Exception {
		// The stored signed XML starts with the 54-character declaration, which is cut so the NF-e
		// can be embedded in enviNFe.
		String nfe = new NfXmlDAO().getNfXml(validada().getId_nf(), "E").substring(54);
		String ret = new NfeRecepcaoLoteService().nferecepcao("<?xml version=\"1.0\" encoding=\"UTF-8\"?><nfeDadosMsg>"
				+ "<enviNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"2.00\"><idLote>000000000000001</idLote>"
				+ nfe + "</enviNFe></nfeDadosMsg>", 35, Certificados.SENHA);
		RetEnvNfeDTO retEnvNfe = (RetEnvNfeDTO) xstream.fromXML(ret);
		assertEquals(103, retEnvNfe.getCStat());
		// the NF-e arrived intact: its signature verifies in the lot's result (NfeRetRecepcaoService, 2.00)
		ret = new NfeRetRecepcaoService().consultaRetRecepcao("<nfeDadosMsg><consReciNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"2.00\">"
				+ "<tpAmb>2</tpAmb><nRec>" + retEnvNfe.getInfRec().getNRec() + "</nRec></consReciNFe></nfeDadosMsg>", 35, Certificados.SENHA);
		assertEquals(100, ((RetConsReciNfeDTO) xstream.fromXML(ret)).getProtNFe().getInfProt().getCStat());
	}

	/** ServicosNFeGui's DPEC transmission (createEnvDPEC) and consultation. */
	@Test
	void recepcaoEConsultaDaDPEC() throws Exception {
		NfDTO nf = validada();
		IdeDec ide = new IdeDec();
		ide.setCUF(NfeMain.COD_UF);
		ide.setTpAmb(NfeMain.TP_AMB);
		ide.setVerProc("3.10");
		ide.setCNPJ(nf.getCnpj_emitente());
		ide.setIE(nf.getIe_emitente());
		ResNFe res = new ResNFe();
		res.setChNFe(nf.getChave_acesso_nfe());
		res.setCNPJ(nf.getInscr_desrem());
		res.setUF(nf.getEndereco_destinatario().getUf());
		res.setVNF(nf.getVl_nf());
		res.setVICMS(nf.getVl_icms());
		res.setVST(nf.getVl_icmsst());
		InfDPEC inf = new InfDPEC();
		// The DPEC Id is the DPEC prefix followed by the emitter's CNPJ.
		inf.setId("DPEC" + nf.getCnpj_emitente());
		inf.setIdeDec(ide);
		inf.setResNFe(res);
		RetDPEC ret = (RetDPEC) xstream.fromXML(new ServicosDPEC().recepcaoDPEC(new EnvDPEC(inf), Certificados.SENHA));
		assertEquals(124, ret.getInfDPECReg().getCStat());

		ConsDPEC cons = new ConsDPEC();
		cons.setTpAmb(NfeMain.TP_AMB);
		cons.setVerAplic("3.10");
		cons.setChNFe(nf.getChave_acesso_nfe());
		// The query goes by access key alone, and the registration it returns must carry the same
		// nRegDPEC issued at reception.
		RetConsDPEC retCons = (RetConsDPEC) xstream.fromXML(new ServicosDPEC().consultaDPEC(cons, Certificados.SENHA));
		assertEquals(125, retCons.getCStat());
		assertEquals(ret.getInfDPECReg().getNRegDPEC(), retCons.getRetDPEC().getInfDPECReg().getNRegDPEC());
	}
}
