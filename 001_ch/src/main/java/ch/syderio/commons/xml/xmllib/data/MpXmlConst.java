/*
 * Holds the constants that the XML library shares: namespace URIs and prefixes, schema base names
 * and version labels, converter parameter keys, date and number formats, placeholder identifiers
 * and the software name and version written to the prolog. The nested classes only group related
 * strings. getSchemaNamespace is the only logic: it maps a schema name from SchemaName to a
 * namespace from NameSpace. The format objects are single static instances, so every caller uses
 * the same objects.
 */
package ch.syderio.commons.xml.xmllib.data;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Constants used in the XML MPLib
 */
public class MpXmlConst {

	/** the current MPLib version - remember to increase */
	public static final String LIB_XML_VERSION = "01.06.01";
	
	/** LIB_XML_VERSION in 3-digit numeric form: the first 2 digits are the major version and the last 
		digit is the minor version. LIB_XML_VERSION_NBR must always match the MJM.mm string above. */
	public static final int LIB_XML_VERSION_NBR = 161;
	
	/** the current MPLib version - displayed */
	public static final String VERSION_INFO = "MpLibXml V" + LIB_XML_VERSION;
	
	/** the current MPLib Date */
	public static final String LIB_XML_VERSION_DATE = "29.03.2012";	
	
	//-----------------------------------------------------------------------
	private MpXmlConst()          // class does not need a constructor
	{
	}

	//-----------------------------------------------------------------------
	public static class NameSpace {
		
		/**
		 * Base namespace URI. The declaration on the next line embeds this same URI, bound to
		 * prefix fd, so the two strings have to change together.
		 */
		public static final String FORUMDATENAUSTAUSCH = "http://www.forum-datenaustausch.ch/de";
		/**
		 * An XQuery namespace prolog that binds prefix fd to the base URI above. It ends in a
		 * semicolon so it can be put directly in front of a query body.
		 */
		public static final String FORUMDATENAUSTAUSCH_DECLARATION = "declare namespace fd='http://www.forum-datenaustausch.ch/de';";
		/**
		 * getSchemaNamespace returns this namespace for the MDINVREQ_300 and MDINVREQ_400 schemas.
		 */
		public static final String XMLDATA = "http://www.xmlData.ch/xmlInvoice/XSD";
		
		/**
		 * getSchemaNamespace returns one of these per-document-type namespaces for each
		 * request/response pair of the 430 schemas. The status, container and mcd entries also
		 * match the prefixes further down.
		 */
		public static final String FORUMDATENAUSTAUSCH_STATUS 			= "http://www.forum-datenaustausch.ch/status";
		public static final String FORUMDATENAUSTAUSCH_CONTAINER 		= "http://www.forum-datenaustausch.ch/container";
		public static final String FORUMDATENAUSTAUSCH_MCD 				= "http://www.forum-datenaustausch.ch/mcd";
		public static final String FORUMDATENAUSTAUSCH_INVOICE 			= "http://www.forum-datenaustausch.ch/invoice";
		public static final String FORUMDATENAUSTAUSCH_CREDIT 			= "http://www.forum-datenaustausch.ch/credit";
		public static final String FORUMDATENAUSTAUSCH_FORM 			= "http://www.forum-datenaustausch.ch/form";
		public static final String FORUMDATENAUSTAUSCH_NOTIFICATION 	= "http://www.forum-datenaustausch.ch/notification";
		
		/**
		 * ds and xenc are the usual prefixes for the XML Signature and XML Encryption namespaces.
		 */
		public static final String SIGNATURE_PREFIX = "ds";
		public static final String ENCRYPTION_PREFIX = "xenc";
		
		/**
		 * These prefixes belong with the status, mcd and container namespaces declared above.
		 */
		public static final String STATUS_PREFIX = "status";
		public static final String MCD_PREFIX = "mcd";
		public static final String CONTAINER_PREFIX = "container";
	}
	
	//-----------------------------------------------------------------------
	public static class SchemaName {
		
