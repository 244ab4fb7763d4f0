<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form method="get" action="${pageContext.request.contextPath}/administrator/StoreMessagesForm.do"><select name="bundle"><c:forEach var="b" items="core,customer,order,product,payment"><option<c:if test="${b == storeMessagesForm.bundle}"> selected</c:if>>${b}</option></c:forEach></select><input type="submit" value="Show"></form>
<form method="post" action="${pageContext.request.contextPath}/administrator/StoreMessages.do"><input type="hidden" name="bundle" value="<c:out value='${storeMessagesForm.bundle}'/>"><table>
<c:forEach var="m" items="${messages}"><tr><td><c:out value="${m.key}"/></td><td><input name="<c:out value='${m.key}'/>" value="<c:out value='${m.value}'/>" size="80"></td></tr></c:forEach>
</table><input type="submit" name="storeMessagesSubmit" value="Save"></form>
