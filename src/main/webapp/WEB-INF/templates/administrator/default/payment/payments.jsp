<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:if test="${not empty order}"><p>Order <c:out value="${order.orderNumber}"/> (ID <c:out value="${order.orderID}"/>), total <c:out value="${order.total}"/></p></c:if>
<p><c:out value="${itemCount}"/> payment(s)</p>
<form action="<c:url value="/administrator/PaymentEditDelete.do"/>" method="post">
<input type="hidden" name="orderID" value="<c:out value="${mainForm.orderID}"/>">
<table border="1"><tr><th><a href="<c:out value='${sortUrl}&sortByString=paymentID&sortAscOrDesc=${sortDir}'/>">ID</a></th><th><a href="<c:out value='${sortUrl}&sortByString=amount&sortAscOrDesc=${sortDir}'/>">Amount</a></th><th><a href="<c:out value='${sortUrl}&sortByString=status&sortAscOrDesc=${sortDir}'/>">Status</a></th><th><a href="<c:out value='${sortUrl}&sortByString=created&sortAscOrDesc=${sortDir}'/>">Created</a></th><th><a href="<c:out value='${sortUrl}&sortByString=processorClassName&sortAscOrDesc=${sortDir}'/>">Processor</a></th><th><a href="<c:out value='${sortUrl}&sortByString=creditCardType&sortAscOrDesc=${sortDir}'/>">Card Type</a></th><th><a href="<c:out value='${sortUrl}&sortByString=creditCardNumberDisplay&sortAscOrDesc=${sortDir}'/>">Card Number</a></th><th>Delete</th></tr>
<c:forEach items="${payments}" var="p"><tr>
<td><a href="<c:url value="/administrator/PaymentEditForm.do"><c:param name="paymentID" value="${p.paymentID}"/><c:param name="orderID" value="${p.orderID}"/></c:url>"><c:out value="${p.paymentID}"/></a><input type="hidden" name="paymentID" value="<c:out value="${p.paymentID}"/>"></td>
<td><input type="text" name="amount" value="<c:out value="${p.amount}"/>"></td>
<td><input type="text" name="status" value="<c:out value="${p.status}"/>"></td>
<td><input type="text" name="created" value="<c:out value="${p.created}"/>"></td>
<td><c:out value="${p.processorClassName}"/></td>
<td><input type="text" name="creditCardType" value="<c:out value="${p.creditCardType}"/>"></td>
<td><input type="text" name="creditCardNumberDisplay" value="<c:out value="${p.creditCardNumberDisplay}"/>"></td>
<td><input type="checkbox" name="deleteID" value="<c:out value="${p.paymentID}"/>"></td></tr></c:forEach>
</table>
<c:if test="${editPermission == 'true'}"><p><input type="submit" value="Save"></p></c:if>
</form>
<c:if test="${editPermission == 'true'}"><p><a href="<c:url value="/administrator/PaymentAddForm.do"><c:param name="orderID" value="${mainForm.orderID}"/></c:url>">Add payment</a></p></c:if>
