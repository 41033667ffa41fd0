<%@ page contentType="text/html; charset=UTF-8" import="com.quavedex.framework.util.CommonUtil" %>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<p>RETURN_CODE: <span id="RETURN_CODE"><%= CommonUtil.HTMLEncode(CommonUtil.nvl(request.getAttribute("RETURN_CODE"))) %></span></p>
<p>RETURN_MESSAGE: <span id="RETURN_MESSAGE"><%= CommonUtil.HTMLEncode(CommonUtil.nvl(request.getAttribute("RETURN_MESSAGE"))) %></span></p>
<p>RETURN_DETAIL: <span id="RETURN_DETAIL"><%= CommonUtil.HTMLEncode(CommonUtil.nvl(request.getAttribute("RETURN_DETAIL"))) %></span></p>
</body>
</html>
