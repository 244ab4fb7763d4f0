<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Thank you</h2>
<c:set var="o" value="${empty order ? user.order : order}"/>
<p>Order <span id="orderNumber"><c:out value="${o.orderNumber}"/></span>, total <c:out value="${o.total}"/></p>
