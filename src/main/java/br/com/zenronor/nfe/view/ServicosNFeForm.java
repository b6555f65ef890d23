/*
 * Takes an NF-e through the tax authority web services. validarAssinarNFe turns an NfDTO into
 * compact signed XML, checks it against the schema and stores it as the "E" row with status V.
 * transmiteNFe sends that stored XML as an enviNFe batch and sets T or L. consultaLote reads the
 * result into E, D or R, and consultaNFeSemRetorno does the same by access key when there is no
 * receipt. Cancellation and correction letters are signed events. Each step saves through the DAOs
 * and reads company, UF and environment from NfeMain's static fields, which must already be
 * loaded.
 */
package br.com.zenronor.nfe.view;

import br.com.zenronor.nfe.dao.NfCCeDAO;
import br.com.zenronor.nfe.dao.NfDAO;
import br.com.zenronor.nfe.dao.NfMensagem;
import br.com.zenronor.nfe.dao.NfXmlDAO;
import br.com.zenronor.nfe.dao.SqlDAO;
import br.com.zenronor.nfe.dto.NfDTO;
import br.com.zenronor.nfe.generator.NfNfeXmlConverter;
import br.com.zenronor.nfe.generator.ProcNfeFactory;
import br.com.zenronor.nfe.generator.ProcNfeFactoryException;
import br.com.zenronor.nfe.generator.SignatureFactory;
import br.com.zenronor.nfe.generator.XmlGenerator;
import br.com.zenronor.nfe.generator.XmlTester;
import br.com.zenronor.nfe.generator.cancelamento.CancNfeDTO;
import br.com.zenronor.nfe.generator.cancelamento.InfCancDTO;
import br.com.zenronor.nfe.generator.ccorrecao.DetEventoDTO;
import br.com.zenronor.nfe.generator.ccorrecao.EventoXML;
import br.com.zenronor.nfe.generator.ccorrecao.InfEventoDTO;
import br.com.zenronor.nfe.generator.consulta.ConsReciNfeDTO;
import br.com.zenronor.nfe.generator.retorno.InfProtDTO;
import br.com.zenronor.nfe.generator.retorno.RetCancNfeDTO;
import br.com.zenronor.nfe.generator.retorno.RetConsReciNfeDTO;
import br.com.zenronor.nfe.generator.retorno.RetConsSitNFe;
import br.com.zenronor.nfe.generator.retorno.RetEnvCCeDTO;
import br.com.zenronor.nfe.generator.retorno.RetEnvNfeDTO;
import br.com.zenronor.nfe.service.NfeAutorizacaoLoteService;
import br.com.zenronor.nfe.service.NfeCancelamentoService;
import br.com.zenronor.nfe.service.NfeCartaCorrecaoService;
import br.com.zenronor.nfe.service.NfeConsultaNFService;
import br.com.zenronor.nfe.service.NfeRetAutorizacaoService;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.util.IdentaXML;
import br.com.zenronor.nfe.util.NFeConfig;
import br.com.zenronor.nfe.util.NFeUtils;
import br.com.zenronor.nfe.util.VersaoConvert;

