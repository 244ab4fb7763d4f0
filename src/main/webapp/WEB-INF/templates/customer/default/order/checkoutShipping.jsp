<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Shipping</h2>
<form method="post" action="CheckoutShipping.do"><c:forEach var="s" items="${shippingOptions}"><c:set var="v" value="${s.processorClass}|${s.code}"/>
<p><label><input type="radio" name="shippingOption" value="<c:out value='${v}'/>"<c:if test="${v == shippingForm.shippingOption}"> checked</c:if>> <c:out value="${s.name}"/> <c:out value="${s.price}"/> <span class="deliveryDate"><c:out value="${s.DeliveryDate}"/></span></label></p></c:forEach>
<input type="submit" value="Continue"></form>
