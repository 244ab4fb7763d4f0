<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<c:set var="b" value="${pageContext.request.contextPath}/administrator/"/>
<ul id="settingsPages"><c:forEach var="p" items="General,Email,Security,StoreLogo,Address,GeneralDisplay,Themes,HeaderSidePanel,AdvancedSearch,Components,Payment,AuthorizeNet,PayPal,PayPalUK,PayflowPro,PayflowProTransAuth,PayflowLink,Paypoint,PurchaseOrder,CRESecure"><li><a href="${b}Settings${p}Form.do"><c:out value="${p}"/></a></li></c:forEach>
<c:forEach var="p" items="Shipping,UPS,USPS,FedEx,Tax,AvaTax"><li><a href="${b}Settings${p}.do"><c:out value="${p}"/></a></li></c:forEach><li><a href="${b}SettingsJobForm.do">Scheduled jobs</a></li>
<li><a href="${b}SettingsEmailer.do">Emailer</a></li><li><a href="${b}StoreMessagesForm.do">Store messages</a></li><li><a href="${b}UserSetting.do">User settings</a></li><li><a href="${b}Upgrades.do">Upgrades</a></li><li><a href="${b}CardInfoCleanUpForm.do">Card info clean up</a></li></ul>
<p><c:out value="${fn:length(administratorSettings)}"/> settings</p>
<form method="post" action="${pageContext.request.contextPath}/administrator/CreateKeys.do"><input type="submit" value="Create the key file"></form>
