/*
 * Stores a signed NFe under status E and a retConsReciNFe under status A for the fixture invoice.
 * It then checks that createProcNfe joins them into an nfeProc whose NFe signature still
 * validates; createProcCancNFe must fail because no cancellation is stored.
 */
package br.com.zenronor.nfe.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.zenronor.nfe.Certificados;
import br.com.zenronor.nfe.Fixture;
import br.com.zenronor.nfe.dao.NfXmlDAO;
import br.com.zenronor.nfe.dto.NfDTO;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class ProcNfeFactoryTest {

	@Test
	void nfeProcJuntaANfeAssinadaEOProtocolo() throws Exception {
		Fixture.database();
		NfDTO nf = new NfDTO();
		nf.setId_nf(Fixture.invoice());
		// prepara runs first so the A1 certificate and file exist when sign is called with SENHA.
		Certificados.prepara();
		NfXmlDAO dao = new NfXmlDAO();
		dao.insertNfXml(nf.getId_nf(), "E", SignatureFactory.sign(SignatureFactoryTest.NFE, "NFe", Certificados.SENHA), null);
		dao.insertNfXml(nf.getId_nf(), "A", "<retConsReciNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"2.00\"><cStat>104</cStat>"
				+ "<protNFe versao=\"2.00\"><infProt><nProt>135120000000001</nProt><cStat>100</cStat></infProt></protNFe></retConsReciNFe>", null);

		// The check passes only if the NFe went into nfeProc without changes to its signed part.
		Element proc = Certificados.verifica(ProcNfeFactory.createProcNfe(nf)).getDocumentElement();
		assertEquals("nfeProc", proc.getLocalName());
		assertEquals("http://www.portalfiscal.inf.br/nfe", proc.getNamespaceURI());
		assertEquals("2.00", proc.getAttribute("versao"));
		// The first- and last-child checks assume no whitespace text between the elements of the
		// output.
		assertEquals("NFe", proc.getFirstChild().getLocalName());
		assertEquals("protNFe", proc.getLastChild().getLocalName());
		assertEquals("135120000000001", proc.getElementsByTagName("nProt").item(0).getTextContent());
		assertThrows(ProcNfeFactoryException.class, () -> ProcNfeFactory.createProcCancNFe(nf));
	}
}
