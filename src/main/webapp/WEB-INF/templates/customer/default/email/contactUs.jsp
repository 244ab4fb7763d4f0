<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:if test="${formSubmittedSuccessfully != 'true'}">
<form id="contactUs" method="post" action="${pageContext.request.contextPath}/Form2Email.do"><input type="hidden" name="formType" value="contactUs">
<p>Name <input name="Name" value="<c:out value='${param.Name}'/>"></p>
<p>E-mail <input name="Email" value="<c:out value='${param.Email}'/>"></p>
<p>Comments <textarea name="Comments"><c:out value="${param.Comments}"/></textarea></p>
<p><label><input type="checkbox" name="emailerOptInApproval" value="Yes"> Add me to the mailing list</label></p>
<jsp:include page="/WEB-INF/templates/customer/default/captcha.jsp"><jsp:param name="setting" value="useImageVerificationWithContactForms"/></jsp:include>
<p><input type="submit" value="Send"></p></form>
</c:if>
