/*
 * Additional information: text for the tax authority, text for the taxpayer and a list of obsCont
 * entries. Only the two texts have getters, and the list is kept as the reference passed in.
 */
package br.com.zenronor.nfe.generator.envio;

import java.util.List;

public class InfAdicDTO {

	private String infAdFisco;
	private String infCpl;
	private List<InfAdicObsContDTO> obsCont;

	public InfAdicDTO() {
	}

	public void setObsCont(List<InfAdicObsContDTO> obsCont) {
		this.obsCont = obsCont;
	}

	public void setInfAdFisco(String infAdFisco) {
		this.infAdFisco = infAdFisco;
	}

	public void setInfCpl(String infCpl) {
		this.infCpl = infCpl;
	}

	public String getInfAdFisco() {
		return infAdFisco;
	}

	public String getInfCpl() {
		return infCpl;
	}
}
