<%@ page contentType="text/html; charset=UTF-8" import="com.quavedex.framework.util.CommonUtil" %>
<html>
<head><title>Sign in</title></head>
<body>
<h1>Sign in</h1>
<form method="post" action="<%= request.getContextPath() %>/login.do">
	<input type="hidden" name="returnPage" value="<%= CommonUtil.HTMLEncode(CommonUtil.nvl(request.getAttribute("returnPage"))) %>">
	User <input type="text" name="USER_ID">
	Password <input type="password" name="PASSWORD">
	<input type="submit" value="Sign in">
</form>
</body>
</html>
