package br.com.zenronor.nfe.view;

import br.com.zenronor.nfe.dao.NfDAO;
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
import br.com.zenronor.nfe.generator.consulta.ConsReciNfeDTO;
import br.com.zenronor.nfe.generator.retorno.InfProtDTO;
import br.com.zenronor.nfe.generator.retorno.RetCancNfeDTO;
import br.com.zenronor.nfe.generator.retorno.RetConsReciNfeDTO;
import br.com.zenronor.nfe.generator.retorno.RetEnvNfeDTO;
import br.com.zenronor.nfe.service.NfeCancelamentoService;
import br.com.zenronor.nfe.service.NfeRecepcaoLoteService;
import br.com.zenronor.nfe.service.NfeRetRecepcaoService;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.util.INIFile;
import br.com.zenronor.nfe.util.IdentaXML;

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
import java.util.GregorianCalendar;

import javax.crypto.BadPaddingException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;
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

@SuppressWarnings("unused")
public class ServicosNFeForm {

	public static final String XML_TEMP_FILE = "xmlTemp.xml";

	private XStream xstream;

	private String xml;

	private String xml_itent;

	private INIFile ini;

	public ServicosNFeForm() {
		xstream = XmlGenerator.getXtream();
		ini = new INIFile("nfe.cfg");
	}

