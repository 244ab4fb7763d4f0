<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<%@ taglib uri="http://struts.apache.org/tags-tiles" prefix="tiles" %>
<tiles:importAttribute name="codes"/><tiles:importAttribute name="action"/>
<form method="post" action="${pageContext.request.contextPath}/administrator${action}"<c:if test="${codes == 'storeLogo'}"> enctype="multipart/form-data"</c:if>><table>
<c:forEach var="c" items="${fn:split(codes, ',')}"><c:set var="k" value="${fn:endsWith(c, 'Array') ? fn:substringBefore(c, 'Array') : c}"/>
<c:set var="v" value="${empty settings.map[k] ? applicationScope.appComponents.getProperty(k) : settings.map[k]}"/><c:set var="opts" value="${c == 'fontFamily' ? ',Arial,Georgia,Tahoma,Times New Roman,Verdana,' : ','}"/>
<c:if test="${c == 'cssTheme'}"><c:forEach var="t" items="${pageContext.servletContext.getResourcePaths('/themes/')}"><c:set var="opts" value="${opts}${fn:substringBefore(fn:substringAfter(t, '/themes/'), '.css')},"/></c:forEach></c:if>
<tr><td><c:out value="${k}"/></td><td><c:choose><c:when test="${c == 'cssTheme' || c == 'fontFamily'}"><select name="${c}"><c:forEach var="o" items="${fn:split(opts, ',')}"><option${o == v ? ' selected' : ''}><c:out value="${o}"/></option></c:forEach><option${fn:contains(opts, ','.concat(v).concat(',')) ? '' : ' selected'}>Other</option></select></c:when>
<c:when test="${fn:endsWith(c, 'LinksArray')}"><select name="${c}" multiple><c:forTokens items="home,manufacturers,account,cart,contact" delims="," var="o"><option<c:if test="${fn:contains(settings.map[k],o)}"> selected</c:if>><c:out value="${o}"/></option></c:forTokens></select></c:when>
<c:otherwise><input name="${c}" value="<c:out value='${v}'/>"></c:otherwise></c:choose></td></tr></c:forEach>
<c:if test="${codes == 'storeLogo'}"><tr><td>Logo file</td><td><input type="file" name="storeLogoFile"></td></tr></c:if>
</table><input type="submit" value="Save"></form>
<p><a href="${pageContext.request.contextPath}/administrator/SettingsIndex.do">Settings</a></p>
