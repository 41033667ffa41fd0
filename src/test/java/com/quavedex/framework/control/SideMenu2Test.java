/*
 * Checks the text tree SideMenu2 builds from the shared menu rows. Each entry is indented by its
 * level and, with no image path set, carries an image whose source is empty.
 */
package com.quavedex.framework.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SideMenu2Test {

	@Test
	public void foldersNestTheirChildrenIndentedByLevel() throws Exception {
		SideMenu2 menu = new SideMenu2();
		menu.setDataSource(SideMenuTest.menu());
		String img = "\n  <img src=\"\" border=\"0\" align=\"absmiddle\" style=\"cursor:hand\">";
		// Indent is (level - 1) * 5pt, so 0, 5 and 10 for levels 1 to 3. The level-1 folder gets
		// class root with its children in a sibling M1_sub div, while the level-2 folder holds
		// M3_sub inside its own div. The drop from M4 to M5 closes both.
		assertEquals("\n<div id=\"M1\" class=\"root\">"
				+ "\n  <span style=\"margin-left:0pt\"></span>" + img
				+ "\n  <a href=\"#\">Root</a>"
				+ "\n</div>"
				+ "\n<div id=\"M1_sub\" style=\"display:\">"
				+ "\n<div id=\"M2\" class=\"file\">"
				+ "\n  <span style=\"margin-left:5pt\"></span>" + img
				+ "\n  <a href=\"javascript:goLink('a.do?x=1','menuId=M2&screenId=S2','F','O\\&#39;Neil \\u003cx\\u003e')\">O&#39;Neil &lt;x&gt;</a>"
				+ "\n</div>"
				+ "\n<div id=\"M3\" class=\"folder\">"
				+ "\n  <span style=\"margin-left:5pt\"></span>" + img
				+ "\n  <a href=\"#\">Sub</a>"
				+ "\n  <div id=\"M3_sub\" style=\"display:\" class=slide>"
				+ "\n<div id=\"M4\" class=\"file\">"
				+ "\n  <span style=\"margin-left:10pt\"></span>" + img
				+ "\n  <a href=\"javascript:goLink('b.do','menuId=M4&screenId=S4','F','Leaf')\">Leaf</a>"
				+ "\n</div>"
				+ "\n  </div>\n</div>"
				+ "\n</div>"
				+ "\n<div id=\"M5\" class=\"file\">"
				+ "\n  <span style=\"margin-left:0pt\"></span>" + img
				+ "\n  <a href=\"javascript:goLink('c.do','menuId=M5&screenId=S5','F','Last')\">Last</a>"
				+ "\n</div>", menu.getTreeList());
	}
}
