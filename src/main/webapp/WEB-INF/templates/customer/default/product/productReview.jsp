<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="/WEB-INF/tld/app.tld" prefix="app" %>
<h2>Thank you for reviewing <app:link page="/Product.do?code=${product.code}"><c:out value="${product.name}"/></app:link></h2>
<div id="review"><p><c:out value="${productReview.title}"/> (<c:out value="${productReview.rating}"/>/5)</p>
<p><c:out value="${productReview.review}"/></p><p>Status: <c:out value="${productReview.status}"/></p></div>
