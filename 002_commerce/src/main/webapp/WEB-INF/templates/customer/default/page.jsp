<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="pageName" value="${requestScope['org.apache.struts.action.mapping.instance'].parameter}"/>
<jsp:include page="/WEB-INF/templates/customer/default/pages/${pageName}.jsp"/>
