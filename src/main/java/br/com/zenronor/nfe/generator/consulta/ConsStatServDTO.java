/*
 * Holds a service status query: environment code, state code, service name, version and namespace,
 * each replaceable through its setter after construction.
 */
package br.com.zenronor.nfe.generator.consulta;

import br.com.zenronor.nfe.generator.envio.attributes.Versao;
import br.com.zenronor.nfe.generator.envio.attributes.Xmlns;

public class ConsStatServDTO {
	
	private Versao versao;
	
	/**
	 * Built with Xmlns's no-argument constructor, unlike ConsReciNfeDTO, which passes the
	 * namespace explicitly.
	 */
	private Xmlns xmlns = new Xmlns();
	
	private int tpAmb;
	
	private int cUF;
	
	private String xServ;
	
	/**
	 * Both constructors preset versao to "2.00" and xServ to "STATUS"; this one leaves tpAmb and
	 * cUF at 0.
	 */
	public ConsStatServDTO() {
		this.versao = new Versao("2.00");
		this.xServ = "STATUS";
	}
	
	public ConsStatServDTO(int tpAmb, int cuf) {
		this.versao = new Versao("2.00");
		this.tpAmb = tpAmb;
		this.cUF = cuf;
		this.xServ = "STATUS";
	}

	public Versao getVersao() {
		return versao;
	}

	public void setVersao(Versao versao) {
		this.versao = versao;
	}

	public int getTpAmb() {
		return tpAmb;
	}

	public void setTpAmb(int tpAmb) {
		this.tpAmb = tpAmb;
	}

	public int getCUF() {
		return cUF;
	}

	public void setCUF(int cuf) {
		this.cUF = cuf;
	}

	public String getXServ() {
		return xServ;
	}

	public void setXServ(String serv) {
		this.xServ = serv;
	}

	public Xmlns getXmlns() {
		return xmlns;
	}

	public void setXmlns(Xmlns xmlns) {
		this.xmlns = xmlns;
	}

}