	/**
	 * Valida e assina o XML da Nota Fiscal.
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
		NfDAO nfDAO = new NfDAO();

		nfDTO.setVersao_layout("2.0");

		if (servicosNFeGui != null) {
			servicosNFeGui.getLabelStatus().setText("Gerando XML da NFe " + nfDTO.getNumero());
		}
		NfeMain.logger.info("Gerando XML da NFe " + nfDTO.getNumero());

		// Gera o xml
		xml = xstream.toXML(NfNfeXmlConverter.convertNfToNfe(nfDTO));
		xml = xml.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("  ", "")
				.replaceAll("  ", " ").replaceAll("> <", "><").replaceAll(" </", "></").replaceAll("> ", ">").trim();

		// Assina o XML.
		try {
			if (servicosNFeGui != null) {
				servicosNFeGui.getLabelStatus().setText("Assinando XML da NFe " + nfDTO.getNumero());
			}
			NfeMain.logger.info("Assinando XML da NFe " + nfDTO.getNumero());
			xml = SignatureFactory.sign(xml, "NFe", certPass);

			// Pega o Digest Value da assinatura.
			nfDTO.setDigest_value(SignatureFactory.digest_value);
		} catch (Exception e1) {
			if (e1.getMessage().contains(new StringBuffer("BadPaddingException"))) {
				throw new BadPaddingException("Senha inválida");
			} else {
				e1.printStackTrace();
				throw new BadPaddingException("Erro ao assinar: " + e1.getMessage());
			}
		}

		// Edita o XML "identando-o".
		xml_itent = IdentaXML.identar(xml);

		// Valida o XML assinado.
		if (servicosNFeGui != null) {
			servicosNFeGui.getLabelStatus().setText("Validando XML da NFe " + nfDTO.getNumero());
		}
		NfeMain.logger.info("Validando XML da NFe " + nfDTO.getNumero());
		XmlTester.test(xml_itent, XmlTester.nfe);

		// Salva o XML da NFe no banco.
		if (servicosNFeGui != null) {
			servicosNFeGui.getLabelStatus().setText("Gravando XML do NFe " + nfDTO.getNumero());
		}
		NfeMain.logger.info("Gravando XML NFe " + nfDTO.getNumero() + " - " + nfDTO.getChave_acesso_nfe());
		// Atualiza o status.
		nfDTO.setStatus("V");
		nfDTO.setDesc_status_nfe("Validada e assinada");
		// Salva o xml no banco para consulta futura.
		NfXmlDAO dao = new NfXmlDAO();
		if (dao.getNfXml(nfDTO.getId_nf(), "E") == null) {
			dao.insertNfXml(nfDTO.getId_nf(), "E",xml,null);
		} else {
			dao.updateNfXml(nfDTO.getId_nf(), "E",xml);
		}

		NfeMain.logger.info("Atualizando NFe " + nfDTO.getNumero() + " para Validada/Assinada ");
		nfDAO.updateNF(nfDTO);
	}

	/**
	 * Envia e recebe a Nota Fiscal.
	 * 
	 * @throws SAXParseException
	 * @throws ServiceException
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public void transmiteNFe(NfDTO nfDTO, String certPass, ServicosNFeGui servicosNFeGui)
			throws SAXParseException, ServiceException, ParserConfigurationException, IOException, SAXException,
			ClassNotFoundException, SQLException {

		// Formata o número do lote
		NumberFormat formatter = new DecimalFormat("000000000000000");
		String err = null;
		RetEnvNfeDTO retEnvNfe = new RetEnvNfeDTO();
		NfDAO nfDAO = new NfDAO();

		// Verifica se a DPEC já foi registrada para a NFe sendo enviada.
		if (nfDTO.getForma_emissao() == 4 && nfDTO.getCod_status_dpec() != 124) {
			throw new ServiceException("Registro da DPEC da NFe " + nfDTO.getNumero() + " ainda não foi feito!"
					+ "\nFaça primeiro o envio da DPEC. Cod: " + nfDTO.getCod_status_dpec());
		}

		// Gera um número para o lote.
		nfDTO.setLote_nfe(nfDAO.getNextLoteNfe(NfeMain.ID_EMPRESA));

		// Envia o XML para a SEFAZ.
		// Preparando o xml para envio
		NfeMain.logger.info("Montando lote para envio. NFe " + nfDTO.getNumero());
		if (servicosNFeGui != null) {
			servicosNFeGui.getLabelStatus().setText("Montando lote para envio. NFe " + nfDTO.getNumero());
		}

		// Pega o xml armazenado na tabela nfxml
		NfXmlDAO dao = new NfXmlDAO();
		xml = dao.getNfXml(nfDTO.getId_nf(), "E");

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes()));

		NodeList nodeList = doc.getElementsByTagName("NFe");

		// Pega o primeiro nó NFe encontrado
		Node node = nodeList.item(0);
		node.getAttributes();

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Cria um objeto transformer
		TransformerFactory tf = TransformerFactory.newInstance();
		try {
			Transformer trans = tf.newTransformer();

			// Transforma o Node para um outputStream
			trans.transform(new DOMSource(node), new StreamResult(os));
		} catch (TransformerConfigurationException e) {
			throw new SAXException(e.getMessage());
		} catch (TransformerException e) {
			throw new SAXException(e.getMessage());
		}
		StringBuffer sb = new StringBuffer(os.toString());
		// Remove o 'xml version' do arquivo
		sb.delete(0, 38);

		xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<nfeDadosMsg>" + "<enviNFe "
				+ "xmlns=\"http://www.portalfiscal.inf.br/nfe\" " + "versao=\"2.00\">" + "<idLote>"
				+ formatter.format(nfDTO.getLote_nfe()) + "</idLote>" + sb.toString() + "</enviNFe>" + "</nfeDadosMsg>";

		NfeMain.logger.info("Enviando lote da NFe " + nfDTO.getNumero());
		if (servicosNFeGui != null) {
			servicosNFeGui.getLabelStatus().setText("Enviando lote da NFe " + nfDTO.getNumero());
		}

		// Enviando
		NfeRecepcaoLoteService service = new NfeRecepcaoLoteService();

		retEnvNfe = (RetEnvNfeDTO) xstream.fromXML(service.nferecepcao(xml, NfeMain.COD_UF, certPass));

		NfeMain.logger.info("Enviou, tratando dados NFe " + nfDTO.getNumero());

		if (retEnvNfe.getCStat() == 103) {
			nfDTO.setStatus("T");
		} else {
			// Verifica o que houve de erro.
			err = retEnvNfe.getCStat() + "-" + retEnvNfe.getXMotivo() + "\n";
			err += "Nota fiscal: " + nfDTO.getNumero() + "\n";
			err += "Status: Liberada";
			nfDTO.setStatus("L");
		}

		nfDTO.setCod_status_nfe(retEnvNfe.getCStat());
		nfDTO.setDesc_status_nfe(retEnvNfe.getXMotivo());
		if (retEnvNfe.getInfRec() != null) {
			nfDTO.setNum_recibo_lote(retEnvNfe.getInfRec().getNRec());
		}
		if (retEnvNfe.getDhRecbto() != null) {
			nfDTO.setDt_protocolo(new Date(NfeServiceUtilities.convertData(retEnvNfe.getDhRecbto()).getTimeInMillis()));
			nfDTO.setHr_protocolo(new Time(NfeServiceUtilities.convertData(retEnvNfe.getDhRecbto()).getTimeInMillis()));
		}

		NfeMain.logger.info("Gravando dados do envio NFe " + nfDTO.getNumero());
		if (servicosNFeGui != null) {
			servicosNFeGui.getLabelStatus().setText("Gravando dados do envio NFe " + nfDTO.getNumero());
		}
		nfDAO.updateNF(nfDTO);

		if (err != null) {
			throw new IOException(err);
		}
	}

	/**
	 * Consulta o recido do lote da Nota Fiscal.
	 * 
	 * @throws IOException
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public void consultaLote(NfDTO nfDTO, String certPass, ServicosNFeGui servicosNFeGui) throws ServiceException,
			ClassNotFoundException, SQLException, IOException {
		String err = null;

		NfeMain.logger.info("Montando XML da consulta. NFe " + nfDTO.getNumero());

		if (servicosNFeGui != null) {
			servicosNFeGui.getLabelStatus().setText("Montando XML da consulta. NFe " + nfDTO.getNumero());
		}

		NfeRetRecepcaoService service = new NfeRetRecepcaoService();
		ConsReciNfeDTO consReciNFe = new ConsReciNfeDTO();
		RetConsReciNfeDTO retConsReciNfe = new RetConsReciNfeDTO();
		NfDAO nfDAO = new NfDAO();
		NfXmlDAO nfXmlDAO = new NfXmlDAO(); 

		consReciNFe.setTpAmb(nfDTO.getTp_amb());
		consReciNFe.setNRec(nfDTO.getNum_recibo_lote());

		String xml = "<nfeDadosMsg>" + xstream.toXML(consReciNFe) + "</nfeDadosMsg>";

		NfeMain.logger.info("Consultando NFe " + nfDTO.getNumero());
		if (servicosNFeGui != null) {
			servicosNFeGui.getLabelStatus().setText("Consultando NFe " + nfDTO.getNumero());
		}

		String xmlRet = service.consultaRetRecepcao(xml, NfeMain.COD_UF, certPass);
		retConsReciNfe = (RetConsReciNfeDTO) xstream.fromXML(xmlRet);

		if (servicosNFeGui != null) {
			servicosNFeGui.getLabelStatus().setText("Tratando dados " + nfDTO.getNumero());
		}

		// Primeiro verifica o status do lote.
		int cod_status_lote = retConsReciNfe.getCStat();
		if (retConsReciNfe.getcMsg() != null || retConsReciNfe.getxMsg() != null) {
			NfeMain.logger.info("cMsg NFe " + retConsReciNfe.getcMsg());
			NfeMain.logger.info("xMsg NFe " + retConsReciNfe.getxMsg());
		}
		switch (cod_status_lote) {
		case 104: // Lote processado.
		{
			// Verifica o status da NFe.
			int cod_status_nfe = retConsReciNfe.getProtNFe().getInfProt().getCStat();
			if (cod_status_nfe == 100) { // Autorizado.
				if (servicosNFeGui != null) {
					servicosNFeGui.getLabelStatus().setText("Autorizado! Gravando NFe " + nfDTO.getNumero());
				}

				InfProtDTO infProt = retConsReciNfe.getProtNFe().getInfProt();

				nfDTO.setStatus("E");
				nfDTO.setDt_protocolo(new Date(NfeServiceUtilities.convertData(infProt.getDhRecbto()).getTimeInMillis()));
				nfDTO.setHr_protocolo(new Time(NfeServiceUtilities.convertData(infProt.getDhRecbto()).getTimeInMillis()));
				nfDTO.setNum_protocolo(infProt.getNProt());
				nfDTO.setCod_status_nfe(infProt.getCStat());
				nfDTO.setDesc_status_nfe(infProt.getXMotivo());
				NfeMain.logger.info("Autorizado! Gravando NFe " + nfDTO.getNumero());
				nfDAO.updateNF(nfDTO);
				// Salva xml autorizado no banco.
				nfXmlDAO.insertNfXml(nfDTO.getId_nf(),"A", xmlRet,null);

				// Salva o arquivo xml da nota fiscal.
				// Procura a pasta onde será salvo o arquivo.
				String filepath = "";
				try {
					ini.loadSection();
					filepath = ini.getProperty("Geral", "PastaArquivoXML", "");
					if (filepath.equals("")) {
						if (servicosNFeGui != null) {
							servicosNFeGui.getLabelStatus().setText(
									"Sem configuração repositorio XML para salvar os arquivos! \n XML nao foi salvo no Repositorio!");
						}
						return;
					}
				} catch (IOException e) {
					if (servicosNFeGui != null) {
						servicosNFeGui.getLabelStatus().setText(
								"Erro ao ler arquivo de configuração!  XML nao foi salvo no Repositorio!");
					}
					return;
				}
				try {

					xml = ProcNfeFactory.createProcNfe(nfDTO);
				} catch (ProcNfeFactoryException ex) {
					if (servicosNFeGui != null) {
						servicosNFeGui.getLabelStatus().setText(
								"Erro ao Montar XML!  XML Nao foi salvo no Repositorio!");
					}
					return;
				}
				// Grava o arquivo.
				String filename = nfDTO.getNum_protocolo() + "_v2.00-procNFe.xml";
				try {
					FileWriter fw = new FileWriter(filepath + filename);
					fw.write(xml);
					fw.close();
				} catch (IOException e) {
					if (servicosNFeGui != null) {
						servicosNFeGui.getLabelStatus().setText(
								"Erro ao gravar arquivo da nfe! XML Nao foi salvo no Repositorio!");
					}
					return;
				}
			} else if (cod_status_nfe > 300 && cod_status_nfe < 400) { // Denegada.
				nfDTO.setStatus("D");
				nfDTO.setDesc_status_nfe(retConsReciNfe.getProtNFe().getInfProt().getXMotivo());
				nfDTO.setCod_status_nfe(cod_status_nfe);
				NfeMain.logger.info("Denegada, gravando dados " + nfDTO.getNumero());
				nfDAO.updateNF(nfDTO);
				err = "NFe: " + nfDTO.getNumero() + "\n" + retConsReciNfe.getXMotivo() + "\n"
						+ retConsReciNfe.getProtNFe().getInfProt().getXMotivo() + "\n"
						+ "Status foi trocado para Denegada";
			} else { // Rejeitada.
				nfDTO.setStatus("R");
				nfDTO.setDesc_status_nfe(retConsReciNfe.getProtNFe().getInfProt().getXMotivo());
				nfDTO.setCod_status_nfe(cod_status_nfe);
				NfeMain.logger.info("Rejeitada, gravando dados " + nfDTO.getNumero());
				nfDAO.updateNF(nfDTO);
				err = "NFe: " + nfDTO.getNumero() + "\n" + retConsReciNfe.getXMotivo() + "\n"
						+ retConsReciNfe.getProtNFe().getInfProt().getXMotivo() + "\n"
						+ "Status foi trocado para Rejeitada";
				}

		}
			break;
		case 105: // Em processamento.
			nfDTO.setCod_status_nfe(cod_status_lote);
			nfDTO.setDesc_status_nfe(retConsReciNfe.getXMotivo());
			NfeMain.logger.info("Lote em processamento " + nfDTO.getNumero());
			nfDAO.updateNF(nfDTO);
			break;
		case 106: // Lote não encontrado.
			nfDTO.setCod_status_nfe(cod_status_lote);
			nfDTO.setDesc_status_nfe(retConsReciNfe.getXMotivo());
			NfeMain.logger.info("Lote não localizado " + nfDTO.getNumero());
			nfDAO.updateNF(nfDTO);

			err = "NFe: " + nfDTO.getNumero() + "\n" + cod_status_lote + "-" + retConsReciNfe.getXMotivo() + "\n"
					+ "Nº recibo: " + nfDTO.getNum_recibo_lote();
			break;
		default: {
			nfDTO.setStatus("R");
			nfDTO.setDesc_status_nfe(retConsReciNfe.getXMotivo());
			nfDTO.setCod_status_nfe(cod_status_lote);
			NfeMain.logger.info("(Default)Rejeitada, gravando dados " + nfDTO.getNumero());
			nfDAO.updateNF(nfDTO);
			err = "NFe: " + nfDTO.getNumero() + "\n" + cod_status_lote + "-" + retConsReciNfe.getXMotivo() + "\n"
					+ "Status foi trocado para Rejeitada";
		}
		}

		if (err != null) {
			throw new IOException(err);
		}
	}

	/**
	 * Cancela a Nota Fiscal Eletrônica.
	 * 
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXParseException
	 * @throws BadPaddingException
	 * @throws ServiceException
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public void cancelarNFe(NfDTO nfDTO, String certPass, String motivo_cancelamento) throws BadPaddingException,
			SAXParseException, ParserConfigurationException, IOException, SAXException, ServiceException,
			ClassNotFoundException, SQLException {

		String err = null;

		// Faz update na nfdet e somente entao envia para cancelamento da nota.
		try {
		SqlDAO sqlDAO = new SqlDAO();

		sqlDAO.executeUpdate("UPDATE gestao.nfdet SET cfop=cfop WHERE id_nf="
				+ nfDTO.getId_nf());

		// Cria o XML de cancelamento com as tags de autorização.
		CancNfeDTO canc = new CancNfeDTO();
		InfCancDTO infCanc = new InfCancDTO();

		infCanc.setId("ID" + nfDTO.getChave_acesso_nfe());
		infCanc.setTpAmb(nfDTO.getTp_amb());
		infCanc.setChNFe(nfDTO.getChave_acesso_nfe());
		infCanc.setNProt(nfDTO.getNum_protocolo());
		infCanc.setXJust(motivo_cancelamento);

		canc.setInfCanc(infCanc);

		String xml = xstream.toXML(canc);
		xml = xml.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("  ", " ")
				.replaceAll("> <", "><").replaceAll("> ", ">").replaceAll(" <", "<").trim();

		// Assinatura.
		try {
			xml = SignatureFactory.sign(xml, "infCanc", certPass);
		} catch (Exception e) {
			if (e.getCause().toString().contains(new StringBuffer("BadPaddingException"))) {
				throw new BadPaddingException("Senha inválida");
			} else {
				throw new BadPaddingException("Erro ao assinar: " + e.getMessage());
			}
		}
		// Cria um StringBuffer para poder deletar algumas tags do xml
		// de cancelamento para o cabeçalho.
		StringBuffer sb = new StringBuffer(xml);
		sb.delete(0, 54);

		// Valida o XML de cancelamento.
		XmlTester.test(xml, XmlTester.cancNFe);

		// Envia o XML de cancelamento.
		RetCancNfeDTO retCancNfeDTO = null;
		NfeCancelamentoService service = new NfeCancelamentoService();
		String xmlRet = service.cancelamentoNFe(sb.toString(), NfeMain.COD_UF, certPass);

		// Recebe a Resposta.
		retCancNfeDTO = (RetCancNfeDTO) xstream.fromXML(xmlRet);

		NfXmlDAO nfXmlDAO = new NfXmlDAO();

		if (retCancNfeDTO.getInfCanc().getCStat() == 101) {
			// Zera os valores dos tributos da nota.
			sqlDAO.executeUpdate("UPDATE gestao.nftributo SET vl_contabil=0,aliquota=0, vl_bc=0, " +
					"vl_imposto=0, vl_isentos=0, vl_outros=0 "+
					"WHERE id_empresa = " + NfeMain.ID_EMPRESA + " AND id_nf="
					+ nfDTO.getId_nf());
			sqlDAO.executeUpdate("UPDATE gestao.nf SET num_pedido=NULL, num_entrega=NULL WHERE id_nf="
					+ nfDTO.getId_nf());
			nfDTO.setStatus("C");
			nfDTO.setCod_status_canc_nfe(retCancNfeDTO.getInfCanc().getCStat());
			nfDTO.setDesc_status_canc_nfe(retCancNfeDTO.getInfCanc().getXMotivo());
			nfDTO.setMotivo_cancelamento(motivo_cancelamento);
			GregorianCalendar dh = NfeServiceUtilities.convertData(retCancNfeDTO.getInfCanc().getDhRecbto());
			nfDTO.setDt_protocolo_canc_nfe(new Date(dh.getTimeInMillis()));
			nfDTO.setHr_protocolo_canc_nfe(new Time(dh.getTimeInMillis()));
			nfDTO.setNum_protocolo_canc_nfe(retCancNfeDTO.getInfCanc().getNProt());
			// Salva o xml de cancelamento no banco.
			nfXmlDAO.insertNfXml(nfDTO.getId_nf(), "SC", xml,null);
		} else {
			nfDTO.setCod_status_canc_nfe(retCancNfeDTO.getInfCanc().getCStat());
			nfDTO.setDesc_status_canc_nfe(retCancNfeDTO.getInfCanc().getXMotivo());
			nfDTO.setMotivo_cancelamento(motivo_cancelamento);
			err = retCancNfeDTO.getInfCanc().getCStat() + "-" + retCancNfeDTO.getInfCanc().getXMotivo();
		}

		// Atualiza os dados do cancelamento.
		NfDAO nfDAO = new NfDAO();
		nfDAO.updateNF(nfDTO);

		if (err != null) {
			throw new IOException("Cancelamento rejeitado!\n" + err);
		}

		// Salva o xml de retorno no banco.
		nfXmlDAO.insertNfXml(nfDTO.getId_nf(), "C", xmlRet,null);
		
		} catch (Exception e) {
			throw new IOException("Cancelamento rejeitado!\n" + e);
		}
	}

	/**
	 * Salva o XML assinado em um arquivo.
	 * 
	 * @throws IOException
	 */
	public void saveXmlToFile() throws IOException {
		FileWriter fw = new FileWriter(XML_TEMP_FILE);
		fw.write(xml_itent);
		fw.close();
	}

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
		return value == null ? null : value.replace("'", "''");
	}
}
