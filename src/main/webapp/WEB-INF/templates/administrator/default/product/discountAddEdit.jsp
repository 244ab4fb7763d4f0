<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${discountAddEditForm}"/><c:set var="adding" value="${empty f.discountID or f.discountID == '0'}"/>
<form id="discountForm" method="post" action="<c:url value='${adding ? "/administrator/DiscountAdd.do" : "/administrator/DiscountEdit.do"}'/>">
<input type="hidden" name="productID" value="<c:out value='${f.productID}'/>"><input type="hidden" name="skuID" value="<c:out value='${f.skuID}'/>">
<c:if test="${not adding}"><input type="hidden" name="discountID" value="<c:out value='${f.discountID}'/>"><p>Discount ID <span id="discountID"><c:out value="${f.discountID}"/></span></p></c:if>
<p>rewardType <select name="rewardType"><c:forEach var="t" items="[percentage],[amount],[itemsForFree]"><option value="${t}" ${f.rewardType == t ? 'selected' : ''}><c:out value="${t}"/></option></c:forEach></select></p>
<p>itemsAppliesType <select name="itemsAppliesType"><c:forEach var="t" items="[global],[skus],[shipping],[giftCertificate]"><option value="${t}" ${f.itemsAppliesType == t ? 'selected' : ''}><c:out value="${t}"/></option></c:forEach></select></p>
<p>usersAppliesType <select name="usersAppliesType"><c:forEach var="t" items="[allUsers],[loggedIn],[userNames],[customerStatuses],[previousOrderTotal]"><option value="${t}" ${f.usersAppliesType == t ? 'selected' : ''}><c:out value="${t}"/></option></c:forEach></select></p>
<p>cartItemsType <select name="cartItemsType"><c:forEach var="t" items="[noItemsRequired],[anyOneItem],[allItems]"><option value="${t}" ${f.cartItemsType == t ? 'selected' : ''}><c:out value="${t}"/></option></c:forEach></select></p>
<c:forEach var="n" items="code,name,description,couponCode,isActive,isTimesPerCustomer,startDate,expirationDate,maxTimesUsed,discountOrder,rewardPercentage,rewardAmount,rewardItemsForFree,itemsAppliesValue,usersAppliesValue,cartItemsValue,extra1,extra2,extra3">
<p><c:out value="${n}"/> <input type="text" name="${n}" value="<c:out value='${f[n]}'/>"></p></c:forEach>
<p><c:choose><c:when test="${adding}"><input type="submit" name="addSubmit" value="Add"></c:when><c:otherwise><input type="submit" name="editSubmit" value="Save"></c:otherwise></c:choose></p>
</form>
<p><a href="<c:url value='/administrator/Discount.do'/>">Discounts</a><c:if test="${not adding}"> | <a href="<c:url value='/administrator/DiscountRange.do?discountID=${f.discountID}'/>">Ranges</a> | <a href="<c:url value='/administrator/SKU.do?parentIDField=discountID&amp;discountID=${f.discountID}&amp;assignments=all'/>">SKUs</a></c:if></p>
