/*
 * Holds the data of an inutilização request that the inutilização service serializes to XML. It
 * carries a namespace attribute, a version that defaults to "2.00", and the infInut body, which
 * stays null until it is set.
 */
package br.com.zenronor.nfe.generator.inutilizacao;

import br.com.zenronor.nfe.generator.envio.attributes.Versao;
import br.com.zenronor.nfe.generator.envio.attributes.Xmlns;

public class InutNfeDTO {

    private Xmlns xmlns = new Xmlns();

    private Versao versao = new Versao("2.00");

    private InfInutDTO infInut;

    public InutNfeDTO() {
    }

    /**
     * Replaces the default version with whatever is passed, even null, and leaves the namespace at
     * its default.
     */
    public InutNfeDTO(Versao versao, InfInutDTO infInut) {
        this.versao = versao;
        this.infInut = infInut;
    }

    public Versao getVersao() {
        return versao;
    }

    public void setVersao(Versao versao) {
        this.versao = versao;
    }

    public InfInutDTO getInfInut() {
        return infInut;
    }

    public void setInfInut(InfInutDTO infInut) {
        this.infInut = infInut;
    }

    public Xmlns getXmlns() {
        return xmlns;
    }

    public void setXmlns(Xmlns xmlns) {
        this.xmlns = xmlns;
    }

}
