<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<c:set var="f" value="${emailAddEditForm}"/><c:set var="edit" value="${not empty f.emailID && f.emailID != '0'}"/>
<html:form action="${edit ? '/EmailEdit' : '/EmailAdd'}" method="post">
<c:if test="${edit}"><html:hidden property="emailID"/></c:if>
<p>Type <html:text property="type"/></p>
<p>Order ID <html:text property="orderID"/> Customer ID <html:text property="customerID"/> Template ID <html:text property="templateID"/></p>
<p>To <html:text property="toEmails"/> Cc <html:text property="ccEmails"/> Bcc <html:text property="bccEmails"/></p>
<p>From <html:text property="fromEmail"/></p>
<p>Subject <html:text property="subject"/></p>
<p>HTML body <html:textarea property="bodyHtml"/></p>
<p>Text body <html:textarea property="bodyText"/></p>
<c:if test="${edit}"><p>Status <c:out value="${f.status}"/> <c:out value="${f.errorMessage}"/></p></c:if>
<p><html:submit value="Save"/> <html:submit property="action" value="${edit ? 'Save And Send Email' : 'Create And Send New Email'}"/></p>
</html:form>
<c:if test="${edit}"><form method="post" action="${pageContext.request.contextPath}/administrator/EmailSend.do"><input type="hidden" name="emailID" value="${f.emailID}"><input type="submit" value="Send"></form></c:if>
<form method="post" action="${pageContext.request.contextPath}/administrator/EmailAddFromTemplate.do"><input type="hidden" name="type" value="template"><input type="hidden" name="subject" value="template">Template ID <input name="templateID"> Order number <input name="orderNumber"> <input type="submit" name="action" value="Create And Send New Email"></form>
<p><a href="${pageContext.request.contextPath}/administrator/Email.do">E-mails</a></p>
