/*
 * Holds a submission batch: a lot identifier, a list of NfeXML documents, a String nfe, a version
 * preset to "2.00" and a namespace attribute.
 */
package br.com.zenronor.nfe.generator.envio;

import br.com.zenronor.nfe.generator.envio.attributes.Versao;
import br.com.zenronor.nfe.generator.envio.attributes.Xmlns;

import java.util.List;

public class EnviNfeDTO {

    private Xmlns xmlns;
    private Versao versao = new Versao("2.00");
    private String idLote;
    /**
     * getNFe and setNFe work on this list, while getNfe and setNfe work on the String nfe; the
     * names differ only by case.
     */
    private List<NfeXML> NFe;
    private String nfe;

    /**
     * Both constructors create the namespace with Xmlns's no-argument constructor.
     */
    public EnviNfeDTO() {
        this.xmlns = new Xmlns();
    }

    public EnviNfeDTO(String idLote, List<NfeXML> fe) {
        this.idLote = idLote;
        this.NFe = fe;
        this.xmlns = new Xmlns();
    }

    public Versao getVersao() {
        return versao;
    }

    public void setVersao(Versao versao) {
        this.versao = versao;
    }

    public String getIdLote() {
        return idLote;
    }

    public void setIdLote(String idLote) {
        this.idLote = idLote;
    }

    public List<NfeXML> getNFe() {
        return NFe;
    }

    public void setNFe(List<NfeXML> fe) {
        this.NFe = fe;
    }

    public String getNfe() {
        return nfe;
    }

    public void setNfe(String nfe) {
        this.nfe = nfe;
    }

}
