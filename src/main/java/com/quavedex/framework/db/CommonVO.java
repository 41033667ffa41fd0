/*
 * Each method advances the result set with next() itself, so it must be given one the caller has
 * not read yet. ResultToObject and ResultToHash use only the first row. ResultToList drains every
 * remaining row, and both Map forms build their rows through toRow with the same metadata.
 */
package com.quavedex.framework.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 결과 Set 을 Object, Map, List 형태로 변환한다. A null ResultSet gives null.
 */
public class CommonVO {

	/**
	 * The first column of the first row, or null without rows.
	 */
	public static Object ResultToObject(ResultSet rs) throws Exception {
		// This next() call consumes the first row, so a result set the caller has already advanced
		// yields its second row instead.
		if (rs == null || !rs.next()) {
			return null;
		}
		return rs.getObject(1);
	}

	/**
	 * The first row keyed by column label, or null without rows.
	 */
	public static Map<String, Object> ResultToHash(ResultSet rs) throws Exception {
		if (rs == null || !rs.next()) {
			return null;
		}
		return toRow(rs, rs.getMetaData());
	}

	/**
	 * One Map per row; an empty result set gives an empty list.
	 */
	public static List<Map<String, Object>> ResultToList(ResultSet rs) throws Exception {
		if (rs == null) {
			return null;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		ResultSetMetaData md = rs.getMetaData();
		while (rs.next()) {
			list.add(toRow(rs, md));
		}
		return list;
	}

	private static Map<String, Object> toRow(ResultSet rs, ResultSetMetaData md) throws Exception {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			// Keys are column labels, so SQL aliases take the place of column names; a repeated
			// label keeps its first position but holds the later column's value.
			row.put(md.getColumnLabel(i), rs.getObject(i));
		}
		return row;
	}
}
