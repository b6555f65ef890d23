package br.com.zenronor.nfe.generator.dpec.retrecepcao;

/**
 * Resposta da recepção da DPEC (retDPEC), também lida dos arquivos baixados do portal.
 */
public class RetDPEC {

	private InfDPECReg infDPECReg;

	public InfDPECReg getInfDPECReg() {
		return infDPECReg;
	}

}
