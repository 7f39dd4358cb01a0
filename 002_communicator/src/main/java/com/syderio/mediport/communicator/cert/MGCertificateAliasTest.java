/*
 * Checks that MGCertificate.getCurrentCert fails with a CertException whose message starts with
 * F0204 when the keystore holds the key only under an alias other than the current month's. setUp
 * sets up logging and configuration and remembers the configured keystore path. The test writes a
 * changed copy of the keystore and points MGConfig.KEYSTORENAME at it, and tearDown puts the path
 * back so later tests use the real keystore.
 */
package com.syderio.mediport.communicator.cert;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;

import junit.framework.TestCase;

/**
 * MGCertificate test cases of the keystore entry of the current month.
 */
public class MGCertificateAliasTest extends TestCase {

    private String mKeystoreName;

    public MGCertificateAliasTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        new MGLogger();
        MGConfig.MultiClientList.clear();
        MGConfig.load();
        mKeystoreName = MGConfig.KEYSTORENAME;
    }

    protected void tearDown() throws Exception {
        MGConfig.KEYSTORENAME = mKeystoreName;
        super.tearDown();
    }

    public void testNoEntryForCurrentMonthGivesF0204() throws Exception {
        // the same key under last year's alias only
        String lAlias = new SimpleDateFormat("MM-yyyy").format(new Date());
        KeyStore lStore = KeyStore.getInstance("IAIKKeyStore");
        lStore.load(new FileInputStream(mKeystoreName), MGConfig.KEYSTOREPASSW);
        lStore.setKeyEntry("01-2000", lStore.getKey(lAlias, MGConfig.KEYSTOREPASSW), MGConfig.KEYSTOREPASSW,
                lStore.getCertificateChain(lAlias));
        // Deleting the current alias leaves the key reachable only under "01-2000".
        lStore.deleteEntry(lAlias);
        // The changed store goes to a separate file below the data directory, so the configured
        // keystore file itself is never rewritten.
        MGConfig.KEYSTORENAME = MGConfig.ROOT_DIR_DATA + "target/old_mpg.keystore";
        FileOutputStream lOut = new FileOutputStream(MGConfig.KEYSTORENAME);
        lStore.store(lOut, MGConfig.KEYSTOREPASSW);
        lOut.close();

        try {
            new MGCertificate().getCurrentCert();
            fail("CertException expected");
        } catch (CertException ex) {
            // The full message is the assertion text, so a different error code shows up in the
            // failure.
            assertTrue(ex.getMessage(), ex.getMessage().startsWith("F0204"));
        }
    }
}
