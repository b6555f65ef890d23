package br.com.zenronor.nfe.generator.envio;

public class DestDTO {

    /**
     * CPF and CNPJ are filled by different constructors, and each constructor leaves the other one
     * null.
     */
    private String CPF;

    private String CNPJ;

    private String xNome;

    private EnderDestDTO enderDest;

    private String IE;

    private String ISUF;

    private String email;

    public DestDTO() {

    }

    // cnpjFlag only tells this CNPJ constructor apart from the CPF one
    public DestDTO(String cnpj, String ie, EnderDestDTO enderDest, String nome, String isuf, String Email, boolean cnpjFlag) {
        // The value of cnpjFlag is never read, so passing false still selects this constructor and
        // fills CNPJ.
        this.CNPJ = cnpj;
        this.IE = ie;
        this.enderDest = enderDest;
        this.xNome = nome;
        this.ISUF = isuf;
        this.email = Email;
    }

    /**
     * Both overloads start with a String, so calling this six-argument form with a CNPJ value
     * stores it as CPF without any error.
     */
    public DestDTO(String cpf, String ie, EnderDestDTO enderDest, String nome, String isuf, String Email) {
        this.CPF = cpf;
        this.IE = ie;
        this.enderDest = enderDest;
        this.xNome = nome;
        this.ISUF = isuf;
        this.email = Email;
    }

    /**
     * @return the CNPJ
     */
    public String getCNPJ() {
        return CNPJ;
    }

    /**
     * @param cnpj the CNPJ to set
     */
    public void setCNPJ(String cnpj) {
        this.CNPJ = cnpj;
    }

    /**
     * @return the xNome
     */
    public String getXNome() {
        return xNome;
    }

    /**
     * @param nome the xNome to set
     */
    public void setXNome(String nome) {
        this.xNome = nome;
    }

    /**
     * @return the enderDest
     */
    public EnderDestDTO getEnderDest() {
        return enderDest;
    }

    /**
     * @param enderDest the enderDest to set
     */
    public void setEnderDest(EnderDestDTO enderDest) {
        this.enderDest = enderDest;
    }

    /**
     * @return the IE
     */
    public String getIE() {
        return IE;
    }

    /**
     * @param ie the IE to set
     */
    public void setIE(String ie) {
        this.IE = ie;
    }

    /**
     * @return the CPF
     */
    public String getCPF() {
        return CPF;
    }

    /**
     * @param cpf the CPF to set
     */
    public void setCPF(String cpf) {
        this.CPF = cpf;
    }

    /**
     * @return the ISUF
     */
    public String getISUF() {
        return ISUF;
    }

    /**
     * @param isuf the ISUF to set
     */
    public void setISUF(String isuf) {
        this.ISUF = isuf;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }
    
    
}
