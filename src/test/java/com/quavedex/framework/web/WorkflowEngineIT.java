/*
 * Drives the example workflows over HTTP and identifies each result page by its heading or its
 * result markup. The tests cover sign-in, switch branches, transaction commit and rollback, page
 * types, cached results, reloading the workflow files, and the error codes E001, E002 and E006.
 * Tests that change the database restore it in finally blocks, because the data is shared with the
 * other integration tests.
 */
package com.quavedex.framework.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavedex.framework.TestDb;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * FrontService's works over HTTP: sign-in check, switch, transactions, page types, caches, reload
 * and the error paths.
 */
public class WorkflowEngineIT {

	private static final String SIGN_IN = "<h1>Sign in</h1>";
	private static final String INDEX = "<h1>Framework example</h1>";

	@Test
	public void signInAsTheFirstRequestThenRunTheProtectedAction() throws Exception {
		WebClient web = new WebClient();
		// The client keeps the session cookie from the sign-in, so the next request runs the
		// protected action as U01.
		String signedIn = web.post("login.do", "USER_ID=U01&PASSWORD=alice-pw");
		assertTrue(signedIn, signedIn.contains("<_UserSession><USER_ID>U01</USER_ID>"));
		String page = web.get("sample.do?method=secure&DEPT_CODE=D02");
		assertTrue(page, page.contains("<USER_NAME><![CDATA[Carol]]></USER_NAME>"));
	}

	@Test
	public void visitorWithoutSessionIsSentToTheSignInPage() throws Exception {
		WebClient web = new WebClient();
		String page = web.get("sample.do?method=secure&DEPT_CODE=D02");
		assertTrue(page, page.contains(SIGN_IN));
		// The sign-in page carries the requested URL with its query, with & escaped as &amp;.
		assertTrue(page, page.contains("value=\"/sample.do?method=secure&amp;DEPT_CODE=D02\""));
		// secureIndex gives the index page even without a session.
		assertTrue(web.get("sample.do?method=secureIndex").contains(INDEX));

		String refused = web.post("login.do", "USER_ID=U01&PASSWORD=wrong");
		// A wrong password gives an empty RESULT and leaves the visitor signed out, as the next
		// request shows.
		assertTrue(refused, refused.contains("<RESULT></RESULT>"));
		assertTrue(web.get("sample.do?method=secure&DEPT_CODE=D02").contains(SIGN_IN));
	}

	@Test
	public void switchFollowsTheMatchingValueOrElse() throws Exception {
		WebClient web = new WebClient();
		assertTrue(web.get("sample.do?method=switch&kind=signin").contains(SIGN_IN));
		assertTrue(web.get("sample.do?method=switch&kind=index").contains(INDEX));
		// A value with no matching case takes the else branch, which gives an empty result.
		assertTrue(web.get("sample.do?method=switch&kind=other").contains("<RESULT></RESULT>"));
	}

	@Test
	public void transactionWorksCommitOrRollBackTheBeans() throws Exception {
		WebClient web = new WebClient();
		try {
			String kept = web.get("sample.do?method=txsave&ITEM_ID=T30&ITEM_NAME=Kept&PRICE=1&finish=commit");
			assertTrue(kept, kept.contains("<ITEM_ID><![CDATA[T30]]></ITEM_ID>"));
			String undone = web.get("sample.do?method=txsave&ITEM_ID=T31&ITEM_NAME=Undone&PRICE=1&finish=rollback");
			// The rolled-back save also leaves its row out of the returned page.
			assertFalse(undone, undone.contains("<ITEM_ID><![CDATA[T31]]>"));
			assertEquals("Kept", TestDb.value("SELECT ITEM_NAME FROM SAMPLE_ITEM WHERE ITEM_ID = 'T30'"));
			assertNull(TestDb.value("SELECT ITEM_NAME FROM SAMPLE_ITEM WHERE ITEM_ID = 'T31'"));

			// two beans that each open a transaction: both are committed
			web.get("sample.do?method=savePair&ITEM_ID=T32&COPY_ID=T33&ITEM_NAME=Pair&PRICE=1");
			assertEquals("Pair", TestDb.value("SELECT ITEM_NAME FROM SAMPLE_ITEM WHERE ITEM_ID = 'T32'"));
			assertEquals("Pair", TestDb.value("SELECT ITEM_NAME FROM SAMPLE_ITEM WHERE ITEM_ID = 'T33'"));
		} finally {
			TestDb.run("CALL usp_ItemClear()");
		}
	}

	@Test
	public void pageTypes() throws Exception {
		WebClient web = new WebClient();
		assertTrue(web.get("sample.do?method=page").contains(INDEX));
		assertTrue(web.get("sample.do?method=pageUrl").contains(SIGN_IN));
		// A screen page is chosen by screenId: S01 gives the sign-in page and S02 the index.
		assertTrue(web.get("sample.do?method=screen&screenId=S01").contains(SIGN_IN));
		assertTrue(web.get("sample.do?method=screen&screenId=S02").contains(INDEX));
	}

