<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${stateAddEditForm}"/><c:set var="adding" value="${empty f.stateID or f.stateID == '0'}"/>
<form method="post" action="<c:url value='${adding ? "/administrator/StateAdd.do" : "/administrator/StateEdit.do"}'/>"><input type="hidden" name="stateID" value="<c:out value='${f.stateID}'/>">
<p>country <select name="countryID"><c:forEach var="c" items="${applicationScope.statesAndCountries.countries}"><option value="${c.countryID}"<c:if test="${c.countryID == f.countryID}"> selected</c:if>><c:out value="${c.name}"/></option></c:forEach></select></p>
<p>code <input name="code" value="<c:out value='${f.code}'/>"></p>
<p>name <input name="name" value="<c:out value='${f.name}'/>"></p>
<p>stateOrder <input name="stateOrder" value="<c:out value='${f.stateOrder}'/>"></p>
<p>isActive <input name="isActive" value="<c:out value='${f.isActive}'/>"></p>
<p><input type="submit" value="${adding ? 'Add' : 'Save'}"></p></form>
<p><a href="<c:url value='/administrator/State.do'/>">States</a></p>
