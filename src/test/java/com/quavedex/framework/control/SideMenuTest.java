/*
 * Checks the image menu SideMenu builds from flat rows in display order. MENU_LEVEL gives the
 * depth, MENU_TYPE S opens a folder and F is a linked entry; menu() is shared with SideMenu2Test.
 */
package com.quavedex.framework.control;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SideMenuTest {

	/** A folder holding a file and a folder with one file, then a file back at level 1. */
	static List<Map<String, Object>> menu() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(row("M1", "Root", "S", null, null, "1"));
		rows.add(row("M2", "O'Neil <x>", "F", "a.do?x=1", "S2", "2"));
		rows.add(row("M3", "Sub", "S", null, null, "2"));
		rows.add(row("M4", "Leaf", "F", "b.do", "S4", "3"));
		rows.add(row("M5", "Last", "F", "c.do", "S5", "1"));
		return rows;
	}

	private static Map<String, Object> row(String id, String name, String type, String url, String screen, String level) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("MENU_ID", id);
		row.put("MENU_NAME", name);
		row.put("MENU_TYPE", type);
		row.put("MENU_URL", url);
		row.put("SCREEN_ID", screen);
		row.put("MENU_LEVEL", level);
		return row;
	}

	@Test
	public void foldersNestTheirChildrenAndALevelDropClosesEachOpenFolderOnce() throws Exception {
		SideMenu menu = new SideMenu();
		menu.setDataSource(menu());
		// Each image source is this path plus menusub, the menu id and .gif. M1 is drawn 142 by 45
		// and every other entry 179 by 22; only M2 is followed by the grey separator div.
		menu.setImgPath("/img/");
		// Links call goLink with the URL, then menuId and screenId as a query string, then the
		// type, then the name escaped for a quoted JavaScript string. The drop from level 3 to 1
		// closes M3_sub and M3 once and M1_sub once.
		assertEquals("\n<div id=\"M1\" class=\"\">"
				+ "\n  <a href=\"#\"><img src=\"/img/menusubM1.gif\" width=\"142\" height=\"45\"></a>"
				+ "\n</div>"
				+ "\n<div id=\"M1_sub\" style=\"display:\">"
				+ "\n<div id=\"M2\" class=\"file\">"
				+ "\n  <a href=\"javascript:goLink('a.do?x=1','menuId=M2&screenId=S2','F','O\\&#39;Neil \\u003cx\\u003e')\">"
				+ "<img src=\"/img/menusubM2.gif\" width=\"179\" height=\"22\"></a>"
				+ "\n</div>"
				+ "<div style=\"width:100%;height:1\" bgcolor=\"#e8e8e8\"></div>"
				+ "\n<div id=\"M3\" class=\"folder\">"
				+ "\n  <a href=\"#\"><img src=\"/img/menusubM3.gif\" width=\"179\" height=\"22\"></a>"
				+ "\n  <div id=\"M3_sub\" style=\"display:\" class=slide>"
				+ "\n<div id=\"M4\" class=\"file\">"
				+ "\n  <a href=\"javascript:goLink('b.do','menuId=M4&screenId=S4','F','Leaf')\">"
				+ "<img src=\"/img/menusubM4.gif\" width=\"179\" height=\"22\"></a>"
				+ "\n</div>"
				+ "\n  </div>\n</div>"
				+ "\n</div>"
				+ "\n<div id=\"M5\" class=\"\">"
				+ "\n  <a href=\"javascript:goLink('c.do','menuId=M5&screenId=S5','F','Last')\">"
				+ "<img src=\"/img/menusubM5.gif\" width=\"179\" height=\"22\"></a>"
				+ "\n</div>", menu.getTreeList());
	}

	@Test
	public void noRowsRenderNothing() throws Exception {
		// Without a data source, the tree is empty text, not an error.
		assertEquals("", new SideMenu().getTreeList());
	}
}
