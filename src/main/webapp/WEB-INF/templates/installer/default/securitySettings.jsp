<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html:form action="/SecuritySettings" method="post">
<p>Administrator user <html:text property="administratorUserName"/> password <html:password property="administratorPassword" redisplay="false"/></p>
<p>Payment encryption <html:text property="paymentEncryptionType"/> administrator <html:text property="administratorEncryptionType"/> customer <html:text property="customerEncryptionType"/> (oneWay, twoWay, keyPair, notStored)</p>
<p>Key file <html:text property="twoWayKeyFile" size="80"/></p>
<p><html:submit value="Save"/></p>
</html:form>
