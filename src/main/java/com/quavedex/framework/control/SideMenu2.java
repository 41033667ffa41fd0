/*
 * Renders a side menu as nested divs of text links with icons, built from a flat list of rows in
 * which each folder's descendants follow it directly, with MENU_LEVEL deciding the nesting. A
 * shared int array is the cursor: i[0] is the row index, i[1] the level of the first row and i[2]
 * the level of the row read last. A folder row (MENU_TYPE "S") opens a _sub container and passes
 * the cursor to subTreeList, which consumes deeper rows recursively and returns at the first row
 * that is not deeper. Each row is indented by 5pt for every level it sits beyond the first row's
 * level.
 */
package com.quavedex.framework.control;

import com.quavedex.framework.util.CommonUtil;

import java.util.List;
import java.util.Map;

public class SideMenu2 {
	private List<Map<String,Object>> dataSource = null;
	private String imgPath = "";
	/**
	 * These icon file names are appended to imgPath to form each icon's src.
	 */
	private String imgTreeFolder = "";
	private String imgTreeFile = "";

	public SideMenu2() {
		dataSource = null;
		imgPath = "";
		imgTreeFile = "tree-file.gif";
		imgTreeFolder = "tree-folder.gif";
	}

	/**
	 * With no imgPath the icon names are cleared, so icons use imgPath alone as src.
	 */
	private void loadImage() {
		if(CommonUtil.nullOrEmpty(imgPath)) {
			imgTreeFolder = "";
			imgTreeFile = "";
		}
	}
	
	public String getTreeList() throws Exception {
		loadImage();
		StringBuffer sb = new StringBuffer();
		Map<String,Object> item = null;
		String menuId = "";
		String menuName = "";
		String menuType = "";
		String menuUrl = "";
		String screenId = "";
		int i[] = new int[3];

		if(dataSource != null) {
			i[0] = 0;
			// No levels are compared here, so every row this loop reaches is rendered at the top
			// level, indented only by its offset.
			while(i[0]<dataSource.size()) {
				item = dataSource.get(i[0]);
				menuId = (String)item.get("MENU_ID");
				menuName = (String)item.get("MENU_NAME");
				menuType = (String)item.get("MENU_TYPE");
				menuUrl = (String)item.get("MENU_URL");
				screenId = (String)item.get("SCREEN_ID");

				i[2] = CommonUtil.getInt(item.get("MENU_LEVEL"));
				if(i[0]==0) {
					// The first row's level becomes the base level that every indent is measured
					// from.
					i[1] = i[2];
				}

				// With a first row at level 1, a row at level 3 gets offset 2 and
				// margin-left:10pt. A row shallower than the first row gets a negative margin.
				int offset = (i[2]-i[1]);

				if("S".equals(menuType)) {
					// Top-level folders take the class root. Their children go into the following
					// _sub div, which is closed after the recursive call.
					sb.append("\n<div id=\"").append(escapeHtml(menuId)).append("\" class=\"root\">");
					sb.append("\n  <span style=\"margin-left:").append(offset*5).append("pt\"></span>");
					sb.append("\n  <img src=\"").append(imgPath).append(imgTreeFolder).append("\" border=\"0\" align=\"absmiddle\" style=\"cursor:hand\">");
					sb.append("\n  <a href=\"#\">").append(escapeHtml(menuName)).append("</a>");
					sb.append("\n</div>");
					sb.append("\n<div id=\"").append(escapeHtml(menuId)).append("_sub\" style=\"display:\">");
					// Moves the cursor past the folder row so subTreeList starts at its first
					// child. The continue below skips the later increment because the cursor
					// already points at an unread row.
					i[0]++;
					// subTreeList returns at the first row that is not below this folder, and this
					// loop goes on from that row.
					String menu = subTreeList(dataSource, menuId, i);
					sb.append(menu);
					sb.append("\n</div>");
					continue;
				} else {
					// The name appears twice: escaped as a JavaScript argument to goLink and
					// escaped as HTML for the visible link text.
					sb.append("\n<div id=\"").append(escapeHtml(menuId)).append("\" class=\"file\">");
					sb.append("\n  <span style=\"margin-left:").append(offset*5).append("pt\"></span>");
					sb.append("\n  <img src=\"").append(imgPath).append(imgTreeFile).append("\" border=\"0\" align=\"absmiddle\" style=\"cursor:hand\">");
					sb.append("\n  <a href=\"javascript:goLink('").append(escapeHtml(escapeJs(menuUrl))).append("','");
					sb.append("menuId=").append(escapeHtml(escapeJs(menuId))).append("&screenId=").append(escapeHtml(escapeJs(screenId))).append("','F','").append(escapeHtml(escapeJs(menuName))).append("')\">").append(escapeHtml(menuName)).append("</a>");
					sb.append("\n</div>");
				}
				i[0]++;
			}
		}
		return sb.toString();
	}

