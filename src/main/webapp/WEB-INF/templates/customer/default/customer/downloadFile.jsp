<%@ page trimDirectiveWhitespaces="true" import="java.io.File,java.nio.file.Files" %><%
response.setContentType((String) request.getAttribute("mimeType"));
response.setHeader("Content-Disposition", "attachment; filename=\"" + request.getAttribute("name") + "\"");
Files.copy(((File) request.getAttribute("file")).toPath(), response.getOutputStream());
%>
