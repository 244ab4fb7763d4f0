<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form action="<c:url value="/administrator/SettingsPurchaseOrder.do"/>" method="post">
<p>purchaseOrderStatus <input type="text" name="purchaseOrderStatus" value="<c:out value="${settings.map['purchaseOrderStatus']}"/>"></p>
<p><input type="submit" value="Save"></p>
</form>
