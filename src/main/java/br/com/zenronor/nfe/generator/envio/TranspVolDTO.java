/*
 * One volume group, fixed at construction. qVol is an Integer and can be null, while the weights
 * are primitive doubles; lacres keeps the list reference passed in.
 */
package br.com.zenronor.nfe.generator.envio;

import java.util.List;

public class TranspVolDTO {

	private Integer qVol;
	private String esp;
	private String marca;
	private String nVol;
	private double pesoL;
	private double pesoB;
	private List<TranspVolLacreDTO> lacres;

	public TranspVolDTO(Integer qVol, String esp, String marca, String nVol, double pesoL, double pesoB, List<TranspVolLacreDTO> lacres) {
		this.qVol = qVol;
		this.esp = esp;
		this.marca = marca;
		this.nVol = nVol;
		this.pesoL = pesoL;
		this.pesoB = pesoB;
		this.lacres = lacres;
	}
}
