/*
 * Scans a text log line by line for plain substrings or compiled regular expressions, and returns
 * the first matching line, all matching lines, or matching lines grouped by pattern. getPattern
 * builds regexes for lines shaped like "text - CODE:text", where CODE is five characters. The has*
 * checks pass those regexes to getLines and judge a log by its fatal, error, warning and info
 * codes. They print the first offending line of each category through writeSubMsg. Missing files
 * and read errors are printed to standard output, not thrown, so callers get null or empty
 * results. No state is shared between calls, and each search method opens its own reader.
 */
package com.syderio.mediport.communicator.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * This class helps look for a pattern in the log file.
 *
 */
public class LogAnalyzer 
{
	/**
	 * Gets a line that contains given search string
	 * @param pFileName
	 * @param pPattern
	 * @return
	 */
	public String getLine(String pFileName, String pPattern)
	{
		// The existence check comes before opening the file, so a missing path gives a printed
		// notice and a null result instead of an exception.
		File lFile = new File(pFileName); 
		
		String lLineFound = null;
		
		if (lFile.exists()) 
		{ 	
			try 
			{
				FileReader lFileReader = new FileReader(lFile);
					
				BufferedReader lBufferedReader = new BufferedReader(lFileReader); 
				
				String lLine = lBufferedReader.readLine(); 
				
				while(lLine != null)
				{	
					// This is a plain substring test with indexOf, not a regex, so characters such
					// as "." or "[" in pPattern are matched literally.
					if(lLine.indexOf(pPattern) >= 0)
					{
						lLineFound = lLine;
						// Setting lLine to null ends the loop at the first hit. Later lines are
						// never read, so the result is always the earliest matching line.
						lLine = null;
					}
					else	
						lLine = lBufferedReader .readLine();
				}
				
				lBufferedReader.close();
			}
			catch (IOException pIoEx) 
			{
				// An IOException is only printed, and the method then returns whatever was found
				// before the failure.
				System.out.println(pIoEx.getMessage());
			}
		}		
		else
		{	
			System.out.println("File not found[" + lFile.getAbsolutePath() + "]");
		}		
		return lLineFound;
	}
	
	/**
	 * Gets all lines that contains given search strings(Vector)
	 * @param pFileName
	 * @param pvPatterns
	 * @return
	 */
	public Vector getLine(String pFileName, Vector pvPatterns)
	{
		File lFile = new File(pFileName); 
		
		Vector lvLinesFound = new Vector();
		
		if(lFile.exists()) 
		{ 	
			try 
			{
				FileReader lFileReader = new FileReader(lFile);
					
				BufferedReader lBufferedReader = new BufferedReader(lFileReader); 
				
				String lLine = lBufferedReader.readLine(); 
				
				while(lLine != null)
				{	
					// Each line is tested against every pattern in order and added once for each
					// pattern it matches. For example, patterns {"E", "E1"} with the line "x -
					// E1234: y" put two copies of that line in the result.
					for(int i=0; i<pvPatterns.size(); i++)
					{	
						// Entries that are neither a String nor a Pattern are skipped without
						// notice. String entries use substring search, while Pattern entries use
						// find(), which can match anywhere in the line unless the regex anchors
						// itself.
						if(pvPatterns.elementAt(i) instanceof String)
						{
							if(lLine.indexOf((String) pvPatterns.elementAt(i)) >= 0)
							{	
								lvLinesFound.add(lLine);
							}
						}
						else if(pvPatterns.elementAt(i) instanceof Pattern) 
						{
							if(((Pattern) pvPatterns.elementAt(i)).matcher(lLine).find())
							{	
								lvLinesFound.add(lLine);
							}
						}
					}
					
					lLine = lBufferedReader .readLine();
				}
				
				lBufferedReader.close();
			}
			catch(IOException pIoEx) 
			{
				System.out.println(pIoEx.getMessage());
			}
		}		
		else
		{	
			System.out.println("File not found[" + lFile.getAbsolutePath() + "]");
		}		
		// A missing file or a read error returns an empty or partly filled Vector, never null.
		return lvLinesFound;
	}
	
