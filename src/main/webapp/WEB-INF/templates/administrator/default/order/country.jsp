<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${countryAddEditForm}"/><c:set var="adding" value="${empty f.countryID or f.countryID == '0'}"/>
<form method="post" action="<c:url value='${adding ? "/administrator/CountryAdd.do" : "/administrator/CountryEdit.do"}'/>">
<input type="hidden" name="countryID" value="<c:out value="${f.countryID}"/>">
<p>code <input type="text" name="code" value="<c:out value='${f.code}'/>"></p>
<p>name <input type="text" name="name" value="<c:out value='${f.name}'/>"></p>
<p>countryOrder <input type="text" name="countryOrder" value="<c:out value='${f.countryOrder}'/>"></p>
<p>isActive <input type="text" name="isActive" value="<c:out value='${f.isActive}'/>"></p>
<p>allowOtherStates <input type="text" name="allowOtherStates" value="<c:out value='${f.allowOtherStates}'/>"></p>
<p><input type="submit" value="${adding ? 'Add' : 'Save'}"></p></form>
