/*
 * Holds one item's ICMS data. The object starts empty and the caller fills groups through setters,
 * one setter per field. The fields cover nine CST-coded groups (ICMS00 to ICMS90), ICMSST and six
 * Simples groups (ICMSSN101 to ICMSSN900). Nothing here limits the object to one group: any number
 * can be set, unset groups stay null, and calling a setter again replaces the earlier value.
 * Passing null to a setter clears that group. The class has no getters.
 */
package br.com.zenronor.nfe.generator.envio.imposto;

import br.com.zenronor.nfe.generator.envio.imposto.simples.IcmsSN101DTO;
import br.com.zenronor.nfe.generator.envio.imposto.simples.IcmsSN102DTO;
import br.com.zenronor.nfe.generator.envio.imposto.simples.IcmsSN201DTO;
import br.com.zenronor.nfe.generator.envio.imposto.simples.IcmsSN202DTO;
import br.com.zenronor.nfe.generator.envio.imposto.simples.IcmsSN500DTO;
import br.com.zenronor.nfe.generator.envio.imposto.simples.IcmsSN900DTO;

public class IcmsDTO {

	private Icms00DTO ICMS00;
	private Icms10DTO ICMS10;
	private Icms20DTO ICMS20;
	private Icms30DTO ICMS30;
	private Icms40DTO ICMS40;
	private Icms51DTO ICMS51;
	private Icms60DTO ICMS60;
	private Icms70DTO ICMS70;
	private Icms90DTO ICMS90;
	private IcmsStDTO ICMSST;
	private IcmsSN101DTO ICMSSN101;
	private IcmsSN102DTO ICMSSN102;
	private IcmsSN201DTO ICMSSN201;
	private IcmsSN202DTO ICMSSN202;
	private IcmsSN500DTO ICMSSN500;
	private IcmsSN900DTO ICMSSN900;

	/**
	 * Leaves all sixteen fields null until a setter runs.
	 */
	public IcmsDTO() {
	}

	public void setICMS00(Icms00DTO ICMS00) {
		this.ICMS00 = ICMS00;
	}

	public void setICMS10(Icms10DTO ICMS10) {
		this.ICMS10 = ICMS10;
	}

	public void setICMS20(Icms20DTO ICMS20) {
		this.ICMS20 = ICMS20;
	}

	public void setICMS30(Icms30DTO ICMS30) {
		this.ICMS30 = ICMS30;
	}

	public void setICMS40(Icms40DTO ICMS40) {
		this.ICMS40 = ICMS40;
	}

	public void setICMS51(Icms51DTO ICMS51) {
		this.ICMS51 = ICMS51;
	}

	public void setICMS60(Icms60DTO ICMS60) {
		this.ICMS60 = ICMS60;
	}

	public void setICMS70(Icms70DTO ICMS70) {
		this.ICMS70 = ICMS70;
	}

	public void setICMS90(Icms90DTO ICMS90) {
		this.ICMS90 = ICMS90;
	}

	public void setICMSST(IcmsStDTO ICMSST) {
		this.ICMSST = ICMSST;
	}

	public void setICMSSN101(IcmsSN101DTO ICMSSN101) {
		this.ICMSSN101 = ICMSSN101;
	}

	public void setICMSSN102(IcmsSN102DTO ICMSSN102) {
		this.ICMSSN102 = ICMSSN102;
	}

	public void setICMSSN201(IcmsSN201DTO ICMSSN201) {
		this.ICMSSN201 = ICMSSN201;
	}

	public void setICMSSN202(IcmsSN202DTO ICMSSN202) {
		this.ICMSSN202 = ICMSSN202;
	}

	public void setICMSSN500(IcmsSN500DTO ICMSSN500) {
		this.ICMSSN500 = ICMSSN500;
	}

	public void setICMSSN900(IcmsSN900DTO ICMSSN900) {
		this.ICMSSN900 = ICMSSN900;
	}
}
