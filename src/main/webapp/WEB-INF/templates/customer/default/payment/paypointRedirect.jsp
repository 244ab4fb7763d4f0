<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="o" value="${sessionScope.user.order}"/><c:set var="s" value="${settings.map}"/>
<form id="paypoint" method="post" action="https://www.secpay.com/java-bin/ValCard">
<input type="hidden" name="merchant" value="<c:out value="${s['paypointMerchant']}"/>">
<input type="hidden" name="trans_id" value="<c:out value="${o.orderID}"/>">
<input type="hidden" name="amount" value="<c:out value="${o.total}"/>">
<input type="hidden" name="callback" value="<c:out value="${s['paypointCallback']}"/>">
<input type="hidden" name="deferred" value="<c:out value="${s['paypointDeferred']}"/>">
<input type="hidden" name="test_status" value="<c:out value="${s['paypointTestStatus']}"/>">
<p>You will continue at Paypoint to pay <c:out value="${o.formattedTotal}"/>. <input type="submit" value="Continue"></p>
</form>
<script>document.getElementById('paypoint').submit();</script>
