<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="edit" value="${not empty basicTaxAddEditForm.basicTaxRateID}"/>
<p><html:link action="/BasicTax">Basic Tax Rates</html:link></p>
<html:form action="${edit ? '/BasicTaxEdit' : '/BasicTaxAdd'}" method="post">
<c:if test="${edit}"><html:hidden property="basicTaxRateID"/></c:if>
<p>Country ID <html:text property="countryID"/> State ID <html:text property="stateID"/></p>
<p>City <html:text property="city"/> Postal code <html:text property="postalCode"/></p>
<p>Rate <html:text property="rate"/> Active <html:text property="isActive"/></p>
<p><html:submit value="Save"/></p>
</html:form>
<c:if test="${not empty statesAndCountries}"><table id="countries"><c:forEach items="${statesAndCountries.countries}" var="c"><tr><td>${c.countryID}</td><td><c:out value="${c.code} ${c.name}"/></td></tr></c:forEach></table>
<table id="states"><c:forEach items="${statesAndCountries.states}" var="s"><tr><td>${s.stateID}</td><td><c:out value="${s.code} ${s.name}"/></td></tr></c:forEach></table></c:if>
