/*
 * Checks required parameters, binds the listed request values, runs selectList and stores the list
 * of row maps through returnValue. Failures are logged, recorded through returnError with code
 * E001 and the exception message, then rethrown to the caller.
 */
package com.quavedex.framework.bean;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class CommonListBean extends CommandServlet {

	private final Logger log = Logger.getLogger(getClass());

	@SuppressWarnings("unchecked")
	public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception{

		try{
			if(log.isDebugEnabled()){
				log.debug("parameterRequest   : " + parameterRequest);
				log.debug("parameterEssential : " + parameterEssential);
			}		
			
			// 필수입력값 체크
			String validParam = validateEssential(request);
			
			if(!"OK".equals(validParam)){
				
				if(log.isDebugEnabled()){
					log.debug("parameterEssential Fail : " + validParam);
				}
				
				// Missing input returns early with W001 and the missing names, and nothing is
				// stored in RESULT_SET.
				this.returnError(request, "W001", validParam);
				return;
			}
			
			// parameter Binding
			List<Object> param = bindParameter(request);
			
			// Proceser Call
			List<Map<String, Object>> result = selectList(param);
			
			returnValue(request, result);
		}catch(Exception e){
			log.error(e);
			
			returnError(request, e.getMessage());
			
			throw e;
		}
		
	}
	
}