import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import javax.crypto.BadPaddingException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ServicosNFeForm {
	/**
	 * Nome do arquivo XML temporário
	 */
	public static final String XML_TEMP_FILE = "xmlTemp.xml";	
	/**
	 * One XStream writes the request DTOs and reads the replies. Each cast after fromXML holds
	 * only when the reply's root element maps to the expected Ret class.
	 */
	private XStream xstream =  XmlGenerator.getXStream();	
	/**
	 * Holds the compact XML last built by validarAssinarNFe or transmiteNFe on this instance.
	 * consultaLote, cancelarNFe and the event methods declare their own local xml instead.
	 */
	private String  xml; 
	/**
	 * Indented copy of the signed NF-e. Only validarAssinarNFe sets it and only saveXmlToFile
	 * reads it.
	 */
	private String  xml_itent;  
	
	/**
	 * Per-company settings read with Le: PastaArquivoXML is the repository folder and TimeZone
	 * picks the event offset.
	 */
	NFeConfig cfg = new NFeConfig(true);
	 
	
	
	/**
	 *  Valida e assina a NFe
	 * @param nfDTO
	 * @param certPass
	 * @param servicosNFeGui
	 *
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 * @throws BadPaddingException
	 * @throws SAXParseException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 * @throws TransformerFactoryConfigurationError
	 * @throws TransformerException
	 */
	public void validarAssinarNFe(NfDTO nfDTO, String certPass, ServicosNFeGui servicosNFeGui) 
		throws ClassNotFoundException, SQLException, BadPaddingException, SAXParseException, 
		ParserConfigurationException, IOException, SAXException, TransformerFactoryConfigurationError, 
		TransformerException {
		
		NfDAO 			nfDAO			= new NfDAO();
		// The layout is forced to 3.10 before conversion. consultaLote later checks this field to
		// choose the repository file name.
		nfDTO.setVersao_layout("3.10");
		
		if (servicosNFeGui != null)
			servicosNFeGui.getLabelStatus().setText("Gerando XML da NFe "+nfDTO.getNumero());
		NfeMain.logger.info("Gerando XML da NFe "+nfDTO.getNumero());
		xml = xstream.toXML(NfNfeXmlConverter.convertNfToNfe(nfDTO));
		// Compacts the XStream output so the signature covers the exact text that is stored. For
		// example, "<a>\n  <b>x</b>\n</a>" loses its line breaks, and then its double spaces, and
		// becomes "<a><b>x</b></a>".
		xml = xml.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("  ", "").replaceAll("  ", " ").replaceAll("> <", "><").replaceAll(" </", "></").replaceAll("> ", ">").trim();
		
		try {
			if (servicosNFeGui != null)
				servicosNFeGui.getLabelStatus().setText("Assinando XML da NFe "+nfDTO.getNumero());
			NfeMain.logger.info("Assinando XML da NFe "+nfDTO.getNumero());
			// Signs the NFe element. The following line reads digest_value, a static field on
			// SignatureFactory, immediately after sign so that it belongs to this signature.
			xml = SignatureFactory.sign(xml, "NFe", certPass);
			nfDTO.setDigest_value(SignatureFactory.digest_value);

		} catch (Exception e) {
			// Every signing failure leaves as a BadPaddingException. A message that mentions
			// BadPaddingException becomes "Senha inválida", which is how a wrong certificate
			// password reaches the user; any other failure keeps its own message.
			if (e.getMessage().contains(new StringBuffer("BadPaddingException")))
				throw new BadPaddingException("Senha inválida");
			else {
				e.printStackTrace();
				throw new BadPaddingException("Erro ao assinar: " + e.getMessage());
			}
		}
		
		// indenta o xml
		xml_itent = IdentaXML.identar(xml);
		
		if (servicosNFeGui != null)
			servicosNFeGui.getLabelStatus().setText("Validando XML da NFe "+nfDTO.getNumero());
		NfeMain.logger.info("Validando XML da NFe "+nfDTO.getNumero());
		// The schema check runs on the indented copy after signing. If it throws, nothing has been
		// stored yet and the NF keeps its previous status.
		XmlTester.test(xml_itent, XmlTester.nfe);
		
		if (servicosNFeGui != null)
			servicosNFeGui.getLabelStatus().setText("Gravando XML do NFe "+nfDTO.getNumero());
		NfeMain.logger.info("Gravando XML NFe "+nfDTO.getNumero()+" - " + nfDTO.getChave_acesso_nfe());
		
		// salva o xml no banco
		nfDTO.setStatus("V");
		nfDTO.setDesc_status_nfe("Validada e assinada");
		
		// Keeps one "E" row per NF: a second validation overwrites the stored signed XML instead
		// of adding a row.
		NfXmlDAO dao = new NfXmlDAO();
		if (dao.getNfXml(nfDTO.getId_nf(), "E") == null)
			dao.insertNfXml(nfDTO.getId_nf(), "E", xml, null, null);
		else
			dao.updateNfXml(nfDTO.getId_nf(), "E", xml);
		
		NfeMain.logger.info("Atualizando NFe "+nfDTO.getNumero() + " para Validada/Assinada ");
		// The NF row becomes V only after its XML row is saved, so a V status always has an "E"
		// XML to transmit.
		nfDAO.updateNF(nfDTO);	
	
	}
	
	
	/**
	 * Enviar o XML da NFe assinado e valido para o webservice
	 * @param nfDTO
	 * @param certPass
	 * @param servicosNFeGui
	 *
	 * @return mensagem de retorno
	 *
	 * @throws Exception
	 */
	
	public String transmiteNFe(NfDTO nfDTO, String certPass, ServicosNFeGui servicosNFeGui) throws Exception {
		// Pads the batch number to 15 digits, so batch 42 becomes 000000000000042.
		NumberFormat 		   formatter 		= new DecimalFormat("000000000000000");
		String 				   msgRetorno 		= null;
		RetEnvNfeDTO		   retEnvNfe		= null;
		NfDAO				   nfDAO			= new NfDAO();
		
		// Emission form 4 is sent only after its DPEC was registered with status 124. Otherwise
		// the method throws before it takes a batch number.
		if (nfDTO.getForma_emissao() == 4 && nfDTO.getCod_status_dpec() != 124)
			throw new ServiceException("Registro da DPEC da NFe "+nfDTO.getNumero()+" ainda não foi feito!" + 
			              "\nFaça primeiro o envio da DPEC. Cod: "+nfDTO.getCod_status_dpec());
		
		
		// A new batch number is taken on each call, so a retry sends a new idLote. It reaches the
		// database only through updateNF further down.
		nfDTO.setLote_nfe(nfDAO.getNextLoteNfe(NfeMain.ID_EMPRESA));
		
		NfeMain.logger.info("Montando lote para envio. NFe "+nfDTO.getNumero());
		if (servicosNFeGui != null)
			servicosNFeGui.getLabelStatus().setText("Montando lote para envio. NFe "+nfDTO.getNumero());
	
	
		NfXmlDAO dao = new NfXmlDAO();
		// Precondition: validarAssinarNFe has stored the "E" row. The XML sent is the one from the
		// database, not this instance's field.
		xml = dao.getNfXml(nfDTO.getId_nf(), "E");
	
	
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, getElementsByTagName matches the literal tag NFe, and
		// item(0) is the first such element in the stored document.
		factory.setNamespaceAware(false);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	
		NodeList nodeList = doc.getElementsByTagName("NFe");
		Node no = nodeList.item(0);
		no.getAttributes();
	
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		TransformerFactory tf = TransformerFactory.newInstance();
		try {
			Transformer trans = tf.newTransformer();
			// Serializes only the NFe element subtree into os, so it can be placed inside the
			// batch envelope.
			trans.transform(new DOMSource(no), new StreamResult(os));
		} catch (TransformerConfigurationException e) {
			// Transformer configuration and transform errors are rethrown as SAXException carrying
			// only the original message.
			throw new SAXException(e.getMessage());
		} catch (TransformerException e) {
			throw new SAXException(e.getMessage());
		}
	
		StringBuffer sb = new StringBuffer(os.toString("UTF-8"));
		// Removes the first 38 characters, which is the length of the declaration <?xml
		// version="1.0" encoding="UTF-8"?>, so that the NFe element can sit inside enviNFe.
		sb.delete(0, 38);
		// Builds the request body: nfeDadosMsg wraps enviNFe version 3.10, the padded idLote,
		// indSinc 0 and the signed NFe element.
		xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><nfeDadosMsg>" +
				"<enviNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"3.10\">" +
				"<idLote>"+formatter.format(nfDTO.getLote_nfe())+"</idLote>" +
				"<indSinc>0</indSinc>" +
				sb.toString() +
				"</enviNFe>" +
				"</nfeDadosMsg>";
	
	
		NfeMain.logger.info("Enviando lote da NFe "+nfDTO.getNumero());
		if (servicosNFeGui != null)
			servicosNFeGui.getLabelStatus().setText("Enviando lote da NFe "+nfDTO.getNumero());
		
		NfeAutorizacaoLoteService service = new NfeAutorizacaoLoteService();
		String xmlRet = service.nfeAutorizacaoLote(xml, NfeMain.COD_UF, certPass);
		
		// A null reply leaves the result unknown, so the NF is looked up by access key instead.
		// That lookup writes the status itself, and this method returns its message.
		if(xmlRet == null)
		{
			msgRetorno= consultaNFeSemRetorno(nfDTO, certPass);
			return msgRetorno;
			
		}
		retEnvNfe = (RetEnvNfeDTO)xstream.fromXML(xmlRet);
		
		// The raw reply is saved by NFeUtils before it is handled, so it is kept even if the steps
		// below fail.
		NFeUtils.saveFileXml(xmlRet, "XML DE RETORNO DA TRANSMISÃO"); 
		
		
		NfeMain.logger.info("Enviou, tratando dados NFe "+nfDTO.getNumero());
		if (retEnvNfe != null) {
			// Code 103 sets status T and leaves msgRetorno null, so the caller still has to run
			// consultaLote. Any other code sets L and builds a message: for example, cStat 999
			// with xMotivo X gives "999-X", then "Nota fiscal: " with the number, then "Status:
			// Liberada".
			if (retEnvNfe.getCStat() == 103) {
				nfDTO.setStatus("T");
			} else {
				msgRetorno = retEnvNfe.getCStat()+"-"+retEnvNfe.getXMotivo()+"\n";
				msgRetorno+= "Nota fiscal: "+nfDTO.getNumero() + "\n";
				msgRetorno+= "Status: Liberada";
				nfDTO.setStatus("L");
			}
	
			nfDTO.setCod_status_nfe(retEnvNfe.getCStat());
			nfDTO.setDesc_status_nfe(retEnvNfe.getXMotivo());
			// The receipt number is stored only when infRec is present. consultaLote needs it and
			// falls back to the key lookup while it is 0.
			if (retEnvNfe.getInfRec() != null )
					nfDTO.setNum_recibo_lote(retEnvNfe.getInfRec().getNRec());
			
			if (retEnvNfe.getDhRecbto() != null) {
				// The protocol date and the protocol time are both derived from the same dhRecbto,
				// one as a SQL Date and one as a SQL Time.
				nfDTO.setDt_protocolo(new Date(NfeServiceUtilities.convertData(retEnvNfe.getDhRecbto()).getTimeInMillis()));
				nfDTO.setHr_protocolo(new Time(NfeServiceUtilities.convertData(retEnvNfe.getDhRecbto()).getTimeInMillis()));
			}
			
			NfeMain.logger.info("Gravando dados do envio NFe "+nfDTO.getNumero());
			if (servicosNFeGui != null)
				servicosNFeGui.getLabelStatus().setText("Gravando dados do envio NFe "+nfDTO.getNumero());
			nfDAO.updateNF(nfDTO);	
		}
		return msgRetorno;
		
	}
	
	
	/**
	 * Recuperar o recibo da NFe no webservice
	 * @param nfDTO
	 * @param certPass
	 * @param servicosNFeGui
	 *
	 * @return mensagem de retorno
	 *
	 * @throws FactoryConfigurationError
	 * @throws Exception
	 */
	public String consultaLote(NfDTO nfDTO, String certPass, ServicosNFeGui servicosNFeGui) throws FactoryConfigurationError, Exception {
		 // A receipt of 0 means no receipt was ever stored, so the result is fetched by access key
		 // through consultaNFeSemRetorno.
		 if(nfDTO.getNum_recibo_lote() ==0)
		 {
			return consultaNFeSemRetorno(nfDTO, certPass);
			 
		 }
		
		String 				   msgRetorno 		= null;
		NfeMain.logger.info("Montando XML da consulta. NFe "+nfDTO.getNumero());
		if (servicosNFeGui != null)
			servicosNFeGui.getLabelStatus().setText("Montando XML da consulta. NFe "+nfDTO.getNumero());
		
		NfeRetAutorizacaoService service 	 = new NfeRetAutorizacaoService();
		ConsReciNfeDTO		   consReciNFe   = new ConsReciNfeDTO();
		RetConsReciNfeDTO	   retConsReciNfe= new RetConsReciNfeDTO();
		NfDAO 				   nfDAO		 = new NfDAO();
		NfXmlDAO			   nfXmlDAO		 = new NfXmlDAO();

		
		consReciNFe.setTpAmb(nfDTO.getTp_amb());
		consReciNFe.setNRec(nfDTO.getNum_recibo_lote());
		// This local xml hides the field, so a consultation does not change what transmiteNFe or
		// saveXmlToFile see.
		String xml = "<nfeDadosMsg>"+xstream.toXML(consReciNFe)+"</nfeDadosMsg>";

		NfeMain.logger.info("Consultando NFe "+nfDTO.getNumero());
		if (servicosNFeGui != null)
			servicosNFeGui.getLabelStatus().setText("Consultando NFe "+nfDTO.getNumero());
		String xmlRet = service.consultaAutorizacaoNfe(xml, NfeMain.COD_UF, certPass);
		
		// The reply is saved before parsing, so it is kept even when the fromXML cast fails.
		NFeUtils.saveFileXml(xmlRet, "Xml Retorno - ServicosNFeForm");
		
		retConsReciNfe = (RetConsReciNfeDTO)xstream.fromXML(xmlRet);
		
		if (servicosNFeGui != null)
			servicosNFeGui.getLabelStatus().setText("Tratando dados "+nfDTO.getNumero());
		
		int cod_status_lote = retConsReciNfe.getCStat();
		// The batch-level cStat decides the branch. Only the 104 branch looks at the NF's own
		// protocol code.
		switch (cod_status_lote) {
			// Still in processing: only the code and text change, the status is kept, and null is
			// returned so the caller can ask again later.
			case 105: // Lote em processamento
				nfDTO.setCod_status_nfe(cod_status_lote);
				nfDTO.setDesc_status_nfe(retConsReciNfe.getXMotivo());
				NfeMain.logger.info("Lote em processamento "+nfDTO.getNumero());
				nfDAO.updateNF(nfDTO);	
				break;
			// Batch not found: the status is kept and the message includes the receipt number, so
			// the user can check it.
			case 106: // Lote não localizado
				nfDTO.setCod_status_nfe(cod_status_lote);
				nfDTO.setDesc_status_nfe(retConsReciNfe.getXMotivo());
				NfeMain.logger.info("Lote não localizado "+nfDTO.getNumero());
				nfDAO.updateNF(nfDTO);	
				msgRetorno = "NFe: "+nfDTO.getNumero() + "\n";
				msgRetorno+= cod_status_lote + "-" +retConsReciNfe.getXMotivo() + "\n";
				msgRetorno+= "Nº recibo: "+nfDTO.getNum_recibo_lote();
				break;
				
			case 104: // Lote processado
				boolean denegada = false;
				// For a processed batch, infProt's cStat decides whether the NF is denied,
				// authorized or rejected. The batch text is used only in the messages.
				int cod_status_nfe = retConsReciNfe.getProtNFe().getInfProt().getCStat();
				// verifica se a NFe está denegada e então trata o XML de retorno
				NfMensagem nfMensagem = new NfMensagem();
				// The denial codes come from NfMensagem. The first match sets D, saves, and stops
				// the loop, and denegada then skips the rejection block below.
				int[] denegados = nfMensagem.getDenegados();
				if (denegados != null && denegados.length>-1) {
					for (int i=0; i<denegados.length; i++) {
						if (denegados[i] == cod_status_nfe) {
							nfDTO.setStatus("D");
							nfDTO.setDesc_status_nfe(retConsReciNfe.getProtNFe().getInfProt().getXMotivo());
							nfDTO.setCod_status_nfe(cod_status_nfe);
							NfeMain.logger.info("Denegada, gravando dados "+nfDTO.getNumero());
							nfDAO.updateNF(nfDTO);	
							
							msgRetorno = "NFe: "+nfDTO.getNumero() + "\n";
							msgRetorno+= retConsReciNfe.getXMotivo() + "\n";
							msgRetorno+= retConsReciNfe.getProtNFe().getInfProt().getXMotivo() + "\n";
							msgRetorno+= "Status foi trocado para Denegada.";
							denegada = true;
							break;
						}
					}
				}
				
				// Code 100 returns null on every path. A missing folder or a failing
				// ProcNfeFactory or FileWriter returns early after the NF and its "A" XML were
				// already saved. A successful write leaves the switch through the break inside the
				// try, which also skips the rejection block.
				if (cod_status_nfe == 100) { // Autorizado o uso da NF-e
					if (servicosNFeGui != null)
						servicosNFeGui.getLabelStatus().setText("Autorizado! Gravando NFe "+nfDTO.getNumero());
					InfProtDTO infProt = retConsReciNfe.getProtNFe().getInfProt();
					nfDTO.setStatus("E");
					nfDTO.setDt_protocolo(new Date(NfeServiceUtilities.convertData(infProt.getDhRecbto()).getTimeInMillis()));
					nfDTO.setHr_protocolo(new Time(NfeServiceUtilities.convertData(infProt.getDhRecbto()).getTimeInMillis()));
					nfDTO.setNum_protocolo(infProt.getNProt());
					nfDTO.setCod_status_nfe(infProt.getCStat());
					nfDTO.setDesc_status_nfe(infProt.getXMotivo());
					NfeMain.logger.info("Autorizado! Gravando NFe "+nfDTO.getNumero());
					nfDAO.updateNF(nfDTO);	
					// Stores the raw authorization reply as the "A" row for this NF, before the
					// repository file is built.
					nfXmlDAO.insertNfXml(nfDTO.getId_nf(), "A", xmlRet, null, null);
					
					
					// Repositorio XML
					String filepath = null;
					String filename = null;
					
					filepath = cfg.Le(NfeMain.ID_EMPRESA, "Geral", "PastaArquivoXML", null);
					// Only null counts as unset here, while the event methods also treat an empty
					// folder setting as unset.
					if(filepath == null) {
						if (servicosNFeGui != null)
							servicosNFeGui.getLabelStatus().setText("Sem configuração repositorio XML para salvar os arquivos! \n XML nao foi salvo no Repositorio!");
						return null;
					}
					
					try {
						xml = ProcNfeFactory.createProcNfe(nfDTO);
					}catch (ProcNfeFactoryException e) {
						if (servicosNFeGui != null)
							servicosNFeGui.getLabelStatus().setText("Erro ao Montar XML!  XML Nao foi salvo no Repositorio!");
						return null;
					}

					// Layout 2.00 or 2.0 names the file as protocol number plus "_v" plus the
					// converted version plus "-procNFe.xml". Any other layout, including 3.10,
					// gives "NFE" plus the access key plus ".xml".
					if (nfDTO.getVersao_layout().trim().equals("2.00") || nfDTO.getVersao_layout().trim().equals("2.0")) {
						filename =	nfDTO.getNum_protocolo()+
									"_v"+
									VersaoConvert.FormatConvert(nfDTO.getVersao_layout().trim())+
									"-procNFe.xml";

					}else {
						filename = "NFE"+nfDTO.getChave_acesso_nfe()+".xml";
					}
					
					
					// The folder and file names are joined with no separator. A setting of "xml/"
					// with "NFE1.xml" gives "xml/NFE1.xml", while "xml" gives "xmlNFE1.xml" in the
					// parent folder.
					try (FileWriter fw = new FileWriter(filepath+filename)) {
						fw.write(xml);
						break;
					}catch (IOException e) {
						if (servicosNFeGui != null)
							servicosNFeGui.getLabelStatus().setText("Erro ao gravar arquivo da nfe! XML Nao foi salvo no Repositorio!");
						return null;
					}
				}
				
				// Reached by any infProt code that is neither a denial nor 100. The NF becomes R
				// with the protocol's own code and text.
				if (!denegada) {
					nfDTO.setStatus("R");
					nfDTO.setDesc_status_nfe(retConsReciNfe.getProtNFe().getInfProt().getXMotivo());
					nfDTO.setCod_status_nfe(cod_status_nfe);
					NfeMain.logger.info("Rejeitada, gravando dados "+nfDTO.getNumero());
					nfDAO.updateNF(nfDTO);	
					
					msgRetorno = "NFe: "+nfDTO.getNumero() + "\n";
					msgRetorno+= retConsReciNfe.getXMotivo() + "\n";
					msgRetorno+= retConsReciNfe.getProtNFe().getInfProt().getXMotivo() + "\n";
					msgRetorno+= "Status foi trocado para Rejeitada";
				}
				break;
			// Any other batch-level code also rejects the NF, but it stores that batch code and
			// the batch text instead of a protocol result.
			default: // Qualquer outro caso é rejeitado
				nfDTO.setStatus("R");
				nfDTO.setDesc_status_nfe(retConsReciNfe.getXMotivo());
				nfDTO.setCod_status_nfe(cod_status_lote);
				NfeMain.logger.info("(Default)Rejeitada, gravando dados "+nfDTO.getNumero());
				nfDAO.updateNF(nfDTO);	
				
				msgRetorno = "NFe: "+nfDTO.getNumero() + "\n";
				msgRetorno+= cod_status_lote + "-" +retConsReciNfe.getXMotivo() + "\n";
				msgRetorno+= "Status foi trocado para Rejeitada";
				break;
		} 
		return msgRetorno;
	}
	
	
	/**
	 * Cancelar NF no webservice
	 * 
	 * @param nfDTO
	 * @param certPass
	 *
	 * @throws BadPaddingException
	 * @throws SAXParseException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 * @throws ServiceException
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 * @throws FactoryConfigurationError
	 * @throws Exception
	 */
	public void cancelarNFe(NfDTO nfDTO, String certPass, String motivo_cancelamento) throws BadPaddingException, SAXParseException,
																							  ParserConfigurationException, IOException, SAXException,
																							  ServiceException, ClassNotFoundException, SQLException,
																							  FactoryConfigurationError, Exception {
		String err = null;
		
		try {
			
			SqlDAO sqlDAO = new SqlDAO();
			sqlDAO.executeUpdate("UPDATE gestao.nfdet SET cfop=cfop WHERE id_nf="+nfDTO.getId_nf());
			
			CancNfeDTO canc    = new CancNfeDTO();
			InfCancDTO infCanc = new InfCancDTO();
			
			// The cancellation Id is "ID" followed by the access key. The original protocol number
			// ties the request to the authorization.
			infCanc.setId("ID"+nfDTO.getChave_acesso_nfe());
			infCanc.setTpAmb(nfDTO.getTp_amb());
			infCanc.setChNFe(nfDTO.getChave_acesso_nfe());
			infCanc.setNProt(nfDTO.getNum_protocolo());
			infCanc.setXJust(motivo_cancelamento);
			
			canc.setInfCanc(infCanc);
			String xml = xstream.toXML(canc);
			
			// Compacts the XML before signing. Unlike validarAssinarNFe, it turns double spaces
			// into single spaces and also removes a space before "<".
			xml = xml.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("  ", " ").replaceAll("> <", "><").replaceAll("> ", ">").replaceAll(" <", "<").trim();
			// assinada o xml
			try {
				// Only the infCanc element is signed.
				xml = SignatureFactory.sign(xml, "infCanc", certPass);
			} catch (Exception e) {
				// This branch checks the cause's text rather than the message, as
				// validarAssinarNFe does, to tell a wrong password from other failures.
				if (e.getCause().toString().contains(new StringBuffer("BadPaddingException")))
					throw new BadPaddingException("Senha inválida");
				else {
					throw new BadPaddingException("Erro ao assinar: " + e.getMessage());
				}
			}		
	
			StringBuffer sb = new StringBuffer(xml);
			// sb, the signed XML without its first 54 characters, is what gets sent. The schema
			// test below still checks the full signed string.
			sb.delete(0, 54);

			XmlTester.test(xml, XmlTester.cancNFe);

			RetCancNfeDTO retCancNfeDTO = null;
			NfeCancelamentoService service = new NfeCancelamentoService();
			String xmlRet = service.cancelamentoNFe(sb.toString(), NfeMain.COD_UF, certPass);

			retCancNfeDTO = (RetCancNfeDTO)xstream.fromXML(xmlRet);

			NfXmlDAO nfXmlDAO = new NfXmlDAO();
			// On 101 the NF's tax amounts are zeroed and num_pedido and num_entrega are cleared
			// before the DTO is marked C with the cancellation protocol.
			if (retCancNfeDTO.getInfCanc().getCStat() == 101) { // Cancelada 
				// zera os valores do NfTributo e os campos num_pedido e num_entrega
				sqlDAO.executeUpdate("UPDATE gestao.nftributo    SET vl_contabil=0, vl_bc=0, vl_imposto=0, vl_isentos=0, vl_outros=0  WHERE id_empresa = " + NfeMain.ID_EMPRESA + " AND id_nf="+nfDTO.getId_nf());
				sqlDAO.executeUpdate("UPDATE gestao.nf SET num_pedido=NULL, num_entrega=NULL WHERE id_nf = "+nfDTO.getId_nf());
				
				nfDTO.setStatus("C");
				nfDTO.setCod_status_canc_nfe(retCancNfeDTO.getInfCanc().getCStat());
				nfDTO.setDesc_status_canc_nfe(retCancNfeDTO.getInfCanc().getXMotivo());
				nfDTO.setMotivo_cancelamento(motivo_cancelamento);

				// The cancellation date and time both come from the same dhRecbto, parsed once.
				GregorianCalendar dh = NfeServiceUtilities.convertData(retCancNfeDTO.getInfCanc().getDhRecbto());
				nfDTO.setDt_protocolo_canc_nfe(new Date(dh.getTimeInMillis()));
				nfDTO.setHr_protocolo_canc_nfe(new Time(dh.getTimeInMillis()));
				nfDTO.setNum_protocolo_canc_nfe(retCancNfeDTO.getInfCanc().getNProt());
				
				// guarda o xml do cancelamento
				nfXmlDAO.insertNfXml(nfDTO.getId_nf(), "SC", xml, null, null);
				
			} else {
				// On any other code the status is kept, but the cancellation code, text and reason
				// are still saved by updateNF below, and err makes the call fail afterwards.
				nfDTO.setCod_status_canc_nfe(retCancNfeDTO.getInfCanc().getCStat());
				nfDTO.setDesc_status_canc_nfe(retCancNfeDTO.getInfCanc().getXMotivo());
				nfDTO.setMotivo_cancelamento(motivo_cancelamento);
				
				err = retCancNfeDTO.getInfCanc().getCStat() + "-" + retCancNfeDTO.getInfCanc().getXMotivo();
			}
			
			NfDAO nfDAO = new NfDAO();
			// updateNF runs on both paths, so a rejection's code and text are already in the
			// database when the exception is thrown.
			nfDAO.updateNF(nfDTO);
			
			
			if(err != null)
				throw new IOException("Cancelamento rejeitado!\n" + err);
			
			// guarda o xml do retorno
			nfXmlDAO.insertNfXml(nfDTO.getId_nf(), "C", xmlRet, null, null);
		} catch (Exception e) {
			// Every failure here, including the rejection above and any DAO or signing error,
			// leaves as an IOException whose text is "Cancelamento rejeitado!" followed by the
			// inner exception's toString.
			throw new IOException("Cancelamento rejeitado!\n" + e);
		}
	}
	
	
	
	/**
	 * Sends a cancellation as event 110111 with sequence 1. On acceptance it marks the NF C,
	 * zeroes its tax rows, stores the event XML, and then writes a procEvento file. A rejection
	 * throws IOException, while repository problems only show on the status label and the method
	 * returns normally.
	 */
	public void EventoCancelamentoNFe(NfDTO nfDTO, String certPass, String justificativa, GregorianCalendar dh_evento, ServicosNFeGui servicosNFeGui) throws FactoryConfigurationError, Exception {
		String err = null;
		int sequencia = 1;
		int tpEvento = 110111; //Cancelamento
		 
		SqlDAO sqlDAO = new SqlDAO();
		NfeMain.logger.info("Enviando Evento Cancelamento NFe: "+ nfDTO.getNumero() + " Sequencia: "+sequencia+"  ...");

		// montar evento
		EventoXML eventoXML = new EventoXML();
		InfEventoDTO infEvento = new InfEventoDTO();
		DecimalFormat format = new DecimalFormat();
		format.applyPattern("00");
		
		// The Id is "ID", the event type, the access key and the sequence padded to two digits, so
		// sequence 1 gives "ID110111" plus the key plus "01".
		infEvento.setId("ID"+tpEvento+nfDTO.getChave_acesso_nfe() + format.format(sequencia));
		infEvento.setcOrgao(nfDTO.getCod_uf_emitente());
		infEvento.setTpAmb(NfeMain.TP_AMB);
		infEvento.setCNPJ(nfDTO.getCnpj_emitente());
		infEvento.setChNFe(nfDTO.getChave_acesso_nfe());
		
		SimpleDateFormat dateFormat = new SimpleDateFormat();
		dateFormat.applyPattern("yyyy-MM-dd");
		// Builds the event time as yyyy-MM-dd, then "T", then HH:mm:ss, in the local time of
		// dh_evento, and appends the offset below.
		String dh_evento_format = dateFormat.format(dh_evento.getTime())+"T";
		dateFormat.applyPattern("HH:mm:ss");
		dh_evento_format+= dateFormat.format(dh_evento.getTime());
		
		// fuso horário lido da configuração
		Integer timeZone = Integer.parseInt(cfg.Le(NfeMain.ID_EMPRESA, "Geral", "TimeZone", "0"));
		if(timeZone==1)
			dh_evento_format		+= "-02:00";
		else
			dh_evento_format		+= "-03:00";
		
		infEvento.setDhEvento(dh_evento_format);		
		infEvento.setTpEvento(tpEvento);
		infEvento.setnSeqEvento(sequencia);
	
		
		// detalhamento do evento Cancelamento
		DetEventoDTO detEvento = new DetEventoDTO();
		detEvento.setDescEvento("Cancelamento");
		detEvento.setnProt(Long.toString(nfDTO.getNum_protocolo()));
		detEvento.setxJust(justificativa);
		infEvento.setDetEvento(detEvento);
	
	
		eventoXML.setInfEvento(infEvento);
	
		String xml = xstream.toXML(eventoXML);
		// Besides compacting whitespace, this replaces º and ª with o and a in the justification
		// text before signing.
		xml = xml.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("  ", " ").replaceAll("  ", " ").replaceAll("> <", "><").replaceAll("> ", ">").replaceAll(" <", "<").replaceAll("º", "o").replaceAll("ª", "a").trim();
	
		// assinada o xml
		try {
			xml = SignatureFactory.sign(xml, "infEvento", certPass);
	
		} catch (Exception e) {
			NfeMain.logger.info("Erro - XML Evento Cancelamento: " + e.getMessage());
			throw new Exception("Erro ao assinar XML: " + e.getMessage());
		}
				
		StringBuffer sb = new StringBuffer(xml);
		// As in cancelarNFe, the first 54 characters of the signed text are dropped. The shorter
		// sb is both embedded in envEvento and stored later.
		sb.delete(0, 54);
		
	
		NfCCeDAO nfCCeDAO = new NfCCeDAO();
		format.applyPattern("000000000000000");
		// The batch id comes from NfCCeDAO's sequence. The same DecimalFormat is switched to 15
		// digits, so 7 becomes 000000000000007.
		xml = "<envEvento xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"1.00\">" +
				"<idLote>"+format.format(nfCCeDAO.getNextLoteSequencia(NfeMain.ID_EMPRESA))+"</idLote>" +
				sb.toString() +
				"</envEvento>";
	
		
		XmlTester.test(xml, XmlTester.envEventoCanc);

		RetEnvCCeDTO retEnvCCeDTO = null; 
		NfeCartaCorrecaoService service = new NfeCartaCorrecaoService();
		// The cancellation event goes through the same service as correction letters, and its
		// reply is read as RetEnvCCeDTO.
		String xmlRet = service.nfeCartaCorrecao(xml, NfeMain.COD_UF, certPass);
		retEnvCCeDTO = (RetEnvCCeDTO)xstream.fromXML(xmlRet);
		int id_nfevento = 0;
		
		NfeMain.logger.info("Retorno - Evento Cancelamento: "+xmlRet);
		// 128 is the batch-level code that is required. Within it, event codes 135, 136 and 155
		// are accepted, and any other code fills err.
		if (retEnvCCeDTO.getcStat() == 128) { // Lote de evento processado
			int cod_status_evento = retEnvCCeDTO.getRetEvento().getInfEvento().getcStat();
			if (cod_status_evento == 135 // Evento registrado e vinculado a NF-e
					|| cod_status_evento == 136 // Evento registrado, mas não vinculado a NF-e
					|| cod_status_evento == 155
					) { 
				
				// insertNfeEvento returns the id that later links the "EV" XML row and the
				// procEvento file to this event.
				id_nfevento = nfCCeDAO.insertNfeEvento(new Date(dh_evento.getTimeInMillis()), justificativa, retEnvCCeDTO, nfDTO, "Cancelamento");
				// zera os valores do NfTributo e os campos num_pedido e num_entrega
				sqlDAO.executeUpdate("UPDATE gestao.nftributo SET "+
						" vl_contabil=0, vl_bc=0, vl_imposto=0, vl_isentos=0, vl_outros=0"+
						" WHERE id_empresa = " + NfeMain.ID_EMPRESA + " AND id_nf="+nfDTO.getId_nf());
				sqlDAO.executeUpdate("UPDATE gestao.nf SET num_pedido=NULL, num_entrega=NULL WHERE id_nf="+nfDTO.getId_nf());
				
				nfDTO.setStatus("C");
				NfDAO nfDAO = new NfDAO();
				nfDAO.updateNF(nfDTO);
			}else
				err = retEnvCCeDTO.getRetEvento().getInfEvento().getcStat() + "-" + retEnvCCeDTO.getRetEvento().getInfEvento().getxMotivo();
				
		} else {
			err = retEnvCCeDTO.getcStat() + "-" + retEnvCCeDTO.getxMotivo();
		}
	
		// A rejection throws before any XML row or file is written, but after the service has
		// already answered.
		if (err != null) {
			throw new IOException("Evento de Cancelamento Rejeitado!\n" + err);
		}
	

		String xml_retorno = xstream.toXML(retEnvCCeDTO.getRetEvento());
		xml_retorno = xml_retorno.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("  ", " ").replaceAll("> <", "><").replaceAll("> ", ">").replaceAll(" <", "<").trim();
	
		// guarda o xml original
		NfXmlDAO nfXmlDAO = new NfXmlDAO();
		// The "EV" row joins the signed event and the compacted retEvento and also stores
		// id_nfevento.
		nfXmlDAO.insertNfXml(nfDTO.getId_nf(), "EV", sb.toString()+xml_retorno, null, id_nfevento);

		// Repositorio XML
		NfeMain.logger.info("Gravando XML Evento: "+nfDTO.getNumero() + " Sequencia: "+sequencia+"  ...");
		
		String filepath = null;
		String filenameCc = null;
		
		filepath = cfg.Le(NfeMain.ID_EMPRESA, "Geral", "PastaArquivoXML", null);
		// An unset or empty folder only updates the label and returns, because the cancellation is
		// already recorded.
		if( filepath == null || filepath.equals("")) {
			if (servicosNFeGui != null)
				servicosNFeGui.getLabelStatus().setText("Sem configuração repositorio XML para salvar os arquivos! \n XML não foi salvo!");
			return;
		}
		
		try {
			xml = ProcNfeFactory.createProcEventoNfe(nfDTO.getId_nf(), id_nfevento);
		}catch (ProcNfeFactoryException e) {
			if (servicosNFeGui != null)
				servicosNFeGui.getLabelStatus().setText("Erro ao Montar XML CCnfe!  XML Não foi salvo no Repositorio!");
			return;
		}
	
		// The name uses the nSeqEvento from the reply, so sequence 1 gives "110111-" plus the key
		// plus "-1-procEventoNfe.xml".
		filenameCc = tpEvento+"-"+nfDTO.getChave_acesso_nfe()+"-"+retEnvCCeDTO.getRetEvento().getInfEvento().getnSeqEvento()+"-procEventoNfe.xml";
	
		try (FileWriter fw = new FileWriter(filepath+filenameCc)) {
			fw.write(xml);
		}catch (IOException e) {
			if (servicosNFeGui != null)
				servicosNFeGui.getLabelStatus().setText(	"Erro ao gravar arquivo da Evento "+"\n"+
															filenameCc+"\n"+
															e.getMessage());
			return;
		}
		
		
			
	}
	
	
	/**
	 * Envia uma correção da NFe
	 * 
	 * @param nfDTO
	 * @param certPass
	 * @param correcao
	 * @param dh_evento
	 * @param sequencia
	 *
	 * @throws FactoryConfigurationError
	 * @throws Exception
	 */
	public void cartaCorrecaoNFe(NfDTO nfDTO, String certPass, String correcao, GregorianCalendar dh_evento, int sequencia, ServicosNFeGui servicosNFeGui) throws FactoryConfigurationError, Exception {
		// The flow matches EventoCancelamentoNFe, but here the caller supplies the sequence, and
		// the correction text goes in xCorrecao.
		String err = null; 
		NfeMain.logger.info("Enviando CC NFe: "+ nfDTO.getNumero() + " Sequencia: "+sequencia+"  ...");

		// montar evento
		EventoXML eventoXML = new EventoXML();
		InfEventoDTO infEvento = new InfEventoDTO();
		DecimalFormat format = new DecimalFormat();
		format.applyPattern("00");
		
		// Pattern "00" pads to at least two digits, so sequence 2 gives "02" and sequence 100
		// gives "100".
		infEvento.setId("ID110110"+nfDTO.getChave_acesso_nfe() + format.format(sequencia));
		infEvento.setcOrgao(nfDTO.getCod_uf_emitente());
		infEvento.setTpAmb(NfeMain.TP_AMB);
		infEvento.setCNPJ(nfDTO.getCnpj_emitente());
		infEvento.setChNFe(nfDTO.getChave_acesso_nfe());
		
		SimpleDateFormat dateFormat = new SimpleDateFormat();
		dateFormat.applyPattern("yyyy-MM-dd");
		String dh_evento_format = dateFormat.format(dh_evento.getTime())+"T";
		dateFormat.applyPattern("HH:mm:ss");
		dh_evento_format+= dateFormat.format(dh_evento.getTime());
		
		// fuso horário lido da configuração
		Integer timeZone = Integer.parseInt(cfg.Le(NfeMain.ID_EMPRESA, "Geral", "TimeZone", "0"));
		if(timeZone==1)
			dh_evento_format		+= "-02:00";
		else
			dh_evento_format		+= "-03:00";
		
		infEvento.setDhEvento(dh_evento_format);		
		infEvento.setTpEvento(110110);
		infEvento.setnSeqEvento(sequencia);
		
		// detalhamento da carta de correção
		DetEventoDTO detEvento = new DetEventoDTO();
		detEvento.setDescEvento("Carta de Correcao");
		detEvento.setxCorrecao(correcao);
		// A fixed condition-of-use text, written without accents like the rest of the event, is
		// sent with every correction.
		detEvento.setxCondUso("A Carta de Correcao e disciplinada pelo " +
						"paragrafo 1o-A do art. 7o do Convenio S/N, de 15 de dezembro de 1970 " +
						"e pode ser utilizada para regularizacao de erro ocorrido na emissao " +
						"de documento fiscal, desde que o erro nao esteja relacionado com: " +
						"I - as variaveis que determinam o valor do imposto tais como: base de " +
						"calculo, aliquota, diferenca de preco, quantidade, valor da operacao ou " +
						"da prestacao; II - a correcao de dados cadastrais que implique mudanca " +
						"do remetente ou do destinatario; III - a data de emissao ou de saida.");
		infEvento.setDetEvento(detEvento);
		
		eventoXML.setInfEvento(infEvento);
		
		String xml = xstream.toXML(eventoXML);
		// Compacts whitespace and turns º and ª into o and a in the correction text before
		// signing.
		xml = xml.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("  ", " ").replaceAll("  ", " ").replaceAll("> <", "><").replaceAll("> ", ">").replaceAll(" <", "<").replaceAll("º", "o").replaceAll("ª", "a").trim();
		
		// assinada o xml
		try {
			xml = SignatureFactory.sign(xml, "infEvento", certPass);
		
		} catch (Exception e) {
			NfeMain.logger.info("Erro - XML CC: " + e.getMessage());
			throw new Exception("Erro ao assinar XML: " + e.getMessage());
		}
		
		StringBuffer sb = new StringBuffer(xml);
		// The same 54-character strip as in the other events. sb is what is embedded, and later
		// what is stored.
		sb.delete(0, 54);
	
		NfCCeDAO nfCCeDAO = new NfCCeDAO();
		format.applyPattern("000000000000000");
		// The correction uses the same idLote sequence from NfCCeDAO as the cancellation event,
		// padded to 15 digits.
		xml = "<envEvento xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"1.00\">" +
				"<idLote>"+format.format(nfCCeDAO.getNextLoteSequencia(NfeMain.ID_EMPRESA))+"</idLote>" +
				sb.toString() +
				"</envEvento>";
	
		XmlTester.test(xml, XmlTester.envCCe);

	
		RetEnvCCeDTO retEnvCCeDTO = null; 
		NfeCartaCorrecaoService service = new NfeCartaCorrecaoService();
		String xmlRet = service.nfeCartaCorrecao(xml, NfeMain.COD_UF, certPass);
		retEnvCCeDTO = (RetEnvCCeDTO)xstream.fromXML(xmlRet);
		int id_nfevento = 0;
		NfeMain.logger.info("Retorno - XML CC: "+xmlRet);
		// Only batch code 128 with event code 135 or 136 is accepted here, and unlike the
		// cancellation event, 155 is not.
		if (retEnvCCeDTO.getcStat() == 128) { // Lote de evento processado
			int cod_status_evento = retEnvCCeDTO.getRetEvento().getInfEvento().getcStat();
			if (cod_status_evento == 135 // Evento registrado e vinculado a NF-e
					|| cod_status_evento == 136) { // Evento registrado, mas não vinculado a NF-e
				// The correction text is saved with the event record, and the returned id links
				// the stored XML and the file.
				id_nfevento = nfCCeDAO.insertNfeEvento(new Date(dh_evento.getTimeInMillis()), correcao, retEnvCCeDTO, nfDTO, "Carta de Correcao");
			}else
				err = retEnvCCeDTO.getRetEvento().getInfEvento().getcStat() + "-" + retEnvCCeDTO.getRetEvento().getInfEvento().getxMotivo();
				
		} else {
			err = retEnvCCeDTO.getcStat() + "-" + retEnvCCeDTO.getxMotivo();
		}
	
		if (err != null) {
			throw new IOException("Carta de Correção rejeitada!\n" + err);
		}
	
		String xml_retorno = xstream.toXML(retEnvCCeDTO.getRetEvento());
		xml_retorno = xml_retorno.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("  ", " ").replaceAll("> <", "><").replaceAll("> ", ">").replaceAll(" <", "<").trim();

		// guarda o xml original
		NfXmlDAO nfXmlDAO = new NfXmlDAO();
		// Stored as the "CC" row: the signed event followed by the compacted retEvento.
		nfXmlDAO.insertNfXml(nfDTO.getId_nf(), "CC", sb.toString()+xml_retorno, null, id_nfevento);
		
		// Repositorio XML
		NfeMain.logger.info("Gravando XML CC NFe: "+nfDTO.getNumero() + " Sequencia: "+sequencia+"  ...");
		
		String filepath = null;
		String filenameCc = null;
		
		filepath = cfg.Le(NfeMain.ID_EMPRESA, "Geral", "PastaArquivoXML", null);
		// Both null and empty count as no repository folder. The correction is already registered,
		// so the method returns quietly.
		if( filepath == null || filepath.equals("")) {
			if (servicosNFeGui != null)
				servicosNFeGui.getLabelStatus().setText("Sem configuração repositorio XML para salvar os arquivos! \n XML não foi salvo!");
			return;
		}
		
		try {
			xml = ProcNfeFactory.createProcEventoNfe(nfDTO.getId_nf(), id_nfevento);
		}catch (ProcNfeFactoryException e) {
			if (servicosNFeGui != null)
				servicosNFeGui.getLabelStatus().setText("Erro ao Montar XML CCnfe!  XML Não foi salvo no Repositorio!");
			return;
		}
	
		// The file name is "110110-" plus the access key plus the reply's nSeqEvento plus
		// "-procEventoNfe.xml".
		filenameCc = "110110-"+nfDTO.getChave_acesso_nfe()+"-"+retEnvCCeDTO.getRetEvento().getInfEvento().getnSeqEvento()+"-procEventoNfe.xml";

		try (FileWriter fw = new FileWriter(filepath+filenameCc)) {
			fw.write(xml);
		}catch (IOException e) {
			if (servicosNFeGui != null)
				servicosNFeGui.getLabelStatus().setText(	"Erro ao gravar arquivo da CCnfe "+"\n"+
															filenameCc+"\n"+
															e.getMessage());
			return;
		}

	
	}
	
	/**
	 * Consulta a situação da NFe no webservice e atualiza o status na base de dados
	 * @param nf
	 * @param passWord
	 * @return mensagem de retorno
	 * @throws SQLException
	 * @throws Exception
	 */
	private String consultaNFeSemRetorno(NfDTO nf, String passWord) throws SQLException, Exception {
		RetConsSitNFe retorno = new RetConsSitNFe();
		NfeConsultaNFService service = new NfeConsultaNFService();
		
		String msgRetorno   = null;
		String status       = null;
		Integer codStatusNFe= null;
		boolean denegada    = false;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat formatador = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat formatador2 = new SimpleDateFormat("HH:mm:ss");
		
		// Looks up the NF by access key, using NfeMain's UF and environment instead of the values
		// in the DTO.
		retorno = service.nfeconsultaNf(nf.getChave_acesso_nfe(), 
										NfeMain.COD_UF,
										NfeMain.TP_AMB,
										passWord);

		Integer codStatus = retorno.getProtNFe().getInfProt().getCStat();
		// SimpleDateFormat.parse(String) reads only the leading yyyy-MM-ddTHH:mm:ss and ignores
		// any trailing offset text, so the wall time sent in dhRecbto is kept.
		java.util.Date dataHora = sdf.parse(retorno.getProtNFe().getInfProt().getDhRecbto());
		
		// Verifica se a NFe está denegada  e então trata o XML de retorno
		NfMensagem nfMensagem = new NfMensagem();
		int[] denegados = nfMensagem.getDenegados();
		// A denial code sets status D and keeps that code, and denegada stops the rejection branch
		// from overwriting it.
		if (denegados != null && denegados.length>0) {
			for (int i=0; i<denegados.length; i++) {
				if (denegados[i] == codStatus) {
					status = "D";
					codStatusNFe = denegados[i];
					msgRetorno = "A NF-e "+nf.getNumero()+" já consta na base de dados da SEFAZ com status de 'Denegada'.";
					msgRetorno+= " Seus dados foram atualizados com sucesso.";
					denegada = true;
					break;
				}
			}
		}
		
		
		
		// 100 gives E. Any code that is neither 100 nor a denial gives R with the protocol's own
		// code.
		if (codStatus == 100) { // Autorizado o uso da NF-e
			status = "E";
			codStatusNFe = 100;
			msgRetorno = "A NF-e "+nf.getNumero()+" já consta na base de dados da SEFAZ com status de 'Autorizada'.";
			msgRetorno+= " Seus dados foram atualizados com sucesso.";
			
		} else 
			if (!denegada) { // erros ao emitir
				status = "R";
				codStatusNFe = retorno.getProtNFe().getInfProt().getCStat();
				msgRetorno = "A NF-e "+nf.getNumero()+" já consta na base de dados da SEFAZ com status de 'Rejeitada'.";
				msgRetorno+= " Seus dados foram atualizados com sucesso.";
				
			}

		// Writes the result directly with SQL. The date is reformatted to yyyy/MM/dd and the time
		// to HH:mm:ss as text for the UPDATE.
		atualizaStatusNFeWeb(status, codStatusNFe, nf.getId_nf(), retorno.getProtNFe().getInfProt().getNProt(), formatador.format(dataHora), formatador2.format(dataHora), retorno.getProtNFe().getInfProt().getXMotivo());
		
		return msgRetorno;
	}
	
	/**
	 * Grava o XML assinado em um arquivo XML no diretório corrente
	 * @throws IOException
	 */
	public void saveXmlToFile() throws IOException {
		// Precondition: validarAssinarNFe has run on this same instance, since xml_itent is set
		// only there. The file goes to the working directory and is overwritten on each call.
		try (FileWriter fw = new FileWriter(XML_TEMP_FILE)) {
			fw.write(xml_itent);
		}
	}
	
	/**
	 * Atualiza o status da NFe na base de dados
	 * @param status
	 * @param codStatus
	 * @param id_nf
	 * @param protocolo
	 * @param dt_protocolo
	 * @param hr_protocolo
	 * @param motivo
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public void atualizaStatusNFeWeb(String status, int codStatus, int id_nf, long protocolo, String dt_protocolo, String hr_protocolo, String motivo) throws ClassNotFoundException, SQLException {
		NfeMain.logger.info("Atualizando dados NFe...");
		SqlDAO sqlDAO = new SqlDAO();
		// Builds the UPDATE by concatenation. Only the motivo text has its quotes doubled, while
		// status and the date and time strings are inserted as passed.
		StringBuilder sql = new StringBuilder();
		// escapa aspas simples do motivo retornado pela SEFAZ
		String motivoSql = motivo == null ? null : motivo.replace("'", "''");
		
		sql.append("UPDATE gestao.nf");
		sql.append("   SET status = '"+status+"',");
		sql.append("       num_protocolo = "+protocolo+", ");
		sql.append("       dt_protocolo = '"+dt_protocolo+"' , ");
		sql.append("       hr_protocolo = '"+hr_protocolo+"', ");
		sql.append("       cod_status_nfe = "+codStatus+" , ");
		sql.append("       desc_status_nfe = '"+motivoSql+"'  ");
		// The company filter limits the update to NfeMain.ID_EMPRESA, so an id_nf from another
		// company changes no row.
		sql.append(" WHERE id_empresa = "+NfeMain.ID_EMPRESA);
		sql.append("   AND id_nf="+id_nf);
				
		// The statement is printed to standard output as well as executed.
		System.out.println(sql.toString());
		
		sqlDAO.executeUpdate(sql.toString());
	}

	/**
	 * Marks an NF authorized with status E and code 100, using the given protocol, date and time.
	 * Unlike the other overload, it also escapes the date and time text.
	 */
	public void atualizaStatusNFeWeb(final int id_nf, final long protocolo, String dt_protocolo, String hr_protocolo,
			final String motivo) throws ClassNotFoundException, SQLException {
		NfeMain.logger.info("Atualizando dados NFe...");
		SqlDAO sqlDAO = new SqlDAO();
		sqlDAO.executeUpdate("UPDATE gestao.nf SET " + "  status = 'E' " + ", num_protocolo = " + protocolo
				+ ", dt_protocolo = '" + escapeSql(dt_protocolo) + "' " + ", hr_protocolo = '" + escapeSql(hr_protocolo) + "' "
				+ ", cod_status_nfe = 100 " + ", desc_status_nfe = '" + escapeSql(motivo) + "' "
				+ " WHERE id_empresa = " + NfeMain.ID_EMPRESA + "  AND id_nf=" + id_nf + "");
	}

	// Duplica aspas simples para uso seguro dentro de literais SQL.
	private static String escapeSql(String value) {
		// Null stays null. Otherwise every single quote is doubled, so "a'b" becomes "a''b".
		return value == null ? null : value.replace("'", "''");
	}
}
