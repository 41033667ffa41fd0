/*
 * Renders a side menu as nested div blocks from a flat list of rows, in which each folder's
 * descendants follow it directly and MENU_LEVEL decides the nesting. A shared int array acts as
 * the cursor: i[0] is the row index and i[2] the level of the row read last. A folder row
 * (MENU_TYPE "S") opens a _sub container and passes the cursor to subTreeList, which consumes
 * deeper rows recursively and returns at the first row that is not deeper. Each entry is drawn as
 * an image named menusub plus its id under imgPath. Non-folder rows link through goLink, with the
 * URL, ids and name escaped for a JavaScript string inside an HTML attribute.
 */
package com.quavedex.framework.control;

import com.quavedex.framework.util.CommonUtil;

import java.util.List;
import java.util.Map;

public class SideMenu {
	private List<Map<String,Object>> dataSource = null;
	private String imgPath = "";
	private String imgTreeFolder = "";
	private String imgTreeFile = "";

	public SideMenu() {
		dataSource = null;
		imgTreeFile = "tree-file.gif";
	}

	private void loadImage() {
		if(CommonUtil.nullOrEmpty(imgPath)) {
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
			// This loop compares no levels, so every row it reaches is rendered at the top level
			// whatever its MENU_LEVEL.
			while(i[0]<dataSource.size()) {
				item = dataSource.get(i[0]);
				menuId = (String)item.get("MENU_ID");
				menuName = (String)item.get("MENU_NAME");
				menuType = (String)item.get("MENU_TYPE");
				menuUrl = (String)item.get("MENU_URL");
				screenId = (String)item.get("SCREEN_ID");

				// Kept in i[2] so that, when this row is a folder, subTreeList reads it as the
				// folder's level.
				i[2] = CommonUtil.getInt(item.get("MENU_LEVEL"));
				if(i[0]==0) {
					i[1] = i[2];
				}

				// Type "S" rows are folders. Their children follow directly in the list and are
				// rendered by subTreeList.
				if("S".equals(menuType)) {
					// A top-level folder gets a 142x45 header image linked to "#", followed by the
					// open container that its children are written into.
					sb.append("\n<div id=\"").append(escapeHtml(menuId)).append("\" class=\"\">");
					sb.append("\n  <a href=\"#\">").append("<img src=\"").append(imgPath).append("menusub").append(escapeHtml(menuId)).append(".gif\" width=\"142\" height=\"45\">").append("</a>");
					sb.append("\n</div>");
					sb.append("\n<div id=\"").append(escapeHtml(menuId)).append("_sub\" style=\"display:\">");
					// Moves the cursor past the folder row so the nested call starts at its first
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
					// goLink receives the URL, a query string built from menuId and screenId, the
					// fixed 'F', and the name. Each value is escaped for JavaScript and then for
					// HTML, so a quote in a name becomes \&#39;, which the browser decodes back to
					// \'.
					sb.append("\n<div id=\"").append(escapeHtml(menuId)).append("\" class=\"\">");
					sb.append("\n  <a href=\"javascript:goLink('").append(escapeHtml(escapeJs(menuUrl))).append("','");
					sb.append("menuId=").append(escapeHtml(escapeJs(menuId))).append("&screenId=").append(escapeHtml(escapeJs(screenId))).append("','F','").append(escapeHtml(escapeJs(menuName))).append("')\">");
					sb.append("<img src=\"").append(imgPath).append("menusub").append(escapeHtml(menuId)).append(".gif\" width=\"179\" height=\"22\">").append("</a>");
					sb.append("\n</div>");
				}
				i[0]++;
			}
		}
		return sb.toString();
	}

	/**
	 * folderId is not read. Nesting is tracked through the levels: i[2] holds the folder's level on
	 * entry, and the call returns, leaving the cursor there, at the first row not below it.
	 */
	private String subTreeList(List<Map<String,Object>> dataSource, String folderId, int i[]) throws Exception {
		StringBuffer sb = new StringBuffer();
		Map<String,Object> item = null;
		String menuId = "";
		String menuName = "";
		String menuType = "";
		String menuUrl = "";
		String screenId = "";
		int lvl = 0;
		// Copied before the loop because i[2] is overwritten by every row read, including rows
		// read inside nested calls. For example, with rows A(S,1), B(2), C(S,2), D(3), E(2), G(1):
		// A's call renders B and opens C, C's call renders D and returns at E, A's call renders E
		// and returns at G, and the top loop renders G.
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

				if("S".equals(menuType)) { // folder

					// A one-pixel-high separator div comes before each nested folder.
					sb.append("<div style=\"width:100%;height:1\" bgcolor=\"#e8e8e8\"></div>");
					sb.append("\n<div id=\"").append(escapeHtml(menuId)).append("\" class=\"folder\">");
					sb.append("\n  <a href=\"#\">").append("<img src=\"").append(imgPath).append("menusub").append(escapeHtml(menuId)).append(".gif\" width=\"179\" height=\"22\">").append("</a>");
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
					sb.append("\n  <a href=\"javascript:goLink('").append(escapeHtml(escapeJs(menuUrl))).append("','");
					sb.append("menuId=").append(escapeHtml(escapeJs(menuId))).append("&screenId=").append(escapeHtml(escapeJs(screenId))).append("','F','").append(escapeHtml(escapeJs(menuName))).append("')\">");
					sb.append("<img src=\"").append(imgPath).append("menusub").append(escapeHtml(menuId)).append(".gif\" width=\"179\" height=\"22\">");
					sb.append("</a>");
					sb.append("\n</div>");
				}
				i[0]++;
			}
		}
		return sb.toString();
	}

	/**
	 * Maps the five HTML-special characters to entities. A null input returns null.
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
