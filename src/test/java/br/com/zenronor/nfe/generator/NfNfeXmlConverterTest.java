/*
 * Builds the XML of the fixture invoice through NfNfeXmlConverter and XmlGenerator's XStream, then
 * checks that it is signed and schema-valid. It also checks that referenced keys and desoneration
 * fields are present, that null optional parts are left out, and that the access key carries the
 * right code and check digit. IdBuilder is checked directly for the remainder-one case and for a
 * zero code.
 */
package br.com.zenronor.nfe.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.zenronor.nfe.Certificados;
import br.com.zenronor.nfe.Fixture;
import br.com.zenronor.nfe.dao.NfDAO;
import br.com.zenronor.nfe.dao.NfEnderecoDAO;
import br.com.zenronor.nfe.dto.NfDTO;
import br.com.zenronor.nfe.dto.NfRefDTO;
import br.com.zenronor.nfe.util.IdentaXML;

import java.sql.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class NfNfeXmlConverterTest {

	/** The fixture's invoice, read as the program reads it. */
	static NfDTO notaDoBanco() throws Exception {
		Fixture.database();
		Fixture.invoice();
		NfDAO dao = new NfDAO();
		dao.setAuxiliares(true);
		return dao.getNfByStatus(Fixture.ID_EMPRESA, "L", null, null, null, null).get(0);
	}

	static String xml(NfDTO nf) throws Exception {
		// Whitespace between tags is removed so the contains checks can match adjacent elements
		// exactly.
		return XmlGenerator.getXStream().toXML(NfNfeXmlConverter.convertNfToNfe(nf)).replaceAll(">\\s+<", "><");
	}

	@Test
	void notaDoBancoAssinadaPassaNoSchemaComChaveDeDigitoCerto() throws Exception {
		NfDTO nf = notaDoBanco();
		NfRefDTO ref = new NfRefDTO();
		ref.setModelo_nf("55");
		ref.setChave_acesso_nfe("35120111222333000181550010000000071123456780");
		nf.setNfref(List.of(ref));
		nf.getNfdet().get(1).setVl_deson_icms(5);
		nf.getNfdet().get(1).setCod_mot_deson(9);
		String xml = xml(nf);
		// prepara must come before sign so that the A1 file, opened with SENHA, exists.
		Certificados.prepara();
		XmlTester.test(IdentaXML.identar(SignatureFactory.sign(xml, "NFe", Certificados.SENHA)), XmlTester.nfe);
		assertTrue(xml.contains("<NFref><refNFe>" + ref.getChave_acesso_nfe() + "</refNFe></NFref>"), xml);
		assertTrue(xml.contains("<vICMSDeson>5.00</vICMSDeson><motDesICMS>9</motDesICMS>"), xml);

		String chave = nf.getChave_acesso_nfe();
		assertTrue(xml.contains("<infNFe Id=\"NFe" + chave + "\" versao=\"2.00\">"), xml);
		assertEquals(String.format("%08d", nf.getCodigo_chave_nfe()), chave.substring(35, 43));
		int soma = 0;
		for (int i = 0; i < 43; i++) {
			// Weights run 2 to 9 from the rightmost of the first 43 digits and then start over at
			// 2.
			soma += (chave.charAt(42 - i) - '0') * (2 + i % 8);
		}
		// Remainders 0 and 1 give digit 0; any other remainder r gives 11 - r.
		assertEquals(soma % 11 < 2 ? 0 : 11 - soma % 11, chave.charAt(43) - '0');
	}

	/** An item without additional information and pickup and delivery addresses without complement. */
	@Test
	void opcionaisNulosFicamForaDoXml() throws Exception {
		NfDTO nf = notaDoBanco();
		nf.getNfdet().get(1).setInf_adicionais(null);
		// Address type D is loaded for both pickup and delivery; the asserted prefix has xBairro
		// right after nro, so no xCpl element is written.
		nf.setEndereco_retirada(new NfEnderecoDAO().getNfEnderecoByIdNf(nf.getId_nf(), "D"));
		nf.setEndereco_entrega(new NfEnderecoDAO().getNfEnderecoByIdNf(nf.getId_nf(), "D"));
		String xml = xml(nf);
		assertFalse(xml.contains("<infAdProd>"), xml);
		assertTrue(xml.contains("<retirada><CNPJ>33444555000181</CNPJ><xLgr>Avenida Brasil</xLgr><nro>2000</nro><xBairro>"), xml);
		assertTrue(xml.contains("<entrega><CNPJ>33444555000181</CNPJ><xLgr>Avenida Brasil</xLgr><nro>2000</nro><xBairro>"), xml);
	}

	@Test
	void chaveComRestoUmTemDigitoZeroECodigoZeroGanhaUmNovo() {
		IdBuilder id = new IdBuilder();
		// The first 43 digits of this key give a weighted sum of 441; 441 mod 11 is 1, so the
		// check digit is 0, which getCDV then reports.
		assertEquals("35120111222333000181550010000000071123456780",
				id.buildChNFe(35, "11222333000181", "55", "1", 7, 1, Date.valueOf("2012-01-15"), 12345678));
		assertEquals(0, id.getCDV());
		// A code of 0 makes buildChNFe choose a positive code of its own, which getCNF reports and
		// the key carries at chars 35 to 42.
		String chave = id.buildChNFe(35, "11222333000181", "55", "1", 7, 1, Date.valueOf("2012-01-15"), 0);
		assertTrue(id.getCNF() > 0);
		assertEquals(String.format("%08d", id.getCNF()), chave.substring(35, 43));
	}

	@Test
	void mainRoda() throws Exception {
		Fixture.database();
		// main runs after Fixture.database only, with no invoice inserted.
		NfNfeXmlConverter.main(new String[0]);
	}
}
