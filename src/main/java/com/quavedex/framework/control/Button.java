/*
 * Renders HTML button inputs from a list of row maps, keeping only the rows whose BUTTON_GRP
 * equals the configured group. The caller sets the list and, if needed, the group, then reads
 * rendering() or getDataBind(), which return the same markup. Each kept row becomes one input, and
 * every attribute value passes through escapeHtml first.
 */
package com.quavedex.framework.control;

import com.quavedex.framework.util.CommonUtil;

import java.util.List;
import java.util.Map;

public class Button {
	private List dataSource = null;
	/**
	 * With the default group "1", rows of any other group are skipped unless setButtonGroup
	 * changes it.
	 */
	private String buttonGroup = "1";

	public String rendering() {
		StringBuffer sb = new StringBuffer();
		if(dataSource != null) {
			for(int i=0; i<dataSource.size(); i++) {
				Map item = (Map)dataSource.get(i);
				String buttonGrp = CommonUtil.nvl(item.get("BUTTON_GRP"));
				// String.equals returns false for a null argument, so a group set to null matches
				// no row.
				if(buttonGrp.equals(this.buttonGroup)) {
					String butnId = CommonUtil.nvl(item.get("BUTTON_ID"));
					String butnName = CommonUtil.nvl(item.get("BUTTON_NAME"));
					String imgPath = CommonUtil.nvl(item.get("IMG_PATH"));
					String width = CommonUtil.nvl(item.get("IMG_WIDTH"));
					String height = CommonUtil.nvl(item.get("IMG_HEIGHT"));
					String css = CommonUtil.nvl(item.get("CSS"));
					
					sb.append("<input type=\"button\"");
					sb.append(" id=\"").append(escapeHtml(butnId)).append("\"");
					sb.append(" name=\"").append(escapeHtml(butnId)).append("\"");
					sb.append(" value=\"").append(escapeHtml(butnName)).append("\"");
					// id, name and value are always written, while width, height and class appear
					// only when present.
					if(!CommonUtil.nullOrEmpty(width)) {
						sb.append(" width=\"").append(escapeHtml(width)).append("\"");
					}
					if(!CommonUtil.nullOrEmpty(height)) {
						sb.append(" height=\"").append(escapeHtml(height)).append("\"");
					}
					if(!CommonUtil.nullOrEmpty(css)) {
						sb.append(" class=\"").append(escapeHtml(css)).append("\"");
					}
					// A non-breaking space follows each button to keep a gap between them. A null
					// or empty list yields "".
					sb.append(">&nbsp;");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities, so a"b becomes a&quot;b. A null
	 * input returns null.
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

	public List getDataSource() {
		return dataSource;
	}

	public void setDataSource(List dataSource) {
		this.dataSource = dataSource;
	}
	
	public String getDataBind() {
		return rendering();
	}
	
	public void setButtonGroup(String buttonGroup) {
		this.buttonGroup = buttonGroup;
	}
}
