package com.syderio.mediport.communicator.transport;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Collects the transport test classes into one suite named after this package.
 */
public class TransportSuite
{

    public static TestSuite suite()
    {
        TestSuite suite = new TestSuite("com.syderio.mediport.communicator.transport");
        //$JUnit-BEGIN$
        suite.addTestSuite(TransportTest.class);
        //$JUnit-END$
        return suite;
    }

    public static void main(String[] args)
    {
        TestRunner.run(suite());
    }
}
