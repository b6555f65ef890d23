/*
 * Builds the NF-e XML object tree (an NfeXML holding an InfNfeDTO) from invoice records loaded
 * from the database. The single-invoice method fills the sections in a fixed order: identification
 * with referenced documents, issuer, recipient, pickup and delivery addresses, items with their
 * taxes, totals, transport and volumes, billing, additional information, export and purchase data.
 * The list method only calls the single-invoice method for each element. The conversion also
 * changes the input: it stores the computed access key and code on the NfDTO and replaces many
 * null strings on it and its children with "". A fiscal-observation DAO is queried during each
 * conversion, which is the source of the declared SQL and class-loading exceptions.
 */
package br.com.zenronor.nfe.generator;

import br.com.zenronor.nfe.dao.NFObsFiscalDAO;
import br.com.zenronor.nfe.dao.NfDAO;
import br.com.zenronor.nfe.dto.ClienteDTO;
import br.com.zenronor.nfe.dto.CtrDTO;
import br.com.zenronor.nfe.dto.NfDTO;
import br.com.zenronor.nfe.dto.NfDetDTO;
import br.com.zenronor.nfe.dto.NfDetMedDTO;
import br.com.zenronor.nfe.dto.NfEnderecoDTO;
import br.com.zenronor.nfe.dto.NfObsDTO;
import br.com.zenronor.nfe.dto.NfObsFiscalDTO;
import br.com.zenronor.nfe.dto.NfRefDTO;
import br.com.zenronor.nfe.dto.NfVolDTO;
import br.com.zenronor.nfe.generator.envio.AdiXML;
import br.com.zenronor.nfe.generator.envio.CobrDTO;
import br.com.zenronor.nfe.generator.envio.CobrDupDTO;
import br.com.zenronor.nfe.generator.envio.CobrFatDTO;
import br.com.zenronor.nfe.generator.envio.DestDTO;
import br.com.zenronor.nfe.generator.envio.DetDTO;
import br.com.zenronor.nfe.generator.envio.DiXML;
import br.com.zenronor.nfe.generator.envio.EmitDTO;
import br.com.zenronor.nfe.generator.envio.EnderDestDTO;
import br.com.zenronor.nfe.generator.envio.EnderEmitDTO;
import br.com.zenronor.nfe.generator.envio.EnderRetEntregaXML;
import br.com.zenronor.nfe.generator.envio.IdeDTO;
import br.com.zenronor.nfe.generator.envio.ImpostoDTO;
import br.com.zenronor.nfe.generator.envio.InfAdicDTO;
import br.com.zenronor.nfe.generator.envio.InfAdicObsContDTO;
import br.com.zenronor.nfe.generator.envio.InfCompras;
import br.com.zenronor.nfe.generator.envio.InfExportaDTO;
import br.com.zenronor.nfe.generator.envio.InfNfeDTO;
import br.com.zenronor.nfe.generator.envio.MedXML;
import br.com.zenronor.nfe.generator.envio.NfeXML;
import br.com.zenronor.nfe.generator.envio.ProdDTO;
import br.com.zenronor.nfe.generator.envio.RefCteDto;
import br.com.zenronor.nfe.generator.envio.RefEcfDto;
import br.com.zenronor.nfe.generator.envio.RefEcfListDto;
import br.com.zenronor.nfe.generator.envio.RefNfDto;
import br.com.zenronor.nfe.generator.envio.RefNfListDto;
import br.com.zenronor.nfe.generator.envio.RefNfeDto;
import br.com.zenronor.nfe.generator.envio.RefNfpDto;
import br.com.zenronor.nfe.generator.envio.RefNfpListDto;
import br.com.zenronor.nfe.generator.envio.TotIcmsDTO;
import br.com.zenronor.nfe.generator.envio.TotIssqnDTO;
import br.com.zenronor.nfe.generator.envio.TotRetTribDTO;
import br.com.zenronor.nfe.generator.envio.TotalDTO;
import br.com.zenronor.nfe.generator.envio.TranspDTO;
import br.com.zenronor.nfe.generator.envio.TranspRetDTO;
import br.com.zenronor.nfe.generator.envio.TranspVeicDTO;
import br.com.zenronor.nfe.generator.envio.TranspVolDTO;
import br.com.zenronor.nfe.generator.envio.TranspVolLacreDTO;
import br.com.zenronor.nfe.generator.envio.TransportaDTO;
import br.com.zenronor.nfe.generator.envio.attributes.Id;
import br.com.zenronor.nfe.generator.envio.attributes.NItem;
import br.com.zenronor.nfe.generator.envio.imposto.CofinsAliqDTO;
import br.com.zenronor.nfe.generator.envio.imposto.CofinsDTO;
import br.com.zenronor.nfe.generator.envio.imposto.CofinsNtDTO;
import br.com.zenronor.nfe.generator.envio.imposto.CofinsOutrDTO;
import br.com.zenronor.nfe.generator.envio.imposto.CofinsQtdeDTO;
import br.com.zenronor.nfe.generator.envio.imposto.CofinsStDTO;
import br.com.zenronor.nfe.generator.envio.imposto.Icms00DTO;
import br.com.zenronor.nfe.generator.envio.imposto.Icms10DTO;
import br.com.zenronor.nfe.generator.envio.imposto.Icms20DTO;
import br.com.zenronor.nfe.generator.envio.imposto.Icms30DTO;
import br.com.zenronor.nfe.generator.envio.imposto.Icms40DTO;
import br.com.zenronor.nfe.generator.envio.imposto.Icms51DTO;
import br.com.zenronor.nfe.generator.envio.imposto.Icms60DTO;
import br.com.zenronor.nfe.generator.envio.imposto.Icms70DTO;
import br.com.zenronor.nfe.generator.envio.imposto.Icms90DTO;
import br.com.zenronor.nfe.generator.envio.imposto.IcmsDTO;
import br.com.zenronor.nfe.generator.envio.imposto.IcmsStDTO;
import br.com.zenronor.nfe.generator.envio.imposto.IiDTO;
import br.com.zenronor.nfe.generator.envio.imposto.IpiDTO;
import br.com.zenronor.nfe.generator.envio.imposto.IpiNtDTO;
import br.com.zenronor.nfe.generator.envio.imposto.IpiTribDTO;
import br.com.zenronor.nfe.generator.envio.imposto.IssqnDTO;
import br.com.zenronor.nfe.generator.envio.imposto.PisAliqDTO;
import br.com.zenronor.nfe.generator.envio.imposto.PisDTO;
import br.com.zenronor.nfe.generator.envio.imposto.PisNtDTO;
import br.com.zenronor.nfe.generator.envio.imposto.PisOutrDTO;
import br.com.zenronor.nfe.generator.envio.imposto.PisQtdeDTO;
import br.com.zenronor.nfe.generator.envio.imposto.PisStDTO;
import br.com.zenronor.nfe.generator.envio.imposto.simples.IcmsSN101DTO;
import br.com.zenronor.nfe.generator.envio.imposto.simples.IcmsSN102DTO;
import br.com.zenronor.nfe.generator.envio.imposto.simples.IcmsSN201DTO;
import br.com.zenronor.nfe.generator.envio.imposto.simples.IcmsSN202DTO;
import br.com.zenronor.nfe.generator.envio.imposto.simples.IcmsSN500DTO;
import br.com.zenronor.nfe.generator.envio.imposto.simples.IcmsSN900DTO;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static conversion methods; it has no fields, so calls share nothing except
 * the DTOs passed in and the database reached through the DAO.
 */
public class NfNfeXmlConverter {
    
    /**
     * A null input and an empty input both return null, because the result list is only created
     * when the first element is seen. Otherwise the returned list keeps the input order, one
     * NfeXML per NfDTO, and any exception from an element aborts the whole batch.
     */
    public static List<NfeXML> convertNfToNfe(List<NfDTO> nf) throws ClassNotFoundException, SQLException {
        List<NfeXML> nfe = null;
        if (nf != null) {
            for (NfDTO nfDTO : nf) {
                if (nfe == null) {
                    nfe = new ArrayList<NfeXML>();
                }
                nfe.add(convertNfToNfe(nfDTO));
            }
        }
        return nfe;
    }

