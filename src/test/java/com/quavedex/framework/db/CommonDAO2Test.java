/*
 * Runs CommonDAO2 against PostgreSQL procedures that return refcursors. The procedures are loaded
 * fresh for each test from /commondao2.sql. The tests check the single-value, row, row-list,
 * suffix-keyed and execute forms.
 */
package com.quavedex.framework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavedex.framework.TestDb;

import com.quavedex.framework.stubs.CursorConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * CommonDAO2's cursor procedures on PostgreSQL, through the stand-in that registers -10 as a
 * refcursor. Each test runs in a transaction that is rolled back.
 */
public class CommonDAO2Test {

	private Connection cn;
	private final CommonDAO2 dao = new CommonDAO2();

	@Before
	public void connect() throws Exception {
		cn = CursorConnection.wrap(DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test?user=postgres"));
		InputStream script = getClass().getResourceAsStream("/commondao2.sql");
		// The \A delimiter makes the Scanner return the whole script as one token, which runs as a
		// single statement.
		cn.createStatement().execute(new Scanner(script, "UTF-8").useDelimiter("\\A").next());
	}

	@After
	public void close() throws Exception {
		// Rolling back before close discards the script and everything execute wrote, so no test's
		// counts include another test's rows.
		cn.rollback();
		cn.close();
	}

	@Test
	public void selectObjectGivesTheFirstValueOfTheCursor() throws Exception {
		assertEquals("U01", dao.selectObject(cn, "dao2_users"));
		// The list is passed as the procedure's arguments; department D02 makes the first value
		// U03.
		assertEquals("U03", dao.selectObject(cn, "dao2_users", Arrays.<Object>asList("D02")));
	}

	@Test
	public void selectHashGivesTheFirstRow() throws Exception {
		assertEquals("Alice", dao.selectHash(cn, "dao2_users").get("USER_NAME"));
		assertEquals("Carol", dao.selectHash(cn, "dao2_users", Arrays.<Object>asList("D02")).get("USER_NAME"));
	}

	@Test
	public void selectListGivesEveryRow() throws Exception {
		assertEquals(3, dao.selectList(cn, "dao2_users").size());
		List<Map<String, Object>> d01 = dao.selectList(cn, "dao2_users", Arrays.<Object>asList("D01"));
		assertEquals(2, d01.size());
		assertEquals("Bob", d01.get(1).get("USER_NAME"));
	}

	@Test
	public void selectReadsEachCursorBySuffixAndLeavesANullCursorOut() throws Exception {
		String[] tables = { "USER_LIST", "USER_CNT", "USER_OBJ", "USER", "USER_NONE" };
		// The suffix of each name picks the shape: _LIST gives every row, _CNT a Long, _OBJ the
		// first value, and no suffix the first row. USER_NONE, whose cursor is null, gets no key
		// at all.
		Map<String, Object> all = dao.select(cn, "dao2_summary", tables);
		assertEquals(3, ((List) all.get("USER_LIST")).size());
		assertEquals(3L, all.get("USER_CNT"));
		assertEquals("Carol", all.get("USER_OBJ"));
		assertEquals("Alice", ((Map) all.get("USER")).get("USER_NAME"));
		assertFalse(all.containsKey("USER_NONE"));

		Map<String, Object> d01 = dao.select(cn, "dao2_summary", tables, Arrays.<Object>asList("D01"));
		assertEquals(2, ((List) d01.get("USER_LIST")).size());
		assertEquals(2L, d01.get("USER_CNT"));
		assertEquals("Bob", d01.get("USER_OBJ"));
		// With D01, four of the five names have keys, so the null cursor is still left out.
		assertEquals(4, d01.size());
	}

	@Test
	public void executeReturnsTheCursorAndTheMessageCode() throws Exception {
		Map<String, Object> saved = dao.execute(cn, "dao2_save", Arrays.<Object>asList("U10", "Dave"));
		assertEquals("SAVED", saved.get("MSG_CODE"));
		// RESULT_SET is the first row of the returned cursor and MSG_CODE the message code; CNT is
		// 1 after this first save.
		assertEquals(1L, ((Map) saved.get("RESULT_SET")).get("CNT"));

		List<Object>[] rows = new List[] { new ArrayList<Object>(Arrays.asList("U11", "Eve")), new ArrayList<Object>(Arrays.asList("U12", "Finn")) };
		List<Statement> calls = new ArrayList<Statement>();
		// An array of lists runs one call per list and returns the last call's map. CNT 3 counts
		// U10 from above plus U11 and U12, since all share the test's transaction.
		Map<String, Object> last = dao.execute(TestDb.watched(cn, calls), "dao2_save", rows);
		assertEquals(3L, ((Map) last.get("RESULT_SET")).get("CNT"));
		assertEquals("U12", ((Map) last.get("RESULT_SET")).get("LAST_ID"));
		assertTrue(calls.get(0).isClosed());
		assertTrue(calls.get(1).isClosed());

		Map<String, Object> cleared = dao.execute(cn, "dao2_clear");
		// dao2_clear takes no arguments and sends no message code, yet still returns its cursor
		// row.
		assertNull(cleared.get("MSG_CODE"));
		assertEquals(3L, ((Map) cleared.get("RESULT_SET")).get("CNT"));
	}
}
