/*
 * Writes workbooks with Excel.writeExcel into temporary folders and reads them back with
 * readExcel, either from a path or from a multipart upload body. row() supplies both the title map
 * and each data row as COL1, COL2 ... maps, and the tests compare the rows read back as text.
 */
package com.quavedex.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Excel (jxl): a written workbook is read back without its title row.
 */
public class ExcelTest {

	private static Map<String, Object> row(Object... values) {
		// LinkedHashMap keeps the argument order, so COL1 is written as the first column.
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < values.length; i++) {
			row.put("COL" + (i + 1), values[i]);
		}
		return row;
	}

	private static File write(Map<String, Object> titles, List<Map<String, Object>> rows) throws Exception {
		File dir = Files.createTempDirectory("excel").toFile();
		// writeExcel is given the path without an extension, and the test expects book.xls to
		// appear next to it.
		new Excel().writeExcel(dir + "/book", titles, rows);
		return new File(dir, "book.xls");
	}

	@Test
	public void writtenRowsAreReadBackFromTheFile() throws Exception {
		File file = write(row("ID", "Name", "Price"), Arrays.asList(row("I1", "Pen", new BigDecimal("1.5")), row("I2", "Ink", "n/a")));
		// The BigDecimal price comes back as 1.5, and the title row is not part of the result.
		assertEquals("[[I1, Pen, 1.5], [I2, Ink, n/a]]", new Excel().readExcel(file.getPath()).toString());
	}

	@Test
	public void aMissingFileOrAnUploadThatIsNoWorkbookIsReported() throws Exception {
		try {
			new Excel().readExcel(new File(Files.createTempDirectory("excel").toFile(), "missing.xls").getPath());
			fail();
		} catch (IOException e) {
		}
		// A multipart body whose file part holds plain text must also fail with IOException, not
		// give an empty result.
		byte[] body = Requests.body(Collections.<String, String>emptyMap(), "book.xls", "not a workbook".getBytes());
		try {
			new Excel().readExcel(Requests.stream(body));
			fail();
		} catch (IOException e) {
		}
	}

	@Test
	public void streamSkipsTheMultipartHeaderAndTheLastFourColumns() throws Exception {
		File file = write(row("A", "B", "C", "D", "E", "F"), Arrays.asList(row("a1", "b1", "c1", "d1", "e1", "f1")));
		byte[] body = Requests.body(Collections.<String, String>emptyMap(), "book.xls", Files.readAllBytes(file.toPath()));
		// For a six-column sheet read from an upload stream, only the first two columns come back.
		assertEquals("[[a1, b1]]", new Excel().readExcel(Requests.stream(body)).toString());
	}
}
