/*
 * Bundles eight tax components (ICMS, IPI, II, PIS, PIS ST, COFINS, COFINS ST and ISSQN), each
 * held as its own DTO. The eight-argument constructor fills them all at once. The no-argument
 * constructor leaves every one null for the setters to fill one by one, and any component never
 * set stays null.
 */
package br.com.zenronor.nfe.generator.envio;

import br.com.zenronor.nfe.generator.envio.imposto.CofinsDTO;
import br.com.zenronor.nfe.generator.envio.imposto.CofinsStDTO;
import br.com.zenronor.nfe.generator.envio.imposto.IcmsDTO;
import br.com.zenronor.nfe.generator.envio.imposto.IiDTO;
import br.com.zenronor.nfe.generator.envio.imposto.IpiDTO;
import br.com.zenronor.nfe.generator.envio.imposto.IssqnDTO;
import br.com.zenronor.nfe.generator.envio.imposto.PisDTO;
import br.com.zenronor.nfe.generator.envio.imposto.PisStDTO;

public class ImpostoDTO {
    
    /**
     * Field names are upper-case tax acronyms, and the accessors keep that case, as in getPISST
     * and getCOFINSST.
     */
    private IcmsDTO ICMS;
    
    private IpiDTO IPI;
    
    private IiDTO II;
    
    private PisDTO PIS;
    
    private PisStDTO PISST;
    
    private CofinsDTO COFINS;
    
    private CofinsStDTO COFINSST;
    
    private IssqnDTO ISSQN;

    public ImpostoDTO() {
    }

    /**
     * Each parameter has a distinct type, so swapping two arguments, such as pis and pisst, fails
     * to compile instead of storing a block in the wrong field; null is accepted for any
     * component.
     */
    public ImpostoDTO(IcmsDTO icms, IpiDTO ipi, IiDTO ii, PisDTO pis, PisStDTO pisst,
            CofinsDTO cofins, CofinsStDTO cofinsst, IssqnDTO issqn) {
        this.ICMS = icms;
        this.IPI = ipi;
        this.II = ii;
        this.PIS = pis;
        this.PISST = pisst;
        this.COFINS = cofins;
        this.COFINSST = cofinsst;
        this.ISSQN = issqn;
    }


	public IcmsDTO getICMS() {
        return ICMS;
    }

    public void setICMS(IcmsDTO icms) {
        this.ICMS = icms;
    }

    public IpiDTO getIPI() {
        return IPI;
    }

    public void setIPI(IpiDTO ipi) {
        this.IPI = ipi;
    }

    public IiDTO getII() {
        return II;
    }

    public void setII(IiDTO ii) {
        this.II = ii;
    }

    public PisDTO getPIS() {
        return PIS;
    }

    public void setPIS(PisDTO pis) {
        this.PIS = pis;
    }

    public PisStDTO getPISST() {
        return PISST;
    }

    public void setPISST(PisStDTO pisst) {
        this.PISST = pisst;
    }

    public CofinsDTO getCOFINS() {
        return COFINS;
    }

    public void setCOFINS(CofinsDTO cofins) {
        this.COFINS = cofins;
    }

    public CofinsStDTO getCOFINSST() {
        return COFINSST;
    }

    public void setCOFINSST(CofinsStDTO cofinsst) {
        this.COFINSST = cofinsst;
    }

    public IssqnDTO getISSQN() {
        return ISSQN;
    }

    public void setISSQN(IssqnDTO issqn) {
        this.ISSQN = issqn;
    }

	

}
