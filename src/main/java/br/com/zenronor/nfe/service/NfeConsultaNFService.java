/*
 * Queries the status of one NF-e by its access key. nfeconsultaNf builds the consSitNFe request
 * and picks the endpoint URL from configuration by environment. It then serializes the request
 * with the shared XStream and strips layout whitespace, sets the certificate properties, and sends
 * the request through NfeConsulta2Stub. The reply comes back as a RetConsSitNFe, read with the
 * same XStream. Each call replaces both instance fields.
 */
package br.com.zenronor.nfe.service;

import br.com.zenronor.nfe.generator.XmlGenerator;
import br.com.zenronor.nfe.generator.consulta.ConsSitNfeDTO;
import br.com.zenronor.nfe.generator.envio.attributes.Versao;
import br.com.zenronor.nfe.generator.retorno.RetConsSitNFe;
import br.com.zenronor.nfe.service.impl.nfeconsulta.NfeConsulta2Stub;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.service.util.repositorio.NfeServiceUtilitiesRepositorio;
import br.com.zenronor.nfe.util.NFeConfig;
import br.com.zenronor.nfe.view.NfeMain;

import com.thoughtworks.xstream.XStream;

import java.io.StringReader;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class NfeConsultaNFService {
	private ConsSitNfeDTO consSitNFe;
	private RetConsSitNFe retConsSitNFe;
	
	/**
	 * Version 3.10 goes both into the request DTO and into the header's versaoDados.
	 */
	private Versao VersaoConsulta = new Versao("3.10");
	
	public RetConsSitNFe nfeconsultaNf(String chNFe, int cUF, int tpAmb, String certPass) throws FactoryConfigurationError, Exception{
		consSitNFe = new ConsSitNfeDTO(tpAmb, chNFe, VersaoConsulta);
		// This object is replaced by the parsed reply further down, unless an exception ends the
		// call first.
		retConsSitNFe = new RetConsSitNFe();
		
		NFeConfig cfg = new NFeConfig(true);
		String url = null;
		// tpAmb 1 selects production; any other value, not only 2, falls to homologation.
		if (tpAmb == 1) {
			// Produção
			url = cfg.Le(NfeMain.ID_EMPRESA, "Producao.3.10", "NFeConsultaProtocolo", "");
		} else {
			// Homologação
			url = cfg.Le(NfeMain.ID_EMPRESA, "Homologacao.3.10", "NFeConsultaProtocolo", "");
		}

		NfeConsulta2Stub.NfeCabecMsg cabecMsg = new NfeConsulta2Stub.NfeCabecMsg();
		cabecMsg.setCUF(Integer.toString(cUF));
		cabecMsg.setVersaoDados(VersaoConsulta.getVersao());
		
		NfeConsulta2Stub.NfeCabecMsgE cabecMsgE = new NfeConsulta2Stub.NfeCabecMsgE();
		cabecMsgE.setNfeCabecMsg(cabecMsg);
		
		XStream xstream = XmlGenerator.getXStream();
		String nfeDadosMsg = "<nfeDadosMsg>" + xstream.toXML(consSitNFe) + "</nfeDadosMsg>";
		// Whitespace stripping, traced on a small case: "<a>" newline "  <b>x</b>" newline "</a>"
		// loses its newlines and becomes "<a>  <b>x</b></a>". The removal of double spaces then
		// gives "<a><b>x</b></a>". replaceAll takes regexes, but none of these patterns uses a
		// metacharacter. Double spaces inside text values are removed as well.
		nfeDadosMsg = nfeDadosMsg.replaceAll("\n", "");
		nfeDadosMsg = nfeDadosMsg.replaceAll("\r", "");
		nfeDadosMsg = nfeDadosMsg.replaceAll("\t", "");
		nfeDadosMsg = nfeDadosMsg.replaceAll("  ", "");
		nfeDadosMsg = nfeDadosMsg.replaceAll("  ", " ");
		nfeDadosMsg = nfeDadosMsg.replaceAll("> <", "><");
		nfeDadosMsg = nfeDadosMsg.replaceAll(" </", "></");
		nfeDadosMsg = nfeDadosMsg.replaceAll("> ", ">");
		nfeDadosMsg = nfeDadosMsg.trim();

		// Runs before the stub is built and called, so the certificate settings are in place when
		// it connects. REPOSITORIO equal to "S" selects the repository variant.
		if (NfeMain.REPOSITORIO.equals("S")){
    		NfeServiceUtilitiesRepositorio.setProperties(certPass);
		} else {
			NfeServiceUtilities.setPropertiesDinamico(certPass);
		}
		
		String retorno = null;		
		
		// Parses the text into the stub's NfeDadosMsg type, which nfeConsultaNF2 takes instead of
		// a string.
		XMLStreamReader Dados = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(nfeDadosMsg)); 
		NfeConsulta2Stub.NfeDadosMsg dadosMsg = NfeConsulta2Stub.NfeDadosMsg.Factory.parse(Dados);
		NfeConsulta2Stub stub = new NfeConsulta2Stub(url);
		// The reply's extra element is turned into text and handed to XStream below.
		retorno = stub.nfeConsultaNF2(dadosMsg, cabecMsgE).getExtraElement().toString();
				
		// The cast throws ClassCastException if XStream maps the reply's root to another type.
		retConsSitNFe = (RetConsSitNFe) xstream.fromXML(retorno);	

		return retConsSitNFe;
	}
}