		/**
		 * The capitalisation of these base names is not uniform. getSchemaNamespace compares them
		 * with equalsIgnoreCase, so case differences in a caller's input do not change the
		 * mapping.
		 */
		public static final String MDINVREQ_300    = "MDInvoiceRequest_300"; 
		public static final String INVREMREQ_300    = "InvoiceReminderRequest_300";
		public static final String LABINVREQ_300   = "LabInvoiceRequest_300";
		public static final String MDINVREQ_400    = "MDInvoiceRequest_400";
		public static final String INVREMREQ_400    = "InvoiceReminderRequest_400";
		public static final String MDHOSPREMREQ_400    = "SydeRioHospitalReminderRequest_400";
		public static final String MDREMREQ_400    = "SydeRioMDReminderRequest_400";
		public static final String MDPHARREMREQ_400    = "SydeRioPharmacyReminderRequest_400";
		public static final String PHARINVREQ_400  = "PharmacyInvoiceRequest_400";
		public static final String PHARINVRSP_400  = "PharmacyInvoiceResponse_400";
		public static final String HOSPINVREQ_400  = "HospitalInvoiceRequest_400";

		/**
		 * getSchemaNamespace has no branch for this name, so it returns the name itself unchanged.
		 */
		public static final String GENINVREQ_410  = "generalinvoicerequest_410";
		
		public static final String GENINVREQ_430  = "generalInvoiceRequest_430";
		public static final String GENINVRSP_430  = "generalInvoiceResponse_430";

		public static final String GENCONTAINER_430  = "generalContainer_430";
		
		public static final String GENSTATUSREQ_430  = "statusRequest_430";
		public static final String GENSTATUSRSP_430  = "statusResponse_430";
		public static final String HOSPMCDREQ_430  = "hospitalMCDRequest_430";
		public static final String HOSPMCDRSP_430  = "hospitalMCDResponse_430";
		
		public static final String PRINTINVOICE_106  = "PrintInvoice106";
		
		public static final String GENCREDITREQ_430  = "generalCreditRequest_430";
		public static final String GENCREDITRSP_430  = "generalCreditResponse_430";
		
		
		public static final String GENFORMREQ_430  = "generalFormRequest_430";
		public static final String GENFORMRSP_430  = "generalFormResponse_430";
		
		public static final String GENNOTIFICATION_430  = "generalNotification_430";
		
		//eKarus schemas
		public static final String EKARUSX230INVREQ_430 = "ekarus_x230";
		/**
		 * No branch in getSchemaNamespace covers the ekarus names, so they also come back
		 * unchanged.
		 */
		public static final String EKARUSX250INVRSP_430= "ekarus_x250";
		public static final String EKARUSX240MCDREQ_430 = "ekarus_x240";
		
		/**
		 * File extension for schema files.
		 */
		public static final String POSTFIX = ".xsd"; 
		
	}

	//-----------------------------------------------------------------------
	public static class SchemaVersion {
		
		/**
		 * Version labels use a "V" followed by three dot-separated two-digit fields. For example,
		 * V430 has major 04, minor 03 and patch 00.
		 */
		public static final String V300 = "V03.00.00";
		public static final String V400 = "V04.00.00";
		public static final String V410 = "V04.01.00";
		public static final String V430 = "V04.03.00";
	}

	//-----------------------------------------------------------------------
	public static class ConverterParam {
			
		/**
		 * Each constant's value is the key text itself. Most values are CamelCase forms of the
		 * constant name, but SAVE_EKARUS_REQUESTCASEID keeps its upper-case form.
		 */
		public static final String SAVE_EKARUS_REQUESTCASEID="SAVE_EKARUS_REQUESTCASEID";
		public static final String MODUS = "Modus";
		public static final String REQUEST_TOKEN = "RequestToken";
		public static final String PRETTY_PRINT = "PrettyPrint";
		public static final String NAMESPACE_PREFIX = "NameSpacePrefix";
		public static final String CHARSET = "Charset";
		public static final String PRINT_LANGUAGE = "PrintLanguage";
		public static final String PATIENT_COPY = "PatientCopy";
		public static final String SUPER_REMINDER = "SuperReminder";
		public static final String CODING_LINE = "CodingLine";
		public static final String PAYMENT_TYPE = "PaymentType";
		public static final String ESR_TYPE = "EsrType";
		public static final String LAW_SHORT_NAME = "LawShortName";
		public static final String IS_VALID = "IsValid";
		