    /**
     * Works through the NfDTO top to bottom, building each XML section and attaching it to infNfe.
     * The resulting NfeXML is returned without being serialized. Optional XML groups are signalled
     * by leaving their object null, and many empty strings or zero numbers are turned into null
     * for the same reason. Expects non-null series, document type, recipient IE and name, and
     * per-item CST strings; the code calls methods on these without checking.
     */
    public static NfeXML convertNfToNfe(NfDTO nfDTO) throws ClassNotFoundException, SQLException {
        IdeDTO ide = new IdeDTO();
        IdBuilder idbuilder = new IdBuilder();
        // The access key is built from issuer state, CNPJ, model, trimmed series, number, emission
        // form, emission date and the stored key code, then written back onto the NfDTO so later
        // steps and the caller see it.
        nfDTO.setChave_acesso_nfe(idbuilder.buildChNFe(
                nfDTO.getCod_uf_emitente(),
                nfDTO.getCnpj_emitente(),
                nfDTO.getModelo(),
                nfDTO.getSerie().trim(),
                nfDTO.getNumero(),
                nfDTO.getForma_emissao(),
                nfDTO.getDt_emissao(),
                nfDTO.getCodigo_chave_nfe()
                ));
        // The code number and check digit are read from the same builder after the key is built,
        // and the code replaces the one on the NfDTO so ide.cNF matches the digits inside the key.
        nfDTO.setCodigo_chave_nfe(idbuilder.getCNF());
        ide.setCDV(idbuilder.getCDV());
        // One SimpleDateFormat is reused for every date and time in the method, so applyPattern
        // must be called before each use; formatting follows the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        // Eight-digit zero padding used for postal codes, e.g. 1310100 becomes "01310100".
        NumberFormat numFormat = new DecimalFormat("00000000");
        NfeXML nfe = new NfeXML();
        InfNfeDTO infNfe = new InfNfeDTO();
        // The infNFe Id attribute is the literal prefix "NFe" followed by the access key computed
        // above.
        infNfe.setId(new Id("NFe" + nfDTO.getChave_acesso_nfe()));
        ide.setCUF(nfDTO.getCod_uf_emitente());
        ide.setCNF(nfDTO.getCodigo_chave_nfe());
        ide.setNatOp(nfDTO.getNat_op());
        ide.setIndPag(nfDTO.getInd_formapag());
        ide.setMod(nfDTO.getModelo());
        // The series text is trimmed and parsed; a zero or negative value such as "-3" gives 0,
        // "001" gives 1, and text that is not an integer throws NumberFormatException.
        ide.setSerie((Integer.parseInt(nfDTO.getSerie().trim()) <= 0 ? 0 : Integer.parseInt(nfDTO.getSerie().trim())));
        ide.setNNF(nfDTO.getNumero());
        // Emission and entry/exit dates use the "yyyy-MM-dd" form; a missing entry/exit date
        // leaves dSaiEnt null.
        dateFormat.applyPattern("yyyy-MM-dd");
        ide.setDEmi(dateFormat.format(nfDTO.getDt_emissao()));
        ide.setDSaiEnt(nfDTO.getDt_saient() == null ? null : dateFormat.format(nfDTO.getDt_saient()));
        // The same formatter is switched to the time form for the exit hour; it stays in this
        // pattern until the next applyPattern call.
        dateFormat.applyPattern("HH:mm:ss");
        ide.sethSaiEnt(nfDTO.getHr_saida() == null ? null : dateFormat.format(nfDTO.getHr_saida()));
        // "E" maps tpNF to 0 and "S" to 1; any other document type leaves tpNF as IdeDTO holds it,
        // and a null type throws.
        if (nfDTO.getTp_docto().equals("E")) {
            ide.setTpNF(0);
        } else if (nfDTO.getTp_docto().equals("S")) ide.setTpNF(1);
        ide.setCMunFG(nfDTO.getCod_mun_ocorrencia());
        // Each referenced document is routed by its model code into one of five lists, each
        // created only on its first entry. A model matching none of the branches is skipped
        // silently.
        if (nfDTO.getNfref() != null) {
            List<RefNfeDto> nfeRefList = null;
            List<RefNfListDto> nfRefList = null;
            List<RefNfpListDto> nfpRefList = null;
            List<RefCteDto> cteRefList = null;
            List<RefEcfListDto> ecfRefList = null;
            for (NfRefDTO ref : nfDTO.getNfref()) {
                // Model "55" references carry only the access key of the referenced document.
                if (ref.getModelo_nf().equals("55")) {
                    if (nfeRefList == null) {
                        nfeRefList = new ArrayList<RefNfeDto>();
                    }
                    nfeRefList.add(new RefNfeDto(ref.getChave_acesso_nfe()));
                } else if (ref.getModelo_nf().equals("01")) {
                    if (nfRefList == null) {
                        nfRefList = new ArrayList<RefNfListDto>();
                    }
                    RefNfDto refNf = new RefNfDto();
                    refNf.setCUF(ref.getCod_uf_emitente());
                    // "yyMM" gives the two-digit year followed by the two-digit month of the
                    // referenced issue date.
                    dateFormat.applyPattern("yyMM");
                    refNf.setAAMM(dateFormat.format(ref.getDt_emissao()));
                    refNf.setCNPJ(ref.getCnpj_emitente().trim());
                    refNf.setMod(ref.getModelo_nf().trim());
                    refNf.setSerie(ref.getSerie().trim());
                    refNf.setNNF(ref.getNumero());
                    nfRefList.add(new RefNfListDto(refNf));
                } else if (ref.getModelo_nf().equals("04")) {
                    if (nfpRefList == null) {
                        nfpRefList = new ArrayList<RefNfpListDto>();
                    }
                    RefNfpDto refNf = new RefNfpDto();
                    refNf.setcUF(ref.getCod_uf_emitente());
                    dateFormat.applyPattern("yyMM");
                    refNf.setAAMM(dateFormat.format(ref.getDt_emissao()));
                    // Inscription type 1 takes the CNPJ; every other type takes the CPF, so the
                    // reference carries only one of the two.
                    if (ref.getTipo_inscricao() == 1) {
                        refNf.setCNPJ(ref.getCnpj_emitente().trim());
                    } else {
                        refNf.setCPF(ref.getCpf_emitente().trim());
                    }
                    refNf.setIE(ref.getIe_emitente().trim());
                    refNf.setMod(ref.getModelo_nf().trim());
                    refNf.setSerie(ref.getSerie().trim());
                    refNf.setnNF(ref.getNumero());
                    nfpRefList.add(new RefNfpListDto(refNf));
                } else if (ref.getModelo_nf().equals("57")) {
                    if (cteRefList == null) {
                        cteRefList = new ArrayList<RefCteDto>();
                    }
                    cteRefList.add(new RefCteDto(ref.getChave_acesso_nfe()));
                } else if (ref.getModelo_nf().equals("2B") || ref.getModelo_nf().equals("2C") || ref.getModelo_nf().equals("2D")) {
                    if (ecfRefList == null) {
                        ecfRefList = new ArrayList<RefEcfListDto>();
                    }
                    RefEcfDto refNf = new RefEcfDto();
                    refNf.setMod(ref.getModelo_nf().trim());
                    refNf.setnECF(ref.getNum_ordem_ecf());
                    refNf.setnCOO(ref.getNum_coo());
                    ecfRefList.add(new RefEcfListDto(refNf));
                }
            }
            // Kinds that had no matching reference stay null, which leaves their groups out of
            // ide.
            ide.setRefNFe(nfeRefList);
            ide.setRefNF(nfRefList);
            ide.setRefNFP(nfpRefList);
            ide.setRefCte(cteRefList);
            ide.setRefECF(ecfRefList);
        }
        ide.setTpImp(nfDTO.getTp_imp_danfe());
        ide.setTpEmis(nfDTO.getForma_emissao());
        ide.setTpAmb(nfDTO.getTp_amb());
        ide.setFinNFe(nfDTO.getFinalidade_emissao());
        // The contingency date is formatted before the formatter is switched to time, since both
        // parts are needed to build dhCont.
        dateFormat.applyPattern("yyyy-MM-dd");
        String dt_contingencia = "";
        if (nfDTO.getDt_contingencia() != null) {
            dt_contingencia = dateFormat.format(nfDTO.getDt_contingencia());
        }
        dateFormat.applyPattern("HH:mm:ss");
        // dhCont is set only when both the date and the hour exist, joined as "yyyy-MM-dd" + "T" +
        // "HH:mm:ss"; if either is missing it is null.
        ide.setDhCont((nfDTO.getDt_contingencia() == null || nfDTO.getHr_contingencia() == null ? null : dt_contingencia + "T" + dateFormat.format(nfDTO.getHr_contingencia())));
        // A null justification is replaced by "" on the NfDTO, and xJust is only set when the
        // trimmed text is not blank.
        if (nfDTO.getJustificativa_contingencia() == null) {
            nfDTO.setJustificativa_contingencia("");
        }
        if (!nfDTO.getJustificativa_contingencia().trim().equals(""))
                ide.setxJust(nfDTO.getJustificativa_contingencia().trim());
        infNfe.setIde(ide);
        EnderEmitDTO enderEmit = null;
        // The issuer address is optional. Null complement and country name are first set to "" on
        // the address DTO itself, then blanks, zero postal code, zero country code and zero phone
        // are passed as null so those elements are omitted.
        if (nfDTO.getEndereco_emitente() != null) {
            NfEnderecoDTO end = nfDTO.getEndereco_emitente();
            if (end.getComplemento() == null) {
                end.setComplemento("");
            }
            if (end.getNome_pais() == null) {
                end.setNome_pais("");
            }
            enderEmit = new EnderEmitDTO(end.getLogradouro(), 
                end.getNumero(), (end.getComplemento().equals("") ? null : end.getComplemento()), end.getBairro(), 
                end.getCod_municipio(), end.getNome_municipio().trim(), end.getUf(), 
                    (end.getCep() > 0 ? numFormat.format(end.getCep()) : null),
                    (end.getCod_pais() > 0 ? end.getCod_pais() : null),
                    (end.getNome_pais().equals("") ? null : end.getNome_pais()),
                    (end.getTelefone() > 0 ? end.getTelefone() : null)
                );
        }
        
        // Null optional issuer fields are normalised to "" on the NfDTO so the equals checks below
        // cannot fail; an empty value then becomes null in EmitDTO.
        if (nfDTO.getFantasia_emitente() == null) {
            nfDTO.setFantasia_emitente("");
        }
        if (nfDTO.getIest_emitente() == null) {
            nfDTO.setIest_emitente("");
        }
        if (nfDTO.getIm_emitente() == null) {
            nfDTO.setIm_emitente("");
        }
        if (nfDTO.getCnae_emitente() == null) {
            nfDTO.setCnae_emitente("");
        }
        // Optional issuer values are passed untrimmed, so a value of only spaces is not treated as
        // empty here, unlike the recipient fields.
        EmitDTO emit = new EmitDTO(nfDTO.getCnpj_emitente(), nfDTO.getNome_emitente(), 
                (nfDTO.getFantasia_emitente().equals("") ? null : nfDTO.getFantasia_emitente()), 
                enderEmit, nfDTO.getIe_emitente(), 
                (nfDTO.getIest_emitente().equals("") ? null : nfDTO.getIest_emitente()), 
                (nfDTO.getIm_emitente().equals("") ? null : nfDTO.getIm_emitente()), 
                (nfDTO.getCnae_emitente().equals("") ? null : nfDTO.getCnae_emitente()), 
                nfDTO.getCrt(), true);
        infNfe.setEmit(emit);
        DestDTO dest = new DestDTO();
        EnderDestDTO enderDest = null;
        // Unlike the issuer address, the recipient postal code is padded whatever its value, so a
        // zero code becomes "00000000".
        if (nfDTO.getEndereco_destinatario() != null) {
            NfEnderecoDTO end = nfDTO.getEndereco_destinatario();
            if (end.getNome_pais() == null) {
                end.setNome_pais("");
            }
            if (end.getComplemento() == null) {
                end.setComplemento("");
            }
            enderDest = new EnderDestDTO(end.getLogradouro(), 
                    end.getNumero(), (end.getComplemento().equals("") ? null : end.getComplemento()), 
                    end.getBairro(), end.getCod_municipio(), end.getNome_municipio().trim(), 
                    end.getUf(), numFormat.format(end.getCep()),
                    (end.getCod_pais() > 0 ? end.getCod_pais() : null),
                    (end.getNome_pais().equals("") ? null : end.getNome_pais()),
                    (end.getTelefone() > 0 ? end.getTelefone() : null)
                    );
        }
        
        
        // Legal-entity recipients get the registration number as CNPJ untrimmed, individuals get
        // it trimmed as CPF, and any other type gets an empty CNPJ.
        if (nfDTO.getTipo_inscr_desrem() == ClienteDTO.PESSOA_JURIDICA) {
            dest.setCNPJ(nfDTO.getInscr_desrem());
        } else if (nfDTO.getTipo_inscr_desrem() == ClienteDTO.PESSOA_FISICA) {
            dest.setCPF(nfDTO.getInscr_desrem().trim());
        } else dest.setCNPJ("");
        dest.setIE(nfDTO.getIe_desrem().trim());
        dest.setEnderDest(enderDest);
        dest.setXNome(nfDTO.getNome_desrem().trim());
        // SUFRAMA registration is set only when its trimmed text is non-blank, and then the
        // untrimmed value is used.
        if (nfDTO.getInscr_suframa_desrem() == null) {
            nfDTO.setInscr_suframa_desrem("");
        }
        if (!nfDTO.getInscr_suframa_desrem().trim().equals(""))
            dest.setISUF(nfDTO.getInscr_suframa_desrem());
        if (nfDTO.getEmail_desrem() == null) {
            nfDTO.setEmail_desrem("");
        }
        dest.setEmail((nfDTO.getEmail_desrem().trim().equals("") ? null : 
            nfDTO.getEmail_desrem().trim()));
        infNfe.setDest(dest);
        
        // The pickup address is optional; its inscription type chooses CNPJ (1), CPF (2) or an
        // empty CNPJ for any other value, and a blank complement becomes null.
        NfEnderecoDTO endDTO = nfDTO.getEndereco_retirada();
        if (endDTO != null) {
            EnderRetEntregaXML retirada = new EnderRetEntregaXML();
            if (endDTO.getTipo_inscricao() == 1) {
                retirada.setCNPJ(endDTO.getCnpj());
            } else if (endDTO.getTipo_inscricao() == 2) {
                retirada.setCPF(endDTO.getCpf());
            } else retirada.setCNPJ("");
            retirada.setXLgr(endDTO.getLogradouro());
            retirada.setNro(endDTO.getNumero());
            if (endDTO.getComplemento() == null) {
                endDTO.setComplemento("");
            }
            retirada.setXCpl((endDTO.getComplemento().trim().equals("") ? null : 
                endDTO.getComplemento().trim()));
            retirada.setXBairro(endDTO.getBairro());
            retirada.setCMun(endDTO.getCod_municipio());
            retirada.setXMun(endDTO.getNome_municipio().trim());
            retirada.setUF(endDTO.getUf());
            infNfe.setRetirada(retirada);
        } 
        
        // The delivery address reuses the same variable and follows exactly the same rules as the
        // pickup address.
        endDTO =  nfDTO.getEndereco_entrega();
        if (endDTO != null) {
            EnderRetEntregaXML entrega = new EnderRetEntregaXML();
            if (endDTO.getTipo_inscricao() == 1) {
                entrega.setCNPJ(endDTO.getCnpj());
            } else if (endDTO.getTipo_inscricao() == 2) {
                entrega.setCPF(endDTO.getCpf());
            } else entrega.setCNPJ("");
            entrega.setXLgr(endDTO.getLogradouro());
            entrega.setNro(endDTO.getNumero());
            if (endDTO.getComplemento() == null) {
                endDTO.setComplemento("");
            }
            entrega.setXCpl((endDTO.getComplemento().trim().equals("") ? null : 
                endDTO.getComplemento().trim()));
            entrega.setXBairro(endDTO.getBairro());
            entrega.setCMun(endDTO.getCod_municipio());
            entrega.setXMun(endDTO.getNome_municipio().trim());
            entrega.setUF(endDTO.getUf());
            infNfe.setEntrega(entrega);
        }
        
        // The items list is always created, so infNfe gets an empty list rather than null when the
        // invoice has no items; each stored item becomes one DetDTO in order.
        List<NfDetDTO> db_dets = nfDTO.getNfdet();
        List<DetDTO> dets = new ArrayList<DetDTO>();
        if (db_dets != null) {
            for (NfDetDTO db_det : db_dets) {
                // Both null and the text "0" normalise the NCM to "", so an item without NCM gets
                // an empty code when the NCM branch is taken.
                if (db_det.getCod_ncm() == null) {
                    db_det.setCod_ncm("");
                }
                if (db_det.getCod_ncm().equals("0")) {
                    db_det.setCod_ncm("");
                }
                ProdDTO prod = new ProdDTO();
                prod.setCProd(db_det.getCod_produto());
                prod.setCEAN(db_det.getCod_ean());
                prod.setXProd(db_det.getDescricao().trim());
                // The CFOP's first digit is compared as text, e.g. 3102 gives "3" and takes the
                // real NCM. An item with CFOP 5102 and IPI CST "NA" takes the genre instead: 0
                // gives "00" and 7 gives "07".
                if (Integer.toString(db_det.getCfop()).substring(0, 1).equals("3")||
                    Integer.toString(db_det.getCfop()).substring(0, 1).equals("7") ||
                    !db_det.getCst_ipi().equals("NA")) {
                    prod.setNCM(db_det.getCod_ncm().trim());
                } else {
                    // without IPI outside imports/exports, the product genre goes in the NCM field
                    NumberFormat numberFormat = new DecimalFormat("00");
                    prod.setNCM((db_det.getGenero() == 0 ? "00" : 
                        numberFormat.format(db_det.getGenero())));
                }

                // A blank EX_TIPI becomes null so the element is left out; other values are
                // trimmed.
                prod.setEXTIPI((db_det.getEx_tipi().trim().equals("") ? null : db_det.getEx_tipi().trim()));
                prod.setCFOP(db_det.getCfop());
                prod.setUCom(db_det.getUnd_comercial().trim());
                prod.setQCom(db_det.getQtd_comercial());
                prod.setVUnCom(db_det.getVl_unit_comercial());
                prod.setVProd(db_det.getVl_total_bruto());
                prod.setCEANTrib(db_det.getCod_ean_tributavel());
                prod.setUTrib(db_det.getUnd_tributavel().trim());
                prod.setQTrib(db_det.getQtd_tributavel());
                prod.setVUnTrib(db_det.getVl_unit_tributavel());
                // Freight, insurance, discount and other expenses are only set when positive, so a
                // zero or negative value leaves the element absent.
                if (db_det.getVl_frete() > 0) prod.setVFrete(db_det.getVl_frete());
                if (db_det.getVl_seguro() > 0) prod.setVSeg(db_det.getVl_seguro());
                if (db_det.getVl_desconto() > 0) prod.setVDesc(db_det.getVl_desconto());
                if (db_det.getVl_desp_acessorias() > 0) prod.setvOutro(db_det.getVl_desp_acessorias());
                prod.setIndTot(db_det.getInd_total());
                
                // An import declaration is attached only when its number is non-blank, and its
                // addition part only when the addition number is positive.
                if (db_det.getNdi() != null && !db_det.getNdi().trim().equals("")) {
                    prod.setDi(new DiXML(
                        db_det.getNdi().trim(), 
                        db_det.getDdi(), 
                        db_det.getLocal_desembaraco().trim(), 
                        db_det.getUf_desembaraco(), 
                        db_det.getData_desembaraco(), 
                        db_det.getCod_exportador().trim(), 
                        (db_det.getNum_adicao() <= 0 ? 
                            null : 
                            new AdiXML(db_det.getNum_adicao(), 
                            db_det.getSeq_adicao(), 
                            db_det.getCod_fabricante().trim(), 
                            db_det.getVl_desc_di()))
                    ));
                }

                // A blank order number becomes null, while the order item number is copied as is.
                if (db_det.getNum_pedido() == null) {
                    db_det.setNum_pedido("");
                }
                prod.setxPed((db_det.getNum_pedido().trim().equals("") ? null : db_det.getNum_pedido().trim()));
                prod.setnItemPed(db_det.getNum_item_pedido());
                List<NfDetMedDTO> nfDetMed = db_det.getNfDetMed();

                // Each medicine batch gets its manufacture and expiry dates formatted as
                // "yyyy-MM-dd". A non-null but empty batch list leaves meds null, so the med group
                // is dropped.
                if (nfDetMed != null) {
                    dateFormat.applyPattern("yyyy-MM-dd");
                    List<MedXML> meds = null;
                    for (NfDetMedDTO nfDetMedDTO : nfDetMed) {
                        if (meds == null) {
                            meds = new ArrayList<MedXML>();
                        }
                        meds.add(new MedXML(nfDetMedDTO.getNum_lote(),
                            nfDetMedDTO.getQtd_prod_lote(), dateFormat.format(nfDetMedDTO.getDt_fabricacao()),
                            dateFormat.format(nfDetMedDTO.getDt_validade()), nfDetMedDTO.getPreco_max_cons()));
                    }
                    prod.setMed(meds);
                }
                // Exactly one CST-based ICMS group is chosen from the item CST. The CSOSN groups
                // and the ICMSST group below are decided separately, so the same IcmsDTO can carry
                // more than one group.
                ImpostoDTO imp = new ImpostoDTO();
                IcmsDTO icms = new IcmsDTO();
                String cst_icms = db_det.getCst_icms();
                // Every CST branch also requires CRT to differ from 1, so with CRT 1 none of the
                // CST groups is set and only the CSOSN chain decides the item's ICMS.
                if (cst_icms.equals("00") && nfDTO.getCrt() != 1) {
                    icms.setICMS00(new Icms00DTO(db_det.getOrigem(), cst_icms, 
                            db_det.getModal_bc_icms(), db_det.getBc_icms(), 
                            db_det.getAliq_icms(), db_det.getVl_icms()));
                } else if (cst_icms.equals("10") && nfDTO.getCrt() != 1) {
                    icms.setICMS10(new Icms10DTO(db_det.getOrigem(), cst_icms, 
                            db_det.getModal_bc_icms(), db_det.getBc_icms(), 
                            db_det.getAliq_icms(), db_det.getVl_icms(), 
                            db_det.getModal_bc_icmsst(), (db_det.getPerc_marg_vl_icmsst() > 0 ? db_det.getPerc_marg_vl_icmsst() : null),
                            (db_det.getPerc_red_bc_icmsst() > 0 ? db_det.getPerc_red_bc_icmsst() : null), db_det.getBc_icmsst(),
                            db_det.getAliq_icmsst(), db_det.getVl_icmsst()));
                } else if (cst_icms.equals("20") && nfDTO.getCrt() != 1) {
                    icms.setICMS20(new Icms20DTO(db_det.getOrigem(), cst_icms, db_det.getModal_bc_icms(), 
                            db_det.getPerc_red_bc_icms(), db_det.getBc_icms(), 
                            db_det.getAliq_icms(), db_det.getVl_icms(),
                            (db_det.getVl_deson_icms() > 0 ? db_det.getVl_deson_icms() : null),
                            (db_det.getCod_mot_deson() > 0 ? db_det.getCod_mot_deson() : null)));
                } else if (cst_icms.equals("30") && nfDTO.getCrt() != 1) {
                    icms.setICMS30(new Icms30DTO(db_det.getOrigem(), cst_icms, db_det.getModal_bc_icmsst(), 
                            (db_det.getPerc_marg_vl_icmsst() > 0 ? db_det.getPerc_marg_vl_icmsst() : null),
                            (db_det.getPerc_red_bc_icmsst() > 0 ? db_det.getPerc_red_bc_icmsst() : null), db_det.getBc_icmsst(),
                            db_det.getAliq_icmsst(), db_det.getVl_icmsst(),
                            (db_det.getVl_deson_icms() > 0 ? db_det.getVl_deson_icms() : null),
                            (db_det.getCod_mot_deson() > 0 ? db_det.getCod_mot_deson() : null)));
                } else if ((cst_icms.equals("40") || cst_icms.equals("41") || cst_icms.equals("50")) && nfDTO.getCrt() != 1) {
                    // with retained or destination ST values the item goes as ICMSST below
                    if (db_det.getBc_icmsst_ret() <= 0 && db_det.getVl_icmsst_ret() <= 0 && 
                            db_det.getBc_icmsst_ufdest() <= 0 && db_det.getVl_icmsst_ufdest() <= 0) {
                        icms.setICMS40(new Icms40DTO(db_det.getOrigem(), cst_icms));
                    }
                } else if (cst_icms.equals("51") && nfDTO.getCrt() != 1) {
                    // In this group every numeric value except origin, CST and base mode is passed
                    // as null when not positive, so only the filled amounts appear.
                    icms.setICMS51(new Icms51DTO(db_det.getOrigem(),cst_icms,db_det.getModal_bc_icms(),
                        (db_det.getPerc_red_bc_icms() > 0 ? db_det.getPerc_red_bc_icms() : null),
                        (db_det.getBc_icms() > 0 ? db_det.getBc_icms() : null),
                        (db_det.getAliq_icms() > 0 ? db_det.getAliq_icms() : null),
                        (db_det.getVl_icms() > 0 ? db_det.getVl_icms() : null),
                        (db_det.getVl_icms_operacao() > 0 ? db_det.getVl_icms_operacao() : null),
                        (db_det.getPerc_diferimento() > 0 ? db_det.getPerc_diferimento() : null),
                        (db_det.getVl_icms_diferido() > 0 ? db_det.getVl_icms_diferido() : null)));
                } else if (cst_icms.equals("60") && nfDTO.getCrt() != 1) {
                    // This group takes its values from the retained ST base and amount, not from
                    // the regular ICMS fields.
                    icms.setICMS60(new Icms60DTO(db_det.getOrigem(), cst_icms, db_det.getBc_icmsst_ret(),
                            db_det.getVl_icmsst_ret()));
                } else if (cst_icms.equals("70") && nfDTO.getCrt() != 1) {
                    icms.setICMS70(new Icms70DTO(db_det.getOrigem(), cst_icms, 
                            db_det.getModal_bc_icms(), 
                            db_det.getPerc_red_bc_icms(), 
                            db_det.getBc_icms(), db_det.getAliq_icms(), db_det.getVl_icms(),
                            db_det.getModal_bc_icmsst(), 
                            (db_det.getPerc_marg_vl_icmsst() > 0 ? db_det.getPerc_marg_vl_icmsst() : null),
                            (db_det.getPerc_red_bc_icmsst() > 0 ? db_det.getPerc_red_bc_icmsst() : null), db_det.getBc_icmsst(),
                            db_det.getAliq_icmsst(), db_det.getVl_icmsst(),
                            (db_det.getVl_deson_icms() > 0 ? db_det.getVl_deson_icms() : null), db_det.getCod_mot_deson()));
                } else if (cst_icms.equals("90") && nfDTO.getCrt() != 1) {
                    icms.setICMS90(new Icms90DTO(db_det.getOrigem(), cst_icms, 
                        db_det.getModal_bc_icms(), 
                        (db_det.getPerc_red_bc_icms() > 0 ? db_det.getPerc_red_bc_icms() : null),
                        db_det.getBc_icms(), db_det.getAliq_icms(),
                        db_det.getVl_icms(), db_det.getModal_bc_icmsst(), 
                        (db_det.getPerc_marg_vl_icmsst() > 0 ? db_det.getPerc_marg_vl_icmsst() : null),
                        (db_det.getPerc_red_bc_icmsst() > 0 ? db_det.getPerc_red_bc_icmsst() : null)
                        , db_det.getBc_icmsst(),
                        db_det.getAliq_icmsst(), db_det.getVl_icmsst(),
                        db_det.getVl_deson_icms(), db_det.getCod_mot_deson()));
                }
                // Any positive retained or destination ST value adds the ICMSST group, whatever
                // the CST or CRT. This is why the branch for CSTs 40, 41 and 50 skips its own
                // group in that case.
                if (db_det.getBc_icmsst_ret() > 0 || db_det.getVl_icmsst_ret() > 0 || 
                            db_det.getBc_icmsst_ufdest() > 0 || db_det.getVl_icmsst_ufdest() > 0) {
                    icms.setICMSST(new IcmsStDTO(db_det.getOrigem(), cst_icms, db_det.getBc_icmsst_ret(),
                            db_det.getVl_icmsst_ret(), db_det.getBc_icmsst_ufdest(), db_det.getVl_icmsst_ufdest()));
                }
                
                // A null CSOSN is stored as "", which matches no branch and adds no CSOSN group.
                if (db_det.getCsosn() == null) {
                    db_det.setCsosn("");
                }
                String csosn = db_det.getCsosn();
                if (csosn.equals("101")) {
                    icms.setICMSSN101(new IcmsSN101DTO(db_det.getOrigem(), csosn,
                        db_det.getAliq_cred_icms(), db_det.getVl_cred_icms()));
                } else if (csosn.equals("102") || csosn.equals("103") || csosn.equals("300") ||
                        csosn.equals("400")) {
                    icms.setICMSSN102(new IcmsSN102DTO(db_det.getOrigem(), csosn));
                } else if (csosn.equals("201")) {
                    icms.setICMSSN201(new IcmsSN201DTO(db_det.getOrigem(),csosn, db_det.getModal_bc_icmsst(),
                            (db_det.getPerc_marg_vl_icmsst() > 0 ? db_det.getPerc_marg_vl_icmsst() : null), 
                            (db_det.getPerc_red_bc_icmsst() > 0 ? db_det.getPerc_red_bc_icmsst() : null), 
                            db_det.getBc_icmsst(), db_det.getAliq_icmsst(), db_det.getVl_icmsst(),
                            db_det.getAliq_cred_icms(), db_det.getVl_cred_icms()));
                } else if (csosn.equals("202") || csosn.equals("203")) {
                    icms.setICMSSN202(new IcmsSN202DTO(db_det.getOrigem(),csosn, db_det.getModal_bc_icmsst(),
                            (db_det.getPerc_marg_vl_icmsst() > 0 ? db_det.getPerc_marg_vl_icmsst() : null), 
                            (db_det.getPerc_red_bc_icmsst() > 0 ? db_det.getPerc_red_bc_icmsst() : null), 
                            db_det.getBc_icmsst(), db_det.getAliq_icmsst(), db_det.getVl_icmsst()));
                } else if (csosn.equals("500")) {
                    icms.setICMSSN500(new IcmsSN500DTO(db_det.getOrigem(), csosn, db_det.getBc_icmsst_ret(),
                            db_det.getVl_icmsst_ret()));
                } else if (csosn.equals("900")) {
                    icms.setICMSSN900(new IcmsSN900DTO(db_det.getOrigem(),csosn,db_det.getModal_bc_icms(),
                        db_det.getBc_icms(),(db_det.getPerc_red_bc_icms() > 0 ? db_det.getPerc_red_bc_icms() : null),
                        db_det.getAliq_icms(), db_det.getVl_icms(),db_det.getModal_bc_icmsst(), 
                        (db_det.getPerc_marg_vl_icmsst() > 0 ? db_det.getPerc_marg_vl_icmsst() : null),
                        (db_det.getPerc_red_bc_icmsst() > 0 ? db_det.getPerc_red_bc_icmsst() : null),
                        db_det.getBc_icmsst(), db_det.getAliq_icmsst(), db_det.getVl_icmsst(),
                        db_det.getAliq_cred_icms(), db_det.getVl_cred_icms()));
                }
                
                imp.setICMS(icms);
                
                // CSTs 00, 49, 50 and 99 produce a taxed IPI group. Calculation type "P" sends
                // base and rate (the rate cast to float), "Q" sends quantity and unit value, and
                // any other type adds no IPI. Any other CST except "NA" gives a non-taxed group,
                // and "NA" leaves IPI out entirely.
                String cst_ipi = db_det.getCst_ipi();
                if (cst_ipi.equals("00") || cst_ipi.equals("49") || 
                         cst_ipi.equals("50") || cst_ipi.equals("99")) {
                    if (db_det.getTp_calc_ipi() == null) {
                        db_det.setTp_calc_ipi("");
                    }
                    if (db_det.getTp_calc_ipi().equals("P")) {
                        imp.setIPI(new IpiDTO(db_det.getCodigo_enq_ipi().trim(), 
                                new IpiTribDTO(cst_ipi, db_det.getBc_ipi(), 
                                (float) db_det.getAliq_ipi(), db_det.getVl_ipi())));
                    }else if (db_det.getTp_calc_ipi().equals("Q")) {
                        imp.setIPI(new IpiDTO(db_det.getCodigo_enq_ipi().trim(), 
                                new IpiTribDTO(cst_ipi, db_det.getQtd_trib_ipi(), 
                                db_det.getVl_unid_trib_ipi(), db_det.getVl_ipi())));
                    }
                } else if (!cst_ipi.equals("NA")) {
                    imp.setIPI(new IpiDTO(db_det.getCodigo_enq_ipi().trim(),
                            new IpiNtDTO(cst_ipi)));
                }
                // Import tax is added only when its base is positive; customs expenses, tax value
                // and IOF are copied as stored.
                if (db_det.getBc_ii() > 0) {
                    imp.setII(new IiDTO(db_det.getBc_ii(), db_det.getVl_desp_aduana(),
                        db_det.getVl_ii(), db_det.getVl_iof_ii()));
                }
                
                // PIS CSTs 01 and 02 use the rate group, 03 the quantity group, and 04 and 06 to
                // 09 the non-taxed group. Every other code, including "05" or an empty string,
                // goes to the "other" group, where calculation type P or Q picks base and rate or
                // quantity and unit value; any other type leaves PIS unset.
                String cst_pis = db_det.getCst_pis();
                if (cst_pis.equals("01") || cst_pis.equals("02")) {
                    imp.setPIS(new PisDTO(new PisAliqDTO(cst_pis, db_det.getBc_pis(), 
                            db_det.getAliq_pis(), db_det.getVl_pis())));
                } else if (cst_pis.equals("03")) {
                    imp.setPIS(new PisDTO(new PisQtdeDTO(cst_pis, db_det.getQtd_trib_pis(), 
                            db_det.getAliq_vl_pis(), db_det.getVl_pis())));
                } else if (cst_pis.equals("04") || cst_pis.equals("06") || cst_pis.equals("07") || 
                        cst_pis.equals("08") || cst_pis.equals("09")) {
                    imp.setPIS(new PisDTO(new PisNtDTO(cst_pis)));
                } else {
                    if (db_det.getTp_calc_pis() == null) {
                        db_det.setTp_calc_pis("");
                    }
                    if (db_det.getTp_calc_pis().equals("P")) {
                        imp.setPIS(new PisDTO(new PisOutrDTO(cst_pis, db_det.getBc_pis(), 
                                (float) db_det.getAliq_pis(), db_det.getVl_pis()))); 
                    } else if (db_det.getTp_calc_pis().equals("Q")) {
                        imp.setPIS(new PisDTO(new PisOutrDTO(cst_pis, db_det.getQtd_trib_pis(), 
                                db_det.getAliq_vl_pis(), db_det.getVl_pis())));
                    }
                }
                // PIS ST is considered only when one of its four values is positive. Even then it
                // is added only for calculation type P or Q.
                if (db_det.getBc_pisst() > 0 || db_det.getAliq_pisst() > 0 || 
                        db_det.getQtd_trib_pisst() > 0 || db_det.getAliq_vl_pisst() > 0) {
                    if (db_det.getTp_calc_pisst() == null) {
                        db_det.setTp_calc_pisst("");
                    }
                    if (db_det.getTp_calc_pisst().equals("P")) {
                        imp.setPISST(new PisStDTO(db_det.getBc_pisst(), 
                                (float) db_det.getAliq_pisst(), db_det.getVl_pisst()));
                    } else if (db_det.getTp_calc_pisst().equals("Q")) {
                        imp.setPISST(new PisStDTO(db_det.getQtd_trib_pisst(), 
                                db_det.getAliq_vl_pisst(), db_det.getVl_pisst()));
                    }
                }
                
                // COFINS follows the same CST and calculation-type routing as PIS above, including
                // the "other" group for unlisted codes.
                String cst_cofins = db_det.getCst_cofins();
                if (cst_cofins.equals("01") || cst_cofins.equals("02")) {
                    imp.setCOFINS(new CofinsDTO(new CofinsAliqDTO(cst_cofins, db_det.getBc_cofins(),
                            db_det.getAliq_cofins(), db_det.getVl_cofins())));
                } else if (cst_cofins.equals("03")) {
                    imp.setCOFINS(new CofinsDTO(new CofinsQtdeDTO(cst_cofins, db_det.getQtd_trib_cofins(),
                            db_det.getAliq_vl_cofins(), db_det.getVl_cofins())));
                } else if (cst_cofins.equals("04") || cst_cofins.equals("06") || cst_cofins.equals("07") ||
                        cst_cofins.equals("08") || cst_cofins.equals("09")) {
                    imp.setCOFINS(new CofinsDTO(new CofinsNtDTO(cst_cofins)));
                } else { 
                    if (db_det.getTp_calc_cofins() == null) {
                        db_det.setTp_calc_cofins("");
                    }
                    if (db_det.getTp_calc_cofins().equals("P")) {
                        imp.setCOFINS(new CofinsDTO(new CofinsOutrDTO(cst_cofins, db_det.getBc_cofins(),
                                (float) db_det.getAliq_cofins(), db_det.getVl_cofins())));
                    } else if (db_det.getTp_calc_cofins().equals("Q")) {
                        imp.setCOFINS(new CofinsDTO(new CofinsOutrDTO(cst_cofins, db_det.getQtd_trib_cofins(),
                                db_det.getAliq_vl_cofins(), db_det.getVl_cofins())));
                    }
                }
                // COFINS ST follows the same rule as PIS ST: a positive value starts it, and type
                // P or Q chooses the form.
                if (db_det.getBc_cofinsst() > 0 || db_det.getAliq_cofinsst() > 0 || 
                        db_det.getQtd_trib_cofinsst() > 0 || db_det.getAliq_vl_cofinsst() > 0) {
                    if (db_det.getTp_calc_cofinsst() == null) {
                        db_det.setTp_calc_cofinsst("");
                    }
                    if (db_det.getTp_calc_cofinsst().equals("P")) {
                        imp.setCOFINSST(new CofinsStDTO(db_det.getBc_cofinsst(), 
                            (float) db_det.getAliq_cofinsst(), db_det.getVl_cofinsst()));
                    } else if (db_det.getTp_calc_cofinsst().equals("Q")) {
                        imp.setCOFINSST(new CofinsStDTO(db_det.getQtd_trib_cofinsst(), 
                            db_det.getAliq_vl_cofinsst(), db_det.getVl_cofinsst()));
                    }
                }
                // ISSQN is added when either the municipality code or the service code is
                // non-zero; base, rate, value and the ISSQN CST are then copied as stored.
                if (db_det.getCod_mun_issqn() != 0 || db_det.getCod_servico() != 0) {
                    imp.setISSQN(new IssqnDTO(db_det.getBc_issqn(), db_det.getAliq_issqn(),
                        db_det.getVl_issqn(), db_det.getCod_mun_issqn(), 
                        db_det.getCod_servico(), db_det.getCst_issqn()));
                }
                // nItem is the stored item number as text. Line breaks in the additional info
                // become spaces, and blank or null info is omitted.
                if (db_det.getInf_adicionais() == null) {
                    db_det.setInf_adicionais("");
                }
                DetDTO det = new DetDTO(new NItem(Integer.toString(db_det.getNum_item())),
                        prod, imp, (db_det.getInf_adicionais().replaceAll("\n", " ").trim().equals("") ? null : 
                            db_det.getInf_adicionais().replaceAll("\n", " ").trim()));
                dets.add(det);
            }
        }
        // Only the invoice-level stored totals are used for ICMSTot; nothing here adds up the item
        // values.
        infNfe.setDet(dets);
        TotalDTO totais = new TotalDTO();
        TotIcmsDTO totIcms = new TotIcmsDTO();
        totIcms.setVBC(nfDTO.getBc_icms());
        totIcms.setVICMS(nfDTO.getVl_icms());
        totIcms.setVBCST(nfDTO.getBc_icmsst());
        totIcms.setVST(nfDTO.getVl_icmsst());
        totIcms.setVProd(nfDTO.getVl_produtos());
        totIcms.setVFrete(nfDTO.getVl_frete());
        totIcms.setVSeg(nfDTO.getVl_seguro());
        totIcms.setVDesc(nfDTO.getVl_desconto());
        totIcms.setVII(nfDTO.getVl_ii());
        totIcms.setVIPI(nfDTO.getVl_ipi());
        totIcms.setVPIS(nfDTO.getVl_pis());
        totIcms.setVCOFINS(nfDTO.getVl_cofins());
        totIcms.setVOutro(nfDTO.getVl_outras());
        totIcms.setVNF(nfDTO.getVl_nf());
        
        totais.setICMSTot(totIcms);
        // The ISSQN totals group exists only when at least one service amount is positive, and its
        // zero members are passed as null.
        if (nfDTO.getVl_serv_nt_icms() > 0 || nfDTO.getBc_iss() > 0 || 
                nfDTO.getVl_iss() > 0 || nfDTO.getVl_pis_serv() > 0 || 
                nfDTO.getVl_cofins_serv() > 0) {
            totais.setISSQNtot(new TotIssqnDTO(nfDTO.getVl_serv_nt_icms() > 0 ? nfDTO.getVl_serv_nt_icms() : null,
                nfDTO.getBc_iss() > 0 ? nfDTO.getBc_iss() : null, nfDTO.getVl_iss() > 0 ? nfDTO.getVl_iss() : null,
                nfDTO.getVl_pis_serv() > 0 ? nfDTO.getVl_pis_serv() : null,
                nfDTO.getVl_cofins_serv() > 0 ? nfDTO.getVl_cofins_serv() : null));
        }
        
        // Withheld-tax totals follow the same rule: any positive value creates the group, and each
        // non-positive member is null.
        if (nfDTO.getVl_ret_pis() > 0 || nfDTO.getVl_ret_cofins() > 0 || 
                nfDTO.getVl_ret_csll() > 0 || nfDTO.getBc_irrf() > 0 || 
                nfDTO.getVl_irrf() > 0 || nfDTO.getBc_ret_prev() > 0 || 
                nfDTO.getVl_ret_prev() > 0) {
            totais.setRetTrib(new TotRetTribDTO(nfDTO.getVl_ret_pis() > 0 ? nfDTO.getVl_ret_pis() : null,
                nfDTO.getVl_ret_cofins() > 0 ? nfDTO.getVl_ret_cofins() : null, 
                nfDTO.getVl_ret_csll() > 0 ? nfDTO.getVl_ret_csll() : null, 
                nfDTO.getBc_irrf() > 0 ? nfDTO.getBc_irrf() : null, 
                nfDTO.getVl_irrf() > 0 ? nfDTO.getVl_irrf() : null, 
                nfDTO.getBc_ret_prev() > 0 ? nfDTO.getBc_ret_prev() : null,
                nfDTO.getVl_ret_prev() > 0 ? nfDTO.getVl_ret_prev() : null));
        }
        infNfe.setTotal(totais);
        // Freight mode is always set. Wagon and barge identifiers are trimmed and become null when
        // blank, after nulls are replaced by "" on the NfDTO.
        TranspDTO transp = new TranspDTO();
        transp.setModFrete(nfDTO.getMod_frete());
        if (nfDTO.getIdent_vagao() == null) {
            nfDTO.setIdent_vagao("");
        }
        if (nfDTO.getIdent_balsa() == null) {
            nfDTO.setIdent_balsa("");
        }
        transp.setVagao(nfDTO.getIdent_vagao().trim().equals("") ? null : 
            nfDTO.getIdent_vagao().trim());
        transp.setBalsa(nfDTO.getIdent_balsa().trim().equals("") ? null : 
            nfDTO.getIdent_balsa().trim());
        if (nfDTO.getInscr_trans() == null) {
            nfDTO.setInscr_trans("");
        }
        if (nfDTO.getNome_transp() == null) {
            nfDTO.setNome_transp("");
        }
        if (nfDTO.getIe_transp() == null) {
            nfDTO.setIe_transp("");
        }
        if (nfDTO.getEnder_transp() == null) {
            nfDTO.setEnder_transp("");
        }
        if (nfDTO.getMunic_transp() == null) {
            nfDTO.setMunic_transp("");
        }
        if (nfDTO.getUf_transp() == null) {
            nfDTO.setUf_transp("");
        }
        // The carrier group is built only if at least one of the six carrier fields is non-blank.
        // Blank fields go in as null and the rest are trimmed.
        if (!(nfDTO.getInscr_trans().trim().equals("") && nfDTO.getNome_transp().trim().equals("") && 
                nfDTO.getIe_transp().trim().equals("") && nfDTO.getEnder_transp().trim().equals("") && 
                nfDTO.getMunic_transp().trim().equals("") && nfDTO.getUf_transp().trim().equals(""))) {
            // Inscription type 1 calls the TransportaDTO constructor that takes an extra true
            // flag, type 2 calls the one without it, and any other type adds no carrier even when
            // carrier data exist.
            switch (nfDTO.getTipo_inscr_transp()) {    
                case 1:
                    transp.setTransporta(new TransportaDTO(nfDTO.getInscr_trans().trim().equals("") ? 
                        null : nfDTO.getInscr_trans().trim(), 
                        nfDTO.getNome_transp().trim().equals("") ? 
                        null : nfDTO.getNome_transp().trim(), 
                        nfDTO.getIe_transp().trim().equals("") ? 
                        null : nfDTO.getIe_transp().trim(), 
                        nfDTO.getEnder_transp().trim().equals("") ? 
                        null : nfDTO.getEnder_transp().trim(), 
                        nfDTO.getMunic_transp().trim().equals("") ? 
                        null : nfDTO.getMunic_transp().trim(), 
                        nfDTO.getUf_transp().trim().equals("") ? 
                        null : nfDTO.getUf_transp().trim(), true));
                    break;
                case 2: 
                    transp.setTransporta(new TransportaDTO(nfDTO.getInscr_trans().trim().equals("") ? 
                        null : nfDTO.getInscr_trans().trim(), 
                        nfDTO.getNome_transp().trim().equals("") ? 
                        null : nfDTO.getNome_transp().trim(), 
                        nfDTO.getIe_transp().trim().equals("") ? 
                        null : nfDTO.getIe_transp().trim(), 
                        nfDTO.getEnder_transp().trim().equals("") ? 
                        null : nfDTO.getEnder_transp().trim(), 
                        nfDTO.getMunic_transp().trim().equals("") ? 
                        null : nfDTO.getMunic_transp().trim(), 
                        nfDTO.getUf_transp().trim().equals("") ? 
                        null : nfDTO.getUf_transp().trim()));
                    break;
                default: 
                    break;
            }
        }
        

        // ICMS retention on transport is added when any of its four amounts is positive; the
        // transport CFOP is turned into text for this group.
        if (nfDTO.getVl_servico_transp() > 0 || 
                nfDTO.getBc_icms_transp() > 0 || 
                nfDTO.getAliq_icms_transp() > 0 || 
                nfDTO.getVl_icms_retido_transp() > 0) {
            transp.setRetTransp(new TranspRetDTO(nfDTO.getVl_servico_transp(), 
                nfDTO.getBc_icms_transp(), nfDTO.getAliq_icms_transp(), 
                nfDTO.getVl_icms_retido_transp(), Integer.toString(nfDTO.getCfop_transp()), 
                nfDTO.getCod_mun_transp()));
        }
        // The vehicle and both trailers follow one pattern: each is added only when its record
        // exists, and an empty RNTC becomes null.
        if (nfDTO.getTransVeiculo() != null) {
            transp.setVeicTransp(new TranspVeicDTO(nfDTO.getTransVeiculo().getPlaca_veiculo(), 
                    nfDTO.getTransVeiculo().getUf_veiculo(), 
                    (nfDTO.getTransVeiculo().getRntc_veiculo().equals("") ? 
                    null : nfDTO.getTransVeiculo().getRntc_veiculo())));
        }
        
        if (nfDTO.getTransReboque1() != null) {
            transp.setReboque1(new TranspVeicDTO(nfDTO.getTransReboque1().getPlaca_veiculo(), 
                    nfDTO.getTransReboque1().getUf_veiculo(), 
                    (nfDTO.getTransReboque1().getRntc_veiculo().equals("") ? 
                    null : nfDTO.getTransReboque1().getRntc_veiculo())));
        }
        
        if (nfDTO.getTransReboque2() != null) {
            transp.setReboque2(new TranspVeicDTO(nfDTO.getTransReboque2().getPlaca_veiculo(), 
                    nfDTO.getTransReboque2().getUf_veiculo(), 
                    (nfDTO.getTransReboque2().getRntc_veiculo().equals("") ? 
                    null : nfDTO.getTransReboque2().getRntc_veiculo())));
        }

        // One TranspVolDTO is built for each stored volume. A non-null but empty list leaves vols
        // null, so transp.vol is set to null.
        List<TranspVolDTO> vols = null;
        List<NfVolDTO> volsList = nfDTO.getVols();
        if (volsList != null) {
            for (NfVolDTO nfVolDTO : volsList) {
                if (vols == null) {
                    vols = new ArrayList<TranspVolDTO>();
                }
                List<TranspVolLacreDTO> lacres = null;
                // Up to five seals are gathered in order; blank ones are skipped and non-blank
                // ones are added untrimmed, and a volume with no seals gets a null list.
                if (nfVolDTO.getLacre1() == null) {
                    nfVolDTO.setLacre1("");
                }
                if (!nfVolDTO.getLacre1().trim().equals("")) {
                    if (lacres == null) {lacres = new ArrayList<TranspVolLacreDTO>();}
                    lacres.add(new TranspVolLacreDTO(nfVolDTO.getLacre1()));
                }
                if (nfVolDTO.getLacre2() == null) {
                    nfVolDTO.setLacre2("");
                }
                if (!nfVolDTO.getLacre2().trim().equals("")) {
                    if (lacres == null) {lacres = new ArrayList<TranspVolLacreDTO>();}
                    lacres.add(new TranspVolLacreDTO(nfVolDTO.getLacre2()));
                }

                if (nfVolDTO.getLacre3() == null) {
                    nfVolDTO.setLacre3("");
                }
                if (!nfVolDTO.getLacre3().trim().equals("")) {
                    if (lacres == null) {lacres = new ArrayList<TranspVolLacreDTO>();}
                    lacres.add(new TranspVolLacreDTO(nfVolDTO.getLacre3()));
                }
                if (nfVolDTO.getLacre4() == null) {
                    nfVolDTO.setLacre4("");
                }
                if (!nfVolDTO.getLacre4().trim().equals("")) {
                    if (lacres == null) {lacres = new ArrayList<TranspVolLacreDTO>();}
                    lacres.add(new TranspVolLacreDTO(nfVolDTO.getLacre4()));
                }
                if (nfVolDTO.getLacre5() == null) {
                    nfVolDTO.setLacre5("");
                }
                if (!nfVolDTO.getLacre5().trim().equals("")) {
                    if (lacres == null) {lacres = new ArrayList<TranspVolLacreDTO>();}
                    lacres.add(new TranspVolLacreDTO(nfVolDTO.getLacre5()));
                }
                // A volume quantity of zero or less becomes null; species, brand, numbering and
                // weights are copied as stored.
                vols.add(new TranspVolDTO((nfVolDTO.getQtdade() > 0 ? nfVolDTO.getQtdade() : null), nfVolDTO.getEspecie(), 
                    nfVolDTO.getMarca(), nfVolDTO.getNumeracao(), nfVolDTO.getPeso_liquido(), 
                    nfVolDTO.getPeso_bruto(), lacres));
            }
            transp.setVol(vols);
        }
        infNfe.setTransp(transp);
        // Due dates need "yyyy-MM-dd", but the pattern may still be the contingency hour's "HH:mm:ss".
        dateFormat.applyPattern("yyyy-MM-dd");
        CobrDTO cbr = null;
        // The billing group exists only when the receivables list is non-null. An empty list still
        // creates it with the invoice data and a null duplicate list.
        List<CtrDTO> ctrList = nfDTO.getCtr();
        if (ctrList != null) {
            List<CobrDupDTO> dupList = null;
            for (CtrDTO ctrDTO : ctrList) {
                if (dupList == null) {
                    dupList = new ArrayList<CobrDupDTO>();
                }
                CobrDupDTO dup = new CobrDupDTO();
                // The duplicate number is the prefix, a dot and the trimmed number; prefix "A"
                // with number " 123 " gives "A.123". The value is set only when positive.
                dup.setNDup(ctrDTO.getPrefixo() + "." + ctrDTO.getNumero().trim());
                dup.setDVenc(dateFormat.format(ctrDTO.getDt_vencto()));
                if (ctrDTO.getVl_ctr() > 0) {
                    dup.setVDup(ctrDTO.getVl_ctr());
                }
                dupList.add(dup);
            } 
            // The invoice number is always copied; original, discount and net values are set only
            // when positive.
            CobrFatDTO fat = new CobrFatDTO();
            fat.setNFat(nfDTO.getNum_fatura());
            if (nfDTO.getVl_orig_fatura() > 0) {
                fat.setVOrig(nfDTO.getVl_orig_fatura());
            }
            if (nfDTO.getVl_desc_fatura() > 0) {
                fat.setVDesc(nfDTO.getVl_desc_fatura());
            }
            if (nfDTO.getVl_liqu_fatura() > 0) {
                fat.setVLiq(nfDTO.getVl_liqu_fatura());
            }
            cbr = new CobrDTO(fat, dupList);
        }
        infNfe.setCobr(cbr);
        // Each stored observation becomes a field and text pair for obsCont. A non-null empty list
        // still gives a non-null, empty obsConts.
        List<InfAdicObsContDTO> obsConts = null;
        List<NfObsDTO> obsDTO = nfDTO.getObs();
        if (obsDTO != null) {
            obsConts = new ArrayList<InfAdicObsContDTO>();
            for (NfObsDTO nfObsDTO : obsDTO) {
                obsConts.add(new InfAdicObsContDTO(nfObsDTO.getCampo(), nfObsDTO.getTexto()));
            }
        }

        InfAdicDTO infAd = null;
        
        // Fiscal observations are read from the database for this company and invoice on every
        // conversion, so each call performs a query.
        NFObsFiscalDAO obsfiscalDAO = new NFObsFiscalDAO();
        List<NfObsFiscalDTO> obsfiscal = obsfiscalDAO.getNFObsFiscalById_nf(nfDTO.getId_empresa(),nfDTO.getId_nf());
        
        // The additional-information group is created when either source list is non-null, so a
        // non-null empty list from either source still adds it.
        if (obsConts != null || obsfiscal != null) {
            infAd = new InfAdicDTO();
            if (obsConts != null) {
                infAd.setObsCont(obsConts);
            }
        if (obsfiscal != null) {
                // Entries without a linked observation type are skipped. Interest "F" sends the
                // text to infAdFisco and any other value sends it to infCpl.
                for (NfObsFiscalDTO nfObsFiscalDTO : obsfiscal) {
                    if(nfObsFiscalDTO.getTabobsfiscal() != null){
                        if(nfObsFiscalDTO.getTabobsfiscal().getInteresse().equals("F")){
                            // Each entry is rendered as "description: complement." with line
                            // breaks turned into spaces. For example, "Lei X" with "isento" gives
                            // "Lei X: isento.".
                            String infadicional = nfObsFiscalDTO.getTabobsfiscal().getDescricao().replaceAll("\n", " ").trim() + 
                                                                                        ": " + 
                                                                                        nfObsFiscalDTO.getDescr_compl().replaceAll("\n", " ").trim() + ".";
                            // A second entry for the same field is appended after a single space,
                            // e.g. "A: b. C: d."; the first entry starts the text.
                            if(infAd.getInfAdFisco() != null){
                                infAd.setInfAdFisco(infAd.getInfAdFisco() + " " + infadicional);
                            }else{
                                infAd.setInfAdFisco(infadicional);
                            }
                        }else{
                            String infadicional = nfObsFiscalDTO.getTabobsfiscal().getDescricao().replaceAll("\n", " ").trim() + 
                                                                                        ": " + 
                                                                                        nfObsFiscalDTO.getDescr_compl().replaceAll("\n", " ").trim() + ".";
                            if(infAd.getInfCpl() != null){
                                infAd.setInfCpl(infAd.getInfCpl() + " " + infadicional);
                            }else{
                                infAd.setInfCpl(infadicional);
                            }
                        }
                    }
                }
            }
        }
        
        infNfe.setInfAdic(infAd);
        
        // Export data is added when either the shipping state or the shipping place is non-blank.
        // Both values are passed untrimmed.
        if (nfDTO.getUf_emb_exp() == null) {
            nfDTO.setUf_emb_exp("");
        }
        if (nfDTO.getLocal_emb_exp() == null) {
            nfDTO.setLocal_emb_exp("");
        }
        if (!(nfDTO.getLocal_emb_exp().trim().equals("") && 
                nfDTO.getUf_emb_exp().trim().equals(""))) {
            infNfe.setExporta(new InfExportaDTO(nfDTO.getUf_emb_exp(), nfDTO.getLocal_emb_exp()));
        }
        
        if (nfDTO.getInf_nota_empenho() == null) {
            nfDTO.setInf_nota_empenho("");
        }
        if (nfDTO.getInf_pedido() == null) {
            nfDTO.setInf_pedido("");
        }
        if (nfDTO.getInf_contrato() == null) {
            nfDTO.setInf_contrato("");
        }

        // The purchase group is created lazily by the first non-blank value among commitment note,
        // order and contract. It stays null when all three are blank.
        InfCompras compra = null;
        if (!nfDTO.getInf_nota_empenho().trim().equals("")) {
            compra = new InfCompras();
            compra.setXNEmp(nfDTO.getInf_nota_empenho().trim());
        }
        
        if (!nfDTO.getInf_pedido().trim().equals("")) {
            if (compra == null) {
                compra = new InfCompras();
            }
            compra.setXPed(nfDTO.getInf_pedido().trim());
        }
        
        if (!nfDTO.getInf_contrato().trim().equals("")) {
            if (compra == null) {
                compra = new InfCompras();
            }
            compra.setXCont(nfDTO.getInf_contrato().trim());
        }
        
        infNfe.setCompra(compra);
        
        // Everything built above hangs off infNfe, which becomes the single child of the returned
        // NfeXML.
        nfe.setInfNFe(infNfe);
        
        return nfe;
    }

    /**
     * Only calls XmlGenerator.getXStream and makes an NfDAO with setAuxiliares(true); it converts
     * and writes nothing.
     */
    public static void main(String[] args) throws SQLException, ClassNotFoundException {
        XmlGenerator.getXStream();
        NfDAO dao = new NfDAO();
        dao.setAuxiliares(true);
    }

}
