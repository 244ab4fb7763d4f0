<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<jsp:include page="itemList.jsp"/>
<c:set var="pid" value="${mainForm.productID}"/>
<form method="post" enctype="multipart/form-data" action="<c:url value='/administrator/ProductSettingAddImage.do'/>"><input type="hidden" name="productID" value="<c:out value='${pid}'/>">
<input type="hidden" name="type" value="IMAGE"><input type="hidden" name="valueType" value="smallValue"><input type="hidden" name="value" value="">
<p>Additional image <input type="file" name="additionalImageUpload"> <input type="submit" name="addSubmit" value="Upload image"></p></form>
<form method="post" enctype="multipart/form-data" action="<c:url value='/administrator/ProductSettingAddAttachment.do'/>"><input type="hidden" name="productID" value="<c:out value='${pid}'/>">
<input type="hidden" name="type" value="ATTACHMENT"><input type="hidden" name="valueType" value="smallValue"><input type="hidden" name="value" value="">
<p>Attachment <input type="file" name="fileUpload"> <input type="submit" name="addSubmit" value="Upload file"></p></form>
