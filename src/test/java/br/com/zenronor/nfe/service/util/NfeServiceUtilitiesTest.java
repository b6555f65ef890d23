/*
 * Checks that NfeServiceUtilities.getCertVality returns the notAfter date of the certificate from
 * prepara, first for the A1 file opened with SENHA and then, after usaA3, for the token opened
 * with PIN.
 */
package br.com.zenronor.nfe.service.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.zenronor.nfe.Certificados;

import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;

class NfeServiceUtilitiesTest {

	@Test
	void validadeDoCertificadoA1EA3() throws Exception {
		X509Certificate cert = Certificados.prepara();
		assertEquals(cert.getNotAfter(), NfeServiceUtilities.getCertVality(Certificados.SENHA));
		Certificados.usaA3();
		assertEquals(cert.getNotAfter(), NfeServiceUtilities.getCertVality(Certificados.PIN));
	}
}
