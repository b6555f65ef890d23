/*
 * Recreates the fixture database, reads company 1 through EmpresaDAO and checks its name, fc_juros
 * flag and plain CNPJ; id 2 has no row, and the DAO is expected to throw SQLException for it.
 */
package br.com.zenronor.nfe.dao;

import static org.junit.jupiter.api.Assertions.*;

import br.com.zenronor.nfe.Fixture;
import br.com.zenronor.nfe.dto.EmpresaDTO;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class EmpresaDAOTest {

	@Test
	void getEmpresaById() throws Exception {
		Fixture.database();
		EmpresaDTO emp = new EmpresaDAO().getEmpresaById(Fixture.ID_EMPRESA);
		assertEquals("Empresa Teste", emp.getNome());
		assertEquals('S', emp.getFc_juros());
		assertEquals("11222333000181", emp.getCnpjPlain());
		assertThrows(SQLException.class, () -> new EmpresaDAO().getEmpresaById(2));
	}
}
