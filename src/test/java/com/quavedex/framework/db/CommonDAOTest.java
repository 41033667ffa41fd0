/*
 * Runs CommonDAO's select and execute forms against MariaDB stored procedures in the example
 * database, with one connection per test. execute reports its rows under returnData and
 * returnCode.
 */
package com.quavedex.framework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavedex.framework.TestDb;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * CommonDAO's calls for application code, on a MariaDB connection to the example database.
 */
public class CommonDAOTest {

	private Connection cn;
	private final CommonDAO dao = new CommonDAO();

	@Before
	public void connect() throws Exception {
		// A plain DriverManager connection commits each call, so rows saved here persist until
		// removed.
		cn = TestDb.connect();
	}

	@After
	public void close() throws Exception {
		// Calling usp_ItemClear after every test deletes the items that test saved, as nothing is
		// rolled back.
		dao.execute(cn, "usp_ItemClear");
		cn.close();
	}

	@Test
	public void selectObjectGivesTheFirstValue() throws Exception {
		// The count comes back as whatever numeric type the driver picks, so it is compared
		// through Number.
		assertEquals(3L, ((Number) dao.selectObject(cn, "usp_UserCount")).longValue());
		assertEquals(1L, ((Number) dao.selectObject(cn, "usp_UserCountByDept", Arrays.<Object>asList("D02"))).longValue());
	}

	@Test
	public void parameterlessSelects() throws Exception {
		Map<String, Object> first = dao.selectHash(cn, "usp_UserSummary");
		assertEquals("U01", first.get("USER_ID"));

		List<Map<String, Object>> items = dao.selectList(cn, "usp_ItemList");
		assertEquals(2, items.size());
		assertEquals("Notebook", items.get(1).get("ITEM_NAME"));

		// Each name's suffix sets its shape: no suffix gives the first row, _LIST all rows, _CNT a
		// Long and _OBJ a single value. USER_MORE reads as null.
		Map<String, Object> all = dao.select(cn, "usp_UserSummary", new String[] { "USER", "USER_LIST", "USER_CNT", "USER_OBJ", "USER_MORE" });
		assertEquals("Alice", ((Map) all.get("USER")).get("USER_NAME"));
		assertEquals(3, ((List) all.get("USER_LIST")).size());
		assertEquals(3L, all.get("USER_CNT"));
		assertEquals("Carol", all.get("USER_OBJ"));
		assertNull(all.get("USER_MORE"));
	}

	@Test
	public void selectOfAnEmptyResultGivesAnEmptyListAndNoRow() throws Exception {
		// Department D99 matches no user, so the list is empty and the count 0, while the value
		// and row forms give null.
		Map<String, Object> none = dao.select(cn, "usp_UserMulti", new String[] { "USER_LIST", "USER_CNT", "USER_OBJ", "USER" },
				Arrays.<Object>asList("D99"));
		assertEquals(0, ((List) none.get("USER_LIST")).size());
		assertEquals(0L, none.get("USER_CNT"));
		assertNull(none.get("USER_OBJ"));
		assertNull(none.get("USER"));
	}

	@Test
	public void executeWithoutParametersReturnsItsFirstRow() throws Exception {
		dao.execute(cn, "usp_ItemSave", Arrays.<Object>asList("T20", "Tape", "2"));
		Map<String, Object> result = dao.execute(cn, "usp_ItemClear");
		// returnData is the first row of the first result: DELETED 1 for the one item T20 saved
		// above. With no second result, returnCode is null.
		assertEquals(1L, ((Number) ((Map) result.get("returnData")).get("DELETED")).longValue());
		assertNull(result.get("returnCode"));
		assertNull(TestDb.value("SELECT ITEM_ID FROM SAMPLE_ITEM WHERE ITEM_ID = 'T20'"));
	}

	@Test
	public void executeOfSeveralRowsRunsEachAndClosesEveryStatement() throws Exception {
		List<Statement> calls = new ArrayList<Statement>();
		List<Object>[] rows = new List[] { Arrays.<Object>asList("T22", "Cup", "1"), Arrays.<Object>asList("T23", "Mug", "2") };
		// Two argument lists mean two prepareCall calls; the map returned is the last call's, and
		// the first call's row is stored as well.
		Map<String, Object> last = dao.execute(TestDb.watched(cn, calls), "usp_ItemSave", rows);
		assertEquals("T23", ((Map) last.get("returnData")).get("ITEM_ID"));
		assertEquals("Cup", TestDb.value("SELECT ITEM_NAME FROM SAMPLE_ITEM WHERE ITEM_ID = 'T22'"));
		assertEquals(2, calls.size());
		assertTrue(calls.get(0).isClosed());
		assertTrue(calls.get(1).isClosed());
	}

	@Test
	public void executeReportsTheReturnCodeOfItsSecondResult() throws Exception {
		// The third argument -5 makes the procedure send a second result, which execute returns as
		// returnCode beside the first result's row.
		Map<String, Object> result = dao.execute(cn, "usp_ItemSave", Arrays.<Object>asList("T21", "Bad", "-5"));
		assertEquals("T21", ((Map) result.get("returnData")).get("ITEM_ID"));
		assertEquals("E001", ((Map) result.get("returnCode")).get("RETURN_CODE"));
	}
}
