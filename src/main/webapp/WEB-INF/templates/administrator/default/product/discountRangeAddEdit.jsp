<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${discountRangeAddEditForm}"/><c:set var="adding" value="${empty f.discountRangeID or f.discountRangeID == '0'}"/>
<form id="discountRangeForm" method="post" action="<c:url value='${adding ? "/administrator/DiscountRangeAdd.do" : "/administrator/DiscountRangeEdit.do"}'/>">
<input type="hidden" name="discountID" value="<c:out value='${f.discountID}'/>">
<c:if test="${not adding}"><input type="hidden" name="discountRangeID" value="<c:out value='${f.discountRangeID}'/>"></c:if>
<p>rewardType <select name="rewardType"><c:forEach var="t" items="[percentage],[amount],[itemsForFree]"><option value="${t}" ${f.rewardType == t ? 'selected' : ''}><c:out value="${t}"/></option></c:forEach></select></p>
<c:forEach var="n" items="floor,ceiling,rewardPercentage,rewardAmount,rewardItemsForFree,isActive">
<p><c:out value="${n}"/> <input type="text" name="${n}" value="<c:out value='${f[n]}'/>"></p></c:forEach>
<p><c:choose><c:when test="${adding}"><input type="submit" name="addSubmit" value="Add"></c:when><c:otherwise><input type="submit" name="editSubmit" value="Save"></c:otherwise></c:choose></p>
</form>
<p><a href="<c:url value='/administrator/DiscountRange.do?discountID=${f.discountID}'/>">Ranges</a></p>
