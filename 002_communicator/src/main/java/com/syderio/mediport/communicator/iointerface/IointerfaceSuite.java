package com.syderio.mediport.communicator.iointerface;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Collects the iointerface test classes into one suite named after this package.
 */
public class IointerfaceSuite
{

    public static TestSuite suite()
    {
        TestSuite suite = new TestSuite("com.syderio.mediport.communicator.iointerface");
        //$JUnit-BEGIN$
        suite.addTestSuite(MGOutputHandlerTest.class);
        //$JUnit-END$
        return suite;
    }

    public static void main(String[] args)
    {
        TestRunner.run(suite());
    }
}
