<%@ page contentType="text/html; charset=UTF-8" %>
<h2>Products</h2>
<jsp:include page="/WEB-INF/templates/customer/default/product/listItems.jsp"/>
