/*
 * Holds the fields of an NF-e status query request: environment type, access key, service name,
 * and version and namespace attribute objects. Values arrive through the constructors or setters
 * and are read back through getters, with no validation or derived state.
 */
package br.com.zenronor.nfe.generator.consulta;

import br.com.zenronor.nfe.generator.envio.attributes.Versao;
import br.com.zenronor.nfe.generator.envio.attributes.Xmlns;

public class ConsSitNfeDTO {

    /**
     * The first two constructors keep versao at "2.00"; xServ stays "CONSULTAR" unless its setter
     * changes it.
     */
    private Versao versao = new Versao("2.00");

    /**
     * This uses the no-argument Xmlns, whereas ConsReciNfeDTO passes the namespace URI explicitly.
     */
    private Xmlns xmlns = new Xmlns();
    
    /**
     * Stays 0 when built with the no-argument constructor until setTpAmb is called.
     */
    private int tpAmb;
    
    private String xServ = "CONSULTAR";
    
    /**
     * Null after the no-argument constructor until setChNFe is called.
     */
    private String chNFe;

    public ConsSitNfeDTO() {

    }

    public ConsSitNfeDTO(int tpAmb, String chNFe) {
        this.tpAmb = tpAmb;
        this.chNFe = chNFe;
    }

    /**
     * A null versao replaces the default, so getVersao then returns null.
     */
    public ConsSitNfeDTO(int tpAmb, String chNFe, Versao versao) {
        this.tpAmb = tpAmb;
        this.chNFe = chNFe;
        this.versao = versao;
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

    public String getXServ() {
        return xServ;
    }

    /**
     * Stores any string, null included, in place of the default.
     */
    public void setXServ(String serv) {
        this.xServ = serv;
    }

    public String getChNFe() {
        return chNFe;
    }

    public void setChNFe(String chNFe) {
        this.chNFe = chNFe;
    }

    public Xmlns getXmlns() {
        return xmlns;
    }

    public void setXmlns(Xmlns xmlns) {
        this.xmlns = xmlns;
    }
    
    
}
