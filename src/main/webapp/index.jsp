<% response.sendRedirect(request.getContextPath() + "/Welcome.do"); %>
