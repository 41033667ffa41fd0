<%@ page contentType="text/xml; charset=UTF-8" import="com.quavedex.framework.util.CommonUtil" %><?xml version="1.0" encoding="UTF-8"?>
<RESULT><%= CommonUtil.getResultXML(CommonUtil.getResultSet(request)) %><% if (request.getAttribute("RETURN_CODE") != null) { %><RETURN_CODE><%= CommonUtil.HTMLEncode(CommonUtil.nvl(request.getAttribute("RETURN_CODE"))) %></RETURN_CODE><% } %></RESULT>
