/*
 * Builds and configures a fresh XStream on each call to getXStream: general settings first, then
 * attribute types and a default number format, then the NF-e layout in nfe() and the service
 * requests and answers in servicos(). Numbers pass through the inner Numero converter, registered
 * once globally for two-decimal doubles and again per field for other patterns, with the per-field
 * ones taking precedence. Callers get separate instances, so a change here affects every document
 * written or read afterwards.
 */
package br.com.zenronor.nfe.generator;

import br.com.zenronor.nfe.generator.cancelamento.CancNfeDTO;
import br.com.zenronor.nfe.generator.cancelamento.InfCancDTO;
import br.com.zenronor.nfe.generator.ccorrecao.EventoXML;
import br.com.zenronor.nfe.generator.ccorrecao.InfEventoDTO;
import br.com.zenronor.nfe.generator.consulta.ConsReciNfeDTO;
import br.com.zenronor.nfe.generator.consulta.ConsSitNfeDTO;
import br.com.zenronor.nfe.generator.consulta.ConsStatServDTO;
import br.com.zenronor.nfe.generator.dpec.consulta.ConsDPEC;
import br.com.zenronor.nfe.generator.dpec.consulta.RetConsDPEC;
import br.com.zenronor.nfe.generator.dpec.recepcao.EnvDPEC;
import br.com.zenronor.nfe.generator.dpec.recepcao.InfDPEC;
import br.com.zenronor.nfe.generator.dpec.retrecepcao.RetDPEC;
import br.com.zenronor.nfe.generator.envio.CobrDTO;
import br.com.zenronor.nfe.generator.envio.CobrDupDTO;
import br.com.zenronor.nfe.generator.envio.DetDTO;
import br.com.zenronor.nfe.generator.envio.EnviNfeDTO;
import br.com.zenronor.nfe.generator.envio.IdeDTO;
import br.com.zenronor.nfe.generator.envio.InfAdicDTO;
import br.com.zenronor.nfe.generator.envio.InfAdicObsContDTO;
import br.com.zenronor.nfe.generator.envio.InfNfeDTO;
import br.com.zenronor.nfe.generator.envio.MedXML;
import br.com.zenronor.nfe.generator.envio.NfeXML;
import br.com.zenronor.nfe.generator.envio.ProdDTO;
import br.com.zenronor.nfe.generator.envio.RefCteDto;
import br.com.zenronor.nfe.generator.envio.RefEcfListDto;
import br.com.zenronor.nfe.generator.envio.RefNfListDto;
import br.com.zenronor.nfe.generator.envio.RefNfeDto;
import br.com.zenronor.nfe.generator.envio.RefNfpListDto;
import br.com.zenronor.nfe.generator.envio.TranspDTO;
import br.com.zenronor.nfe.generator.envio.TranspRetDTO;
import br.com.zenronor.nfe.generator.envio.TranspVolDTO;
import br.com.zenronor.nfe.generator.envio.TranspVolLacreDTO;
import br.com.zenronor.nfe.generator.envio.attributes.Id;
import br.com.zenronor.nfe.generator.envio.attributes.NItem;
import br.com.zenronor.nfe.generator.envio.attributes.Versao;
import br.com.zenronor.nfe.generator.envio.attributes.Xmlns;
import br.com.zenronor.nfe.generator.envio.imposto.CofinsAliqDTO;
import br.com.zenronor.nfe.generator.envio.imposto.CofinsOutrDTO;
import br.com.zenronor.nfe.generator.envio.imposto.CofinsQtdeDTO;
import br.com.zenronor.nfe.generator.envio.imposto.CofinsStDTO;
import br.com.zenronor.nfe.generator.envio.imposto.Icms00DTO;
import br.com.zenronor.nfe.generator.envio.imposto.Icms10DTO;
import br.com.zenronor.nfe.generator.envio.imposto.Icms20DTO;
import br.com.zenronor.nfe.generator.envio.imposto.Icms30DTO;
import br.com.zenronor.nfe.generator.envio.imposto.Icms51DTO;
import br.com.zenronor.nfe.generator.envio.imposto.Icms70DTO;
import br.com.zenronor.nfe.generator.envio.imposto.Icms90DTO;
import br.com.zenronor.nfe.generator.envio.imposto.IpiTribDTO;
import br.com.zenronor.nfe.generator.envio.imposto.IssqnDTO;
import br.com.zenronor.nfe.generator.envio.imposto.PisAliqDTO;
import br.com.zenronor.nfe.generator.envio.imposto.PisOutrDTO;
import br.com.zenronor.nfe.generator.envio.imposto.PisQtdeDTO;
import br.com.zenronor.nfe.generator.envio.imposto.PisStDTO;
import br.com.zenronor.nfe.generator.envio.imposto.simples.IcmsSN101DTO;
import br.com.zenronor.nfe.generator.envio.imposto.simples.IcmsSN201DTO;
import br.com.zenronor.nfe.generator.envio.imposto.simples.IcmsSN202DTO;
import br.com.zenronor.nfe.generator.envio.imposto.simples.IcmsSN900DTO;
import br.com.zenronor.nfe.generator.inutilizacao.InfInutDTO;
import br.com.zenronor.nfe.generator.inutilizacao.InutNfeDTO;
import br.com.zenronor.nfe.generator.retorno.InfEventoRetDTO;
import br.com.zenronor.nfe.generator.retorno.RetCancNfeDTO;
import br.com.zenronor.nfe.generator.retorno.RetConsReciNfeDTO;
import br.com.zenronor.nfe.generator.retorno.RetConsSitNFe;
import br.com.zenronor.nfe.generator.retorno.RetConsStatServDTO;
import br.com.zenronor.nfe.generator.retorno.RetEnvCCeDTO;
import br.com.zenronor.nfe.generator.retorno.RetEnvNfeDTO;
import br.com.zenronor.nfe.generator.retorno.RetEventoDTO;

