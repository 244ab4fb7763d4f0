<%@ page trimDirectiveWhitespaces="true" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %><c:set var="rows" value="${monthlySales == null ? salesByProduct : monthlySales}"/><c:set var="d" value="${delimiter}"/>
<c:if test="${monthlySalesForm.headerRow == 'true' or salesByProductForm.headerRow == 'true'}">${monthlySales == null ? 'product' : 'month'}${d}orders${d}quantity${d}total
</c:if><c:forEach var="r" items="${rows}">${monthlySales == null ? r.product : r.month}${d}${r.orders}${d}${r.quantity}${d}${r.total}
</c:forEach>
