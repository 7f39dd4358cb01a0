package com.syderio.mediport.communicator.config;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Collects the config test classes into one suite named after this package.
 */
public class ConfigSuite
{

    public static TestSuite suite()
    {
        TestSuite suite = new TestSuite("com.syderio.mediport.communicator.config");
        //$JUnit-BEGIN$
        suite.addTestSuite(MGConfigTest.class);
        //$JUnit-END$
        return suite;
    }

    public static void main(String[] args)
    {
        TestRunner.run(suite());
    }
}
