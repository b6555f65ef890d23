package br.com.zenronor.nfe.generator;

import br.com.zenronor.nfe.Fixture;
import br.com.zenronor.nfe.dao.NfDAO;
import br.com.zenronor.nfe.dto.NfDTO;
import org.junit.jupiter.api.Test;

class ScratchTest {
	@Test
	void run() throws Exception {
		Fixture.database();
		Fixture.invoice();
		NfDAO dao = new NfDAO();
		dao.setAuxiliares(true);
		NfDTO nf = dao.getNfByStatus(Fixture.ID_EMPRESA, "L", null, null, null, null).get(0);
		String xml = XmlGenerator.getXtream().toXML(NfNfeXmlConverter.convertNfToNfe(nf));
		System.out.println(xml);
		System.out.println(nf.getChave_acesso_nfe());
		XmlTester.test(xml, XmlTester.nfe);
		System.out.println(br.com.zenronor.nfe.util.IdentaXML.identar(xml.replaceAll("\n *", "")));
	}
}
