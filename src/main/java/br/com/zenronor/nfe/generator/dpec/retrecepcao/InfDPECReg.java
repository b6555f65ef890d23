/*
 * Read-only view of a DPEC registration result: status code, reason, registration time and number,
 * and the registered envDPEC. The class declares getters but no setters and no constructor for
 * these fields.
 */
package br.com.zenronor.nfe.generator.dpec.retrecepcao;

import br.com.zenronor.nfe.generator.dpec.recepcao.EnvDPEC;

/**
 * Registro da DPEC (infDPECReg): o resultado e a envDPEC registrada.
 */
public class InfDPECReg {

	private int cStat;

	private String xMotivo;

	private String dhRegDPEC;

	private Long nRegDPEC;

	private EnvDPEC envDPEC;

	public int getCStat() {
		return cStat;
	}

	public String getXMotivo() {
		return xMotivo;
	}

	public String getDhRegDPEC() {
		return dhRegDPEC;
	}

	public Long getNRegDPEC() {
		return nRegDPEC;
	}

	public EnvDPEC getEnvDPEC() {
		return envDPEC;
	}

}
