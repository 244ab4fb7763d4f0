<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<h2>Review: <c:out value="${product.name}"/></h2>
<html:form action="/ProductReview.do" method="post" enctype="multipart/form-data">
<html:hidden property="code"/>
<p>Rating <html:select property="rating"><html:option value="5">5</html:option><html:option value="4">4</html:option><html:option value="3">3</html:option><html:option value="2">2</html:option><html:option value="1">1</html:option></html:select></p>
<p>Title <html:text property="title"/></p>
<p>Review <html:textarea property="review"/></p>
<p>Nickname <html:text property="nickname"/></p>
<p>First name <html:text property="firstName"/> Last name <html:text property="lastName"/></p>
<p>City <html:text property="city"/> State <html:text property="state"/> Country <html:text property="country"/></p>
<p>Image <html:file property="imageFile"/></p>
<html:submit value="Submit review"/>
</html:form>
