<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<p>Scheduler: <span id="scheduler"><c:out value="${empty applicationScope.quartzScheduler ? 'not started' : applicationScope.quartzScheduler.schedulerName}"/></span></p>
<form method="post" action="<c:url value='/administrator/RunQuartzJob.do'/>"><input type="submit" value="Run the store job now"></form>
<table id="templates" border="1"><tr><th>Template</th><th>Description</th></tr>
<c:forEach var="t" items="${templates}"><tr><td><c:out value="${t.code}"/></td><td><c:out value="${t.description}"/></td></tr></c:forEach></table>
