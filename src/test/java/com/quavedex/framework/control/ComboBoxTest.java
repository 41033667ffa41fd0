/*
 * Checks the select markup ComboBox builds from LABEL and VALUE rows, including the placeholder
 * option and the required flag.
 */
package com.quavedex.framework.control;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ComboBoxTest {

	/**
	 * The single row's label and value both need escaping, so every test sees the ampersand and
	 * the quotes encoded.
	 */
	private static ComboBox combo() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("LABEL", "R&D");
		row.put("VALUE", "\"1\"");
		rows.add(row);
		ComboBox combo = new ComboBox();
		combo.setId("DEPT");
		combo.setDataSource(rows);
		return combo;
	}

	@Test
	public void optionsAreEscaped() {
		assertEquals("<select id=\"DEPT\" name=\"DEPT\"><option value=\"&quot;1&quot;\">R&amp;D</option></select>", combo().getBindData());
	}

	@Test
	public void lastPlaceholderSetterWins() {
		ComboBox all = combo();
		// Whichever of setIsBlank and setIsAll is called last decides the placeholder text,
		// --ALL-- or --Select--, both with an empty value.
		all.setIsBlank(true);
		all.setIsAll(true);
		assertEquals("<select id=\"DEPT\" name=\"DEPT\"><option value=\"\"> --ALL-- </option><option value=\"&quot;1&quot;\">R&amp;D</option></select>",
				all.getBindData());

		ComboBox blank = combo();
		blank.setIsAll(true);
		blank.setIsBlank(true);
		assertEquals("<select id=\"DEPT\" name=\"DEPT\"><option value=\"\"> --Select-- </option><option value=\"&quot;1&quot;\">R&amp;D</option></select>",
				blank.getBindData(false));

		ComboBox none = combo();
		none.setIsBlank(true);
		// setIsAll(false) after setIsBlank(true) removes the placeholder altogether, matching a
		// combo that set neither.
		none.setIsAll(false);
		assertEquals(combo().getBindData(), none.getBindData());
	}

	@Test
	public void requiredIsMarked() {
		ComboBox required = combo();
		required.setIsRequired(true);
		// A null data source still gives the select with its required attribute, just with no
		// options.
		required.setDataSource(null);
		assertEquals("<select id=\"DEPT\" name=\"DEPT\" required=\"true\"></select>", required.getBindData());
	}
}
