/*
 * Builds one small workbook in both the .xls and .xlsx formats and checks the rows Excel2 returns
 * from a file path and from a whole multipart upload body. book() writes the sheets, and file()
 * and upload() wrap the same bytes in two ways. Each test then compares the list's toString with
 * the expected rows. The expected strings fix how each reader renders numbers, dates, formulas,
 * gaps and extra sheets, so they differ by format and by source.
 */
package com.quavedex.framework.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

/**
 * Excel2 (POI): the rows under the title row, from a file and from an upload stream.
 */
public class Excel2Test {

	/**
	 * A title row, then text, a number, a date and a formula; a blank row, and a row whose first
	 * cell is empty. A second sheet holds one more row.
	 */
	private static byte[] book(Workbook book) throws Exception {
		Sheet sheet = book.createSheet("data");
		Row title = sheet.createRow(0);
		title.createCell(0).setCellValue("Name");
		title.createCell(1).setCellValue("Count");
		Row row = sheet.createRow(1);
		row.createCell(0).setCellValue("Pen");
		row.createCell(1).setCellValue(12);
		// The cell counts as a date only through this style; setCellValue(Date) by itself stores a
		// plain numeric value.
		CellStyle dateStyle = book.createCellStyle();
		dateStyle.setDataFormat(book.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
		row.createCell(2).setCellValue(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"));
		row.getCell(2).setCellStyle(dateStyle);
		// Only the formula text is stored, with no computed result, and the readers are expected
		// to give back B2*2 rather than 24.
		row.createCell(3).setCellFormula("B2*2");
		// Row 2 is never created and row 3 gets only column 1, so the expected output skips the
		// blank row and shows [, Ink] with an empty first cell.
		sheet.createRow(3).createCell(1).setCellValue("Ink");
		Sheet more = book.createSheet("more");
		more.createRow(0).createCell(0).setCellValue("Name");
		more.createRow(1).createCell(0).setCellValue("Cap");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.write(out);
		return out.toByteArray();
	}

	/**
	 * Each call makes a fresh temporary directory, so the fixed file names never collide between
	 * tests.
	 */
	private static File file(byte[] content, String name) throws Exception {
		File file = new File(Files.createTempDirectory("excel2").toFile(), name);
		Files.write(file.toPath(), content);
		return file;
	}

	/**
	 * The stream handed to the reader still holds the boundary and the part headers before the
	 * workbook bytes, as a browser upload does.
	 */
	private static byte[] upload(byte[] content) throws Exception {
		return Requests.body(Collections.<String, String>emptyMap(), "book", content);
	}

	/**
	 * Both .xls sources give the same rows: the title rows of both sheets are dropped, the Cap row
	 * of the second sheet is kept, and the date comes back as the number 45356 rather than as
	 * formatted text.
	 */
	@Test
	public void readXls() throws Exception {
		byte[] xls = book(new HSSFWorkbook());
		assertEquals("[[Pen, 12, 45356, B2*2], [, Ink], [Cap]]", new Excel2().readXLS(file(xls, "book.xls").getPath()).toString());
		assertEquals("[[Pen, 12, 45356, B2*2], [, Ink], [Cap]]", new Excel2().readXLS(Requests.stream(upload(xls))).toString());
	}

	@Test
	public void readXlsx() throws Exception {
		byte[] xlsx = book(new XSSFWorkbook());
		// the upload is read from its first sheet only
		assertEquals("[[Pen, 12, 2024-03-05, B2*2], [, Ink]]", new Excel2().readXLSX(Requests.stream(upload(xlsx))).toString());
		// Read from a file, the .xlsx includes the second sheet and shows the number cell as 12.0,
		// unlike the upload path above.
		assertEquals("[[Pen, 12.0, 2024-03-05, B2*2], [, Ink], [Cap]]", new Excel2().readXLSX(file(xlsx, "book.xlsx").getPath()).toString());
	}
}
