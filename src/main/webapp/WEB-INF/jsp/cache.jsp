<%@ page contentType="text/xml; charset=UTF-8" import="java.util.*,com.quavedex.framework.util.CommonUtil" %><?xml version="1.0" encoding="UTF-8"?>
<%
	// A cached value comes as a request attribute of its name, a fresh one in RESULT_SET.
	Map<String, Object> resultSet = CommonUtil.getResultSet(request);
	Map<String, Object> shown = new LinkedHashMap<String, Object>();
	for (String name : new String[] {"CODE_LIST", "MY_CODES", "CODE_SUM_LIST", "CODE_SUM_CNT"}) {
		Object value = request.getAttribute(name);
		shown.put(name, value != null || resultSet == null ? value : resultSet.get(name));
	}
%><CACHE><%= CommonUtil.getResultXML(shown) %></CACHE>
