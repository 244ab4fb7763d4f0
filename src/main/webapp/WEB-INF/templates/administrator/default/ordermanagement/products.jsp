<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<ul id="products"><c:forEach var="x" items="${productNamesCodesIDs}"><li id="p${x.productID}"><c:out value="${x.code} ${x.name}"/></li></c:forEach></ul>
