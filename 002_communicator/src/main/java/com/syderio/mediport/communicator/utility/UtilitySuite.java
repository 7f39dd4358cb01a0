package com.syderio.mediport.communicator.utility;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Collects the utility test classes into one suite named after this package.
 */
public class UtilitySuite
{

    public static TestSuite suite()
    {
        TestSuite suite = new TestSuite("com.syderio.mediport.communicator.utility");
        //$JUnit-BEGIN$
        //$JUnit-END$
        return suite;
    }

    public static void main(String[] args)
    {
        TestRunner.run(suite());
    }
}
