/*
 * Checks the input elements Button renders from rows of BUTTON_GRP, BUTTON_ID and BUTTON_NAME,
 * with optional size and CSS columns.
 */
package com.quavedex.framework.control;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ButtonTest {

	private static Map<String, Object> row(String group, String id, String name) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("BUTTON_GRP", group);
		row.put("BUTTON_ID", id);
		row.put("BUTTON_NAME", name);
		return row;
	}

	@Test
	public void keepsOnlyItsGroupAndEscapesValues() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(row("1", "b1", "Save \"all\" <now>"));
		rows.add(row("2", "b2", "Other"));
		Map<String, Object> sized = row("2", "b3", "Sized");
		sized.put("IMG_WIDTH", "40");
		sized.put("IMG_HEIGHT", "20");
		sized.put("CSS", "a'b");
		rows.add(sized);

		// With no group set, only the group "1" row is drawn, and the quotes and angle brackets in
		// its name come out as entities.
		Button first = new Button();
		first.setDataSource(rows);
		assertEquals("<input type=\"button\" id=\"b1\" name=\"b1\" value=\"Save &quot;all&quot; &lt;now&gt;\">&nbsp;", first.getDataBind());

		Button second = new Button();
		second.setDataSource(rows);
		// Group "2" keeps b2 and b3 in list order; IMG_WIDTH, IMG_HEIGHT and CSS become width,
		// height and class, with the apostrophe written as &#39;.
		second.setButtonGroup("2");
		assertEquals("<input type=\"button\" id=\"b2\" name=\"b2\" value=\"Other\">&nbsp;"
				+ "<input type=\"button\" id=\"b3\" name=\"b3\" value=\"Sized\" width=\"40\" height=\"20\" class=\"a&#39;b\">&nbsp;",
				second.rendering());

		// Without a data source, the rendering is empty text.
		assertEquals("", new Button().rendering());
	}
}
