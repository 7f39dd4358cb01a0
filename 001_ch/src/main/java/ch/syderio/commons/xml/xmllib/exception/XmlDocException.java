package ch.syderio.commons.xml.xmllib.exception;

/**
 * Checked exception, so every caller must catch or declare it. Use the cause constructors to keep
 * the underlying stack trace.
 */
public final class XmlDocException extends Exception {


	/**
	 * Create exception without parameters 
	 */
	public XmlDocException() {
		super();
	}

	/**
	 * Create exception with Klartext description
	 * @param pMsg the Klartext description
	 */
	public XmlDocException(final String pMsg) {
		super(pMsg);
	}

	/**
	 * Create exception with Klartext description and cause. 
	 * @param pMsg the Klartext description
	 * @param pCause Throwable the original cause
	 */
	public XmlDocException(final String pMsg, final Throwable pCause) {
		super(pMsg, pCause);
	}
	
	/**
	 * Create exception with cause. 
	 * @param pCause Throwable the original cause
	 */
	public XmlDocException(final Throwable pCause) {
		super(pCause);
	}
		

}
