<%@ page contentType="application/json; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/WEB-INF/tld/json.tld" prefix="json" %><%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html:messages id="e"><json:addJsonResult error="${e}"/></html:messages>
<html:messages id="m" message="true"><json:addJsonResult message="${m}"/></html:messages>
<c:if test="${apiAdministratorAction == 'list' or not empty itemCollection}"><json:addJsonResult addObjectName="items" addObjectValue="${itemCollection}"/><json:addJsonResult addObjectName="itemCount" addObjectValue="${itemCount}"/></c:if>
<c:if test="${not empty entity and not empty requestScope[entity]}"><json:addJsonResult addObjectName="${entity}" addObjectValue="${requestScope[entity]}"/></c:if>
<c:if test="${empty entity and not empty apiAction}"><c:set var="loaded" value="${requestScope['current' += apiAction]}"/><json:addJsonResult addObjectName="${apiAction.toLowerCase()}" addObjectValue="${empty loaded ? requestScope[apiAction.toLowerCase()] : loaded}"/><json:addJsonResult addObjectName="items" addObjectValue="${listCollection}"/><json:addJsonResult addObjectName="itemCount" addObjectValue="${itemCount}"/></c:if>
<json:printJsonResult/>
