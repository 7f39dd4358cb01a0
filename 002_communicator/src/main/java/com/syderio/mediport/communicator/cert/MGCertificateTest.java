package com.syderio.mediport.communicator.cert;

import com.syderio.mediport.communicator.CommunicatorSuite;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Class testing Operations on the keystore
 * 
 */
public class MGCertificateTest extends TestCase {
    /**
     * Created fresh in setUp for every test method and cleared in tearDown.
     */
    MGCertificate mgcertificate = null;

    /**
     * Constructs a test case with the given name.
     */
    public MGCertificateTest(String name) {
        super(name);
    }

    /**
     * Returns an instance of the class to be tested
     */
    public MGCertificate createInstance() {
        return new MGCertificate();
    }

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(String[] args) {
        TestRunner.run(MGCertificateTest.class);
    }

    public void testCheckKeystore() throws Exception {
        CommunicatorSuite.writeMsg("MGCertificateTest.testCheckKeystore");

        //check if the keystore can be found and read
        assertTrue(mgcertificate.checkKeystore());

        //check for keystore that does not exist
        String lOrigKeyStoreName = MGConfig.KEYSTORENAME;
        // KEYSTORENAME is a global static. It is restored afterwards so that later tests see the
        // real keystore name.
        MGConfig.KEYSTORENAME = "blabla";
        assertFalse(mgcertificate.checkKeystore());
        MGConfig.KEYSTORENAME = lOrigKeyStoreName;
    }

    public void testGetCurrentCert() throws Exception {
        CommunicatorSuite.writeMsg("MGCertificateTest.testGetCurrentCert");

        RCert lRCert = mgcertificate.getCurrentCert();

        // The alias is expected to be the current month as MM-yyyy: a two-digit month, a hyphen
        // and a four-digit year.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-yyyy");
        String dateString = formatter.format(new Date());
        assertEquals(lRCert.ISSUER,
                "EMAIL=support@sample-trust.example,CN=Sample CA1,OU=Zertifikatsausgabe,O=Sample Trust AG,C=CH");
        assertEquals(dateString, lRCert.ALIAS);
    }

    public void testVault() throws Exception {

    }

    /**
     * Sets up the fixture
     */
    protected void setUp() throws Exception {
        super.setUp();
        // The logger instance is created before MGCertificate, so the test also works when run on
        // its own through main.
        new MGLogger();
        mgcertificate = createInstance();
    }

    /**
     * Tears down the fixture
     */
    protected void tearDown() throws Exception {
        mgcertificate = null;
        super.tearDown();
    }
}
