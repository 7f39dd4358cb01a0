/*
 * Drives SendControlFileJob against numbered send fixtures and checks its behaviour through the
 * info, warning and error codes that CommunicatorSuite reports. JUnit calls setUp before each test
 * method, which builds a fresh job and then calls CommunicatorSuite.preTest. Each test logs its
 * own name, selects a fixture set with prepSend, runs the job directly through execute_internal
 * rather than execute with a JobExecutionContext, and asserts on the collected messages. Tests
 * that expect a reply wait five seconds and then run a ReceiveJob before checking the receive
 * codes.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.CommunicatorSuite;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class SendControlFileJobTest extends TestCase
{

	/**
	 * setUp replaces this field before each test method and tearDown clears it, so no job instance
	 * carries over from one test method to the next.
	 */
	SendControlFileJob		sendcontrolfilejob	= null;

	public SendControlFileJobTest(String name)
	{
		super(name);
	}

	/**
	 * setUp obtains its job only through this method, so changing how the job is built here
	 * changes it for every test.
	 */
	public SendControlFileJob createInstance()
	{
		SendControlFileJob job = new SendControlFileJob();
  	return job;
	}

	protected void setUp() throws Exception
	{
		super.setUp();
		this.sendcontrolfilejob = this.createInstance();

		// preTest runs after the job is built, so whatever it prepares is already in place when
		// each test body calls the job.
		CommunicatorSuite.preTest();
	}

	protected void tearDown() throws Exception
	{
		this.sendcontrolfilejob = null;
		super.tearDown();
	}

	public void test0Execute_internal() throws Exception
	{
	  CommunicatorSuite.writeMsg("SendControlFileJobTest.test0Execute_internal");
	  
		// No prepSend call comes before this run, so the test passes only when
		// CommunicatorSuite.hasNone reports true after a send with no prepared fixture set.
		this.sendcontrolfilejob.execute_internal();
		assertTrue( CommunicatorSuite.hasNone() );
  }
	
	public void test1Execute_internal() throws Exception
	{
	  CommunicatorSuite.writeMsg("SendControlFileJobTest.test1Execute_internal");
	  
	  // The number passed to prepSend picks the fixture set; each test asserts only on the message
	  // codes collected after its own job run.
	  CommunicatorSuite.prepSend(1);
	  
		this.sendcontrolfilejob.execute_internal();
		assertTrue( CommunicatorSuite.hasInfo("I1001") );
		assertTrue( CommunicatorSuite.hasInfo("I2501") );

		// wait 5 second to simulate the asynchron response message
		Thread.sleep(5000);
		// A separate ReceiveJob picks up the reply; the I2401 assertion below depends on this run
		// and not on the send job.
		ReceiveJob lReceiveJob = new ReceiveJob();
		lReceiveJob.execute_internal();

		// check if the response message was received
		assertTrue( CommunicatorSuite.hasInfo("I2401") );		
  }
	
	public void test2Execute_internal() throws Exception
	{
	  CommunicatorSuite.writeMsg("SendControlFileJobTest.test2Execute_internal");
	  
	  CommunicatorSuite.prepSend(2);
	  
		this.sendcontrolfilejob.execute_internal();
  }
	
	public void test3Execute_internal() throws Exception
	{
	  CommunicatorSuite.writeMsg("SendControlFileJobTest.test3Execute_internal");
	    
	  CommunicatorSuite.prepSend(3);
	  
		this.sendcontrolfilejob.execute_internal();
    assertTrue( CommunicatorSuite.hasInfo("I1001") );
  }
	
	public void test4Execute_internal() throws Exception
	{
	  CommunicatorSuite.writeMsg("SendControlFileJobTest.test4Execute_internal");

	  CommunicatorSuite.prepSend(4);
			  
		this.sendcontrolfilejob.execute_internal();		
		// This fixture set must produce the error code E1005 rather than a successful send code.
		assertTrue( CommunicatorSuite.hasError("E1005") );
  }
	
	public void test5Execute_internal() throws Exception
	{
	  CommunicatorSuite.writeMsg("SendControlFileJobTest.test5Execute_internal");
	    
	  CommunicatorSuite.prepSend(5);
	  
		this.sendcontrolfilejob.execute_internal();
    assertTrue( CommunicatorSuite.hasInfo("I1001") );
    assertTrue( CommunicatorSuite.hasInfo("I2501") );
  }
	
	public void test6Execute_internal() throws Exception
	{
	  CommunicatorSuite.writeMsg("SendControlFileJobTest.test6Execute_internal");

	  CommunicatorSuite.prepSend(6);
			  
		this.sendcontrolfilejob.execute_internal();		
		assertTrue( CommunicatorSuite.hasError("E1007") );
  }
	
	public void test7Execute_internal() throws Exception
	{
	  CommunicatorSuite.writeMsg("SendControlFileJobTest.test7Execute_internal");

	  CommunicatorSuite.prepSend(7);
	  
		this.sendcontrolfilejob.execute_internal();		
		assertTrue( CommunicatorSuite.hasError("E2933") );
  }

	
	public void testSendReceiveXml43Execute_internal() throws Exception
  {
    CommunicatorSuite.writeMsg("SendControlFileJobTest.testSendReceiveXml43Execute_internal");
    
    // Fixture set 9 feeds many documents in one run, so the assertions below check the outcome of
    // each file separately through regular expressions.
    CommunicatorSuite.prepSend(9);
    
    this.sendcontrolfilejob.execute_internal();

    // In these patterns "\\[" matches a literal bracket and ".+" allows any text between fixed
    // parts, so only the code, the message text and the file name are pinned.
    assertTrue( CommunicatorSuite.hasPattern("W2939: None of the intermediate EANs .+ document\\[.+Invoice_Request_430_physician_normal_430.xml\\]") );
    assertTrue( CommunicatorSuite.hasPattern("W2939: None of the intermediate EANs .+ document\\[.+Invoice_Response_430_Accepted01.xml\\]") );
    assertTrue( CommunicatorSuite.hasPattern("W2939: None of the intermediate EANs .+ document\\[.+Invoice_Request_430_encryption.xml\\]") );
    assertTrue( CommunicatorSuite.hasPattern("W2939: None of the intermediate EANs .+ document\\[.+Container_Request_430_01_mit_Invoice_und_MCD.xml\\]") );
    
    // E2522 patterns tie a file name to an offending token later on the same message line, so each
    // _err file must fail on that specific content.
    assertTrue( CommunicatorSuite.hasPattern("E2522:FILE\\[.+Container_Request_430_01_mit_Invoice_und_MCD_err.xml\\].+request_timestamp_err") ); 
    assertTrue( CommunicatorSuite.hasPattern("E2522:FILE\\[.+Container_Response_430_01_NurInvoice_Response_err.xml\\].+invoice_err") ); 
    assertTrue( CommunicatorSuite.hasPattern("E2522:FILE\\[.+Container_Response_430_01_NurInvoice_Response_err.xml\\].+7601001304307err") ); 
    assertTrue( CommunicatorSuite.hasPattern("E2522:FILE\\[.+Invoice_Request_430_encryption_err.xml\\].+via") ); 
    assertTrue( CommunicatorSuite.hasPattern("E2522:FILE\\[.+Invoice_Request_430_physician_normal_430_err.xml\\].+err") ); 
    
    // The Prod flag at the end is pinned per file, with true for some files and false for others,
    // so a change in how that flag is derived breaks specific lines here.
    assertTrue( CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Container_Request_430_01_NurMCD.xml\\] RECEIVERDN\\[uid=EAN2099988870161.+Prod\\[false\\]") );
    assertTrue( CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Container_Response_430_01_mit_Invoice_und_MCD.xml\\] RECEIVERDN\\[uid=EAN2099988870161.+Prod\\[false\\]") );
    assertTrue( CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Invoice_Request_430_physician_normal_430.xml\\] RECEIVERDN\\[uid=EAN2099988870161.+Prod\\[true\\]") );
    assertTrue( CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Invoice_Response_430_Accepted01.xml\\] RECEIVERDN\\[uid=EAN2099988870161.+Prod\\[false\\]") );
    assertTrue( CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+MCD_Request_Hospital_430_hospital_01.xml\\] RECEIVERDN\\[uid=EAN2099988870161.+Prod\\[false\\]") );
    assertTrue( CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+MCD_Response_Hospital_430_Accepted01.xml\\] RECEIVERDN\\[uid=EAN2099988870161.+Prod\\[false\\]") );    
    assertTrue( CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Status_Response_430_01.xml\\] RECEIVERDN\\[uid=EAN2099988870161.+Prod\\[true\\]") );
    assertTrue( CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Status_Request_430_01.xml\\] RECEIVERDN\\[uid=EAN2099988870161.+Prod\\[false\\]") );
    assertTrue( CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Invoice_Request_430_encryption.xml\\] RECEIVERDN\\[uid=EAN2099988870161.+Prod\\[true\\]") );
    assertTrue( CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Container_Request_430_01_mit_Invoice_und_MCD.xml\\] RECEIVERDN\\[uid=EAN2099988870161.+Prod\\[false\\]") ); 
    // "RECEIVERDN\\[\\]" matches only empty brackets, so the recipientErr files must still log a
    // successful send with no receiver DN.
    assertTrue( CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Container_Response_430_01_NurInvoice_Response_recipientErr.xml\\] RECEIVERDN\\[\\].+Prod\\[false\\]") );
    assertTrue( CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Container_Request_430_01_mit_Invoice_und_MCD_recipientErr.xml\\] RECEIVERDN\\[\\].+Prod\\[false\\]") );
    
    // wait 5 second to simulate the asynchron response message
    Thread.sleep(5000);
    // As in test1, the ReceiveJob runs after the five-second pause so that replies to the
    // documents sent above can be collected.
    ReceiveJob lReceiveJob = new ReceiveJob();
    lReceiveJob.execute_internal();
    
    // The Java literal "\\\\" becomes "\\" in the regex and matches one backslash, so
    // "receive\\\\test\\\\GCUKP0430" matches a path containing receive\test\GCUKP0430, which ties
    // these checks to backslash-separated paths.
    assertTrue( CommunicatorSuite.hasPattern("I2401: EAN\\[2099988870161\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\GCUKP0430") );
    assertTrue( CommunicatorSuite.hasPattern("I2401: EAN\\[2099988870161\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\IRGEP0430") );
    assertTrue( CommunicatorSuite.hasPattern("I2401: EAN\\[2099988870161\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\ISGEX0430") );
    assertTrue( CommunicatorSuite.hasPattern("I2401: EAN\\[2099988870161\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\MRHSX0430") );
    assertTrue( CommunicatorSuite.hasPattern("I2401: EAN\\[2099988870161\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\MSHSX0430") );
    assertTrue( CommunicatorSuite.hasPattern("I2401: EAN\\[2099988870161\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\SSUKX0430") );
    assertTrue( CommunicatorSuite.hasPattern("I2401: EAN\\[2099988870161\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\SRUKX0430") );
    
    // Only the presence of I2410 anywhere in the collected messages is checked, with no file name
    // attached.
    assertTrue( CommunicatorSuite.hasPattern("I2410") );
  }
	
	public void testVault() throws Exception
	{
	}
	
	public static void main(String[] args)
	{
		// Runs every test method of this class through the JUnit text-mode runner without a
		// surrounding suite.
		TestRunner.run(SendControlFileJobTest.class);
	}
}
