/*
 * Carries one partner or organisation record as public fields, so it can be serialized and passed
 * between modules. The static header method and the instance row method build matching rows of
 * EAN, organisation and department, each followed by the separator and then the platform line
 * separator.
 */
package com.syderio.mediport.communicator.database.data;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * <code>CPartner</code> is a Container Class to transfer partner and
 * organization information to other modules.
 */
public class CPartner implements Serializable {
    /**
     * Status codes for the STATUS field, numbered 100 to 103. STATUS is a long, so these int
     * constants widen when compared or assigned, and an unset STATUS of 0 matches none of them.
     */
    public final static int STATUS_INTERESTED	= 100;
    public final static int STATUS_ACTIV	= 101;
    public final static int STATUS_INACTIV 	= 102;
    public final static int STATUS_LOCKED 	= 103;

    /**
     * The platform line separator is read once when the class loads. Both file-output methods and
     * toString end their text with it, so a row written on one operating system uses that system's
     * line ending.
     */
    public final static String NEWLINE = System.getProperty("line.separator");
    
    public long    ORGROLE;
    public String  LASTNAME;
    public String  FIRSTNAME;
    public String  SALUTATION;
    public String  TITLE;
    public String  EMAIL;
    public String  PHONE;
    public String  ORGTYPE;
    public String  ORGANISATION;
    public String  DEPARTMENT;
    public String  STREET;
    public String  POBOX;
    public String  CITY;
    public String  ZIP;
    public String  FAX;
    public String  VAT;
    public String  ZSR;
    public String  CANTON;
    public String  COUNTRY;
    public Timestamp LASTMODIFIED;
    public String  URL;

    public long    ID;
    public String  EAN;
    public String  DN;
    public long    STATUS;

    /* Constructor */
    public CPartner() {
        super();
    }

    /**
     * This method is used to write data to files.
     */
    public static String toFileOutputHeaderString( String pSeperator ) {
        // With separator ";" this yields "EAN;ORGANISATION;DEPARTMENT;" plus a newline, so every
        // row, like its data rows, ends with a trailing separator.
        StringBuffer lBuf = new StringBuffer();
        lBuf.append( "EAN" );
        lBuf.append( pSeperator );
        lBuf.append( "ORGANISATION" );
        lBuf.append( pSeperator );
        lBuf.append( "DEPARTMENT" );
        lBuf.append( pSeperator );
        lBuf.append( NEWLINE );

        return lBuf.toString();
    }
    
    /**
     * This method is used to write data to files.
     */
    public String toFileOutputString( String pSeperator ) {
        // StringBuffer appends a null field as the text "null". With separator ";", a partner that
        // has no department therefore gives a row such as "EAN-value;ACME;null;".
        StringBuffer lBuf = new StringBuffer();
        lBuf.append( this.EAN );
        lBuf.append( pSeperator );
        lBuf.append( this.ORGANISATION );
        lBuf.append( pSeperator );
        lBuf.append( this.DEPARTMENT );
        lBuf.append( pSeperator );
        lBuf.append( NEWLINE );
        
        return lBuf.toString();
    }

    /**
     * Returns a String that represents the value of the object.
     * 
     * @return a string representation of the object.
     */
    @Override
    public String toString() {
        StringBuffer lBuf = new StringBuffer();
        lBuf.append( "ID=" );
        lBuf.append( this.ID );
        lBuf.append( " EAN=" );
        lBuf.append( this.EAN );
        lBuf.append( " DN=" );
        lBuf.append( this.DN );
        lBuf.append( " ORG=" );
        lBuf.append( this.ORGANISATION );
        lBuf.append( " DEPT=" );
        lBuf.append( this.DEPARTMENT );
        lBuf.append( NEWLINE );
        return lBuf.toString();
    }
}
