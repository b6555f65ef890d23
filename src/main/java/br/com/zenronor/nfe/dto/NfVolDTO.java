/*
 * Mutable bean of one shipping volume: a count, descriptive texts, two weights and seal numbers,
 * all passed through setters and getters unchanged.
 */
package br.com.zenronor.nfe.dto;

public class NfVolDTO {

	private int qtdade;
	private String especie;
	private String marca;
	private String numeracao;
	/**
	 * Both weights are doubles with no rounding here; any fixed number of decimals is applied only
	 * where they are formatted.
	 */
	private double peso_liquido;
	private double peso_bruto;
	/**
	 * Seals sit in five separate fields rather than a list, so one volume holds at most five, and
	 * an unused slot stays null.
	 */
	private String lacre1;
	private String lacre2;
	private String lacre3;
	private String lacre4;
	/**
	 * A sixth seal has no field; holding one needs a new field with its own getter and setter.
	 */
	private String lacre5;

	public int getQtdade() {
		return qtdade;
	}

	public void setQtdade(int qtdade) {
		this.qtdade = qtdade;
	}

	public String getEspecie() {
		return especie;
	}

	public void setEspecie(String especie) {
		this.especie = especie;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getNumeracao() {
		return numeracao;
	}

	public void setNumeracao(String numeracao) {
		this.numeracao = numeracao;
	}

	public double getPeso_liquido() {
		return peso_liquido;
	}

	public void setPeso_liquido(double peso_liquido) {
		this.peso_liquido = peso_liquido;
	}

	public double getPeso_bruto() {
		return peso_bruto;
	}

	public void setPeso_bruto(double peso_bruto) {
		this.peso_bruto = peso_bruto;
	}

	public String getLacre1() {
		return lacre1;
	}

	public void setLacre1(String lacre1) {
		this.lacre1 = lacre1;
	}

	public String getLacre2() {
		return lacre2;
	}

	public void setLacre2(String lacre2) {
		this.lacre2 = lacre2;
	}

	public String getLacre3() {
		return lacre3;
	}

	public void setLacre3(String lacre3) {
		this.lacre3 = lacre3;
	}

	public String getLacre4() {
		return lacre4;
	}

	public void setLacre4(String lacre4) {
		this.lacre4 = lacre4;
	}

	public String getLacre5() {
		return lacre5;
	}

	public void setLacre5(String lacre5) {
		this.lacre5 = lacre5;
	}
}
