/*
 * Holds the export shipping details, the embarkation state and location, set together through the
 * two-argument constructor or one at a time through the setters.
 */
package br.com.zenronor.nfe.generator.envio;

public class InfExportaDTO {
    
        private String UFEmbarq;
        
        private String xLocEmbarq;

        public InfExportaDTO() {
        }

        /**
         * The state comes first, then the location; both are Strings, so a swapped pair still
         * compiles.
         */
        public InfExportaDTO(String embarq, String locEmbarq) {
            this.UFEmbarq = embarq;
            this.xLocEmbarq = locEmbarq;
        }

        public String getUFEmbarq() {
            return UFEmbarq;
        }

        public void setUFEmbarq(String embarq) {
            this.UFEmbarq = embarq;
        }

        public String getXLocEmbarq() {
            return xLocEmbarq;
        }

        public void setXLocEmbarq(String locEmbarq) {
            this.xLocEmbarq = locEmbarq;
        }
    
    
}
