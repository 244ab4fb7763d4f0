<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="o" value="${user.order}"/>
<h2>Payment</h2><p>Total: <span id="total"><c:out value="${o.formattedTotal}"/></span></p>
<c:forTokens var="p" items="${applicationScope.appComponents.getProperty('activePaymentForms')}" delims="," varStatus="n"><c:set var="pf" value="${requestScope['paymentForm'.concat(n.count)]}"/>
<form method="post" action="${p.endsWith('ExpressForm') ? 'PayPalExpressSet.do' : 'CheckoutPayment.do'}"><input type="hidden" name="paymentFormCount" value="${n.count}"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}">
<h3><c:out value="${p.substring(p.lastIndexOf('.') + 1)}"/></h3>
<c:catch><jsp:include page="/WEB-INF/templates/customer/default/payment/forms/${p.substring(p.lastIndexOf('.') + 1)}.jsp"/></c:catch>
<input type="submit" value="Pay"></form></c:forTokens>
