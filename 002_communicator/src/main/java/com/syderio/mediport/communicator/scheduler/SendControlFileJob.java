package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.database.JDConnection;
import com.syderio.mediport.communicator.database.JDConnectionPool;
import com.syderio.mediport.communicator.iointerface.MGInputHandler;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.iointerface.MGXmlAnalyzer;
import com.syderio.mediport.communicator.transport.RemoteClient;
import com.syderio.mediport.communicator.transport.RemoteClientException;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;
import com.syderio.mediport.communicator.utility.CTransportLog;
import com.syderio.mediport.communicator.utility.Utility;
import com.syderio.mediport.communicator.xml.data.CResponse;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Class SendControlFileJob: posts the documents listed in the send control files of each
 * client's SEND directory.<br>
 * The sent documents and the control file go into one new archive directory per control file
 * (or are deleted when archiving is off), the failed ones and the control file into the error
 * directory. How far a control file got is kept in the database, so an interrupted one resumes
 * after the documents it sent.
 */
public class SendControlFileJob extends SkipableJob
{
    private static Logger mLog = Logger.getLogger(SendControlFileJob.class);

    /** Documents sent since the start. */
    public static int mNbrDocSend = 0;

    /** Documents that failed since the start. */
    public static int mNbrDocError = 0;

    public SendControlFileJob()
    {
        ;
    }

    @Override
    public void execute_internal()
    {
        for (int lCount = 0; lCount < MGConfig.MultiClientList.size(); lCount++)
        {
            MultiClientConfig lMCC = (MultiClientConfig) MGConfig.MultiClientList.get(lCount);

            // check if certificate / client must be changed
            if (!Utility.changeCert())
            {
                long lJob = System.currentTimeMillis();
                try
                {
                    MGInputHandler lHandler = new MGInputHandler(lMCC.getSendDir(), lMCC.getErrorDir());
                    CSendFileInfo lInfo = lHandler.getSendFileInfo();
                    while (lInfo.mExists && !MyScheduler.getHasToStop())
                    {
                        sendControlFile(lHandler, lInfo, lMCC, lJob);
                        lInfo = lHandler.getSendFileInfo();
                    }
                }
                catch (MGIoException ioEx)
                {
                    mLog.error(ioEx.getMessage());
                }
                catch (SQLException sqlEx)
                {
                    mLog.error("E2502: EAN[" + lMCC.getEan() + "] Send file info not available in database [" + sqlEx.getMessage() + "]");
                }
            }
        }
    }

    /**
     * Posts the documents of one control file from where an earlier run stopped, then archives
     * or rejects the control file.
     */
    private void sendControlFile(MGInputHandler pHandler, CSendFileInfo pInfo, MultiClientConfig pMCC, long pJob)
        throws MGIoException, SQLException
    {
        CDocument lControlFile = new CDocument(pMCC.getSendDir() + "/" + pInfo.mFilename);
        CChannel lArchive = null;
        // a control file that lists no document is rejected
        boolean lFailed = (pInfo.mvDocList == null || pInfo.mvDocList.isEmpty());
        JDConnection lCon = JDConnectionPool.getInstance().getConnection();
        try
        {
            CSendFileInfo lStored = lCon.getSendFileInfo();
            pInfo.mNbrOfDocuments = lFailed ? 0 : pInfo.mvDocList.size();
            pInfo.mActPos = pInfo.mFilename.equals(lStored.mFilename) && pInfo.isEqual(lStored) ? lStored.mActPos : 0;

            while (pInfo.mActPos < pInfo.mNbrOfDocuments && !MyScheduler.getHasToStop())
            {
                CDocument lDoc = (CDocument) pInfo.mvDocList.get((int) pInfo.mActPos);
                try
                {
                    pHandler.input(lDoc);
                    new MGXmlAnalyzer().getDocumentType(lDoc);
                    CResponse lRes = (CResponse) RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME).postDocument(lDoc, pMCC, MGConfig.MultiClientList);
                    if (lRes == null)
                    {
                        throw new RemoteClientException("E2501: No response to posting document[" + lDoc.mFileIdentifier + "]");
                    }
                    mNbrDocSend++;
                    CTransportLog lLog = new CTransportLog(null, lRes.MDID, lRes.DOCTYPE, lRes.RECEIVERDN, lRes.DOCSTATE, pJob, lDoc.mFileIdentifier);
                    mLog.info("I2501: EAN[" + pMCC.getEan() + "] SEND DOC OK [" + lLog.toString() + "] Prod[" + lDoc.mProduction + "]");
                    if (MGConfig.MGLIGHT_SENDARCHIVE_ENABLE)
                    {
                        if (lArchive == null)
                        {
                            pHandler.setArchiveDir(pMCC.getSendArchiveDir() + "/" + pInfo.mFilename.replaceFirst("\\.xml$", ""));
                            lArchive = new CChannel(pHandler.getArchiveDir());
                        }
                        pHandler.archive(lDoc, lArchive, true);
                    }
                    else
                    {
                        pHandler.delete(lDoc);
                    }
                }
                catch (MGIoException ioEx)
                {
                    lFailed = true;
                    moveToError(pHandler, lDoc, ioEx.getMessage());
                }
                catch (RemoteClientException remEx)
                {
                    lFailed = true;
                    moveToError(pHandler, lDoc, remEx.getMessage());
                }
                // the stored position is that of the next document to send
                pInfo.mActPos++;
                lCon.storeSendFileInfo(pInfo);
            }
            if (MyScheduler.getHasToStop())
            {
                return;
            }

            // the control file goes with its documents
            if (lArchive != null)
            {
                pHandler.archive(lControlFile, lArchive, false);
            }
            if (lFailed)
            {
                pHandler.moveToErrorChannel(lControlFile, true);
            }
            else
            {
                pHandler.delete(lControlFile);
            }
            lCon.deleteSendFileInfo();
        }
        finally
        {
            lCon.closeConnection();
        }
    }

    /**
     * Counts and logs a document that failed and moves it to the error directory.
     */
    private void moveToError(MGInputHandler pHandler, CDocument pDoc, String pMessage)
    {
        mNbrDocError++;
        mLog.error(pMessage);
        try
        {
            pHandler.moveToErrorChannel(pDoc, true);
        }
        catch (MGIoException moveEx)
        {
            mLog.error(moveEx.getMessage());
        }
    }
}
