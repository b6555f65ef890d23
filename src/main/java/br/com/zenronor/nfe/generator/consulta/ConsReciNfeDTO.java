/*
 * Holds the environment code and receipt number for a receipt query, alongside a version attribute
 * preset to "2.00" and a namespace attribute fixed at construction.
 */
package br.com.zenronor.nfe.generator.consulta;

import br.com.zenronor.nfe.generator.envio.attributes.Versao;
import br.com.zenronor.nfe.generator.envio.attributes.Xmlns;

public class ConsReciNfeDTO {
	
    private Versao versao = new Versao("2.00");
	
	private Xmlns xmlns = new Xmlns("http://www.portalfiscal.inf.br/nfe");
    
    private int tpAmb;
    
    private long nRec;

    /**
     * Leaves tpAmb and nRec at 0; versao keeps its "2.00" default in both constructors.
     */
    public ConsReciNfeDTO() {

    }

    public ConsReciNfeDTO(int tpAmb, long rec) {
        this.tpAmb = tpAmb;
        this.nRec = rec;
    }

    public int getTpAmb() {
        return tpAmb;
    }

    public void setTpAmb(int tpAmb) {
        this.tpAmb = tpAmb;
    }

    public long getNRec() {
        return nRec;
    }

    public void setNRec(long rec) {
        this.nRec = rec;
    }

	public Versao getVersao() {
		return versao;
	}

	public void setVersao(Versao versao) {
		this.versao = versao;
	}
	

}
