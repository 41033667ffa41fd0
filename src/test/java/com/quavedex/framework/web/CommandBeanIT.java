/*
 * Runs each example action of sample.do against the running server through WebClient. Each test
 * checks both the response page and, through TestDb, what the procedures left in the item table.
 * The save, export, import and load actions cover saving, refused input, procedure failures with
 * rollback, writing an .xls read back with jxl, and reading .xls and .xlsx uploads built by
 * workbook(). clearItems runs after every test so that rows written by one test do not change the
 * counts in the next.
 */
package com.quavedex.framework.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavedex.framework.TestDb;

import java.io.ByteArrayOutputStream;
import java.io.File;

import jxl.Workbook;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Test;

/**
 * Each command bean run by a bean work of the example workflow, over HTTP.
 */
public class CommandBeanIT {

	/**
	 * JUnit makes a new instance for every test, so each test starts with a client that holds no
	 * session cookie.
	 */
	private final WebClient web = new WebClient();

	@After
	public void clearItems() throws Exception {
		TestDb.run("CALL usp_ItemClear()");
	}

	@Test
	public void hashBeanGivesTheFirstRowUnderItsName() throws Exception {
		String page = web.get("sample.do?method=user&USER_ID=U03");
		// The single row of the user bean is rendered as a USER element with plain text values,
		// unlike list rows, which wrap values in CDATA.
		assertTrue(page, page.contains("<USER><USER_ID>U03</USER_ID><USER_NAME>Carol</USER_NAME><DEPT_CODE>D02</DEPT_CODE></USER>"));
	}

	@Test
	public void hashBeanWithSeveralNamesStoresEachResultBySuffix() throws Exception {
		// One request feeds several named results: a list with its count, a count, a single value,
		// a first row, and USER_EXTRA, which has no value and renders as null.
		String page = web.get("sample.do?method=multi&DEPT_CODE=D01");
		assertTrue(page, page.contains("<USER_LIST><USER_LIST_CNT>2</USER_LIST_CNT><ROW><USER_ID><![CDATA[U01]]>"));
		assertTrue(page, page.contains("<USER_CNT>2</USER_CNT>"));
		assertTrue(page, page.contains("<USER_OBJ>Bob</USER_OBJ>"));
		assertTrue(page, page.contains("<USER><USER_ID>U01</USER_ID><USER_NAME>Alice</USER_NAME></USER>"));
		assertTrue(page, page.contains("<USER_EXTRA>null</USER_EXTRA>"));
	}

	@Test
	public void executeBeanSavesAndReturnsItsFirstResult() throws Exception {
		String page = web.get("sample.do?method=save&ITEM_ID=T01&ITEM_NAME=Eraser&PRICE=0.75");
		assertTrue(page, page.contains("<SAVED><ITEM_ID>T01</ITEM_ID></SAVED>"));
		// The price 0.75 is checked in the table, not only in the page, so the stored value must
		// match what was sent.
		assertEquals("0.75", TestDb.value("SELECT PRICE FROM SAMPLE_ITEM WHERE ITEM_ID = 'T01'"));
	}

	@Test
	public void returnCodeOfTheProcedureShowsTheErrorPageAndRollsBack() throws Exception {
		// A negative price makes the procedure return E001 with its own detail; the page shows it
		// and no T02 row remains.
		String page = web.get("sample.do?method=save&ITEM_ID=T02&ITEM_NAME=Broken&PRICE=-1");
		assertTrue(page, page.contains("<span id=\"RETURN_CODE\">E001</span>"));
		assertTrue(page, page.contains("An error occurred while processing the request."));
		assertTrue(page, page.contains("<span id=\"RETURN_DETAIL\">Price must not be negative</span>"));
		assertNull(TestDb.value("SELECT ITEM_ID FROM SAMPLE_ITEM WHERE ITEM_ID = 'T02'"));
	}

	@Test
	public void failingProcedureShowsE001AndLeavesTheTable() throws Exception {
		// I01 already exists, so the insert fails with the database's duplicate message and the
		// existing name Pencil is kept.
		String page = web.get("sample.do?method=save&ITEM_ID=I01&ITEM_NAME=Twice&PRICE=1");
		assertTrue(page, page.contains("<span id=\"RETURN_CODE\">E001</span>"));
		assertTrue(page, page.contains("Duplicate entry"));
		assertEquals("Pencil", TestDb.value("SELECT ITEM_NAME FROM SAMPLE_ITEM WHERE ITEM_ID = 'I01'"));
	}

	@Test
	public void missingRequiredInputIsRefusedWithW001() throws Exception {
		// ITEM_NAME is absent and PRICE is empty; both count as missing, and the detail lists each
		// name followed by a comma.
		String page = web.get("sample.do?method=save&ITEM_ID=T03&PRICE=");
		assertTrue(page, page.contains("<span id=\"RETURN_CODE\">W001</span>"));
		assertTrue(page, page.contains("<span id=\"RETURN_DETAIL\">ITEM_NAME,PRICE,</span>"));
		assertNull(TestDb.value("SELECT ITEM_ID FROM SAMPLE_ITEM WHERE ITEM_ID = 'T03'"));
	}