	/**
	 * Gets a line that contains given search String(Pattern)
	 * @param pFileName
	 * @param pRegExp
	 * @return
	 */
	public String getLine(String pFileName, Pattern pRegExp)
	{
		File lFile = new File(pFileName); 
		
		String lLineFound = null;
		
		if (lFile.exists()) 
		{ 	
			try 
			{
				FileReader lFileReader = new FileReader(lFile);
					
				BufferedReader lBufferedReader = new BufferedReader(lFileReader); 
				
				String lLine = lBufferedReader.readLine(); 
				
				while(lLine != null)
				{	
					// find() succeeds on a match anywhere in the line, so the regex need not cover
					// the whole line. As in the String overload, only the first matching line is
					// returned.
					if(pRegExp.matcher(lLine).find())
					{
						lLineFound = lLine;
						lLine = null;
					}
					else	
						lLine = lBufferedReader .readLine();
				}
				
				lBufferedReader.close();
			}
			catch (IOException pIoEx) 
			{
				System.out.println(pIoEx.getMessage());
			}
		}		
		else
		{	
			System.out.println("File not found[" + lFile.getAbsolutePath() + "]");
		}		
		return lLineFound;
	}
	
	/**
	 * Collects, for each given pattern, all lines matching it.
	 * @param pFileName
	 * @param pvPatterns
	 * @return a Vector holding one Vector of lines per pattern
	 */
	public static Vector getLines(String pFileName, Vector pvPatterns)
	{
		File lFile = new File(pFileName); 
		
		Vector lvLinesFound= new Vector();
		
		// One empty list is created per pattern before any reading. Index i of the result
		// therefore always belongs to pattern i, even when the file is missing, and the has*
		// methods rely on this when they call elementAt without bounds checks.
		for(int j=0; j<pvPatterns.size(); j++)
			lvLinesFound.add(new Vector());
		
		if(lFile.exists()) 
		{ 	
			try 
			{
				FileReader lFileReader = new FileReader(lFile);
					
				BufferedReader lBufferedReader = new BufferedReader(lFileReader); 
				
				String lLine = lBufferedReader.readLine(); 
				
				while(lLine != null)
				{	
					for(int i=0; i<pvPatterns.size(); i++)
					{	
						// Unlike getLine(String, Vector), a line that matches several patterns
						// goes once into each pattern's own list instead of being repeated in one
						// shared list.
						if(pvPatterns.elementAt(i) instanceof String)
						{
							if(lLine.indexOf((String) pvPatterns.elementAt(i)) >= 0)
							{	
								Vector lVector = (Vector) lvLinesFound.elementAt(i);
								lVector.add(lLine);
							}
						}
						else if(pvPatterns.elementAt(i) instanceof Pattern) 
						{
							if(((Pattern) pvPatterns.elementAt(i)).matcher(lLine).find())
							{	
								Vector lVector = (Vector) lvLinesFound.elementAt(i);
								lVector.add(lLine);
							}
						}
					}
					
					lLine = lBufferedReader .readLine();
				}
				
				lBufferedReader.close();
			}
			catch(IOException pIoEx) 
			{
				System.out.println(pIoEx.getMessage());
			}
		}		
		else
		{	
			System.out.println("File not found[" + lFile.getAbsolutePath() + "]");
		}		
		return lvLinesFound;
	}
	
