<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="byProduct" value="${not empty requestScope.salesByProductForm}"/><c:set var="f" value="${byProduct ? salesByProductForm : monthlySalesForm}"/>
<form method="post" action="<c:url value='/administrator/${byProduct ? "SalesByProduct" : "MonthlySales"}.do'/>"><table>
<tr><td>From</td><td><input type="text" name="startDate" value="<c:out value='${f.startDate}'/>"></td></tr>
<tr><td>To</td><td><input type="text" name="endDate" value="<c:out value='${f.endDate}'/>"></td></tr>
<c:if test="${byProduct}"><tr><td>Products</td><td><select name="productIDs" multiple size="10"><c:forEach var="p" items="${productNamesCodesIDs}"><option value="${p.productID}"<c:forEach var="s" items="${f.selectedID}"><c:if test="${s == p.productID}"> selected</c:if></c:forEach>><c:out value="${p.code} ${p.name}"/></option></c:forEach></select></td></tr></c:if>
<tr><td>Output</td><td><select name="outputFormat"><option value="screen">screen</option><option value="csv">CSV</option><option value="tab">tab</option><option value="pipe">pipe</option></select></td></tr>
</table><input type="submit" value="Run the report"></form>
