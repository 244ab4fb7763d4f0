<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${customerAddEditForm}"/>
<c:set var="adding" value="${empty f.customerID or f.customerID == '0'}"/>
<form id="customerForm" method="post" action="<c:url value='${adding ? "/administrator/CustomerAdd.do" : "/administrator/CustomerEdit.do"}'/>">
<c:if test="${not adding}"><input type="hidden" name="customerID" value="<c:out value='${f.customerID}'/>"><p>Customer ID <c:out value="${f.customerID}"/>; created <c:out value="${f.created}"/>; last login <c:out value="${f.lastLogin}"/></p></c:if>
<p>userName <input type="text" name="userName" value="<c:out value='${f.userName}'/>"></p>
<p>decryptedPassword <input type="text" name="decryptedPassword" value=""></p>
<p>status <input type="text" name="status" value="<c:out value='${f.status}'/>"></p>
<p>firstName <input type="text" name="firstName" value="<c:out value='${f.firstName}'/>"></p>
<p>lastName <input type="text" name="lastName" value="<c:out value='${f.lastName}'/>"></p>
<p>organization <input type="text" name="organization" value="<c:out value='${f.organization}'/>"></p>
<p>address1 <input type="text" name="address1" value="<c:out value='${f.address1}'/>"></p>
<p>address2 <input type="text" name="address2" value="<c:out value='${f.address2}'/>"></p>
<p>city <input type="text" name="city" value="<c:out value='${f.city}'/>"></p>
<p>state <input type="text" name="state" value="<c:out value='${f.state}'/>"></p>
<p>postalCode <input type="text" name="postalCode" value="<c:out value='${f.postalCode}'/>"></p>
<p>country <input type="text" name="country" value="<c:out value='${f.country}'/>"></p>
<p>phone1 <input type="text" name="phone1" value="<c:out value='${f.phone1}'/>"></p>
<p>phone2 <input type="text" name="phone2" value="<c:out value='${f.phone2}'/>"></p>
<p>email1 <input type="text" name="email1" value="<c:out value='${f.email1}'/>"></p>
<p>email2 <input type="text" name="email2" value="<c:out value='${f.email2}'/>"></p>
<p>notes <input type="text" name="notes" value="<c:out value='${f.notes}'/>"></p>
<p>canUsePO <input type="text" name="canUsePO" value="<c:out value='${f.canUsePO}'/>"></p>
<p><c:choose><c:when test="${adding}"><input type="submit" name="addSubmit" value="Add"></c:when><c:otherwise><input type="submit" name="editSubmit" value="Save"></c:otherwise></c:choose></p>
</form>
<p><a href="<c:url value='/administrator/Customer.do'/>">Customers</a><c:if test="${not adding}"> | <a href="<c:url value='/administrator/CustomerAddress.do?customerID=${f.customerID}'/>">Addresses</a></c:if></p>