import java.lang.reflect.Field;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.SingleValueConverter;
import com.thoughtworks.xstream.converters.extended.ToStringConverter;

/**
 * The one XStream of the program, for the NF-e documents it writes and the answers it reads. The
 * DTOs carry the layout's element names as field names; the aliases, attributes and implicit
 * collections that the names alone do not give are set here.
 */
public class XmlGenerator {

	public static XStream getXStream() {
		XStream xstream = new XStream();
		// Without references, an object reached twice is written twice in full and no reference
		// attributes appear; a cycle in the DTO graph makes marshalling fail.
		xstream.setMode(XStream.NO_REFERENCES);
		// no class attribute: the documents are signed and checked against the schema
		xstream.aliasSystemAttribute(null, "class");
		// When reading, only classes under br.com.zenronor.nfe.generator and its subpackages may
		// be instantiated; an element mapped to any other class is rejected.
		xstream.allowTypesByWildcard(new String[] { "br.com.zenronor.nfe.generator.**" });
		try {
			// ToStringConverter writes a value with toString and reads it through the class's
			// String constructor, and useAttributeFor turns every field of these types into an
			// attribute named after the field, so a Versao field named versao is written as
			// versao="...".
			for (Class<?> atributo : new Class<?>[] { Id.class, NItem.class, Versao.class, Xmlns.class }) {
				xstream.registerConverter(new ToStringConverter(atributo));
				xstream.useAttributeFor(atributo);
			}
		} catch (NoSuchMethodException e) {
			// Thrown when one of these classes lacks a String constructor; it is wrapped so that
			// getXStream declares no checked exception.
			throw new IllegalStateException(e);
		}
		// valores: duas casas decimais, salvo os campos de decimais() abaixo
		xstream.registerConverter(new Numero("0.00"));
		nfe(xstream);
		servicos(xstream);
		return xstream;
	}

