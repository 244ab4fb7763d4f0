<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="o" value="${user.order}"/>
<h2>Shopping cart</h2>
<c:choose><c:when test="${empty o or empty o.quantity or o.quantity == 0}"><p id="cartEmpty">Your cart is empty.</p></c:when><c:otherwise>
<form method="post" action="CartEdit.do"><table id="cart"><tr><th>Code</th><th>Name</th><th>Options</th><th>Price</th><th>Quantity</th><th>Total</th></tr>
<c:forEach var="od" items="${o.orderDeliveryCollection}" end="0"><c:forEach var="i" items="${od.orderItemCollection}"><tr class="item">
<td><c:out value="${i.code}"/><input type="hidden" name="orderItemIDs" value="${i.orderItemID}"><input type="hidden" name="orderProductCodes" value="<c:out value='${i.code}'/>"></td>
<td><c:out value="${i.name}"/></td><td><c:forEach var="a" items="${i.orderItemAttributes}"><c:out value="${a.attributeName}: ${a.attributeValue}"/> <input type="hidden" name="<c:out value='${i.code}|${a.attributeCode}'/>" value="<c:out value='${a.attributeValue}'/>"></c:forEach></td>
<td><c:out value="${i.formattedPrice}"/></td><td><input name="orderProductQuantities" size="3" value="${i.quantity}"> <a href="CartItemEditForm.do?orderItemID=${i.orderItemID}">Edit</a></td><td class="itemTotal"><c:out value="${i.formattedTotal}"/></td></tr></c:forEach></c:forEach>
</table><input type="submit" value="Update cart"></form>
<c:forEach var="d" items="${o.orderDiscounts}"><p class="discount"><c:out value="${d.name}"/> <c:out value="${d.couponCode}"/>: -<c:out value="${d.total}"/></p></c:forEach>
<p>Subtotal: <span id="subtotal"><c:out value="${o.formattedSubtotal}"/></span></p>
<c:forEach var="s" items="${o.estimatedShippingOptions}"><p class="estimatedShipping"><c:out value="${s.name}"/> <c:out value="${s.price}"/> <span class="deliveryDate"><c:out value="${s.DeliveryDate}"/></span></p></c:forEach>
<form method="post" action="EstimatedShipping.do">Estimate shipping: postal code <input name="deliveryPostalCode"> state <input name="deliveryState" size="3"> country <input name="deliveryCountry" size="3" value="US"><input type="hidden" name="deliveryCity" value=""> <input type="submit" value="Estimate"></form>
<form method="post" action="CartCoupon.do">Coupon code <input name="couponCode"> <input type="submit" value="Apply"></form>
<p><a href="CartClear.do">Clear cart</a> <c:if test="${not empty user.customer}"><a href="SaveCart.do">Save cart</a></c:if> <a id="checkout" href="Checkout.do">Check out</a></p>
</c:otherwise></c:choose>
<form method="post" action="CartAddMultiple.do">Add by product code: <c:forEach begin="1" end="2"><input name="orderProductCodes" size="10"> quantity <input name="orderProductQuantities" size="3" value="1"> </c:forEach><input type="submit" value="Add to cart"></form>
