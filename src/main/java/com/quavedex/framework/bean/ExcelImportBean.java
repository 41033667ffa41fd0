/*
 * Loads an uploaded workbook from the request body and runs the configured procedure once per
 * sheet row, all through a single execute(List[]) call. The FileName parameter only picks the
 * reader: a lowercase xlsx extension uses readXLSX, anything else readXLS.
 */
package com.quavedex.framework.bean;

import com.quavedex.framework.util.Excel2;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ExcelImportBean extends CommandServlet {

	private final Logger log = Logger.getLogger(getClass());

	public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception{

		try{

			String fileName = request.getParameter("FileName");
			// A name with no dot gives lastIndexOf -1, so the whole name is taken as the extension
			// and readXLS is used; a missing FileName throws here and goes through the catch.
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
			
			// 필수입력값 체크
			String validParam = validateEssential(request);
			
			if(!"OK".equals(validParam)){
				
				if(log.isDebugEnabled()){
					log.debug("parameterEssential Fail : " + validParam);
				}
				
				this.returnError(request, "W001", validParam);
				return;
			}
			
			// parameter Binding
			List<Object> paramList = bindParameter(request);
			// Each row's parameters are the bound request values first, then that row's cells,
			// e.g. parameterRequest "YEAR" and cells [a, b] give [YEAR value, a, b].
			List<Object>[] params = new ArrayList[ row.size() ];
			
			for(int i=0; i< params.length; i++){
				params[i] = new ArrayList<Object>();
				
				for(int k = 0; k<paramList.size(); k++){
					params[i].add(paramList.get(k));
				}
				
				List<String> col = row.get(i);
				for(int j = 0; j<col.size(); j++){
					params[i].add(col.get(j));
				}
			}
			
			execute(params);
			
		}catch(Exception e){
			
			log.error(e);
			
			returnError(request, e.getMessage());
			
			throw e;
		}
		
	}
	
}