		public static final String PROVIDER_ROLE = "ProviderRole";
		public static final String IS_HOSPITAL_INVOICE = "IsHospitalInvoice";
		public static final String IS_REMINDER = "IsReminder";
		public static final String INSURANCE_EAN = "InsuranceEAN";
		/**
		 * Guarantor and insurance addresses each use six numbered line keys, 1 to 6.
		 */
		public static final String GUARANTOR_ADDRESS_LINE1 = "GuarantorAddressLine1";
		public static final String GUARANTOR_ADDRESS_LINE2 = "GuarantorAddressLine2";
		public static final String GUARANTOR_ADDRESS_LINE3 = "GuarantorAddressLine3";
		public static final String GUARANTOR_ADDRESS_LINE4 = "GuarantorAddressLine4";
		public static final String GUARANTOR_ADDRESS_LINE5 = "GuarantorAddressLine5";
		public static final String GUARANTOR_ADDRESS_LINE6 = "GuarantorAddressLine6";
		public static final String GUARANTOR_SHORT_ADDRESS_LINES = "GuarantorShortAddressLines";	
		public static final String INSURANCE_ADDRESS_LINE1 = "InsuranceAddressLine1";
		public static final String INSURANCE_ADDRESS_LINE2 = "InsuranceAddressLine2";
		public static final String INSURANCE_ADDRESS_LINE3 = "InsuranceAddressLine3";
		public static final String INSURANCE_ADDRESS_LINE4 = "InsuranceAddressLine4";
		public static final String INSURANCE_ADDRESS_LINE5 = "InsuranceAddressLine5";
		public static final String INSURANCE_ADDRESS_LINE6 = "InsuranceAddressLine6";
		
	}

	
	//-----------------------------------------------------------------------
	public static final DateFormat SIMPLE_DATE_TARIF = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Produces fourteen digits: year, month, day, 24-hour hour, minute and second, with no
	 * separators.
	 */
	public static final DateFormat SIMPLE_DATE_ZSR = new SimpleDateFormat("yyyyMMddHHmmss");	
	/**
	 * Produces ten characters: four-digit year, month and day, separated by hyphens.
	 */
	public static final DateFormat SIMPLE_DATE_TPW = new SimpleDateFormat("yyyy-MM-dd");		
    /**
     * Allows at most two fraction digits and drops trailing zeros, so 12.50 formats as "12.5" and
     * 3.00 as "3". No symbols are given, so the decimal separator follows the default locale.
     */
    public static final DecimalFormat DECIMAL_FORMAT_AMOUNT = new DecimalFormat("##############.##");  
    /**
     * Locale.ROOT fixes the decimal separator to '.' whatever the default locale is. Up to four
     * fraction digits are kept, so 0.95 gives "0.95" and 1.0 gives "1".
     */
    public static final DecimalFormat DECIMAL_FORMAT_EXTERNALFACTOR = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ROOT));	
	
	public static final String DUMMY_EAN = "7600000000000";
	public static final String DUMMY_ZSR = "X111111";
	public static final String DUMMY_SSN = "10000000000";
	
	

	/**
	 * The version text "161" equals LIB_XML_VERSION_NBR written as a string, so both should be
	 * raised together.
	 */
	public static final String PROLOGE_SOFTWARE_NAME = "SydeRio XmlLib";
	public static final String PROLOGE_SOFTWARE_VERSION = "161";
	

	/**
	 * Walks an if/else chain of case-insensitive comparisons, and the first matching branch sets
	 * the namespace. Request and response schemas of the same family share one namespace.
	 */
	public static String getSchemaNamespace(final String pSchemaName) {
				
		// The result starts as the input. A null input therefore returns null, and any name
		// without a branch is returned as given.
		String lSchemaNamespace = pSchemaName;
		if ( pSchemaName != null )	{
			// Example: "mdinvoicerequest_400" matches MDINVREQ_400 ignoring case, so XMLDATA is
			// returned.
			if ( pSchemaName.equalsIgnoreCase(MpXmlConst.SchemaName.MDINVREQ_400 ) ) {
				lSchemaNamespace = MpXmlConst.NameSpace.XMLDATA;
			}
			else if ( pSchemaName.equalsIgnoreCase(MpXmlConst.SchemaName.MDINVREQ_300 ) ) {
				lSchemaNamespace = MpXmlConst.NameSpace.XMLDATA;
			}

			else if ( pSchemaName.equalsIgnoreCase(MpXmlConst.SchemaName.GENINVREQ_430 ) ||
					pSchemaName.equalsIgnoreCase(MpXmlConst.SchemaName.GENINVRSP_430 ))
			{
				// Example: "GENERALINVOICERESPONSE_430" matches GENINVRSP_430 ignoring case and
				// yields FORUMDATENAUSTAUSCH_INVOICE.
				lSchemaNamespace = MpXmlConst.NameSpace.FORUMDATENAUSTAUSCH_INVOICE;
			}
			else if ( pSchemaName.equalsIgnoreCase(MpXmlConst.SchemaName.GENCONTAINER_430 ))
			{
				// GENCONTAINER_430 is the only schema name mapped to the container namespace.
				lSchemaNamespace = MpXmlConst.NameSpace.FORUMDATENAUSTAUSCH_CONTAINER;
			}
			else if ( pSchemaName.equalsIgnoreCase(MpXmlConst.SchemaName.GENSTATUSREQ_430 ) ||
					pSchemaName.equalsIgnoreCase(MpXmlConst.SchemaName.GENSTATUSRSP_430 ) )
			{
				// Both statusRequest_430 and statusResponse_430 map to the status namespace.
				lSchemaNamespace = MpXmlConst.NameSpace.FORUMDATENAUSTAUSCH_STATUS;
			}
			else if (pSchemaName.equalsIgnoreCase(MpXmlConst.SchemaName.HOSPMCDREQ_430 ) ||
					pSchemaName.equalsIgnoreCase(MpXmlConst.SchemaName.HOSPMCDRSP_430 ) )
			{
				lSchemaNamespace = MpXmlConst.NameSpace.FORUMDATENAUSTAUSCH_MCD;
			}
			else if ( pSchemaName.equalsIgnoreCase(MpXmlConst.SchemaName.GENCREDITREQ_430 ) ||
					pSchemaName.equalsIgnoreCase(MpXmlConst.SchemaName.GENCREDITRSP_430 ) )
			{
				lSchemaNamespace = MpXmlConst.NameSpace.FORUMDATENAUSTAUSCH_CREDIT;
			}
			else if (pSchemaName.equalsIgnoreCase(MpXmlConst.SchemaName.GENFORMREQ_430 ) ||
					pSchemaName.equalsIgnoreCase(MpXmlConst.SchemaName.GENFORMRSP_430 ) )
			{
				lSchemaNamespace = MpXmlConst.NameSpace.FORUMDATENAUSTAUSCH_FORM;
			}
			else if (pSchemaName.equalsIgnoreCase(MpXmlConst.SchemaName.GENNOTIFICATION_430)) {
				// The notification family has only one schema name, so this branch tests a single
				// value.
				lSchemaNamespace = MpXmlConst.NameSpace.FORUMDATENAUSTAUSCH_NOTIFICATION;
			}
		    
		}
		
		return lSchemaNamespace;
	}

	
}
