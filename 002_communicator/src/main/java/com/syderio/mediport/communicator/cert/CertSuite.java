package com.syderio.mediport.communicator.cert;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Collects the cert test classes into one suite named after this package.
 */
public class CertSuite
{

    public static TestSuite suite()
    {
        TestSuite suite = new TestSuite("com.syderio.mediport.communicator.cert");
        //$JUnit-BEGIN$
        suite.addTestSuite(MGCertificateAliasTest.class);
        suite.addTestSuite(MGCertificateTest.class);
        //$JUnit-END$
        return suite;
    }

    public static void main(String[] args)
    {
        TestRunner.run(suite());
    }
}
