/*
 * Builds an HTML select from a List of row maps, turning each row's LABEL and VALUE into one
 * option, both escaped for HTML. An optional first option with an empty value reads "--ALL--" or
 * "--Select--". Each of the two setters for these flags clears the other flag. dataSource is held
 * as Object and cast to List only while rendering, so a value that is not a List fails there with
 * a ClassCastException.
 */
package com.quavedex.framework.control;

import com.quavedex.framework.util.CommonUtil;

import java.util.List;
import java.util.Map;

public class ComboBox {
	private Object dataSource;
	private String id;
	private boolean isAll = false;
	private boolean isBlank = false;
	private boolean isRequired = false;
	private boolean isXML = false;

	public ComboBox() {
		dataSource = null;
	}

	public String getBindData() {
		StringBuffer sb = new StringBuffer();
		// The same escaped id fills both the id and name attributes. required="true" is added only
		// when isRequired is set.
		sb.append("<select id=\"").append(escapeHtml(id)).append("\" name=\"").append(escapeHtml(id)).append("\"")
				.append(isRequired?" required=\"true\"":"").append(">");
		// isAll takes precedence: the blank option is considered only when isAll is false.
		if(isAll) {
			sb.append("<option value=\"\"> --ALL-- </option>");
		} else if(isBlank) {
			sb.append("<option value=\"\"> --Select-- </option>");
		}
		String value = "";
		if(dataSource != null) {
			// A null or empty list writes no data options, leaving only the optional first option
			// inside the select.
			if(((List)dataSource).size() > 0) {
				for(int i=0; i<((List)dataSource).size(); i++) {
					Map<String,Object> item = (Map)((List)dataSource).get(i);
					String label = CommonUtil.nvl(item.get("LABEL"));
					value = CommonUtil.nvl(item.get("VALUE"));
					sb.append("<option value=\"").append(escapeHtml(value)).append("\">");
					sb.append(escapeHtml(label));
					sb.append("</option>");
				}
			}
		}
		sb.append("</select>");
		return sb.toString();
	}

	/**
	 * Maps &, <, >, " and ' to entities, so <b> becomes &lt;b&gt;. A null input returns null.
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

	/**
	 * The argument is not read, so the output is identical to getBindData().
	 */
	public String getBindData(boolean isNull) {
		return getBindData();
	}
	
	/**
	 * @return the dataSource
	 */
	public Object getDataSource() {
		return dataSource;
	}

	/**
	 * @param dataSource the dataSource to set
	 */
	public void setDataSource(Object dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the isAll
	 */
	public boolean getIsAll() {
		return isAll;
	}

	/**
	 * @param isAll the isAll to set
	 */
	public void setIsAll(boolean isAll) {
		this.isAll = isAll;
		// Calling either setter, with true or false, resets the other flag. For example,
		// setIsBlank(true) followed by setIsAll(false) leaves both flags false.
		this.isBlank = false;
	}

	/**
	 * @return the isBlank
	 */
	public boolean getIsBlank() {
		return isBlank;
	}

	/**
	 * @param isBlank the isBlank to set
	 */
	public void setIsBlank(boolean isBlank) {
		this.isBlank = isBlank;
		this.isAll = false;
	}

	public boolean getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}
}
