/*
 * Holds the identification block of a fiscal document: state, number, series, model, dates, type
 * and environment codes, plus lists that reference other documents. The long constructor sets most
 * fields at once, but it keeps the field defaults for tpImp and procEmi when given 0 or a negative
 * number, and for verProc when given null. The setters store any value unchecked. hSaiEnt, refCTe
 * and refECF are not constructor parameters, so only their setters can fill them.
 */
package br.com.zenronor.nfe.generator.envio;

import java.util.List;

public class IdeDTO {

    private int cUF;
    private int cNF;
    private String natOp;
    private int indPag;
    private String mod;
    private int serie;
    private int nNF;
    private String dEmi;
    private String dSaiEnt;
    private String hSaiEnt;
    private int tpNF;
    private int cMunFG;
    private List<RefNfeDto> refNFe;
    private List<RefNfListDto> NFref;
    private List<RefNfpListDto> refNFP;
    private List<RefCteDto> refCTe;
    private List<RefEcfListDto> refECF;
    /**
     * This default of 1 survives the constructor whenever its tpImp argument is 0 or negative.
     */
    private int tpImp = 1;
    private int tpEmis;
    private int cDV;
    private int tpAmb;
    private int finNFe;
    /**
     * Any procEmi argument of 0 or less leaves this at 0, so a negative value never reaches the
     * field through the constructor.
     */
    private int procEmi = 0;
    /**
     * Replaced only by a non-null verProc argument; passing null keeps "2.00".
     */
    private String verProc = "2.00";
    private String dhCont;
    private String xJust;

    public IdeDTO() {
    }

    /**
     * refNFp comes last in the parameter list, after xJust, even though it sits beside refNFe and
     * refNF, so positional callers must match this order. Example: tpImp 0, procEmi -1 and verProc
     * null yield tpImp 1, procEmi 0 and verProc "2.00"; tpImp 2 yields 2.
     */
    public IdeDTO(int uf, int cnf, String natOP, int indPag, String mod, int serie, int nnf, String emi,
            String saiEnt, int tpNf, int munFG, List<RefNfeDto> refNFe, List<RefNfListDto> refNF, int tpImp,
            int tpEmis, int cDV, int tpAmb, int finNFe, int procEmi, String verProc, String dhCont, String xJust,
            List<RefNfpListDto> refNFp) {
        this.cUF = uf;
        this.cNF = cnf;
        this.natOp = natOP;
        this.indPag = indPag;
        this.mod = mod;
        this.serie = serie;
        this.nNF = nnf;
        this.dEmi = emi;
        this.dSaiEnt = saiEnt;
        this.tpNF = tpNf;
        this.cMunFG = munFG;
        this.refNFe = refNFe;
        this.NFref = refNF;
        this.refNFP = refNFp;
        if (tpImp > 0) {
            this.tpImp = tpImp;
        }

        this.tpEmis = tpEmis;
        this.cDV = cDV;
        this.tpAmb = tpAmb;
        this.finNFe = finNFe;

        if (procEmi > 0) {
            this.procEmi = procEmi;
        }
        if (verProc != null) {
            this.verProc = verProc;
        }
        // dhCont and xJust start null, so a null argument leaves them null.
        if (dhCont != null) {
            this.dhCont = dhCont;
        }
        if (xJust != null) {
            this.xJust = xJust;
        }
    }

    public int getCUF() {
        return cUF;
    }

    public void setCUF(int cuf) {
        this.cUF = cuf;
    }

    public int getCNF() {
        return cNF;
    }

    public void setCNF(int cnf) {
        this.cNF = cnf;
    }

    public String getNatOp() {
        return natOp;
    }

    public void setNatOp(String natOP) {
        this.natOp = natOP;
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public int getSerie() {
        return serie;
    }

    public void setSerie(int serie) {
        this.serie = serie;
    }

    public int getNNF() {
        return nNF;
    }

    public void setNNF(int nnf) {
        this.nNF = nnf;
    }

    public String getDEmi() {
        return dEmi;
    }

    public void setDEmi(String emi) {
        this.dEmi = emi;
    }

    public int getTpNF() {
        return tpNF;
    }

    public void setTpNF(int tpNf) {
        this.tpNF = tpNf;
    }

    public int getCMunFG() {
        return cMunFG;
    }

    public void setCMunFG(int munFG) {
        this.cMunFG = munFG;
    }

    public int getIndPag() {
        return indPag;
    }

    public void setIndPag(int indPag) {
        this.indPag = indPag;
    }

    public String getDSaiEnt() {
        return dSaiEnt;
    }

    public void setDSaiEnt(String saiEnt) {
        this.dSaiEnt = saiEnt;
    }

    /**
     * hSaiEnt is reachable only through these accessors.
     */
    public String gethSaiEnt() {
        return hSaiEnt;
    }

    public void sethSaiEnt(String hSaiEnt) {
        this.hSaiEnt = hSaiEnt;
    }

    public List<RefNfeDto> getRefNFe() {
        return refNFe;
    }

    /**
     * The refNF accessors read and write the NFref field.
     */
    public List<RefNfListDto> getRefNF() {
        return NFref;
    }

    public void setRefNFe(List<RefNfeDto> refNFe) {
        this.refNFe = refNFe;
    }

    public void setRefNF(List<RefNfListDto> refNF) {
        this.NFref = refNF;
    }

    public int getTpImp() {
        return tpImp;
    }

    /**
     * Stores the value directly, so unlike the constructor it keeps a tpImp of 0 or less.
     */
    public void setTpImp(int tpImp) {
        this.tpImp = tpImp;
    }

    public int getCDV() {
        return cDV;
    }

    public void setCDV(int cdv) {
        this.cDV = cdv;
    }

    public int getTpAmb() {
        return tpAmb;
    }

    public void setTpAmb(int tpAmb) {
        this.tpAmb = tpAmb;
    }

    public int getFinNFe() {
        return finNFe;
    }

    public void setFinNFe(int finNFe) {
        this.finNFe = finNFe;
    }

    public int getProcEmi() {
        return procEmi;
    }

    /**
     * Also unguarded: setProcEmi(-1) stores -1, which the constructor would have turned into 0.
     */
    public void setProcEmi(int procEmi) {
        this.procEmi = procEmi;
    }

    public String getVerProc() {
        return verProc;
    }

    /**
     * A null here replaces the "2.00" default, which the constructor never allows.
     */
    public void setVerProc(String verProc) {
        this.verProc = verProc;
    }

    public int getTpEmis() {
        return tpEmis;
    }

    public void setTpEmis(int tpEmis) {
        this.tpEmis = tpEmis;
    }

    public String getDhCont() {
        return dhCont;
    }

    public void setDhCont(String dhCont) {
        this.dhCont = dhCont;
    }

    public String getxJust() {
        return xJust;
    }

    public void setxJust(String xJust) {
        this.xJust = xJust;
    }

    public List<RefNfpListDto> getRefNFP() {
        return refNFP;
    }

    public void setRefNFP(List<RefNfpListDto> refNFP) {
        this.refNFP = refNFP;
    }

    /**
     * refCTe has no constructor parameter, so this setter is the only way to fill it; the accessor
     * names spell it Cte.
     */
    public List<RefCteDto> getRefCte() {
        return refCTe;
    }

    public void setRefCte(List<RefCteDto> refCte) {
        this.refCTe = refCte;
    }

    public List<RefEcfListDto> getRefECF() {
        return refECF;
    }

    public void setRefECF(List<RefEcfListDto> refECF) {
        this.refECF = refECF;
    }

}
