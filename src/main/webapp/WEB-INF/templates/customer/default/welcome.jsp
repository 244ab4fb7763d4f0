<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<p id="welcome">Welcome to <c:out value="${settings.map['storeName']}"/>.</p>
<jsp:include page="/WEB-INF/templates/customer/default/product/categoryMenu.jsp"/>
