/*
 * Carries a cancellation response: a version attribute that defaults to "2.00" and the infCanc
 * body, which stays null unless given to the constructor or setter.
 */
package br.com.zenronor.nfe.generator.retorno;

import br.com.zenronor.nfe.generator.retorno.attributes.Versao;

public class RetCancNfeDTO {

    private Versao versao = new Versao("2.00");

    private InfCancDTO infCanc;

    public RetCancNfeDTO() {
    }

    /**
     * Overwrites the "2.00" default with the given version, even when that is null.
     */
    public RetCancNfeDTO(Versao versao, InfCancDTO infCanc) {
        this.versao = versao;
        this.infCanc = infCanc;
    }

    public Versao getVersao() {
        return versao;
    }

    public void setVersao(Versao versao) {
        this.versao = versao;
    }

    public InfCancDTO getInfCanc() {
        return infCanc;
    }

    public void setInfCanc(InfCancDTO infCanc) {
        this.infCanc = infCanc;
    }

}
