<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="/WEB-INF/tld/app.tld" prefix="app" %>
<h2>Products</h2>
<jsp:include page="/WEB-INF/templates/customer/default/product/listItems.jsp"/>