	/**
	 * Builds a pattern for log lines whose message code starts with the given
	 * prefix, padded with digits up to five characters.
	 * @param pRegExpString
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static Pattern getPattern(String pRegExpString) throws PatternSyntaxException
	{	
		// Each built regex needs some leading text, then "- ", then the code, then ":" and at
		// least one more character. The ^ anchor ties find() to the start of the line.
		String lRegExpString = "^.+- ";
		
		if(pRegExpString != null &&  pRegExpString.length() <= 5)
		{
			if(pRegExpString.length() == 5)
			{
				lRegExpString  = lRegExpString + pRegExpString;		
			}
			else
			{	
				// A prefix shorter than five characters is padded with exact digit counts. "E"
				// becomes "^.+- E[0-9]{4}:.+" and "E12" becomes "^.+- E12[0-9]{2}:.+". The prefix
				// is inserted as regex text, so metacharacters in it keep their regex meaning.
				lRegExpString  = lRegExpString + pRegExpString;
				lRegExpString  = lRegExpString + "[0-9]{";	
				lRegExpString  = lRegExpString + (5 - pRegExpString.length());
				lRegExpString  = lRegExpString + "}";
			}
		}
		else
		{
			// A null argument, or one longer than five characters, falls back to any five
			// characters. That pattern matches fatal, error, warning and info lines alike.
			System.out.println("WARN: getPattern with invalid arg. called, using *");
			
			lRegExpString  = lRegExpString + ".{5}";
		}	
			
		lRegExpString = lRegExpString + ":.+";
		
		return Pattern.compile(lRegExpString);
	}
	
	/**
	 * Returns the text between the first start token and the last end token, or null.
	 * @param pLine 
	 * @param pStartToken
	 * @param pEndToken
	 * @return
	 */
	public String getSubMessage(String pLine, char pStartToken, char pEndToken)
	{
		String lResultSubMessage = null;
		
		if(null != pLine)
		{
			// If the start token is absent, indexOf gives -1 and the substring starts at index 0.
			// If the end token is absent, the check below fails and null is returned. For example,
			// "a[b]c" with '[' and ']' gives "b", and "ab]c" gives "ab".
			int lFirstIndex = pLine.indexOf(pStartToken);
			
			int lLastIndex = pLine.lastIndexOf(pEndToken);
			
			// This test also gives null when the last end token comes before the first start
			// token.
			if(lLastIndex > lFirstIndex)
				lResultSubMessage = pLine.substring(lFirstIndex + 1, lLastIndex);
		}
		
		return lResultSubMessage;
	}
	
	/**
	 * Prints the text in square brackets with no newline, so several calls from one has* check run
	 * together on a single output line.
	 */
	public static void writeSubMsg(String pMsgString)
	{
		System.out.print("[" + pMsgString+ "]");
	}
	
	/**
	 * Returns true if there are no E/W/I/F message alerts
	 * @param pFileName
	 * @return
	 */
	public static boolean hasNone(String pFileName)
	{
		// The flag starts true and any failing condition clears it. Any exception, including a
		// PatternSyntaxException from getPattern, also gives false.
		boolean hasInfo = true; 
		
		Vector lvPatterns = new Vector();
		
		try 
		{
			Pattern lPattern_fatal = LogAnalyzer.getPattern("F");
			Pattern lPattern_error = LogAnalyzer.getPattern("E");
			Pattern lPattern_warn = LogAnalyzer.getPattern("W");
			Pattern lPattern_info = LogAnalyzer.getPattern("I");  
			
			lvPatterns.add(lPattern_fatal);
			lvPatterns.add(lPattern_error);
			lvPatterns.add(lPattern_warn);
			lvPatterns.add(lPattern_info);
			
			// Patterns are added in the order fatal, error, warning, info, and the result lists
			// are read back by the same indices 0 to 3.
			Vector lvRes = LogAnalyzer.getLines(pFileName, lvPatterns);
			
			Vector lFat = (Vector) lvRes.elementAt(0);
			Vector lErr = (Vector) lvRes.elementAt(1);
			Vector lWarn = (Vector) lvRes.elementAt(2);
			Vector lInfo = (Vector) lvRes.elementAt(3);
			
			// The four checks do not stop early, so up to four lines, one per category, can be
			// printed before false is returned.
			if(lFat.size() > 0)
			{
				String lMsg = (String) lFat.elementAt(0);

				LogAnalyzer.writeSubMsg(lMsg);
				
				hasInfo = false;
			}
			
			if(lErr.size() > 0)
			{
				String lMsg = (String) lErr.elementAt(0);
				
				LogAnalyzer.writeSubMsg(lMsg);
				
				hasInfo = false;
			}
			
			if(lWarn.size() > 0)
			{
				String lMsg = (String) lWarn.elementAt(0);
				
				LogAnalyzer.writeSubMsg(lMsg);
			
				hasInfo = false;
			}
			
			if(lInfo.size() > 0)
			{
				String lMsg = (String) lInfo.elementAt(0);
				
				LogAnalyzer.writeSubMsg(lMsg);
			
				hasInfo = false;
			}
		}
		catch(Exception e)
		{
			hasInfo = false;
		}
		
		return hasInfo;
	}
	
