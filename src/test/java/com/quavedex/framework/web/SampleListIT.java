/*
 * Requests the list action for two departments with one client and checks that each page counts
 * and names only that department's users: two for D01 and one for D02.
 */
package com.quavedex.framework.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The README's first action: start, a CommonListBean over usp_UserList, then the result page.
 */
public class SampleListIT {

	@Test
	public void listShowsTheRowsOfTheGivenDepartment() throws Exception {
		WebClient web = new WebClient();
		String d01 = web.get("sample.do?method=list&DEPT_CODE=D01");
		// The status is read from the client after the call, because WebClient keeps the code of
		// the last response.
		assertEquals(200, web.status);
		assertTrue(d01, d01.contains("<USER_LIST_CNT>2</USER_LIST_CNT>"));
		assertTrue(d01, d01.contains("<USER_NAME><![CDATA[Alice]]></USER_NAME>"));
		assertTrue(d01, d01.contains("<USER_NAME><![CDATA[Bob]]></USER_NAME>"));
		assertFalse(d01, d01.contains("Carol"));

		String d02 = web.get("sample.do?method=list&DEPT_CODE=D02");
		assertTrue(d02, d02.contains("<USER_LIST_CNT>1</USER_LIST_CNT>"));
		assertTrue(d02, d02.contains("<USER_NAME><![CDATA[Carol]]></USER_NAME>"));
		assertFalse(d02, d02.contains("Alice"));
	}
}
