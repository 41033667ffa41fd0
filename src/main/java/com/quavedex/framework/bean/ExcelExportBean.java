/*
 * Fetches report data with select(List), stores it in RESULT_SET and, when FILE_NAME is given,
 * writes a spreadsheet under the directory named by the fileDonwload context init parameter. The
 * map at dataNames[0] and the list at dataNames[1] are what Excel.writeExcel receives, so both
 * names must be set.
 */
package com.quavedex.framework.bean;

import com.quavedex.framework.util.CommonUtil;
import com.quavedex.framework.util.Excel;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ExcelExportBean extends CommandServlet {

	private final Logger log = Logger.getLogger(getClass());

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception{

		try{
			String filepath = (String) CommonUtil.getParameter(request, "FILE_PATH");
			String filename = (String) CommonUtil.getParameter(request, "FILE_NAME");
			
			String realpath = request.getSession().getServletContext().getInitParameter("fileDonwload");
			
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
			List<Object> param = bindParameter(request);
			
			// Proceser Call
			Map<String, Object> result = select(param);
			
			returnValue(request, result);
			
			if(log.isDebugEnabled()){
				log.debug("realpath: " + realpath);
			}
			
			if(!CommonUtil.nullOrEmpty(filename)){
				
				// Rejects names that resolve outside the export directory, e.g. base "/exp/" with
				// FILE_NAME "../x" canonicalizes "/exp/../x.xls" to "/x.xls", which lacks the
				// "/exp/" prefix.
				if(!isInsideFolder(realpath, realpath+filename+".xls")){
					this.returnError(request, "W001", "FILE_NAME");
					return;
				}
				
				// An existing file of the same name is removed before writing.
				File file = new File(realpath+filename+".xls");
				file.delete();
				
				Excel xls = new Excel();
				
				xls.writeExcel(realpath+filename, (Map)result.get(dataNames[0]), (List)result.get(dataNames[1]));
				
			}
		}catch(Exception e){
			log.error(e);
			
			returnError(request, e.getMessage());
			
			throw e;
		}
	}
	
	/**
	 * Decides containment by canonical path prefix. A base ending in a separator is itself the
	 * directory; otherwise its parent is, so "/exp" allows anything under "/". A separator is
	 * appended before the prefix test so "/exp2/a" does not match "/exp/". A null base becomes the
	 * relative name "null".
	 */
	private boolean isInsideFolder(String base, String path) throws IOException {
		String prefix = base == null ? "null" : base;
		File baseDir;
		if(prefix.endsWith("/") || prefix.endsWith(File.separator)){
			baseDir = new File(prefix);
		}else{
			baseDir = new File(prefix).getAbsoluteFile().getParentFile();
			if(baseDir == null){
				baseDir = new File(prefix).getAbsoluteFile();
			}
		}
		String basePath = baseDir.getCanonicalPath();
		if(!basePath.endsWith(File.separator)){
			basePath = basePath + File.separator;
		}
		String target = new File(path).getCanonicalPath();
		return target.startsWith(basePath);
	}
}
