<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Framework example</title></head>
<body>
<h1>Framework example</h1>
<ul>
	<li><a href="sample.do?method=list&amp;DEPT_CODE=D01">sample.do?method=list&amp;DEPT_CODE=D01</a></li>
	<li><a href="reload.do">reload.do</a></li>
</ul>
</body>
</html>
