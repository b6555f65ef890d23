/*
 * Assembles the main information block of a fiscal document from its parts: identifier, version,
 * identification, issuer, recipient, pickup and delivery addresses, item list, totals, transport,
 * billing, additional information, export and purchase data. The full constructor sets everything
 * except retirada and entrega, which only their setters fill. Each part is held by reference, and
 * each getter returns the stored field.
 */
package br.com.zenronor.nfe.generator.envio;

import br.com.zenronor.nfe.generator.envio.attributes.Id;
import br.com.zenronor.nfe.generator.envio.attributes.Versao;

import java.util.ArrayList;
import java.util.List;

public class InfNfeDTO {
    
    /**
     * The field and its type share the name Id; where Id appears as a value, Java resolves it to
     * this field, so getId returns the field.
     */
    private Id Id;
        
    /**
     * The full constructor overwrites this "2.00" default with its versao argument, even when that
     * argument is null.
     */
    private Versao versao = new Versao("2.00");
    
    private IdeDTO ide;
    
    private EmitDTO emit;
    
    private DestDTO dest;
    
    /**
     * Both addresses share the type EnderRetEntregaXML, so setRetirada and setEntrega accept each
     * other's values without a compile error.
     */
    private EnderRetEntregaXML retirada;
    
    private EnderRetEntregaXML entrega;
    
    private List<DetDTO> det;
    
    private TotalDTO total;
    
    private TranspDTO transp;
    
    private CobrDTO cobr;
    
    private InfAdicDTO infAdic;
    
    private InfExportaDTO exporta;
    
    private InfCompras compra;
    
    public InfNfeDTO() {
        
    }
    
    /**
     * Here det must be an ArrayList, while setDet accepts any List; for another List type, use the
     * no-argument constructor and then setDet.
     */
    public InfNfeDTO(Id id, Versao versao, IdeDTO ide, EmitDTO emit, DestDTO dest, ArrayList<DetDTO> det, TotalDTO total,
    		TranspDTO transp, CobrDTO cobr, InfAdicDTO infAdic, InfExportaDTO exporta, InfCompras compra) {
        this.Id = id;
        this.versao = versao;
        this.ide = ide;
        this.emit = emit;
        this.dest = dest;
        this.det = det;
        this.total = total;
    	this.transp = transp;
        this.cobr = cobr;
        this.infAdic = infAdic;
        this.exporta = exporta;
        this.compra = compra;
    }

    public Id getId() {
        return Id;
    }

    public void setId(Id id) {
        this.Id = id;
    }

    public Versao getVersao() {
        return versao;
    }

    public void setVersao(Versao versao) {
        this.versao = versao;
    }

    public IdeDTO getIde() {
        return ide;
    }

    public void setIde(IdeDTO ide) {
        this.ide = ide;
    }

    public EmitDTO getEmit() {
        return emit;
    }

    public void setEmit(EmitDTO emit) {
        this.emit = emit;
    }

    public DestDTO getDest() {
        return dest;
    }

    public void setDest(DestDTO dest) {
        this.dest = dest;
    }

    public List<DetDTO> getDet() {
        return det;
    }

    public void setDet(List<DetDTO> det) {
        this.det = det;
    }

    public TotalDTO getTotal() {
        return total;
    }

    public void setTotal(TotalDTO total) {
        this.total = total;
    }

    public TranspDTO getTransp() {
        return transp;
    }

    public void setTransp(TranspDTO transp) {
        this.transp = transp;
    }

    public CobrDTO getCobr() {
        return cobr;
    }

    public void setCobr(CobrDTO cobr) {
        this.cobr = cobr;
    }

    public InfAdicDTO getInfAdic() {
        return infAdic;
    }

    public void setInfAdic(InfAdicDTO infAdic) {
        this.infAdic = infAdic;
    }

    public InfExportaDTO getExporta() {
        return exporta;
    }

    public void setExporta(InfExportaDTO exporta) {
        this.exporta = exporta;
    }

    public InfCompras getCompra() {
        return compra;
    }

    public void setCompra(InfCompras compra) {
        this.compra = compra;
    }


	public EnderRetEntregaXML getRetirada() {
		return retirada;
	}


	public EnderRetEntregaXML getEntrega() {
		return entrega;
	}


	/**
	 * retirada and entrega stay null after either constructor until these setters run.
	 */
	public void setRetirada(EnderRetEntregaXML retirada) {
		this.retirada = retirada;
	}


	public void setEntrega(EnderRetEntregaXML entrega) {
		this.entrega = entrega;
	}	


    
}
