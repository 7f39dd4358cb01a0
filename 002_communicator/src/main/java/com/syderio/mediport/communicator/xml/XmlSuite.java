package com.syderio.mediport.communicator.xml;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Collects the xml test classes into one suite named after this package.
 */
public class XmlSuite
{

    public static TestSuite suite()
    {
        TestSuite suite = new TestSuite("com.syderio.mediport.communicator.xml");
        //$JUnit-BEGIN$
        suite.addTestSuite(XmlTest.class);
        //$JUnit-END$
        return suite;
    }

    public static void main(String[] args)
    {
        TestRunner.run(suite());
    }
}