	@Test
	public void exportWritesTheTitlesAndRowsToAWorkbook() throws Exception {
		File file = new File("target/items_export.xls");
		// The old file is removed first, so the checks below can only pass on a file written by
		// this request. The server and the test must share a working directory for target to be
		// the same folder.
		file.delete();
		String page = web.get("sample.do?method=export&FILE_NAME=items_export");
		assertTrue(page, page.contains("<HEADER><COL1>Item ID</COL1><COL2>Name</COL2><COL3>Price</COL3></HEADER>"));
		Workbook book = Workbook.getWorkbook(file);
		// jxl's getCell takes the column and then the row, so (0, 2) is the first column of the
		// second data row under the titles.
		jxl.Sheet sheet = book.getSheet(0);
		assertEquals("Item ID", sheet.getCell(0, 0).getContents());
		assertEquals("Price", sheet.getCell(2, 0).getContents());
		assertEquals("I02", sheet.getCell(0, 2).getContents());
		assertEquals("Notebook", sheet.getCell(1, 2).getContents());
		// The price is written as a number cell, not as text.
		assertEquals(3.25, ((jxl.NumberCell) sheet.getCell(2, 2)).getValue(), 0.0001);
		book.close();
	}

	@Test
	public void exportRefusesANameOutsideTheFolder() throws Exception {
		// A name containing ../ is refused with W001 naming FILE_NAME, and no escaped.xls is
		// written in the working directory.
		String page = web.get("sample.do?method=export&FILE_NAME=../escaped");
		assertTrue(page, page.contains("<span id=\"RETURN_CODE\">W001</span>"));
		assertTrue(page, page.contains("<span id=\"RETURN_DETAIL\">FILE_NAME</span>"));
		assertFalse(new File("escaped.xls").exists());
	}

	@Test
	public void importRunsTheProcedureForEachRowOfAnXls() throws Exception {
		String page = web.upload("sample.do?method=import&FileName=items.xls", "items.xls", workbook(new HSSFWorkbook()));
		// Each data row goes through the procedure: the numeric 12 is stored as 12.00 and marked
		// with SOURCE upload.
		assertTrue(page, page.contains("<ITEM_ID><![CDATA[T10]]></ITEM_ID><ITEM_NAME><![CDATA[Ruler]]></ITEM_NAME><PRICE><![CDATA[12.00]]></PRICE><SOURCE><![CDATA[upload]]></SOURCE>"));
		assertEquals("Glue", TestDb.value("SELECT ITEM_NAME FROM SAMPLE_ITEM WHERE ITEM_ID = 'T11' AND SOURCE = 'upload'"));
		// The count of four covers the two rows present before the test, I01 and I02, along with
		// the two imported ones.
		assertEquals("4", TestDb.value("SELECT COUNT(*) FROM SAMPLE_ITEM"));
	}

	@Test
	public void importReadsAnXlsxToo() throws Exception {
		// An upper-case .XLSX name is still read as xlsx.
		web.upload("sample.do?method=import&FileName=items.XLSX", "items.XLSX", workbook(new XSSFWorkbook()));
		assertEquals("Ruler", TestDb.value("SELECT ITEM_NAME FROM SAMPLE_ITEM WHERE ITEM_ID = 'T10' AND PRICE = 12"));
		assertEquals("Glue", TestDb.value("SELECT ITEM_NAME FROM SAMPLE_ITEM WHERE ITEM_ID = 'T11' AND PRICE = 7"));
	}

	@Test
	public void loadShowsTheRowsOfTheWorkbook() throws Exception {
		String page = web.upload("sample.do?method=load&FileName=items.xlsx", "items.xlsx", workbook(new XSSFWorkbook()));
		// Load only displays the rows: the count leaves out the title row, the number shows as 12,
		// and nothing is saved to the table.
		assertTrue(page, page.contains("<EXCEL_ROWS><EXCEL_ROWS_CNT>2</EXCEL_ROWS_CNT>"));
		assertTrue(page, page.contains("<COL1><![CDATA[T10]]></COL1>"));
		assertTrue(page, page.contains("<COL2><![CDATA[Ruler]]></COL2>"));
		assertTrue(page, page.contains("<COL3><![CDATA[12]]></COL3>"));
		assertNull(TestDb.value("SELECT ITEM_ID FROM SAMPLE_ITEM WHERE ITEM_ID = 'T10'"));
	}

	/** A title row and two items. */
	static byte[] workbook(org.apache.poi.ss.usermodel.Workbook book) throws Exception {
		Sheet sheet = book.createSheet("items");
		String[][] rows = { { "ID", "Name", "Price" }, { "T10", "Ruler", "12" }, { "T11", "Glue", "7" } };
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r);
			row.createCell(0).setCellValue(rows[r][0]);
			row.createCell(1).setCellValue(rows[r][1]);
			if (r == 0) {
				row.createCell(2).setCellValue(rows[r][2]);
			} else {
				// Data prices are numeric cells, so the readers' number formatting is exercised,
				// while the title row stays text.
				row.createCell(2).setCellValue(Double.parseDouble(rows[r][2]));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.write(out);
		return out.toByteArray();
	}
}