	/**
	 * Returns true if the file has no fatal or warning messages and exactly
	 * one line with the given error code.
	 * @param pFileName
	 * @param pRegExpString
	 * @return
	 */
	public static boolean hasError(String pFileName, String pRegExpString)
	{
		boolean hasWarn = true; 
		
		Vector lvPatterns = new Vector();
		
		try 
		{
			Pattern lPattern_fatal = LogAnalyzer.getPattern("F");
			Pattern lPattern_error = LogAnalyzer.getPattern(pRegExpString);
			Pattern lPattern_warn = LogAnalyzer.getPattern("W");
			
			lvPatterns.add(lPattern_fatal);
			lvPatterns.add(lPattern_error);
			lvPatterns.add(lPattern_warn);
			
			Vector lvRes = LogAnalyzer.getLines(pFileName, lvPatterns);
			
			Vector lFat = (Vector) lvRes.elementAt(0);
			Vector lSearchedErr = (Vector) lvRes.elementAt(1);
			Vector lWarn = (Vector) lvRes.elementAt(2);
			
			if(lFat.size() > 0)
			{
				String lMsg = (String) lFat.elementAt(0);

				LogAnalyzer.writeSubMsg(lMsg);
				
				hasWarn = false;
			}
			
			// Exactly one matching line is required, so zero or several lines with the code both
			// give false, and nothing is printed in that case. Error lines with other codes are
			// not checked, because no plain "E" pattern is included.
			if(lSearchedErr.size() != 1)
			{
				hasWarn = false;
			}
			
			if(lWarn.size() > 0)
			{
				String lMsg = (String) lWarn.elementAt(0);
				
				LogAnalyzer.writeSubMsg(lMsg);
			
				hasWarn = false;
			}
		}
		catch(Exception e)
		{
			hasWarn = false;
		}
		
		return hasWarn;
	}
	
	/**
	 * Returns true if the file has no fatal, error or warning messages and at
	 * least one line with the given info code.
	 * @param pFileName
	 * @param pRegExpString
	 * @return
	 */
	public static boolean hasInfo(String pFileName, String pRegExpString)
	{
		boolean hasInfo = true; 
		
		Vector lvPatterns = new Vector();
		
		try 
		{
			Pattern lPattern_fatal = LogAnalyzer.getPattern("F");
			Pattern lPattern_error = LogAnalyzer.getPattern("E");
			Pattern lPattern_warn = LogAnalyzer.getPattern("W");
			Pattern lPattern_info = LogAnalyzer.getPattern(pRegExpString);  
			
			lvPatterns.add(lPattern_fatal);
			lvPatterns.add(lPattern_error);
			lvPatterns.add(lPattern_warn);
			lvPatterns.add(lPattern_info);
			
			Vector lvRes = LogAnalyzer.getLines(pFileName, lvPatterns);
			
			Vector lFat = (Vector) lvRes.elementAt(0);
			Vector lErr = (Vector) lvRes.elementAt(1);
			Vector lWarn = (Vector) lvRes.elementAt(2);
			Vector lSearchedinfo = (Vector) lvRes.elementAt(3);
			
			if(lFat.size() > 0)
			{
				String lMsg = (String) lFat.elementAt(0);

				LogAnalyzer.writeSubMsg(lMsg);
				
				hasInfo = false;
			}
			
			if(lErr.size() > 0)
			{
				String lMsg = (String) lErr.elementAt(0);
				
				LogAnalyzer.writeSubMsg(lMsg);
				
				hasInfo = false;
			}
			
			if(lWarn.size() > 0)
			{
				String lMsg = (String) lWarn.elementAt(0);
				
				LogAnalyzer.writeSubMsg(lMsg);
			
				hasInfo = false;
			}
			
			// At least one line with the code is enough here, unlike hasError and hasWarn, which
			// require exactly one. Info lines with other codes do not affect the result.
			if(lSearchedinfo.size() == 0)
			{
				hasInfo = false;
			}
		}
		catch(Exception e)
		{
			hasInfo = false;
		}
		
		return hasInfo;
	}
	
