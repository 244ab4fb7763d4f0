<%@ page import="net.authorize.sim.Fingerprint" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="o" value="${sessionScope.user.order}"/><c:set var="s" value="${settings.map}"/><c:set var="amt" value="${String.format('%.2f', o.total)}"/>
<c:set var="fp" value="${Fingerprint.createFingerprint(s['authorizeNetDPMLoginID'], s['authorizeNetTxKey'], o.orderID, amt)}"/>
</form><form method="post" action="<c:out value="${s['authorizeNetURL']}"/>">
<input type="hidden" name="x_login" value="<c:out value="${s['authorizeNetDPMLoginID']}"/>">
<input type="hidden" name="x_fp_hash" value="${fp.fingerprintHash}"><input type="hidden" name="x_fp_sequence" value="${fp.sequence}"><input type="hidden" name="x_fp_timestamp" value="${fp.timeStamp}">
<input type="hidden" name="x_amount" value="${amt}"><input type="hidden" name="x_invoice_num" value="${o.orderID}">
<input type="hidden" name="x_relay_url" value="<c:out value="${s['customerSecureURL']}"/>/AuthorizeNetDPMRelayResponse.do"><input type="hidden" name="x_relay_response" value="TRUE">
<input type="hidden" name="x_type" value="<c:out value="${s['authorizeNetTxType']}"/>"><input type="hidden" name="x_test_request" value="${s['authorizeNetTestRequest'] == '1' ? 'TRUE' : 'FALSE'}"><input type="hidden" name="x_version" value="3.1">
<p>Card number <input name="x_card_num"></p>
<p>Expires (MM/YY) <input name="x_exp_date" size="5"></p>
<p>Security code <input name="x_card_code" size="4"></p>
