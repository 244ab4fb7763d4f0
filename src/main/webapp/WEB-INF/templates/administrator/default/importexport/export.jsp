<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form method="post" action="<c:url value='/administrator/Export.do'/>"><table>
<tr><td>Data to export</td><td><select name="tableName"><c:forEach var="t" items="sscorder,sscproduct,ssccategory,sscattribute,sscoption,sscsku,ssccustomer,sscproductsetting"><option value="${t}">${t}</option></c:forEach></select></td></tr>
<tr><td>Output</td><td><select name="outputFormat"><option value="csv">CSV</option><option value="tab">tab</option><option value="pipe">pipe</option></select></td></tr>
<tr><td>First row holds the column names</td><td><select name="headerRow"><option value="true">yes</option><option value="false">no</option></select></td></tr>
<tr><td>Orders</td><td><select name="ordersAll"><option value="true">all dates</option><option value="false">from .. to</option></select> <input type="text" name="startDate" value="2000-01-01"> <input type="text" name="endDate"></td></tr>
<tr><td>Order status</td><td><select name="statusAll"><option value="true">all orders</option><option value="false">completed orders</option></select></td></tr>
<tr><td>Products and categories</td><td><input type="hidden" name="categoriesAll" value="true"><input type="hidden" name="productsAll" value="true">all</td></tr>
</table><input type="hidden" name="fieldsAll" value="true"><input type="submit" value="Export"></form>
