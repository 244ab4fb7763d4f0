<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html:form action="/StoreSettings" method="post">
<p>Store name <html:text property="storeName"/> currency <html:text property="currencyCode" size="4"/></p>
<p>Store URL <html:text property="customerURL" size="60"/></p>
<p>Secure store URL <html:text property="customerSecureURL" size="60"/></p>
<p>Administrator URL <html:text property="administratorURL" size="60"/></p>
<p><html:submit value="Save"/></p>
</html:form>
