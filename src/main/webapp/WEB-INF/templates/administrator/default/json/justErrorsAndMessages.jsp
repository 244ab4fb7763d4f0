<%@ page contentType="application/json; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/WEB-INF/tld/json.tld" prefix="json" %><%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html:messages id="e"><json:addJsonResult error="${e}"/></html:messages>
<html:messages id="m" message="true"><json:addJsonResult message="${m}"/></html:messages>
<json:printJsonResult/>
