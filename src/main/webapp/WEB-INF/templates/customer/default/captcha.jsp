<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:if test="${settings.map[param.setting] == '1'}"><c:choose><c:when test="${settings.map['useLegacyCaptchaMethod'] == '1'}">
<p><img src="<c:url value="/RenderImageCaptcha.do"/>" alt="Verification image"> Text from the image <input name="textFromImage" autocomplete="off"></p></c:when>
<c:otherwise><script src="https://www.google.com/recaptcha/api.js" async defer></script><div class="g-recaptcha" data-sitekey="<c:out value="${settings.map['recaptchaSiteKey']}"/>"></div></c:otherwise></c:choose></c:if>
