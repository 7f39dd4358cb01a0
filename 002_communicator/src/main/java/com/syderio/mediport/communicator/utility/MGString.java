package com.syderio.mediport.communicator.utility;

/**
 * MGString has handy methods related to String class.
 */
public class MGString {
	/** Default constructor. Not accessible to any class */
	private MGString() {
		
	}
	
	/**
	 * Return a new String that is a normalized version of the input String,
	 * with all space characters removed.
	 * @param pInputString The string that need to be normalized
	 * @return Normalized string
	 */
	public static String getNormalized(String pInputString) {
		//Remove all spaces
		char[] lCharArray = pInputString.toCharArray();
		// Only the ASCII space character is removed. Tabs and other whitespace are kept. A null
		// input throws NullPointerException.
		StringBuffer lStringBuffer = new StringBuffer();
		for (int i = 0; i < lCharArray.length; i++) {
			if (lCharArray[i] != ' ') {
				lStringBuffer.append(lCharArray[i]);
			}
		}
		
		return lStringBuffer.toString();
	}

	/** Compares two string after normalizing both the Strings.
	 * @see getNormalized
	 * @param pString first String for comparision
	 * @param pAnotherString second String for comparison
	 * @return true if Strings are equal, ignoring case, and false otherwise.
	 */
	public static boolean isNormalizedEqualIgnoreCase(String pString, String pAnotherString) {
		// For example, "a B" and "Ab" compare equal.
		if ( (getNormalized(pString)).equalsIgnoreCase(getNormalized(pAnotherString))) {
			return true;
		}
		return false;
	}

	/**
	 *  This replaces all occurrence of pPattern with pReplace in String pInputStr.
	 *  @param pInputStr Original String
	 *  @param pPattern Pattern to be searched in the String
	 *  @param pReplace String that will replace all pPattern
	 */
	public static String replace(String pInputStr, String pPattern, String pReplace) {
	    int lStrLen = pInputStr.length();
	    int lPatternLen = pPattern.length();
	    int lS = 0;
	    int lE = 0;
	    StringBuffer lResult = new StringBuffer(lStrLen * 2);
	    // Sized to the whole input so any segment between matches fits.
	    char[] lChars = new char[lStrLen];

	    while ((lE = pInputStr.indexOf(pPattern, lS)) >= 0) {
	        pInputStr.getChars(lS, lE, lChars, 0);
	        lResult.append(lChars, 0, lE - lS).append(pReplace);
	        // The search resumes after the match, so matches never overlap and inserted text is
	        // not rescanned. For example, replacing "aa" with "b" in "aaa" gives "ba".
	        lS = lE + lPatternLen;
	    }
	    // Copies the tail after the last match, which is the whole string when nothing matched.
	    pInputStr.getChars(lS, lStrLen, lChars, 0);
	    lResult.append(lChars, 0, lStrLen - lS);
	    return lResult.toString();
	}
}
