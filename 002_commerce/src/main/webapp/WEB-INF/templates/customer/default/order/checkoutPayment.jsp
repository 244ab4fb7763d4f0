<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="o" value="${user.order}"/>
<h2>Payment</h2><p>Total: <span id="total"><c:out value="${o.formattedTotal}"/></span></p>
<c:forTokens var="p" items="${applicationScope.appComponents.activePaymentForms}" delims="," varStatus="n"><c:set var="pf" value="${requestScope['paymentForm'.concat(n.count)]}"/>
<form method="post" action="CheckoutPayment.do"><input type="hidden" name="paymentFormCount" value="${n.count}"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}">
<h3><c:out value="${p.substring(p.lastIndexOf('.') + 1)}"/></h3>
<c:if test="${p.endsWith('CreditCardForm') or p.endsWith('BasicPaymentForm')}"><p>Card number <input name="creditCardNumber"></p><p>Name on card <input name="creditCardName"></p><p>Expires (MM/YY) <input name="creditCardDate"></p><p>Security code <input name="creditCardSecurityCode" size="4"></p></c:if>
<input type="submit" value="Pay"></form></c:forTokens>
