<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2 id="pageTitle">About us</h2>
<p><c:out value="${settings.map['storeName']}"/> sells what its catalog shows.</p>
