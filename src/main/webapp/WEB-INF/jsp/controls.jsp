<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.quavedex.framework.util.CommonUtil,com.quavedex.framework.control.*" %>
<%
	Map<String, Object> resultSet = CommonUtil.getResultSet(request);
	Button button1 = new Button();
	button1.setDataSource((List) resultSet.get("BUTTON_LIST"));
	Button button2 = new Button();
	button2.setDataSource((List) resultSet.get("BUTTON_LIST"));
	button2.setButtonGroup("2");
	ComboBox combo = new ComboBox();
	combo.setId("CODE");
	combo.setIsBlank(true);
	combo.setDataSource(resultSet.get("COMBO_LIST"));
	PagingHelper paging = new PagingHelper();
	paging.setItemSize(2);
	paging.setItemCount(CommonUtil.nvl(((Map) resultSet.get("PAGING")).get("CNT")));
	paging.setPageNo(CommonUtil.nvl(request.getParameter("pageNo"), "1"));
	SideMenu menu = new SideMenu();
	menu.setDataSource((List<Map<String, Object>>) resultSet.get("MENU_LIST"));
	SideMenu2 menu2 = new SideMenu2();
	menu2.setDataSource((List<Map<String, Object>>) resultSet.get("MENU_LIST"));
%>
<html>
<head><title>Controls</title></head>
<body>
<div id="buttons1"><%= button1.getDataBind() %></div>
<div id="buttons2"><%= button2.getDataBind() %></div>
<div id="combo"><%= combo.getBindData() %></div>
<div id="paging"><%= paging.getPageList() %></div>
<div id="menu"><%= menu.getTreeList() %></div>
<div id="menu2"><%= menu2.getTreeList() %></div>
</body>
</html>
