<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<p id="welcome">Administration of <c:out value="${settings.map['storeName']}"/>.</p>
