/*
 * Runs the configured procedure as a write: required parameters are checked, the bound values go
 * to execute(List), and returnValue2 unpacks the returned map into RESULT_SET and RETURN_*
 * attributes.
 */
package com.quavedex.framework.bean;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class CommonExecuteBean extends CommandServlet {

	private final Logger log = Logger.getLogger(getClass());

	public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception{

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
			
			// A failed check stops here with code W001 and the missing names as detail, before any
			// database call.
			this.returnError(request, "W001", validParam);
			return;
		}
		
		// parameter Binding
		List<Object> param = bindParameter(request);
		
		Map<String, Object> result = execute(param);
		
		returnValue2(request, result);
		
	}	
}
