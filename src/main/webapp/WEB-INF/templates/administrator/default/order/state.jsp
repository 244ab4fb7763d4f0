<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${stateAddEditForm}"/><c:set var="adding" value="${empty f.stateID or f.stateID == '0'}"/>
<form method="post" action="<c:url value='${adding ? "/administrator/StateAdd.do" : "/administrator/StateEdit.do"}'/>">
<input type="hidden" name="stateID" value="<c:out value='${f.stateID}'/>">
<p>code <input type="text" name="code" value="<c:out value='${f.code}'/>"></p>
<p>name <input type="text" name="name" value="<c:out value='${f.name}'/>"></p>
<p>stateOrder <input type="text" name="stateOrder" value="<c:out value='${f.stateOrder}'/>"></p>
<p>isActive <input type="text" name="isActive" value="<c:out value='${f.isActive}'/>"></p>
<p>countryID <input type="text" name="countryID" value="<c:out value='${f.countryID}'/>"></p>
<p><input type="submit" value="${adding ? 'Add' : 'Save'}"></p></form>
