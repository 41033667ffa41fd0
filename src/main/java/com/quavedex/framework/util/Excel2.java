/*
 * Converts Excel workbooks into lists of rows, each row a list of cell values, using Apache POI.
 * The readXLS pair handles binary .xls files and the readXLSX pair handles .xlsx files, and each
 * pair has a servlet-stream variant that first discards four lines. All four leave out row 0 of
 * every sheet they read and turn missing or unhandled cells into empty strings. They differ in
 * scope and value types: the stream readXLSX reads only the first sheet while the others walk
 * every sheet, and the file readXLSX keeps non-date numbers as Double.
 */
package com.quavedex.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletInputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.extractor.XSSFExcelExtractor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Excel2 {
	public List readXLS(ServletInputStream dis) throws FileNotFoundException,
			IOException {
		List valRow = null;
		List valCol = null;
		// read first 4 line
		byte[] b = new byte[1024];
		// This is the same four-line skip as the JExcelAPI reader: each line goes into one
		// 1024-byte buffer and is dropped before HSSFWorkbook parses the rest.
		dis.readLine(b, 0, b.length);
		dis.readLine(b, 0, b.length);
		dis.readLine(b, 0, b.length);
		dis.readLine(b, 0, b.length);

		HSSFWorkbook workBook = new HSSFWorkbook(dis);
		HSSFSheet sheet = null;
		HSSFRow row = null;
		HSSFCell cell = null;

		int sheetNum = workBook.getNumberOfSheets();
		valRow = new ArrayList();
		// Rows from every sheet go into one flat list with nothing marking sheet boundaries, so
		// two sheets with 3 data rows each give 6 entries.
		for (int k = 0; k < sheetNum; k++) {
			sheet = workBook.getSheetAt(k);
			// getLastRowNum is zero-based, so adding 1 gives the row count; r starts at 1 to leave
			// row 0 out.
			int rows = sheet.getLastRowNum() + 1;

			for (int r = 1; r < rows; r++) {
				row = sheet.getRow(r);
				// Absent rows are skipped entirely, so list positions stop matching sheet row
				// numbers once a sheet has gaps.
				if (row == null) {
					continue;
				}
				valCol = new ArrayList();
				// getLastCellNum is one past the last cell index. A row with cells in A and C
				// gives 3, so C's value lands at index 2 with "" at index 1. A row with no cells
				// gives -1 and an empty list.
				int cells = row.getLastCellNum();
				for (short c = 0; c < cells; c++) {
					cell = row.getCell(c);
					String value = "";
					if (cell != null) {
						switch (cell.getCellType()) {

						case HSSFCell.CELL_TYPE_FORMULA:
							// Formula cells yield the formula text, such as "SUM(A1:A3)", not the
							// computed result.
							value = cell.getCellFormula();
							valCol.add(value);
							break;

						case HSSFCell.CELL_TYPE_NUMERIC:
							// The all-# pattern prints no decimals and no grouping and rounds
							// half-even: 1234.0 gives "1234", 12.6 gives "13" and 2.5 gives "2".
							// Date-formatted cells come out as their serial number.
							value = new DecimalFormat("############")
									.format(cell.getNumericCellValue());
							valCol.add(value);
							break;

						case HSSFCell.CELL_TYPE_STRING:
							value = cell.getStringCellValue();
							valCol.add(value);
							break;

						case HSSFCell.CELL_TYPE_BLANK:
							valCol.add(value);
							break;

						case HSSFCell.CELL_TYPE_ERROR:
							valCol.add(value);
							break;

						// Boolean cells land here and become "", like blank and error cells.
						default:
							valCol.add(value);
							break;
						}
					} else {
						valCol.add(value);
					}
				}
				valRow.add(valCol);
			}
		}
		return valRow;
	}

	/**
	 * Performs the same conversion as the stream version, but opens the file directly and skips no
	 * leading lines.
	 */
	public List readXLS(String fileNm) throws FileNotFoundException,
			IOException {
		List valRow = null;
		List valCol = null;
		HSSFWorkbook workBook = new HSSFWorkbook(new FileInputStream(new File(
				fileNm)));
		HSSFSheet sheet = null;
		HSSFRow row = null;
		HSSFCell cell = null;

		int sheetNum = workBook.getNumberOfSheets();

		valRow = new ArrayList();
		for (int k = 0; k < sheetNum; k++) {
			sheet = workBook.getSheetAt(k);
			int rows = sheet.getLastRowNum() + 1;
			for (int r = 1; r < rows; r++) {
				row = sheet.getRow(r);
				if (row != null) {
					int cells = row.getLastCellNum();
					valCol = new ArrayList();
					for (short c = 0; c < cells; c++) {
						cell = row.getCell(c);
						String value = "";
						if (cell != null) {
							switch (cell.getCellType()) {

							case HSSFCell.CELL_TYPE_FORMULA:
								value = cell.getCellFormula();
								valCol.add(value);
								break;

							case HSSFCell.CELL_TYPE_NUMERIC:
								value = new DecimalFormat("############")
										.format(cell.getNumericCellValue());
								valCol.add(value);
								break;

							case HSSFCell.CELL_TYPE_STRING:
								value = cell.getStringCellValue();
								valCol.add(value);
								break;

							case HSSFCell.CELL_TYPE_BLANK:
								valCol.add(value);
								break;

							case HSSFCell.CELL_TYPE_ERROR:
								valCol.add(value);
								break;

							default:
								valCol.add(value);
								break;
							}
						} else {
							valCol.add(value);
						}
					}
					valRow.add(valCol);
				}

			}
		}
		return valRow;
	}

	public List readXLSX(ServletInputStream dis) throws FileNotFoundException,
			IOException {
		List valRow = null;
		List valCol = null;
		// read first 4 line
		byte[] b = new byte[1024];
		dis.readLine(b, 0, b.length);
		dis.readLine(b, 0, b.length);
		dis.readLine(b, 0, b.length);
		dis.readLine(b, 0, b.length);

		XSSFWorkbook workBook = new XSSFWorkbook(dis);
		XSSFExcelExtractor extractor = new XSSFExcelExtractor(workBook);
		
		// output formulas instead of their results
		extractor.setFormulasNotResults(true);
		// leave out the sheet names
		extractor.setIncludeSheetNames(false);
		
		int sheetIndex = 0;
		// Guards against a workbook with no sheets; in that case valRow stays null and null is
		// returned instead of an empty list.
		if(sheetIndex < workBook.getNumberOfSheets()){
			//첫번째 Sheet에 대한 값만 읽어옴
			valRow = new ArrayList();
			Sheet sheet = workBook.getSheetAt(sheetIndex);
			// sheet 내의 각 row에 대하여
			for (Row row : sheet) {
				if(row.getRowNum()!=0){//header는 제외
					valCol = new ArrayList();
					// row 내의 각 cell에 대하여
					for (int c = 0; c < row.getLastCellNum(); c++) {
						// CREATE_NULL_AS_BLANK turns a missing cell into a blank one, which
						// reaches the default branch and adds "", so positions stay aligned with
						// columns.
						Cell cell = row.getCell(c, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
						// cell 타입에 따라..
						switch (cell.getCellType()) {
							// 문자
							case Cell.CELL_TYPE_STRING:
								valCol.add(cell.getRichStringCellValue().getString());
								break;
								
							// 숫자 및 날짜
							case Cell.CELL_TYPE_NUMERIC:
								// Date-formatted numbers become yyyy-MM-dd strings, while other
								// numbers get the same no-decimal rounding as readXLS.
								if (DateUtil.isCellDateFormatted(cell)) {
									Date d = cell.getDateCellValue();
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									valCol.add(sdf.format(d));
								} else {
									valCol.add(new DecimalFormat("############").format(cell.getNumericCellValue()));
								}
								break;
								
							// boolean 처리
							case Cell.CELL_TYPE_BOOLEAN:
								// Booleans are added as Boolean objects, not strings, so a row
								// list can mix String and Boolean values.
								valCol.add(cell.getBooleanCellValue());
								break;

							// formula 처리
							case Cell.CELL_TYPE_FORMULA:
								valCol.add(cell.getCellFormula());
								break;
								
							default:
								valCol.add("");
								break;
						}	// end switch
					}	// end cell
					valRow.add(valCol);
				}
			}	// end row
		}
		return valRow;
	}

	public List readXLSX(String fileNm) throws FileNotFoundException,
			IOException {
		List valRow = null;
		List valCol = null;
		XSSFWorkbook workBook = new XSSFWorkbook(new FileInputStream(new File(
		fileNm)));
		XSSFExcelExtractor extractor = new XSSFExcelExtractor(workBook);
		
		// output formulas instead of their results
		extractor.setFormulasNotResults(true);
		// leave out the sheet names
		extractor.setIncludeSheetNames(false);
		
		valRow = new ArrayList();
		// Unlike the stream version, every sheet is read and appended to the same list.
		for(int i=0;i<workBook.getNumberOfSheets();i++){
			Sheet sheet = workBook.getSheetAt(i);
			// sheet 내의 각 row에 대하여
			for (Row row : sheet) {
				if(row.getRowNum()!=0){//header는 제외
					valCol = new ArrayList();
					// row 내의 각 cell에 대하여
					for (int c = 0; c < row.getLastCellNum(); c++) {
						Cell cell = row.getCell(c, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
						// cell 타입에 따라..
						switch (cell.getCellType()) {
							// 문자
							case Cell.CELL_TYPE_STRING:
								valCol.add(cell.getRichStringCellValue().getString());
								break;
								
							// 숫자 및 날짜
							case Cell.CELL_TYPE_NUMERIC:
								if (DateUtil.isCellDateFormatted(cell)) {
									Date d = cell.getDateCellValue();
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									valCol.add(sdf.format(d));
								} else {
									// Non-date numbers stay as Double, so 1234 is added as 1234.0
									// rather than the "1234" string the stream version produces.
									valCol.add(cell.getNumericCellValue());
								}
								break;
								
							// boolean 처리
							case Cell.CELL_TYPE_BOOLEAN:
								valCol.add(cell.getBooleanCellValue());
								break;
								
							// formula 처리
							case Cell.CELL_TYPE_FORMULA:
								valCol.add(cell.getCellFormula());
								break;
								
							default:
								valCol.add("");
								break;
						}	// end switch
					}	// end cell
					valRow.add(valCol);
				}
			}	// end row
		}
		return valRow;
	}

}
