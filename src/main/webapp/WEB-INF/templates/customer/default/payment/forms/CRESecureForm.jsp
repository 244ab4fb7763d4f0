<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:if test="${not empty creSecureFormURL}"><iframe src="<c:out value="${creSecureFormURL}"/>" width="600" height="400"></iframe></c:if>
