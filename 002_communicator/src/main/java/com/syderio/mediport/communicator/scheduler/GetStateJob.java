/*
 * For each configured client whose certificate need not change, reads the date of the last run
 * from a properties file in the client's DOCSTAT_DIR. It then asks the remote client for document
 * states since that date, one page at a time, and writes each non-null reply to its own file. Only
 * after all pages are written does it store the time at which the run began, so a failure makes
 * the next run ask again from the old date. Remote and I/O failures are logged per client, and the
 * loop goes on with the next client.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.transport.RemoteClient;
import com.syderio.mediport.communicator.transport.RemoteClientException;
import com.syderio.mediport.communicator.utility.CDocStateFilter;
import com.syderio.mediport.communicator.utility.IOUtil;
import com.syderio.mediport.communicator.utility.Utility;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Class GetStateJob: writes the states of the documents each client posted since the last run
 * into its DOCSTAT_DIR, one file ML_&lt;timestamp&gt;.xml per reply, unchanged.
 */
public class GetStateJob extends SkipableJob
{
    private static Logger mLog = Logger.getLogger(GetStateJob.class);

    /** Format of the DateFrom filter and of the date kept in getdocstate.properties. */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public GetStateJob()
    {
        ;
    }

    @Override
    public void execute_internal()
    {
        // One format per run serves both the stored date and the default start date.
        SimpleDateFormat lFormat = new SimpleDateFormat(DATE_FORMAT);
        for (int lCount = 0; lCount < MGConfig.MultiClientList.size(); lCount++)
        {
            MultiClientConfig lMCC = (MultiClientConfig) MGConfig.MultiClientList.get(lCount);

            // check if certificate / client must be changed
            if (!Utility.changeCert())
            {
                String lLastDateFile = lMCC.getDocStatDir() + MGConfig.DOCS_STATE_LAST_DATE_FILE;
                try
                {
                    Properties lLastDate = new Properties();
                    FileInputStream lIn = null;
                    try
                    {
                        lIn = new FileInputStream(lLastDateFile);
                        lLastDate.load(lIn);
                    }
                    catch (IOException notYet)
                    {
                        // first run: DOCS_STATE_INITIAL_DAYS back
                    }
                    finally
                    {
                        IOUtil.shutdownStream(lIn);
                    }
                    // Taken before any request is made. Documents that change while the pages are
                    // being fetched therefore fall after this time and are asked for again on the
                    // next run.
                    String lNow = lFormat.format(new Date());
                    CDocStateFilter lFilter = new CDocStateFilter();
                    // With no stored date, the filter starts DOCS_STATE_INITIAL_DAYS days back,
                    // and 86400000 ms is one day. With a value of 10, for example, the start is
                    // 864000000 ms before now. The long literal keeps the product from overflowing
                    // int.
                    lFilter.mDateFrom = lLastDate.getProperty(MGConfig.DOCS_STATE_LAST_EXECUTE_KEY,
                        lFormat.format(new Date(System.currentTimeMillis() - 86400000L * MGConfig.DOCS_STATE_INITIAL_DAYS)));
                    // lIndex is the offset of the next page. lRows is a one-element array so that
                    // getDocumentStates can hand back how many entries its reply holds.
                    int lIndex = 0;
                    int[] lRows = new int[1];
                    do
                    {
                        lFilter.mIndex = Integer.toString(lIndex);
                        // Reset before each call, so a reply that does not set the count reads as
                        // zero rows and ends the loop.
                        lRows[0] = 0;
                        byte[] lStates = RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME).getDocumentStates(lFilter, lMCC, lRows);
                        // A null reply ends paging without writing a file, but the date is still
                        // stored below.
                        if (lStates == null)
                        {
                            break;
                        }
                        // A millisecond timestamp plus the page offset keeps the files of one run
                        // apart. If the first page holds 100 rows, the second file ends in
                        // _100.xml.
                        String lFile = lMCC.getDocStatDir() + "/" + MGConfig.DOCS_STATE_OUTPUT_PREFIX
                            + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "_" + lIndex + ".xml";
                        FileOutputStream lOut = new FileOutputStream(lFile);
                        // Closed in finally so a failed write does not leave the file open; the
                        // IOException still reaches the outer catch.
                        try
                        {
                            lOut.write(lStates);
                        }
                        finally
                        {
                            lOut.close();
                        }
                        mLog.info("I2701: EAN[" + lMCC.getEan() + "] DOCUMENT STATES[" + lRows[0] + "] written to [" + lFile + "]");
                        // Advances by the rows returned, for example 0, then 100, then 200. The
                        // loop continues only while a page holds at least
                        // DOCS_STATE_NBR_OD_ENTRIES rows, so a shorter page is taken as the last
                        // one.
                        lIndex += lRows[0];
                    }
                    while (lRows[0] >= MGConfig.DOCS_STATE_NBR_OD_ENTRIES);

                    // Reached only when no exception was thrown, so the stored date moves forward
                    // only after every page has been written.
                    lLastDate.setProperty(MGConfig.DOCS_STATE_LAST_EXECUTE_KEY, lNow);
                    FileOutputStream lOut = new FileOutputStream(lLastDateFile);
                    try
                    {
                        lLastDate.store(lOut, MGConfig.DOCS_STATE_LAST_DATE_HEADER);
                    }
                    finally
                    {
                        lOut.close();
                    }
                }
                catch (RemoteClientException remEx)
                {
                    // The date file keeps its old value, so the next run asks for the same range
                    // again.
                    mLog.error("E2701: EAN[" + lMCC.getEan() + "] Getting document states failed. [" + remEx.getMessage() + "]");
                }
                catch (IOException ioEx)
                {
                    mLog.error("E2702: EAN[" + lMCC.getEan() + "] Writing document states failed. [" + ioEx.getMessage() + "]");
                }
            }
        }
    }
}
