package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.config.MGConfig;

import org.apache.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SAXValidationErrorHandler
        implements ErrorHandler {

    /** Logger for this class */
    private static Logger mLog = Logger.getLogger( SAXValidationErrorHandler.class );

    /**
     * Warning=1, error=2, fatal=3. Every check below uses >=, so a higher configured level is more
     * lenient, and 0 lets every level through.
     */
    private static final int LOWEST_LEVEL = 0;
    private static final int WARN_LEVEL = LOWEST_LEVEL + 1;
    private static final int ERROR_LEVEL = LOWEST_LEVEL + 2;
    private static final int FATAL_LEVEL = LOWEST_LEVEL + 3;
    private static final int HIGHEST_LEVEL = LOWEST_LEVEL + 5;

    /**
     * all errors, greater or equal to this level abort the parsing
     */
    public static int mAbortOnLevel = LOWEST_LEVEL;                         // from MGConfig

    /** all errors, greater or equal to ... will be reported */
    public static int mReportOnLevel = LOWEST_LEVEL;                        // from MGConfig

    /** the document is invalid if a level greater or equal to mInvalideOnLevel occurs */
    public static int mInvalideOnLevel = LOWEST_LEVEL;                      // from MGConfig

    /** first msg decribing why the xml is not valid. Useful only if isValide is false */
    private String mFirstMsg = null;

    /** flag for validity of parsed document */
    private boolean mIsValide = true;

    /** xml whose validation is processed - reset for every run */
    private String mXmlFilename = null;

    /**
     * constructor
     * @param xmlFile the file,  whos validation is processed
     */
    public SAXValidationErrorHandler(String xmlFile) {
        // init() clears the filename, so it must be assigned after init().
        init();
        mXmlFilename = xmlFile;
    }

    public SAXValidationErrorHandler() {
        init();
    }

    /**
     * return the first message which made the document invalid
     * @return the first error message
     */
    public String getFirstMsg() {
        return mFirstMsg;
    }

    /**
     * indicator for validity of the xml doc
     * @return the current state of validity of xml doc
     */
    public boolean isValide() {
        return mIsValide;
    }

    // 5800: SAXValidationErrorHandler errors
    public void error(SAXParseException e)
            throws SAXException {
        processMsg( e, ERROR_LEVEL );
    }

    public void fatalError(SAXParseException e)
            throws SAXException {
        processMsg( e, FATAL_LEVEL );
    }

    /**
     * initialize error handler for a new run of SAXParser
     */
    public void init() {
        mIsValide = true;
        mFirstMsg = null;
        // The levels are static, so any instance's init() reloads them for all instances.
        // Invalidity uses the abort level, so a document turns invalid at exactly the levels that
        // also abort.
        mAbortOnLevel = MGConfig.XML_VALIDATION_ABORT_LEVEL;
        mReportOnLevel = MGConfig.XML_VALIDATION_REPORT_LEVEL;
        mInvalideOnLevel = MGConfig.XML_VALIDATION_ABORT_LEVEL;
        mXmlFilename = null;
    }

    public void processMsg(SAXParseException e, int pLevel)
            throws SAXException {

        // Only the first qualifying message is kept; later ones leave mFirstMsg unchanged.
        if (pLevel >= mInvalideOnLevel && true == mIsValide) {
            mIsValide = false;
            mFirstMsg = e.getMessage();                                     // first msg only !
        }

        if (pLevel >= mReportOnLevel) {
            switch (pLevel) {
                case WARN_LEVEL:
                    mLog.warn( "W5801: XML VALIDATION problem[" + e.getMessage() + "]" );
                    break;
                case ERROR_LEVEL:
                    mLog.warn( "E5801: XML VALIDATION problem[" + e.getMessage() + "]" );
                    break;
                case FATAL_LEVEL:
                    mLog.fatal( "F5801: XML VALIDATION problem[" + e.getMessage() + "]" );
                    break;
                // Reached only for levels outside 1–3, which a direct processMsg call can pass.
                default:
                    mLog.warn( "E5802: XML VALIDATION switch problem[" + e.getMessage() + "]" );
            }
        }

        // Rethrowing stops the parse. Below this level, parsing continues, and the handler only
        // records and logs.
        if (pLevel >= mAbortOnLevel) {
            throw e;
        }
    }

    public void warning(SAXParseException e)
            throws SAXException {

        processMsg( e, WARN_LEVEL );
    }
}