	@Test
	public void cachedResultsAreServedWithoutCallingTheProcedure() throws Exception {
		WebClient web = new WebClient();
		String first = web.get("sample.do?method=cache");
		// The first call fills the caches from the three rows of the code table.
		assertTrue(first, first.contains("<CODE_SUM_CNT>3</CODE_SUM_CNT>"));
		try {
			TestDb.run("UPDATE SAMPLE_CODE SET LABEL = 'Apricot' WHERE VALUE = 'A'");
			TestDb.run("INSERT INTO SAMPLE_CODE VALUES ('D', 'Date')");
			// In the same session after the table changes, the page is identical, so every result
			// was served from a cache.
			assertEquals(first, web.get("sample.do?method=cache"));

			String otherSession = new WebClient().get("sample.do?method=cache");
			// A new session shows which caches are shared: MY_CODES is per session and reads the
			// changed table with four rows, while CODE_LIST and the sums keep the three rows
			// cached by the first session.
			assertTrue(otherSession, otherSession.contains("<MY_CODES><MY_CODES_CNT>4</MY_CODES_CNT><ROW><LABEL><![CDATA[Apricot]]>"));
			assertTrue(otherSession, otherSession.contains("<CODE_LIST><CODE_LIST_CNT>3</CODE_LIST_CNT><ROW><LABEL><![CDATA[Apple]]>"));
			assertTrue(otherSession, otherSession.contains("<CODE_SUM_LIST><CODE_SUM_LIST_CNT>3</CODE_SUM_LIST_CNT>"));
			assertTrue(otherSession, otherSession.contains("<CODE_SUM_CNT>3</CODE_SUM_CNT>"));
		} finally {
			TestDb.run("DELETE FROM SAMPLE_CODE WHERE VALUE = 'D'");
			TestDb.run("UPDATE SAMPLE_CODE SET LABEL = 'Apple' WHERE VALUE = 'A'");
		}
	}

	@Test
	public void reloadReadsAWorkflowAddedWhileRunning() throws Exception {
		WebClient web = new WebClient();
		// The file goes into the source webapp folder, which the running server reads its
		// workflows from.
		File file = new File("src/main/webapp/WEB-INF/workflow/added.xml");
		FileOutputStream out = new FileOutputStream(file);
		out.write(("<added><default><start workType=\"start\" workNext=\"view\"/>"
				+ "<view workType=\"page\" workPage=\"/WEB-INF/jsp/login.jsp\"/></default></added>").getBytes("UTF-8"));
		out.close();
		try {
			// Before the reload, the new path is unknown and the body is empty.
			assertTrue(web.get("added.do").isEmpty());
			assertTrue(web.get("reload.do").contains(INDEX));
			assertTrue(web.get("added.do").contains(SIGN_IN));
		} finally {
			file.delete();
			// Deleting the file and reloading again removes the added workflow for later tests.
			web.get("reload.do");
		}
	}

	@Test
	public void requestsDuringReloadsFindTheirWorkflow() throws Exception {
		// Twenty reloads run on another thread, each with its own client, while the main thread
		// keeps requesting a page.
		Thread reloads = new Thread() {
			public void run() {
				try {
					for (int i = 0; i < 20; i++) {
						new WebClient().get("reload.do");
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		reloads.start();
		WebClient web = new WebClient();
		while (reloads.isAlive()) {
			// Every request made during a reload must still find the sample workflow and show the
			// index.
			assertTrue(web.get("sample.do?method=page").contains(INDEX));
		}
		reloads.join();
	}

	@Test
	public void errorPaths() throws Exception {
		WebClient web = new WebClient();
		String unknown = web.get("sample.do?method=nothing");
		// A method with no work gives E002 on the error page; with call=xml the same error comes
		// back as XML.
		assertTrue(unknown, unknown.contains("<span id=\"RETURN_CODE\">E002</span>"));
		String xml = web.get("sample.do?method=nothing&call=xml");
		assertTrue(xml, xml.contains("<ERROR><RETURN_CODE>E002</RETURN_CODE><RETURN_MESSAGE>No work is defined"));
		String work = web.get("sample.do?method=broken");
		// The detail names the method and the missing action, with > escaped as &gt;.
		assertTrue(work, work.contains("<span id=\"RETURN_DETAIL\">METHOD: broken  &gt; ACTION: missing</span>"));

		String loop = web.get("sample.do?method=loop");
		assertTrue(loop, loop.contains("<span id=\"RETURN_CODE\">E006</span>"));
		// A workflow that keeps moving to a next step is stopped at 100 steps with E006.
		assertTrue(loop, loop.contains("The workflow was stopped after 100 steps."));

		String failed = web.get("sample.do?method=fail");
		assertTrue(failed, failed.contains("<span id=\"RETURN_CODE\">E001</span>"));
		// The database's message about the missing procedure is shown with E001.
		assertTrue(failed, failed.contains("usp_NoSuchProcedure does not exist"));

		// the exception work runs a bean of its own; the failed bean's code stays
		String handled = web.get("sample.do?method=handled&DEPT_CODE=D02");
		// Status 200 shows the handled failure is not an error response; the D02 list comes from
		// the exception work, and W001 closes the RESULT.
		assertEquals(200, web.status);
		assertTrue(handled, handled.contains("<USER_NAME><![CDATA[Carol]]></USER_NAME>"));
		assertTrue(handled, handled.contains("</USER_LIST><RETURN_CODE>W001</RETURN_CODE></RESULT>"));
	}
}