	private String subTreeList(List<Map<String,Object>> dataSource, String folderId, int i[]) throws Exception {
		StringBuffer sb = new StringBuffer();
		Map<String,Object> item = null;
		String menuId = "";
		String menuName = "";
		String menuType = "";
		String menuUrl = "";
		String screenId = "";
		int lvl = 0;
		int offset = 0;
		// Copied before the loop because every row read, including rows read in nested calls,
		// overwrites i[2]. For example, with rows A(S,1), B(2), C(S,2), D(3), E(2), G(1): A's call
		// renders B and opens C, C's call renders D and returns at E, A's call renders E and
		// returns at G, and the top loop renders G.
		int folderLvl = i[2];

		if(dataSource != null) {
			while(i[0]<dataSource.size()) {
				item = dataSource.get(i[0]);
				menuId = (String)item.get("MENU_ID");
				menuName = (String)item.get("MENU_NAME");
				menuType = (String)item.get("MENU_TYPE");
				menuUrl = (String)item.get("MENU_URL");
				screenId = (String)item.get("SCREEN_ID");

				lvl = CommonUtil.getInt(item.get("MENU_LEVEL"));
				if(lvl<=folderLvl) { // the folder's children end here: the caller closes the folder
					return sb.toString();
				}
				// Recorded so that, when this row is a folder, the nested call uses it as its
				// folderLvl.
				i[2] = lvl;
				// Measured from i[1], the first row's level, and not from the parent, so the
				// indent depends only on a row's own level.
				offset = (i[2]-i[1]);

				if("S".equals(menuType)) { // folder
					sb.append("\n<div id=\"").append(escapeHtml(menuId)).append("\" class=\"folder\">");
					sb.append("\n  <span style=\"margin-left:").append(offset*5).append("pt\"></span>");
					sb.append("\n  <img src=\"").append(imgPath).append(imgTreeFolder).append("\" border=\"0\" align=\"absmiddle\" style=\"cursor:hand\">");
					sb.append("\n  <a href=\"#\">").append(escapeHtml(menuName)).append("</a>");
					// The child container sits inside the folder's own div, so two closing tags
					// follow the recursion.
					sb.append("\n  <div id=\"").append(escapeHtml(menuId)).append("_sub\" style=\"display:\" class=slide>");
					// Moves the cursor to the folder's first child. The continue below skips the
					// increment because the returned cursor already points at the next unread row.
					i[0]++;
					String menu = subTreeList(dataSource, menuId, i);
					sb.append(menu);
					sb.append("\n  </div>");
					sb.append("\n</div>");
					continue;
				} else {
					sb.append("\n<div id=\"").append(escapeHtml(menuId)).append("\" class=\"file\">");
					sb.append("\n  <span style=\"margin-left:").append(offset*5).append("pt\"></span>");
					sb.append("\n  <img src=\"").append(imgPath).append(imgTreeFile).append("\" border=\"0\" align=\"absmiddle\" style=\"cursor:hand\">");
					sb.append("\n  <a href=\"javascript:goLink('").append(escapeHtml(escapeJs(menuUrl))).append("','");
					sb.append("menuId=").append(escapeHtml(escapeJs(menuId))).append("&screenId=").append(escapeHtml(escapeJs(screenId))).append("','F','").append(escapeHtml(escapeJs(menuName))).append("')\">").append(escapeHtml(menuName)).append("</a>");
					sb.append("\n</div>");
				}
				i[0]++;
			}
		}
		return sb.toString();
	}

	/**
	 * Maps &, <, >, " and ' to entities. A null input returns null.
	 */
	private static String escapeHtml(String s) {
		if(s == null) return null;
		StringBuilder out = new StringBuilder(s.length());
		for(int k=0; k<s.length(); k++) {
			char c = s.charAt(k);
			switch(c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	private static String escapeJs(String s) {
		if(s == null) return null;
		StringBuilder out = new StringBuilder(s.length());
		for(int k=0; k<s.length(); k++) {
			char c = s.charAt(k);
			switch(c) {
				case '\\': out.append("\\\\"); break;
				case '\'': out.append("\\'"); break;
				case '"': out.append("\\\""); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				case '<': out.append("\\u003c"); break;
				case '>': out.append("\\u003e"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	public List<Map<String,Object>> getDataSource() {
		return dataSource;
	}

	public void setDataSource(List<Map<String,Object>> dataSource) {
		this.dataSource = dataSource;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
