/*
 * Mutable bean of one vehicle record: four Strings stored and returned unchanged.
 */
package br.com.zenronor.nfe.dto;

/**
 * One vehicle of an invoice (gestao.nftransp): tipo V veiculo, R1 and R2 reboques.
 */
public class NfTranspDTO {

	/**
	 * A String, not a char, since codes such as R1 and R2 take two characters.
	 */
	private String tipo;
	private String placa_veiculo;
	private String uf_veiculo;
	/**
	 * Null when never set, like the other fields.
	 */
	private String rntc_veiculo;

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getPlaca_veiculo() {
		return placa_veiculo;
	}

	public void setPlaca_veiculo(String placa_veiculo) {
		this.placa_veiculo = placa_veiculo;
	}

	public String getUf_veiculo() {
		return uf_veiculo;
	}

	public void setUf_veiculo(String uf_veiculo) {
		this.uf_veiculo = uf_veiculo;
	}

	public String getRntc_veiculo() {
		return rntc_veiculo;
	}

	public void setRntc_veiculo(String rntc_veiculo) {
		this.rntc_veiculo = rntc_veiculo;
	}
}
