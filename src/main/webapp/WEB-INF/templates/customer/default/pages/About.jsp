<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-tiles" prefix="tiles" %>
<tiles:insert definition="customer.layout" flush="false"><tiles:put name="body" type="string">
<h2 id="pageTitle">About us</h2>
<p><c:out value="${settings.map['storeName']}"/> sells what its catalog shows.</p>
</tiles:put></tiles:insert>
