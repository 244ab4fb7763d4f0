<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="id" value="${shippingRateAddEditForm.shippingRateID}"/>
<p><a href="<c:url value='/administrator/ShippingRate.do'><c:param name='shippingMethodID' value='${shippingRateAddEditForm.shippingMethodID}'/></c:url>">Rates of <c:out value="${shippingMethod.name}"/></a></p>
<html:form action="${empty id ? '/ShippingRateAdd' : '/ShippingRateEdit'}" method="post">
<html:hidden property="shippingMethodID"/><c:if test="${not empty id}"><html:hidden property="shippingRateID"/></c:if>
<p>Floor <html:text property="floor"/> Ceiling <html:text property="ceiling"/> Amount <html:text property="amount"/> Active <html:text property="isActive"/></p>
<p><c:choose><c:when test="${empty id}"><input type="submit" name="addSubmit" value="Add"></c:when><c:otherwise><input type="submit" value="Save"></c:otherwise></c:choose></p>
</html:form>
