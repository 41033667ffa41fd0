/*
 * Requests the controls example at page 2 and checks the HTML of each control: two button groups,
 * a code combo box, the pager and two menus. Each section is cut out between the id of its div and
 * the id of the next one, so the checks for one control cannot be met by another control's markup.
 * This needs the divs in that order, and a missing div makes substring throw.
 */
package com.quavedex.framework.web;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The example page that renders each control from the rows of the example procedures.
 */
public class ControlsPageIT {

	@Test
	public void pageRendersEachControlFromTheResults() throws Exception {
		String page = new WebClient().get("sample.do?method=controls&pageNo=2");
		String buttons1 = page.substring(page.indexOf("<div id=\"buttons1\">"), page.indexOf("<div id=\"buttons2\">"));
		assertTrue(buttons1, buttons1.contains("<input type=\"button\" id=\"btnSearch\" name=\"btnSearch\" value=\"Search\" class=\"btn\">"));
		assertTrue(buttons1, buttons1.contains("value=\"Save\""));
		assertTrue(buttons1, !buttons1.contains("Close"));
		String buttons2 = page.substring(page.indexOf("<div id=\"buttons2\">"), page.indexOf("<div id=\"combo\">"));
		// The second group holds Close but not Search, so each group renders only its own rows.
		assertTrue(buttons2, buttons2.contains("value=\"Close\"") && !buttons2.contains("Search"));

		assertTrue(page, page.contains("<select id=\"CODE\" name=\"CODE\"><option value=\"\"> --Select-- </option>"
				+ "<option value=\"A\">Apple</option><option value=\"B\">Banana</option><option value=\"C\">Cherry</option></select>"));
		// three users, two a page: page 2 of 2 is current
		assertTrue(page, page.contains("<a href=\"javascript:goPage(1);\">1</a>&nbsp;/&nbsp;<font color=red>2</font>"));
		// With no page after 2, the next arrow still points at page 2.
		assertTrue(page, page.contains("<a href=\"javascript:goPage(2);\">\u25b6</a>"));

		String menu = page.substring(page.indexOf("<div id=\"menu\">"), page.indexOf("<div id=\"menu2\">"));
		// The submenu of M10 is rendered open, with its first item M11 shown as a file entry.
		assertTrue(menu, menu.contains("<div id=\"M10_sub\" style=\"display:\">\n<div id=\"M11\" class=\"file\">"));
		assertTrue(menu, menu.contains("goLink('sample.do?method=items','menuId=M12&screenId=S02','F','Items')"));
		String menu2 = page.substring(page.indexOf("<div id=\"menu2\">"));
		// Users is a plain link to #, with no goLink call.
		assertTrue(menu2, menu2.contains("<a href=\"#\">Users</a>"));
		assertTrue(menu2, menu2.contains("goLink('index.jsp','menuId=M20&screenId=S03','F','Help')\">Help</a>"));
	}
}
