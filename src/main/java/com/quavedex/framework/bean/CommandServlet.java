/*
 * Base for request commands: the setters give each instance a procedure name, result keys and
 * comma-separated lists of request and required parameter names, and a subclass's execute(request,
 * response) then checks and binds parameters, runs the procedure through CommonDAO and leaves
 * results as request attributes. bindParameter and validateEssential turn the configured names
 * into values or lists of missing names. The select and execute helpers choose between an injected
 * connection and a fresh ConnectionManager. returnValue, returnValue2 and returnError write the
 * RESULT_SET and RETURN_* attributes. The helpers read the configured fields, so the setters take
 * effect only if called before execute runs.
 */
package com.quavedex.framework.bean;

import com.quavedex.framework.db.CommonDAO;
import com.quavedex.framework.db.ConnectionManager;
import com.quavedex.framework.util.CommonUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class CommandServlet {

	/**
	 * Procedure name handed to every CommonDAO call made by the select and execute helpers.
	 */
	protected String procedure;
	/**
	 * Key under which returnValue stores the whole result when dataNames is null or empty.
	 */
	protected String dataName;
	/**
	 * When non-empty, returnValue copies only these keys out of a map result; select also passes
	 * them to CommonDAO, and select(List) switches to selectHash when this is null.
	 */
	protected String[] dataNames;
	/**
	 * Comma-separated request parameter names; bindParameter reads them in this order, and
	 * validateEssential searches this string for each required name.
	 */
	protected String parameterRequest;
	/**
	 * Comma-separated names that must both appear in parameterRequest and have a non-empty value
	 * in the request.
	 */
	protected String parameterEssential;
	/**
	 * Optional connection supplied from outside; while it is non-null and open the helpers use it
	 * directly, with no transaction calls and without closing it.
	 */
	protected Connection connection;
	
	public String getProcedure(){
		return this.procedure;
	}

	public String getDataName() {
		return dataName;
	}

	/**
	 * Throws NullPointerException if no array was set, or ArrayIndexOutOfBoundsException for an
	 * index outside it.
	 */
	public String getDataName(int index) {
		return dataNames[index];
	}

	public void setConnection(Connection connection){
		this.connection = connection;
	}
	
	public void setProcedure(String procedure){
		this.procedure = procedure;
	}
	
	public void setDataName(String dataName){
		this.dataName = dataName;
	}
	
	public void setDataName(String[] dataNames){
		this.dataNames = dataNames;
	}
	
	public void setParameterRequest(String parameterRequest) {
		this.parameterRequest = parameterRequest;
	}
	
	public void setParameterEssential(String parameterEssential) {
		this.parameterEssential = parameterEssential;
	}
	
	public abstract void execute(HttpServletRequest request, HttpServletResponse response) throws Exception;
	
	/**
	 * Builds the positional parameter list from parameterRequest, one entry per name in listed
	 * order, e.g. "ID,NAME" gives [value of ID, value of NAME]; a null or empty parameterRequest
	 * gives an empty list.
	 */
	protected List<Object> bindParameter(HttpServletRequest request) throws Exception{

		List<Object> param = new ArrayList<Object>();

		if(!CommonUtil.nullOrEmpty(parameterRequest)){
			if(parameterRequest.contains(",")){
				
				// split drops trailing empty pieces, so "ID," binds only ID, while "ID,,NAME" also
				// asks for a parameter with an empty name.
				String[] paramArray = parameterRequest.split(",");
				
				for(int i=0; i<paramArray.length; i++){
										
					param.add(CommonUtil.getParameter(request, paramArray[i]));
				}
				
				return param;
			}
			
			param.add(CommonUtil.getParameter(request, parameterRequest));
		}
			
		return param;
	}

	/**
	 * Returns "OK" when nothing is missing and otherwise the missing names; callers treat any
	 * other string as a failure. A name counts as missing when it does not occur in
	 * parameterRequest or its request value is null or empty per CommonUtil.nullOrEmpty.
	 */
	protected String validateEssential(HttpServletRequest request) throws Exception{
		
		if(CommonUtil.nullOrEmpty(parameterEssential)){
			return "OK";
		}
		
		// Required names are configured but no request list is, so a fixed message is returned
		// instead of names.
		if(parameterRequest == null){
			return "Fail Request Parameter";
		}
		
		if(parameterEssential.contains(",")){
			
			StringBuffer sb = new StringBuffer();
			String[] paramArray = parameterEssential.split(",");
			
			for(int i=0; i<paramArray.length; i++){
				// The presence test is a substring search on the raw parameterRequest string, so a
				// required name matches wherever it occurs inside that string.
				if(!parameterRequest.contains(paramArray[i]) || CommonUtil.nullOrEmpty(CommonUtil.getParameter(request, paramArray[i]))) {
					// Each missing name is followed by a comma, e.g. required "ID,NAME" with NAME
					// blank returns "NAME,".
					sb.append(paramArray[i]).append(",");
				}
			}
			
			if(sb.toString().length() > 0){
				return sb.toString();
			}
			
		}else{
			 
			// With a single required name the result is that name itself, with no trailing comma.
			if(parameterRequest.contains(parameterEssential)){
				if(CommonUtil.nullOrEmpty(CommonUtil.getParameter(request, parameterEssential))) {
					return parameterEssential;
				}
			}else{
				return parameterEssential;
			}
		}
		
		return "OK";
	}

	/**
	 * Merges result into the RESULT_SET map attribute, creating the map on first use so several
	 * calls in one request add up their keys; a null result leaves the attribute unchanged.
	 */
	@SuppressWarnings("unchecked")
	protected void returnValue(HttpServletRequest request, Object result) {
		
		if(result == null) return;
		
		Map<String, Object> resultSet = (Map<String, Object>)request.getAttribute("RESULT_SET");
		
		if(resultSet == null){
			resultSet = new HashMap<String, Object>();
		}
		
		// With dataNames set, result must be a Map or the cast throws ClassCastException; each
		// named entry is copied, a missing key as null, e.g. names {"HEAD","ROWS"} copy
		// result.get("HEAD") and result.get("ROWS"). Otherwise the whole object is stored under
		// dataName.
		if(dataNames != null && dataNames.length > 0){
			for(int i=0; i<dataNames.length;i++){
				resultSet.put(dataNames[i], ((Map<String, Object>)result).get(dataNames[i]));
			}
		}else{
			resultSet.put(dataName, result);
		}
		
		request.setAttribute("RESULT_SET", resultSet);		
	}
	
	/**
	 * Unpacks an execute result: its returnData entry goes through returnValue, and when a
	 * returnCode map is present its RETURN_CODE becomes the error code and its RETURN_MESSAGE the
	 * detail text.
	 */
	@SuppressWarnings("unchecked")
	protected void returnValue2(HttpServletRequest request, Map<String, Object> result) {
		
		if(result == null) return;
		
		returnValue(request, result.get("returnData"));
		
		if(result.get("returnCode") != null){
			Map<String, Object> returnCode = (Map<String, Object>)result.get("returnCode");
			returnError(request, (String)returnCode.get("RETURN_CODE"), (String)returnCode.get("RETURN_MESSAGE"));
		}
	}
	
	
	/**
	 * Sets RETURN_CODE, RETURN_MESSAGE and RETURN_DETAIL; the message is looked up from the code
	 * through CommonUtil.getMessage, not taken from the arguments.
	 */
	protected void returnError(HttpServletRequest request, String errorCode, String messageDetail) {
		request.setAttribute("RETURN_CODE", errorCode);
		request.setAttribute("RETURN_MESSAGE", CommonUtil.getMessage(request, errorCode));
		request.setAttribute("RETURN_DETAIL", messageDetail);
	}

	/**
	 * Fixed code E001 is used when only detail text is known, as the beans do with exception
	 * messages.
	 */
	protected void returnError(HttpServletRequest request, String messageDetail) {
		returnError(request, "E001", messageDetail);
	}
	

	/**
	 * Like every select helper here, uses the injected connection when it is open; otherwise it
	 * opens a ConnectionManager for this call alone and closes it in finally, which runs after the
	 * DAO result has been computed.
	 */
	protected Object selectObject() throws Exception{
		
		if (connection != null && !connection.isClosed()){
			return new CommonDAO().selectObject(connection,procedure);
		}else{								
			ConnectionManager conn = null;
			
			try{
				conn = new ConnectionManager();
				return new CommonDAO().selectObject(conn.getConnection(),procedure);
			}finally{
				if(conn != null){
					conn.close();
				}
			}
		}		
	}
	
	protected Object selectObject(List<Object> parameter) throws Exception{
		
		if (connection != null && !connection.isClosed()){
			return new CommonDAO().selectObject(connection,procedure,parameter);
		}else{								
			ConnectionManager conn = null;
			
			try{
				conn = new ConnectionManager();
				return new CommonDAO().selectObject(conn.getConnection(),procedure,parameter);
			}finally{
				if(conn != null){
					conn.close();
				}
			}
		}
	}
		
	protected Map<String, Object> selectHash() throws Exception{

		if (connection != null && !connection.isClosed()){
			return new CommonDAO().selectHash(connection,procedure);
		}else{								
			ConnectionManager conn = null;
			
			try{
				conn = new ConnectionManager();
				return new CommonDAO().selectHash(conn.getConnection(),procedure);
			}finally{
				if(conn != null){
					conn.close();
				}
			}
		}
	}

	protected Map<String, Object> selectHash(List<Object> parameter) throws Exception{
		
		if (connection != null && !connection.isClosed()){
			return new CommonDAO().selectHash(connection,procedure,parameter);
		}else{								
			ConnectionManager conn = null;
			
			try{
				conn = new ConnectionManager();
				return new CommonDAO().selectHash(conn.getConnection(),procedure,parameter);
			}finally{
				if(conn != null){
					conn.close();
				}
			}
		}	
	}

	protected List<Map<String, Object>> selectList() throws Exception{

		if (connection != null && !connection.isClosed()){
			return new CommonDAO().selectList(connection,procedure);
		}else{								
			ConnectionManager conn = null;
			
			try{
				conn = new ConnectionManager();
				return new CommonDAO().selectList(conn.getConnection(),procedure);
			}finally{
				if(conn != null){
					conn.close();
				}
			}
		}
	}

	protected List<Map<String, Object>> selectList(List<Object> parameter) throws Exception{
		
		if (connection != null && !connection.isClosed()){
			return new CommonDAO().selectList(connection,procedure,parameter);
		}else{								
			ConnectionManager conn = null;
			
			try{
				conn = new ConnectionManager();
				return new CommonDAO().selectList(conn.getConnection(),procedure,parameter);
			}finally{
				if(conn != null){
					conn.close();
				}
			}
		}
	}

	/**
	 * Passes dataNames as given, even when null, whereas select(List) switches to selectHash in
	 * that case.
	 */
	protected Map<String, Object> select() throws Exception{

		if (connection != null && !connection.isClosed()){
			return new CommonDAO().select(connection,procedure,dataNames);
		}else{								
			ConnectionManager conn = null;
			
			try{
				conn = new ConnectionManager();
				return new CommonDAO().select(conn.getConnection(),procedure,dataNames);
			}finally{
				if(conn != null){
					conn.close();
				}
			}
		}
	}

	protected Map<String, Object> select(List<Object> parameter) throws Exception{
		
		Map<String, Object> result = null;
		if (connection != null && !connection.isClosed()){
			
			// Without dataNames the call becomes selectHash, so the caller gets a plain map.
			if(dataNames == null){
				result = new CommonDAO().selectHash(connection,procedure,parameter);
			}else{
				result = new CommonDAO().select(connection,procedure,dataNames,parameter);
			}
		}else{								
			ConnectionManager conn = null;
			
			try{
				conn = new ConnectionManager();
				
				if(dataNames == null){
					result = new CommonDAO().selectHash(conn.getConnection(),procedure,parameter);
				}else{
					result = new CommonDAO().select(conn.getConnection(),procedure, dataNames,parameter);
				}
				
			}finally{
				if(conn != null){
					conn.close();
				}
			}
		}
		
		return result;
	}

	/**
	 * On its own connection the call runs between beginTx and endTx; any exception first triggers
	 * cancelTx and is rethrown, and endTx and close run in finally on both paths. On the injected
	 * connection no transaction call is made here, so whoever owns that connection controls it.
	 */
	protected Map<String, Object> execute() throws Exception{
					
		if (connection != null && !connection.isClosed()){
			return new CommonDAO().execute(connection,procedure);
		}else{								
			ConnectionManager conn = null;
			Connection cn = null;
			
			try{
				conn = new ConnectionManager();
				cn = conn.getConnection();
				// beginTx comes after getConnection, so a failure while connecting still reaches
				// the catch with a non-null manager, and cancelTx and endTx run on it.
				conn.beginTx();
				return new CommonDAO().execute(cn,procedure);
			}catch(Exception e){
				if(conn != null){
					conn.cancelTx();
				}
				throw e;
			}finally{						
				if(conn != null){
					conn.endTx();
					conn.close();
				}
			}
		}
	}

	protected Map<String, Object> execute(List<Object> parameter) throws Exception{
		
		if (connection != null && !connection.isClosed()){
			return new CommonDAO().execute(connection,procedure,parameter);
		}else{								
			ConnectionManager conn = null;
			Connection cn = null;
			
			try{
				conn = new ConnectionManager();
				cn = conn.getConnection();
				conn.beginTx();
				return new CommonDAO().execute(cn,procedure,parameter);
			}catch(Exception e){
				if(conn != null){
					conn.cancelTx();
				}
				throw e;
			}finally{						
				if(conn != null){
					conn.endTx();
					conn.close();
				}
			}
		}
	}
	
	/**
	 * Every parameter set goes to CommonDAO in one call, so on its own connection they share a
	 * single beginTx and endTx bracket, and a failure triggers one cancelTx for the whole batch.
	 */
	protected Map<String, Object> execute(List<Object>[] parameters) throws Exception{
		
		if (connection != null && !connection.isClosed()){
			return new CommonDAO().execute(connection,procedure,parameters);
		}else{								
			ConnectionManager conn = null;
			Connection cn = null;
			
			try{
				conn = new ConnectionManager();
				cn = conn.getConnection();
				conn.beginTx();
				return new CommonDAO().execute(cn,procedure,parameters);
			}catch(Exception e){
				if(conn != null){
					conn.cancelTx();
				}
				throw e;
			}finally{						
				if(conn != null){
					conn.endTx();
					conn.close();
				}
			}
		}
	}
	
}
