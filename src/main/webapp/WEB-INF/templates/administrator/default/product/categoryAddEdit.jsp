<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${categoryAddEditForm}"/><c:set var="adding" value="${empty f.categoryID or f.categoryID == '0'}"/>
<form id="categoryForm" method="post" enctype="multipart/form-data" action="<c:url value='${adding ? "/administrator/CategoryAdd.do" : "/administrator/CategoryEdit.do"}'/>">
<c:if test="${not adding}"><input type="hidden" name="categoryID" value="<c:out value='${f.categoryID}'/>"><p>Category ID <span id="categoryID"><c:out value="${f.categoryID}"/></span></p></c:if>
<c:forEach var="n" items="code,name,keywords,description,isActive,isContentPage,categoryOrder,categoryTreeID,header,footer,extra1,extra2,extra3,smallImage,mediumImage,largeImage">
<p><c:out value="${n}"/> <input type="text" name="${n}" value="<c:out value='${f[n]}'/>"></p></c:forEach>
<p>parentCategory <select name="parentCategory"><option value="">none</option><c:forEach var="c" items="${categories}"><option value="${c.categoryID}" ${f.parentCategory == c.categoryID ? 'selected' : ''}><c:out value="${c.code}"/></option></c:forEach></select></p>
<p>smallImageUpload <input type="file" name="smallImageUpload"> mediumImageUpload <input type="file" name="mediumImageUpload"> largeImageUpload <input type="file" name="largeImageUpload"></p>
<c:if test="${not empty f.smallImage}"><p><img src="<c:out value='${f.smallImage}'/>" alt="small image"></p></c:if>
<p><c:choose><c:when test="${adding}"><input type="submit" name="addSubmit" value="Add"></c:when><c:otherwise><input type="submit" name="editSubmit" value="Save"></c:otherwise></c:choose></p>
</form>
<p><a href="<c:url value='/administrator/Category.do'/>">Categories</a><c:if test="${not adding}"><c:set var="q" value="categoryID=${f.categoryID}"/> |
<a href="<c:url value='/administrator/Product.do?${q}&amp;assignments=all'/>">Products</a> | <a href="<c:url value='/administrator/CategorySettingsForm.do?${q}'/>">Settings</a> | <a id="delete" href="<c:url value='/administrator/CategoryDelete.do?${q}'/>">Delete</a></c:if></p>
