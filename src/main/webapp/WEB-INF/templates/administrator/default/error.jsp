<%@ page contentType="text/html; charset=UTF-8" %>
<p id="error">The request could not be completed.</p>
