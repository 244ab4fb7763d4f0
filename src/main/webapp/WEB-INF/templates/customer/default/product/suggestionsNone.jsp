<%@ page contentType="text/json; charset=UTF-8" %>[]
