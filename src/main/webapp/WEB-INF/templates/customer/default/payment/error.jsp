<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<p><a href="<c:url value="/Cart.do"/>">Cart</a> | <a href="<c:url value="/Account.do"/>">Account</a></p>