	private static void nfe(XStream xstream) {
		xstream.alias("NFe", NfeXML.class);
		xstream.alias("enviNFe", EnviNfeDTO.class);
		// Each NfeXML of the list is written as its own <NFe> directly under enviNFe, with no
		// wrapper element for the list.
		xstream.addImplicitCollection(EnviNfeDTO.class, "NFe", "NFe", NfeXML.class);
		// A field named nfe is left out of both writing and reading.
		xstream.omitField(EnviNfeDTO.class, "nfe");
		// The int is written as eight digits with leading zeros: 1234 becomes 00001234.
		xstream.registerLocalConverter(IdeDTO.class, "cNF", new Numero("00000000"));
		// every kind of reference goes out as its own NFref
		xstream.addImplicitCollection(IdeDTO.class, "refNFe", "NFref", RefNfeDto.class);
		xstream.addImplicitCollection(IdeDTO.class, "NFref", "NFref", RefNfListDto.class);
		xstream.addImplicitCollection(IdeDTO.class, "refNFP", "NFref", RefNfpListDto.class);
		xstream.addImplicitCollection(IdeDTO.class, "refCTe", "NFref", RefCteDto.class);
		xstream.addImplicitCollection(IdeDTO.class, "refECF", "NFref", RefEcfListDto.class);
		xstream.addImplicitCollection(InfNfeDTO.class, "det", "det", DetDTO.class);
		xstream.addImplicitCollection(ProdDTO.class, "med", "med", MedXML.class);
		// reboque1 and reboque2 are both written as <reboque>, in field order, so up to two
		// trailers come out under the same name.
		xstream.aliasField("reboque", TranspDTO.class, "reboque1");
		xstream.aliasField("reboque", TranspDTO.class, "reboque2");
		xstream.addImplicitCollection(TranspDTO.class, "vol", "vol", TranspVolDTO.class);
		xstream.addImplicitCollection(TranspVolDTO.class, "lacres", "lacres", TranspVolLacreDTO.class);
		xstream.addImplicitCollection(CobrDTO.class, "dup", "dup", CobrDupDTO.class);
		xstream.addImplicitCollection(InfAdicDTO.class, "obsCont", "obsCont", InfAdicObsContDTO.class);
		// xCampo goes out as an attribute of each obsCont element instead of a child element.
		xstream.useAttributeFor(InfAdicObsContDTO.class, "xCampo");
		// Only these classes get per-field number patterns; a double in any other class keeps the
		// two-decimal default.
		decimais(xstream, ProdDTO.class, MedXML.class, TranspRetDTO.class, TranspVolDTO.class, IssqnDTO.class,
				Icms00DTO.class, Icms10DTO.class, Icms20DTO.class, Icms30DTO.class, Icms51DTO.class, Icms70DTO.class,
				Icms90DTO.class, IcmsSN101DTO.class, IcmsSN201DTO.class, IcmsSN202DTO.class, IcmsSN900DTO.class,
				IpiTribDTO.class, PisAliqDTO.class, PisQtdeDTO.class, PisOutrDTO.class, PisStDTO.class,
				CofinsAliqDTO.class, CofinsQtdeDTO.class, CofinsOutrDTO.class, CofinsStDTO.class);
	}

