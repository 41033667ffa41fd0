/*
 * Reads the first sheet of a binary .xls workbook through JExcelAPI into a list of rows, each a
 * list of cell content strings, and writes a map-keyed table out as a one-sheet .xls file. Both
 * readers leave out sheet row 0 and return rows in sheet order. The servlet-stream reader first
 * throws away four text lines and keeps all but the last four columns. Any failure while reading
 * is rethrown as an IOException that wraps the cause. The writer expects header and row maps keyed
 * "COL1", "COL2" and so on.
 */
package com.quavedex.framework.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletInputStream;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class Excel {

	public List readExcel(ServletInputStream dis)
			throws FileNotFoundException, IOException {

		Workbook workbook = null;
		Sheet sheet = null;
		List row = null;
		List col = null;

		try {
			// read first 4 line
			byte[] b = new byte[1024];
			// Each call reads up to 1024 bytes or one line into the same scratch buffer, which is
			// then discarded, so the workbook parse starts at whatever follows the fourth line.
			dis.readLine(b, 0, b.length);
			dis.readLine(b, 0, b.length);
			dis.readLine(b, 0, b.length);
			dis.readLine(b, 0, b.length);

			workbook = Workbook.getWorkbook(dis);
			sheet = workbook.getSheet(0);
			
			row = new ArrayList();
			for (int rowIndex = 1; rowIndex < sheet.getRows(); rowIndex++) {
				col = new ArrayList();
				// Stops four columns short of the sheet width: a 10-column sheet yields 6 values
				// per row, and a sheet with four or fewer columns gives empty row lists.
				for (int colIndex = 0; colIndex < sheet.getColumns()-4; colIndex++) {
					Cell cell = sheet.getCell(colIndex, rowIndex);
					col.add(cell.getContents());
				}
				row.add(col);
			}
			workbook.close();
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		} finally {
			if (workbook != null) {
				workbook.close();
			}
		}
		return row;
	}

	public List readExcel(String fileNm) throws IOException {

		Workbook workbook = null;
		Sheet sheet = null;
		List row = null;
		List col = null;

		try {
			workbook = Workbook.getWorkbook(new File(fileNm));
			sheet = workbook.getSheet(0);
			row = new ArrayList();
			for (int rowIndex = 1; rowIndex < sheet.getRows(); rowIndex++) {
				col = new ArrayList();
				for (int colIndex = 0; colIndex < sheet.getColumns(); colIndex++) {
					Cell cell = sheet.getCell(colIndex, rowIndex);
					col.add(cell.getContents());
				}
				row.add(col);
			}
			workbook.close();
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		} finally {
			if (workbook != null) {
				workbook.close();
			}
		}
		return row;
	}

	/**
	 * Map column = new HashMap(); column.put("COL1", "column 1");
	 * column.put("COL2", "column 2");
	 * 
	 * List data = new ArrayList(); Map row = null; row = new HashMap();
	 * row.put("COL1", "column 1");
	 * 
	 * @param strPath
	 * @param column
	 * @param data
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws WriteException
	 */
	public void writeExcel(String strPath, Map column, List data)
			throws FileNotFoundException, IOException, WriteException {

		// ".xls" is always appended, so strPath is given without the extension; "out/report"
		// becomes "out/report.xls".
		WritableWorkbook myWorkbook = Workbook.createWorkbook(new File(strPath
				+ ".xls"));
		WritableSheet mySheet = myWorkbook.createSheet("sheet1", 0);

		/* Header Format 설정 */
		WritableCellFormat titleFormat = new WritableCellFormat();
		WritableCellFormat numberFormat = new WritableCellFormat();
		WritableCellFormat stringFormat = new WritableCellFormat();
		titleFormat.setAlignment(Alignment.CENTRE);
		titleFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
		titleFormat.setBorder(Border.BOTTOM, BorderLineStyle.HAIR);
		titleFormat.setBackground(Colour.ICE_BLUE);

		stringFormat.setAlignment(Alignment.LEFT);
		stringFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
		stringFormat.setBorder(Border.ALL, BorderLineStyle.THIN);

		numberFormat.setAlignment(jxl.format.Alignment.RIGHT);
		numberFormat.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
		numberFormat.setBorder(jxl.format.Border.ALL,
				jxl.format.BorderLineStyle.THIN);

		// The header count comes from column.size(): with three entries, keys COL1 to COL3 fill
		// columns 0 to 2 of row 0.
		for (int j = 0; j < column.size(); j++) {
			jxl.write.Label title = new jxl.write.Label(j, 0, (String) column
					.get("COL" + (j + 1)), titleFormat);
			mySheet.addCell(title);
		}

		for (int i = 0; i < data.size(); i++) {
			Map rowdata = (Map) data.get(i);
			// Data row i goes to sheet row i + 1, under the header, and each row map is walked by
			// its own size, so rows may differ in width.
			for (int j = 0; j < rowdata.size(); j++) {
				Object obj = rowdata.get("COL" + (j + 1));
				// A numeric cell is written via doubleValue only when CommonUtil.getDataType
				// returns the "BigDecimal" literal; every other value is cast to String, so it
				// must be a String or null.
				if (CommonUtil.getDataType(obj) == "BigDecimal") {
					jxl.write.Number celldata = new jxl.write.Number(j, i + 1,
							((BigDecimal) obj).doubleValue(), numberFormat);
					mySheet.addCell(celldata);
				} else {
					jxl.write.Label celldata = new jxl.write.Label(j, i + 1,
							(String) obj, stringFormat);
					mySheet.addCell(celldata);
				}
			}
		}

		myWorkbook.write();
		myWorkbook.close();
	}

}
