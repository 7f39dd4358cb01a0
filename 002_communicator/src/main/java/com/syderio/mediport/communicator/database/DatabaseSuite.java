package com.syderio.mediport.communicator.database;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Collects the database test classes into one suite named after this package.
 */
public class DatabaseSuite
{

    public static TestSuite suite()
    {
        TestSuite suite = new TestSuite("com.syderio.mediport.communicator.database");
        //$JUnit-BEGIN$
        suite.addTestSuite(JDConnectionPartnerTest.class);
        suite.addTestSuite(JDConnectionTest.class);
        //$JUnit-END$
        return suite;
    }

    public static void main(String[] args)
    {
        TestRunner.run(suite());
    }
}