	/**
	 * The aliases of the requests and answers of the services (retorno, cancelamento, ccorrecao,
	 * inutilizacao, dpec, consulta).
	 */
	private static void servicos(XStream xstream) {
		xstream.alias("consReciNFe", ConsReciNfeDTO.class);
		xstream.alias("consSitNFe", ConsSitNfeDTO.class);
		xstream.alias("consStatServ", ConsStatServDTO.class);
		xstream.alias("cancNFe", CancNfeDTO.class);
		xstream.alias("inutNFe", InutNfeDTO.class);
		xstream.alias("evento", EventoXML.class);
		xstream.alias("consDPEC", ConsDPEC.class);
		xstream.alias("envDPEC", EnvDPEC.class);
		xstream.alias("retEnviNFe", RetEnvNfeDTO.class);
		xstream.alias("retConsReciNFe", RetConsReciNfeDTO.class);
		xstream.alias("retConsSitNFe", RetConsSitNFe.class);
		xstream.alias("retConsStatServ", RetConsStatServDTO.class);
		xstream.alias("retCancNFe", RetCancNfeDTO.class);
		xstream.alias("retEnvEvento", RetEnvCCeDTO.class);
		xstream.alias("retEvento", RetEventoDTO.class);
		xstream.alias("retDPEC", RetDPEC.class);
		xstream.alias("retConsDPEC", RetConsDPEC.class);
		// These classes carry their identifier in a field named Id, made an attribute by field
		// name rather than by the Id type set up in getXStream.
		for (Class<?> inf : new Class<?>[] { InfCancDTO.class, InfEventoDTO.class, InfInutDTO.class, InfDPEC.class,
				InfEventoRetDTO.class }) {
			xstream.useAttributeFor(inf, "Id");
		}
		try {
			// A second Versao class, in retorno.attributes and separate from the envio one, needs
			// its own converter and attribute rule.
			xstream.registerConverter(new ToStringConverter(br.com.zenronor.nfe.generator.retorno.attributes.Versao.class));
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
		xstream.useAttributeFor(br.com.zenronor.nfe.generator.retorno.attributes.Versao.class);
		// as respostas trazem elementos que os DTOs não declaram (Signature, verAplic...)
		xstream.ignoreUnknownElements();
	}

	/**
	 * The fields whose layout pattern is not the two decimals of a value, chosen by element name:
	 * rates (pICMS, vAliq...) 2 to 4 decimals, weights and batch quantity 3, quantities and unit
	 * tax values 4, unit prices 2 to 10.
	 */
	private static void decimais(XStream xstream, Class<?>... classes) {
		// getDeclaredFields sees only the fields a class declares itself, so an inherited field
		// keeps the default pattern.
		for (Class<?> classe : classes) {
			for (Field campo : classe.getDeclaredFields()) {
				String nome = campo.getName();
				// matches() tests the whole name and the first branch that matches wins: pICMS
				// gets 0.00##, so 18 gives 18.00 and 3.6525 stays 3.6525; qLote is tested before
				// q[A-Z].* and gets 0.000, not 0.0000; vAliqProd misses the exact vAliq and gets
				// 0.0000; vUnCom 12.5 gives 12.50.
				String formato = nome.matches("p[A-Z].*|vAliq") ? "0.00##"
						: nome.matches("qLote|peso[LB]") ? "0.000"
						: nome.matches("q[A-Z].*|vAliqProd|vUnid") ? "0.0000"
						: nome.matches("vUn(Com|Trib)") ? "0.00########" : null;
				// A matching name on a field that is not a double is skipped, since a Numero whose
				// pattern has a point only handles doubles.
				if (formato != null && (campo.getType() == double.class || campo.getType() == Double.class)) {
					// Local to this class and field, so it overrides the global Numero("0.00")
					// there only.
					xstream.registerLocalConverter(classe, nome, new Numero(formato));
				}
			}
		}
	}

	/**
	 * Writes a number with a DecimalFormat pattern (point as separator, half up); with a point
	 * in the pattern it handles double values, without one int values.
	 */
	private static class Numero implements SingleValueConverter {
		/**
		 * A DecimalFormat pattern; whether it contains a point decides int or double handling in
		 * canConvert and fromString.
		 */
		private final String formato;

		Numero(String formato) {
			this.formato = formato;
		}

		/**
		 * Consulted only where Numero is registered globally: "0.00" claims every double and
		 * Double and no int, so ints keep XStream's default form.
		 */
		public boolean canConvert(Class type) {
			return formato.indexOf('.') < 0 ? type == int.class || type == Integer.class
					: type == double.class || type == Double.class;
		}

		public String toString(Object obj) {
			// A new DecimalFormat on each call avoids sharing a formatter that is not thread-safe;
			// Locale.US symbols keep the point as separator whatever the default locale, so under
			// pt-BR 1.5 still comes out as 1.50, not 1,50.
			DecimalFormat format = new DecimalFormat(formato, DecimalFormatSymbols.getInstance(Locale.US));
			// HALF_UP instead of DecimalFormat's default HALF_EVEN: 0.125 with 0.00 gives 0.13,
			// not 0.12.
			format.setRoundingMode(RoundingMode.HALF_UP);
			return format.format(obj);
		}

		/**
		 * Reading ignores the pattern and parses plain Java number text: 00001234 reads as 1234
		 * and 12.50 as 12.5, while a comma decimal such as 1,5 throws NumberFormatException.
		 */
		public Object fromString(String str) {
			return formato.indexOf('.') < 0 ? (Object) Integer.valueOf(str) : Double.valueOf(str);
		}
	}
}