	/**
	 * Returns true if the file has no fatal or error messages and exactly
	 * one line with the given warning code.
	 * @param pFileName
	 * @param pRegExpString
	 * @return
	 */
	public static boolean hasWarn(String pFileName, String pRegExpString)
	{
		boolean hasWarn = true; 
		
		Vector lvPatterns = new Vector();
		
		try 
		{
			Pattern lPattern_fatal = LogAnalyzer.getPattern("F");
			Pattern lPattern_error = LogAnalyzer.getPattern("E");
			Pattern lPattern_warn = LogAnalyzer.getPattern(pRegExpString);
			
			lvPatterns.add(lPattern_fatal);
			lvPatterns.add(lPattern_error);
			lvPatterns.add(lPattern_warn);
			
			Vector lvRes = LogAnalyzer.getLines(pFileName, lvPatterns);
			
			Vector lFat = (Vector) lvRes.elementAt(0);
			Vector lErr = (Vector) lvRes.elementAt(1);
			Vector lSearchedWarn = (Vector) lvRes.elementAt(2);
			
			if(lFat.size() > 0)
			{
				String lMsg = (String) lFat.elementAt(0);

				LogAnalyzer.writeSubMsg(lMsg);
				
				hasWarn = false;
			}
			
			if(lErr.size() > 0)
			{
				String lMsg = (String) lErr.elementAt(0);
				
				LogAnalyzer.writeSubMsg(lMsg);
				
				hasWarn = false;
			}
			
			// Exactly one line with the code is required. Warning lines with other codes are not
			// checked, because the caller's code replaces the plain "W" pattern.
			if(lSearchedWarn.size() != 1)
			{
				hasWarn = false;
			}
		}
		catch(Exception e)
		{
			hasWarn = false;
		}
		
		return hasWarn;
	}
	
	/**
	 * Prints message counts of a sample log file.
	 */
	public static void main(String[] args) 
	{
		// The new instance is not kept, because getLines is static.
		new LogAnalyzer();
		
		try 
		{
			Vector lvPatterns = new Vector();;
			
			// These regexes wrap the code in a capturing group, which getPattern does not add. The
			// log path below is relative, so it is resolved against the working directory.
			Pattern lPattern_fatal = Pattern.compile("^.+- (F[0-9]{4}):.+"); 
			Pattern lPattern_error = Pattern.compile("^.+- (E[0-9]{4}):.+"); 
			Pattern lPattern_warn = Pattern.compile("^.+- (W[0-9]{4}):.+");
			Pattern lPattern_info = Pattern.compile("^.+- (I[0-9]{4}):.+");  	
		
			lvPatterns.add(lPattern_fatal);
			lvPatterns.add(lPattern_error);
			lvPatterns.add(lPattern_warn);
			lvPatterns.add(lPattern_info);
			
			Vector lvRes = LogAnalyzer.getLines("data/log/old/mpcommunicator.log", lvPatterns);
			
			// The fatal list at index 0 is collected but neither counted nor printed.
			Vector lErr = (Vector) lvRes.elementAt(1);
			Vector lWarn = (Vector) lvRes.elementAt(2);
			Vector linfo = (Vector) lvRes.elementAt(3);
			
			System.out.println("ERROR[" + lErr.size() + "] WARN[" + lWarn.size() + "] INFO[" + linfo.size() + "]");
			// An empty error list throws ArrayIndexOutOfBoundsException, which the catch below
			// prints.
			System.out.println((String)lErr.elementAt(0));
		}	
		catch(Exception pEx)
		{
			System.out.println("EX[" + pEx.toString());
		}
	}
}
