package br.com.zenronor.nfe.service;

import br.com.zenronor.nfe.generator.XmlGenerator;
import br.com.zenronor.nfe.generator.consulta.ConsSitNfeDTO;
import br.com.zenronor.nfe.generator.retorno.RetConsSitNFe;
import br.com.zenronor.nfe.service.impl.nfeconsulta.NfeConsulta2Stub;
import br.com.zenronor.nfe.service.util.NfeServiceUtilities;
import br.com.zenronor.nfe.util.INIFile;
import br.com.zenronor.nfe.view.NfeMain;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class NfeConsultaNFService {
	
	private ConsSitNfeDTO consSitNFe;
	private RetConsSitNFe retConsSitNFe;
	

	public RetConsSitNFe nfeconsultaNf(String chNFe, int cUF, int tpAmb, String certPass) throws ServiceException, RemoteException{

		// GERA CONTEUDO CONSULTA
		this.consSitNFe = new ConsSitNfeDTO(tpAmb,chNFe);
	
		//CLASSES DE RESPOSTA
		this.retConsSitNFe = new RetConsSitNFe();

		// CARREGA DADOS DO ARQUIVO DE CONFIGURAÇÃO
		INIFile ini = new INIFile("nfe.cfg");
		try {
			ini.loadSection();
		} catch (IOException e) {
			throw new ServiceException("Erro ao ler configuração do servidor do webservice");
		}
		String url;
		if (NfeMain.TP_AMB == 1) {
			url = ini.getProperty("Producao2", "NfeConsultaNF", "");
		} else {
			url = ini.getProperty("Homologacao2", "NfeConsultaNF", "");
		}
		System.out.println("Url:"+url);

		// CRIA OBJETO DE CABEÇALHO
		NfeConsulta2Stub.NfeCabecMsg cabecMsg = new NfeConsulta2Stub.NfeCabecMsg();
		cabecMsg.setCUF(Integer.toString(cUF));
		cabecMsg.setVersaoDados("2.00");

		// CRIA CABEÇALHO DE COMUNICACAO
		NfeConsulta2Stub.NfeCabecMsgE cabecMsgE = new NfeConsulta2Stub.NfeCabecMsgE();
		cabecMsgE.setNfeCabecMsg(cabecMsg);

		// CONVERTE OBJETO DE XML USANDO XTREAM
		XStream xstream = XmlGenerator.getXtream();
		String nfeDadosMsg = "<nfeDadosMsg>" + xstream.toXML(this.consSitNFe)+ "</nfeDadosMsg>";

		// REMOVE OS CARACTERES ESPECIAIS '\n','\r','\t',SPACE=" "
		nfeDadosMsg = nfeDadosMsg.replaceAll("\n", "").replaceAll("\r", "")
				.replaceAll("\t", "").replaceAll("  ", "").replaceAll("  ", " ").replaceAll("> <", "><").replaceAll(" </", "></").replaceAll("> ", ">").trim();

		// SETA PROPRIEDADES
		NfeServiceUtilities.setProperties(certPass);

		String retorno = "";
		// CHAMA SERVICO
		try {
			XMLStreamReader Dados = XMLInputFactory.newInstance()
					.createXMLStreamReader(new StringReader(nfeDadosMsg));
			NfeConsulta2Stub.NfeDadosMsg dadosMsg = NfeConsulta2Stub.NfeDadosMsg.Factory
					.parse(Dados);
			NfeConsulta2Stub stub = new NfeConsulta2Stub(url);
			NfeConsulta2Stub.NfeConsultaNF2Result result = stub.nfeConsultaNF2(dadosMsg, cabecMsgE);

			retorno = "" + result.getExtraElement();
			this.retConsSitNFe = (RetConsSitNFe) xstream.fromXML(retorno);

		} catch (XMLStreamException e) {
			e.printStackTrace();
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// RETORNA A SITUACAO DA NFE CONSULTADA
		return this.retConsSitNFe;
	}

}
