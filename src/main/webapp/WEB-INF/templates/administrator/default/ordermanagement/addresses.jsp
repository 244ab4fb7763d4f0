<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="o" value="${order}"/><c:set var="d" value="${o.firstDelivery()}"/>
<form method="post" action="<c:url value='/administrator/EditOrderAddresses.do'/>"><input type="hidden" name="orderID" value="${o.orderID}">
<c:forEach var="f" items="FirstName,LastName,Organization,Address1,Address2,City,State,PostalCode,Country,Phone1,Email1">
<p>billing<c:out value="${f}"/> <input name="billing${f}" value="<c:out value='${o[f.substring(0,1).toLowerCase().concat(f.substring(1))]}'/>">
delivery<c:out value="${f}"/> <input name="delivery${f}" value="<c:out value='${d[f.substring(0,1).toLowerCase().concat(f.substring(1))]}'/>"></p></c:forEach>
<p>Shipping <select name="shippingOption"><c:forEach var="s" items="${shippingOptions}"><c:set var="v" value="${s.processorClass}|${s.code}"/><option value="<c:out value='${v}'/>"<c:if test="${v == shippingForm.shippingOption}"> selected</c:if>><c:out value="${s.name} ${s.total}"/></option></c:forEach></select></p>
<p><input type="submit" value="Save"></p></form>
<p><a href="<c:url value='/administrator/OrderEditForm.do?orderID=${o.orderID}'/>">Back to the order</a></p>
