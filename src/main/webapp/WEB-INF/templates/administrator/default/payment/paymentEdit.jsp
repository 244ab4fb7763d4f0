<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${paymentAddEditForm}"/>
<c:if test="${not empty order}"><p>Order <c:out value="${order.orderNumber}"/> (ID <c:out value="${order.orderID}"/>)</p></c:if>
<form action="<c:url value="/administrator/PaymentEdit.do"/>" method="post">
<input type="hidden" name="orderID" value="<c:out value="${f.orderID}"/>">
<input type="hidden" name="paymentID" value="<c:out value="${f.paymentID}"/>">
<p>Payment ID <c:out value="${f.paymentID}"/></p>
<p>amount <input type="text" name="amount" value="<c:out value="${f.amount}"/>"></p>
<p>status <input type="text" name="status" value="<c:out value="${f.status}"/>"></p>
<p>created <input type="text" name="created" value="<c:out value="${f.created}"/>"></p>
<p>processorClassName <input type="text" name="processorClassName" value="<c:out value="${f.processorClassName}"/>"></p>
<p>decryptedNumber <input type="text" name="decryptedNumber" value="<c:out value="${f.decryptedNumber}"/>"></p>
<p>creditCardNumberDisplay <input type="text" name="creditCardNumberDisplay" value="<c:out value="${f.creditCardNumberDisplay}"/>"></p>
<p>creditCardName <input type="text" name="creditCardName" value="<c:out value="${f.creditCardName}"/>"></p>
<p>creditCardType <input type="text" name="creditCardType" value="<c:out value="${f.creditCardType}"/>"></p>
<p>creditCardDate <input type="text" name="creditCardDate" value="<c:out value="${f.creditCardDate}"/>"></p>
<p>paymentProfileID <input type="text" name="paymentProfileID" value="<c:out value="${f.paymentProfileID}"/>"></p>
<p>value1 <input type="text" name="value1" value="<c:out value="${f.value1}"/>"></p>
<p>value2 <input type="text" name="value2" value="<c:out value="${f.value2}"/>"></p>
<p>value3 <input type="text" name="value3" value="<c:out value="${f.value3}"/>"></p>
<p>value4 <input type="text" name="value4" value="<c:out value="${f.value4}"/>"></p>
<p>value5 <input type="text" name="value5" value="<c:out value="${f.value5}"/>"></p>
<p>value6 <input type="text" name="value6" value="<c:out value="${f.value6}"/>"></p>
<p>value7 <input type="text" name="value7" value="<c:out value="${f.value7}"/>"></p>
<p>value8 <input type="text" name="value8" value="<c:out value="${f.value8}"/>"></p>
<p>value9 <input type="text" name="value9" value="<c:out value="${f.value9}"/>"></p>
<p>valueFieldLabels <input type="text" name="valueFieldLabels" value="<c:out value="${f.valueFieldLabels}"/>"></p>
<p>purchaseOrderNumber <c:out value="${payment.purchaseOrderNumber}"/>, purchaseOrderNotes <c:out value="${payment.purchaseOrderNotes}"/></p>
<p><input type="submit" value="Save"></p>
</form>
<p><a href="<c:url value="/administrator/Payment.do"><c:param name="orderID" value="${f.orderID}"/></c:url>">Payments</a></p>
