<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${empty addressForm ? checkoutAddressesForm : addressForm}"/>
<h2>Addresses</h2>
<form method="post" action="CheckoutAddresses.do"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}">
<h3>Billing address</h3>
<c:if test="${settings.map.allowAddressBook == '1' and not empty user.customer.customerAddressCollection}"><p>From your address book <select name="customerBillingAddressID"><option value=""></option><c:forEach var="a" items="${user.customer.customerAddressCollection}"><option value="${a.customerAddressID}"><c:out value="${a.firstName} ${a.lastName}, ${a.address1}, ${a.city}"/></option></c:forEach></select></p></c:if>
<p>firstName <input name="billingFirstName" value="<c:out value='${f.billingFirstName}'/>"></p>
<p>lastName <input name="billingLastName" value="<c:out value='${f.billingLastName}'/>"></p>
<p>organization <input name="billingOrganization" value="<c:out value='${f.billingOrganization}'/>"></p>
<p>address1 <input name="billingAddress1" value="<c:out value='${f.billingAddress1}'/>"></p>
<p>address2 <input name="billingAddress2" value="<c:out value='${f.billingAddress2}'/>"></p>
<p>city <input name="billingCity" value="<c:out value='${f.billingCity}'/>"></p>
<p>state <input name="billingState" value="<c:out value='${f.billingState}'/>"></p>
<p>postalCode <input name="billingPostalCode" value="<c:out value='${f.billingPostalCode}'/>"></p>
<p>country <input name="billingCountry" value="<c:out value='${f.billingCountry}'/>"></p>
<p>phone1 <input name="billingPhone1" value="<c:out value='${f.billingPhone1}'/>"></p>
<p>email1 <input name="billingEmail1" value="<c:out value='${f.billingEmail1}'/>"></p>
<h3>Delivery address</h3><p><label><input type="checkbox" name="deliveryUseBilling" value="true"<c:if test="${f.deliveryUseBilling}"> checked</c:if>> Same as billing</label></p>
<c:if test="${settings.map.allowAddressBook == '1' and not empty user.customer.customerAddressCollection}"><p>From your address book <select name="customerAddressID"><option value=""></option><c:forEach var="a" items="${user.customer.customerAddressCollection}"><option value="${a.customerAddressID}"><c:out value="${a.firstName} ${a.lastName}, ${a.address1}, ${a.city}"/></option></c:forEach></select></p></c:if>
<p>firstName <input name="deliveryFirstName" value="<c:out value='${f.deliveryFirstName}'/>"></p>
<p>lastName <input name="deliveryLastName" value="<c:out value='${f.deliveryLastName}'/>"></p>
<p>organization <input name="deliveryOrganization" value="<c:out value='${f.deliveryOrganization}'/>"></p>
<p>address1 <input name="deliveryAddress1" value="<c:out value='${f.deliveryAddress1}'/>"></p>
<p>address2 <input name="deliveryAddress2" value="<c:out value='${f.deliveryAddress2}'/>"></p>
<p>city <input name="deliveryCity" value="<c:out value='${f.deliveryCity}'/>"></p>
<p>state <input name="deliveryState" value="<c:out value='${f.deliveryState}'/>"></p>
<p>postalCode <input name="deliveryPostalCode" value="<c:out value='${f.deliveryPostalCode}'/>"></p>
<p>country <input name="deliveryCountry" value="<c:out value='${f.deliveryCountry}'/>"></p>
<p>phone1 <input name="deliveryPhone1" value="<c:out value='${f.deliveryPhone1}'/>"></p>
<p>email1 <input name="deliveryEmail1" value="<c:out value='${f.deliveryEmail1}'/>"></p>
<input type="submit" value="Continue"></form>
