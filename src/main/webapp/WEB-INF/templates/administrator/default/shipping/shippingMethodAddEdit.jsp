<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="id" value="${shippingMethodAddEditForm.shippingMethodID}"/>
<p><html:link action="/ShippingMethod">Shipping Methods</html:link><c:if test="${not empty id}"> | <a id="rates" href="<c:url value='/administrator/ShippingRate.do'><c:param name='shippingMethodID' value='${id}'/></c:url>">Rates</a></c:if></p>
<html:form action="${empty id ? '/ShippingMethodAdd' : '/ShippingMethodEdit'}" method="post">
<c:if test="${not empty id}"><html:hidden property="shippingMethodID"/></c:if>
<p>Code <html:text property="code"/> Name <html:text property="name"/></p>
<p>Type <html:select property="methodType"><html:option value="">-</html:option><c:forTokens items="flatRate,weightTable,perWeightUnitTable,priceTable,quantityTable,cumulativeQuantityTable" delims="," var="t"><html:option value="${t}">${t}</html:option></c:forTokens></html:select></p>
<p>Base <html:text property="base"/> Minimum <html:text property="minimum"/></p>
<p>Days to ship <html:text property="numberDaysToShip"/> Order <html:text property="methodOrder"/> Active <html:text property="isActive"/></p>
<p><c:choose><c:when test="${empty id}"><input type="submit" name="addSubmit" value="Add"></c:when><c:otherwise><input type="submit" value="Save"></c:otherwise></c:choose></p>
</html:form>
