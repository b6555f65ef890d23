/*
 * Loads the fixture invoice in status L through NfDAO with auxiliaries on, and checks that items,
 * addresses, transport, volumes, observations and ctr entries are filled, with absent parts left
 * null. A status with no invoices is expected to give null rather than an empty list.
 */
package br.com.zenronor.nfe.dao;

import static org.junit.jupiter.api.Assertions.*;

import br.com.zenronor.nfe.Fixture;
import br.com.zenronor.nfe.dto.NfDTO;

import java.util.List;

import org.junit.jupiter.api.Test;

class NfDAOTest {

	@Test
	void getNfByStatusComAuxiliares() throws Exception {
		Fixture.database();
		int id_nf = Fixture.invoice();
		NfDAO dao = new NfDAO();
		dao.setAuxiliares(true);
		// The last argument is a SQL fragment starting with AND, narrowing the query to the
		// fixture's user.
		List<NfDTO> nfs = dao.getNfByStatus(Fixture.ID_EMPRESA, "L", null, null, null, " AND usuario_emissao='teste'");
		assertEquals(1, nfs.size());
		NfDTO nf = nfs.get(0);
		assertEquals(id_nf, nf.getId_nf());
		assertEquals("teste", nf.getUsuario_emissao());
		assertEquals(220.0, nf.getVl_nf());
		assertEquals("20", nf.getNfdet().get(1).getCst_icms());
		assertEquals(2, nf.getNfdet().size());
		assertEquals("Sao Paulo", nf.getEndereco_emitente().getNome_municipio());
		assertEquals(13010000, nf.getEndereco_destinatario().getCep());
		assertNull(nf.getEndereco_retirada());
		assertEquals("ABC1234", nf.getTransVeiculo().getPlaca_veiculo());
		assertNull(nf.getTransReboque1());
		assertEquals(2, nf.getVols().size());
		assertEquals("4711", nf.getObs().get(0).getTexto());
		assertEquals(110.0, nf.getCtr().get(1).getVl_ctr());
		assertNull(nf.getNfref());
		// A fresh NfDAO without setAuxiliares leaves the item list null, so auxiliaries are off by
		// default.
		assertNull(new NfDAO().getNfByStatus(Fixture.ID_EMPRESA, "L", null, null, null, null).get(0).getNfdet());
		assertNull(dao.getNfByStatus(Fixture.ID_EMPRESA, "E", null, null, null, null));
	}
}
