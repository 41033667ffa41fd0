/*
 * Parses an uploaded workbook, choosing readXLSX or readXLS by the FileName extension, and returns
 * its rows to the request without any database call or required-parameter check.
 */
package com.quavedex.framework.bean;

import com.quavedex.framework.util.Excel2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ExcelLoadBean extends CommandServlet {

	private final Logger log = Logger.getLogger(getClass());

	public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception{

		try{

			String fileName = request.getParameter("FileName");
			int at = fileName.lastIndexOf(".");
			String fileNameExt = fileName.substring(at+1).toLowerCase();
			
			ServletInputStream stream = request.getInputStream();
			
			Excel2 xls = new Excel2();
			
			List<List<String>> row = null;
			
			if( fileNameExt.equals("xlsx") ){
				row = xls.readXLSX(stream);
			}else{
				row = xls.readXLS(stream);
			}
			
			List<Map<String,String>> rowData = new ArrayList();
			Map<String,String> colData = new HashMap<String,String>();
			
			for(int i=0; i< row.size(); i++){
				
				List<String> col = row.get(i);
				
				// A fresh map per row keeps rows independent; cells are keyed COL1, COL2 and so on
				// by position, e.g. [a, b] becomes {COL1=a, COL2=b}.
				colData = new HashMap<String,String>();
				
				for(int j = 0; j<col.size(); j++){
					colData.put("COL" +(j+1), col.get(j)) ;
				}
				rowData.add(colData);
				
			}
			
			// The row list is stored under dataName through returnValue.
			returnValue(request, rowData);
			
		}catch(Exception e){
			
			// Errors are logged, reported with E001 and the exception message, then rethrown.
			log.error(e);
			
			returnError(request, e.getMessage());
			
			throw e;
		}
		
	}
	
}
