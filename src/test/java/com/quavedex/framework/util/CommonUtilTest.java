/*
 * Exercises CommonUtil's request, date, rendering, message, number and text helpers on plain
 * values and on mocked servlet requests from Requests.
 */
package com.quavedex.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.sql.rowset.serial.SerialClob;

import org.junit.Test;

public class CommonUtilTest {

	/**
	 * Builds an ordered map from alternating keys and values; the order shows wherever the map is
	 * rendered, as in getResultXML.
	 */
	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void requestValuesComeFromAttributeThenSessionThenDecodedParameter() throws Exception {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("A", "param");
		parameters.put("B", "param");
		parameters.put("C", "caf%C3%A9+au+lait");
		Map<String, Object> attributes = map("A", "attribute", "RESULT_SET", map("X", 1));
		Map<String, Object> session = map("A", "session", "B", "session", "_UserSession", map("USER_ID", "U01"));
		HttpServletRequest request = Requests.request(attributes, session, parameters);

		// A name is read from request attributes first, then the session, then the URL-decoded
		// parameter, where %C3%A9 is UTF-8 and + is a space. A name found nowhere gives empty
		// text.
		assertEquals("attribute", CommonUtil.getParameter(request, "A"));
		assertEquals("session", CommonUtil.getParameter(request, "B"));
		assertEquals("café au lait", CommonUtil.getParameter(request, "C"));
		assertEquals("", CommonUtil.getParameter(request, "D"));
		// The second name is used only when the first gives nothing, so A still returns its
		// attribute.
		assertEquals("café au lait", CommonUtil.getParameter(request, "D", "C"));
		assertEquals("attribute", CommonUtil.getParameter(request, "A", "C"));

		assertEquals(1, CommonUtil.getResultSet(request).get("X"));
		// A session holding _UserSession counts as logged in, and getUserSession returns that map.
		assertTrue(CommonUtil.isLogin(request));
		assertEquals(map("USER_ID", "U01"), CommonUtil.getUserSession(request));

		// clearAttribute empties every request attribute, RESULT_SET included.
		CommonUtil.clearAttribute(request);
		assertTrue(attributes.isEmpty());
		assertNull(CommonUtil.getResultSet(request));
		session.clear();
		assertFalse(CommonUtil.isLogin(request));

		HttpServletRequest visitor = Requests.request(attributes, session, parameters);
		// With no existing session, since getSession(false) returns null, there is no login and no
		// user map.
		when(visitor.getSession(false)).thenReturn(null);
		assertFalse(CommonUtil.isLogin(visitor));
		assertNull(CommonUtil.getUserSession(visitor));
	}

	@Test
	public void multipartRequestParametersAreNotRead() throws Exception {
		HttpServletRequest request = Requests.multipart(Requests.body(Collections.singletonMap("NAME", "field")));
		// A field sent in a multipart body is not seen as a parameter.
		assertEquals("", CommonUtil.getParameter(request, "NAME"));
	}

	@Test
	public void parameterTextAndRowLookup() {
		// Pairs are split on commas and then colons; a key without a colon gets an empty value,
		// and empty text gives an empty map.
		assertEquals(map("A", "1", "B", "2", "C", ""), new LinkedHashMap<String, Object>(CommonUtil.getParameter("A:1,B:2,C")));
		assertEquals(map("A", "1"), CommonUtil.getParameter("A:1"));
		assertTrue(CommonUtil.getParameter("").isEmpty());

		List<Map<String, Object>> rows = Arrays.asList(map("SCREEN_ID", "S1", "URL", "a"), map("SCREEN_ID", "S2", "URL", "b"));
		// The row lookup returns the first row whose column equals the value, and null for no
		// match, an empty value or no rows.
		assertEquals("b", CommonUtil.getParameter(rows, "SCREEN_ID", "S2").get("URL"));
		assertNull(CommonUtil.getParameter(rows, "SCREEN_ID", "S9"));
		assertNull(CommonUtil.getParameter(rows, "SCREEN_ID", ""));
		assertNull(CommonUtil.getParameter(new ArrayList<Map<String, Object>>(), "SCREEN_ID", "S1"));
	}

