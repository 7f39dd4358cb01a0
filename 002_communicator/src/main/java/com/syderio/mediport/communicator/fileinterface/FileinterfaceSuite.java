package com.syderio.mediport.communicator.fileinterface;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Collects the fileinterface test classes into one suite named after this package.
 */
public class FileinterfaceSuite
{

    public static TestSuite suite()
    {
        TestSuite suite = new TestSuite("com.syderio.mediport.communicator.fileinterface");
        //$JUnit-BEGIN$
        suite.addTestSuite(MGFileInputTest.class);
        //$JUnit-END$
        return suite;
    }

    public static void main(String[] args)
    {
        TestRunner.run(suite());
    }
}
