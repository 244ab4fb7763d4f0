<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<!DOCTYPE html><html><head><meta http-equiv="refresh" content="0;url=<c:out value="${ReturnURL}"/>"></head>
<body><p><a href="<c:out value="${ReturnURL}"/>">Continue</a></p></body></html>