	@Test
	public void dateFormatsByOrderAndFormat() throws Exception {
		// The separator replaces only the date part's dashes, and the locale reorders that part:
		// EU gives day-month-year, US month-day-year and DEFAULT keeps the year first. Times keep
		// their colons.
		assertEquals("dd/MM/yyyy", CommonUtil.getDateFormat("yyyy-MM-dd", "/", XDateLocale.EU));
		assertEquals("MM.dd.yyyy HH:mm:ss", CommonUtil.getDateFormat("yyyy-MM-dd HH:mm:ss", ".", XDateLocale.US));
		assertEquals("yyyy", CommonUtil.getDateFormat("yyyy", "-", XDateLocale.DEFAULT));
		assertEquals("yyyy-MM", CommonUtil.getDateFormat("yyyy-MM", "-", XDateLocale.DEFAULT));
		assertEquals("yyyy-MM-dd HH", CommonUtil.getDateFormat("yyyy-MM-dd HH", "-", XDateLocale.DEFAULT));
		assertEquals("dd MM yyyy HH:mm", CommonUtil.getDateFormat("yyyy-MM-dd HH:mm", " ", XDateLocale.EU));
		// A pattern outside the known set falls back to yyyy-MM-dd.
		assertEquals("yyyy-MM-dd", CommonUtil.getDateFormat("other", "-", "KO"));

		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-05 14:07:09");
		assertEquals("2024-03-05", CommonUtil.getDate(date));
		assertEquals("2024-03", CommonUtil.getDate(date, "yyyy-MM"));
		assertEquals("", CommonUtil.getDate(null, "yyyy-MM"));
		// The three-argument form swaps dashes for the separator; the four-argument form also
		// reorders by locale name.
		assertEquals("2024/03/05 14:07", CommonUtil.getDate(date, "yyyy-MM-dd HH:mm", "/"));
		assertEquals("03-05-2024", CommonUtil.getDate(date, "yyyy-MM-dd", "-", "US"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), CommonUtil.getToday());
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), CommonUtil.getToday("yyyy-MM-dd", ".", "EU"));
	}

	@Test
	public void addDateByEachUnit() {
		// The input is read as yyyyMMdd whatever the output pattern; year, month, date, week, hour
		// and minute all apply, and negative amounts count back.
		assertEquals("20250131", CommonUtil.addDate("20240131", "yyyyMMdd", "year", 1));
		// Adding a month to the 31st lands on the 29th, the last day of the shorter month.
		assertEquals("2024-02-29", CommonUtil.addDate("20240131", "yyyy-MM-dd", "month", 1));
		assertEquals("20240201", CommonUtil.addDate("20240131", "yyyyMMdd", "date", 1));
		assertEquals("20240214", CommonUtil.addDate("20240131", "yyyyMMdd", "week", 2));
		// 48 hours move two days and -1440 minutes one day back, since the output keeps only the
		// date.
		assertEquals("20240202", CommonUtil.addDate("20240131", "yyyyMMdd", "hour", 48));
		assertEquals("20240130", CommonUtil.addDate("20240131", "yyyyMMdd", "minute", -1440));
		// Input that does not fit eight digits gives null.
		assertNull(CommonUtil.addDate("202401", "yyyyMMdd", "date", 1));
	}

	@Test
	public void convertDateByLanguage() throws Exception {
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The language picks the field order: en reads month-day-year, id day-month-year and ko
		// year-month-day. The time form for en uses slashes, and date-only input comes back at
		// midnight.
		assertEquals("2024-12-31 00:00:00", iso.format(CommonUtil.ConvertDate("12-31-2024", "en")));
		assertEquals("2024-12-31 00:00:00", iso.format(CommonUtil.ConvertDate("31-12-2024", "id")));
		assertEquals("2024-12-31 00:00:00", iso.format(CommonUtil.ConvertDate("2024-12-31", "ko")));
		assertEquals("2024-12-31 23:59:58", iso.format(CommonUtil.ConvertDateTime("12/31/2024 23:59:58", "en")));
		assertEquals("2024-12-31 23:59:58", iso.format(CommonUtil.ConvertDateTime("31-12-2024 23:59:58", "id")));
		assertEquals("2024-12-31 23:59:58", iso.format(CommonUtil.ConvertDateTime("2024-12-31 23:59:58", "ko")));
	}

	@Test
	public void resultsRenderAsXmlAndHtml() {
		Map<String, Object> result = map("LIST", Arrays.asList(map("ID", "a<1", "N", 2)), "ROW", map("ID", "x"), "CNT", 7L);
		// A list becomes an element holding NAME_CNT and one ROW per row with CDATA values. A map
		// becomes a single ROW of escaped text, and anything else its escaped text, all in the
		// map's order.
		assertEquals("<LIST><LIST_CNT>1</LIST_CNT><ROW><ID><![CDATA[a<1]]></ID><N><![CDATA[2]]></N></ROW></LIST>"
				+ "<ROW><ID>x</ID></ROW><CNT>7</CNT>", CommonUtil.getResultXML(result));
		assertEquals("", CommonUtil.getResultXML(null));
		assertEquals("<ROW><ID>x&amp;y</ID></ROW><CNT>a&lt;b</CNT>", CommonUtil.getResultXML(map("ROW", map("ID", "x&y"), "CNT", "a<b")));
		// Only the named columns appear, as header and cells; each list row, map and plain value
		// gets its own tbody, with values HTML-escaped.
		assertEquals("<table style=\"border:1px thin solid;border-collapse:collapse\">"
				+ "\t<thead align=\"center\">\t\t<tr>\t\t\t<td>ID</td>\t\t</tr>\t</thead>"
				+ "\t<tbody>\t\t<tr>\t\t\t<td>a&lt;1</td>\t\t</tr>\t</tbody>"
				+ "\t<tbody>\t\t<tr>\t\t\t<td>x</td>\t\t</tr>\t</tbody>"
				+ "\t<tbody>\t\t<tr>\t\t\t<td>7</td>\t\t</tr>\t</tbody></table>", CommonUtil.getResultHTML(result, "ID"));

		List<Map<String, Object>> codes = Arrays.asList(map("ID", "1", "NAME", "One"), map("ID", "2", "NAME", "T&o"));
		// The first option is marked selected and labels are escaped.
		assertEquals("<option value=\"1\" selected>One</option><option value=\"2\">T&amp;o</option>", CommonUtil.htmlCombobox(codes, "ID", "NAME"));
		assertEquals("&lt;a href=&quot;x&quot;&gt;&#39;&amp;", CommonUtil.HTMLEncode("<a href=\"x\">'&"));
		// Plus signs in the title become spaces, and an empty title leaves just the bracketed
		// screen id.
		assertEquals("User list [S01]", CommonUtil.getTitle("User+list", "S01"));
		assertEquals("[S01]", CommonUtil.getTitle("", "S01"));
	}

	@Test
	public void messagesFollowTheSessionLanguage() {
		Map<String, Object> session = new HashMap<String, Object>();
		HttpServletRequest request = Requests.request(new HashMap<String, Object>(), session, new HashMap<String, String>());
		// With no SESSION_LANG_TYPE the English message is returned, ko switches to the Korean
		// bundle, and a null code gives empty text.
		assertEquals("A required input is missing.", CommonUtil.getMessage(request, "W001"));
		session.put("SESSION_LANG_TYPE", "ko");
		assertEquals("필수 입력값이 없습니다.", CommonUtil.getMessage(request, "W001"));
		assertEquals("", CommonUtil.getMessage(request, null));

		assertEquals(new Locale("ko"), CommonUtil.getLocale(request.getSession()));
		session.put("SESSION_LANG_TYPE", "en");
		assertEquals(new Locale("en"), CommonUtil.getLocale(request.getSession()));
	}

	@Test
	public void valuesAndText() throws Exception {
		// nvl turns null and empty text into the default and other objects into their string. The
		// three-text form picks by emptiness, and with a Long default it parses numeric text.
		assertEquals("", CommonUtil.nvl(null));
		assertEquals("dest", CommonUtil.nvl("", "dest"));
		assertEquals("5", CommonUtil.nvl(5, "dest"));
		assertEquals("empty", CommonUtil.nvl(null, "empty", "full"));
		assertEquals("full", CommonUtil.nvl("x", "empty", "full"));
		assertEquals(9L, CommonUtil.nvl(null, 9L));
		assertEquals(12L, CommonUtil.nvl("12", 9L));
		assertEquals(13L, CommonUtil.nvl(13L, 9L));
		assertTrue(CommonUtil.nullOrEmpty("  "));
		assertFalse(CommonUtil.nullOrEmpty("a"));

		// Empty text and null read as 0, and the fraction is dropped: 4.7 gives 4 and 6.2 gives 6.
		assertEquals(0, CommonUtil.getInt(""));
		assertEquals(4, CommonUtil.getInt((Object) new BigDecimal("4.7")));
		assertEquals(5, CommonUtil.getInt((Object) 5L));
		assertEquals(6L, CommonUtil.getLong((Object) new BigDecimal("6.2")));
		assertEquals(7L, CommonUtil.getLong("7"));
		assertEquals(0L, CommonUtil.getLong((Object) null));
		assertEquals(1.5, CommonUtil.getDouble("1.5"), 0);
		assertEquals(2.5, CommonUtil.getDouble(new BigDecimal("2.5")), 0);

		// Only Map, List, BigDecimal, Long and String get their own name; any other object is
		// Object.
		assertEquals("Map", CommonUtil.getDataType(new HashMap<String, Object>()));
		assertEquals("List", CommonUtil.getDataType(new ArrayList<Object>()));
		assertEquals("BigDecimal", CommonUtil.getDataType(BigDecimal.ONE));
		assertEquals("Long", CommonUtil.getDataType(1L));
		assertEquals("String", CommonUtil.getDataType("s"));
		assertEquals("Object", CommonUtil.getDataType(new Date()));

		// The one-argument form uses a currency with no decimal digits, unlike the US form's two.
		assertEquals("$1,234.00", CommonUtil.getCurrency(1234, Locale.US));
		assertEquals("\u20a91,234", CommonUtil.getCurrency(1234));
		// Sizes under 1024 stay in bytes: 2048 is 2K and 3 * 1024 * 1024 is 3M, whether given as a
		// Long, text or a BigDecimal.
		assertEquals("1000Byte", CommonUtil.translateSize(1000L));
		assertEquals("2KByte", CommonUtil.translateSize("2048"));
		assertEquals("3MByte", CommonUtil.translateSize((Object) new BigDecimal(3 * 1024 * 1024)));

		// For page 2 at 10 rows: (2 - 1) * 10 = 10 and 2 * 10 + 1 = 21.
		assertEquals(10, CommonUtil.fromNum("2", 10));
		assertEquals(21, CommonUtil.toNum("2", 10));
		assertEquals("00042", CommonUtil.LPAD("42", 5, "0"));
		assertEquals("42   ", CommonUtil.RPAD("42", 5, " "));
		assertEquals("***", CommonUtil.LPAD(null, 3, "*"));

		// getString reads UTF-8 bytes carried in ISO-8859-1 text back as UTF-8, and getString2
		// does the same for EUC-KR; a null object gives the text null.
		assertEquals("한글", CommonUtil.getString(new String("한글".getBytes("UTF-8"), "8859_1")));
		assertEquals("null", CommonUtil.getString((Object) null));
		assertEquals("한글", CommonUtil.getString2(new String("한글".getBytes("EUC-KR"), "8859_1")));
		// getFileName goes the other way, turning the name into EUC-KR bytes held as ISO-8859-1
		// text and then adding a dot and the extension.
		assertEquals(new String("보고서".getBytes("EUC-KR"), "8859_1") + ".xls", CommonUtil.getFileName("보고서", "xls"));
		// The offset counts from 0, so offset 2 and length 2 of abcdef give cd.
		assertEquals("cd", CommonUtil.getByteString("abcdef", 2, 2));
		assertEquals("clob text", CommonUtil.clobToString((Object) new SerialClob("clob text".toCharArray())));

		String today = new SimpleDateFormat("yyMMdd").format(new Date());
		// getSeq is F, the current date as yyMMdd and thirteen digits.
		assertTrue(CommonUtil.getSeq(), CommonUtil.getSeq().matches("F" + today + "\\d{13}"));
		assertEquals(14, CommonUtil.getDateString().length());
		assertEquals(new SimpleDateFormat("yyyy").format(new Date()), CommonUtil.getDateString("yyyy"));
	}
}
