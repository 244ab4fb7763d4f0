/*
 * Struts action that logs an administrator in and then sends them on to the page they first asked
 * for. Under the session lock it skips login processing when the session user already has an
 * administrator. Otherwise it first runs a schema pre-upgrade when the data version calls for one,
 * then passes the form's properties as a map to AdministratorProcessor.processLogin, whose
 * "resultCode" picks the outcome. After a successful or already-active login, a stored original
 * request path is forwarded to only if isForwardablePath accepts it; otherwise the "success"
 * forward is used.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.administrator.AdministratorProcessor;
import com.dalsara.commerce.businessobjects.administrator.UpgradesProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class LoginAction extends BaseAction {

    static Log log = LogFactory.getLog(LoginAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        LoginForm baseForm = (LoginForm) form;

        // Locking the session serializes simultaneous login submissions from one session through
        // the check and the login processing.
        synchronized (baseForm.getRequest().getSession()) {
            //If they have already logged in, skip the login processing
            if (baseForm.getUser().getAdministrator() == null) {

                ensureAllAdministratorFieldsExist(baseForm);

                AdministratorProcessor administratorProcessor = baseForm.getBusinessObjectFactory().createObject(AdministratorProcessor.class);

                // PropertyUtils.describe turns every readable form property into a name-to-value
                // map. A null result, a missing code or "0" all count as success.
                Map result = administratorProcessor.processLogin(PropertyUtils.describe(baseForm));

                if (result != null && result.get("resultCode") != null && !result.get("resultCode").equals("0")) {

                    String resultCode = (String) result.get("resultCode");

                    // An expired password is reported as a message rather than an error and goes
                    // to its own forward instead of "failure".
                    if (resultCode.equals("errors.passwordHasExpired")) {
                        baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(resultCode));
                        saveMessages(baseForm.getRequest(), baseForm.getMessages());
                        return mapping.findForward("passwordHasExpired");
                    }

                    // "errors.userAlreadyLoggedIn" is treated like success and falls through to
                    // the forwarding logic; any other code is saved as an error and returns the
                    // "failure" forward.
                    if (!resultCode.equals("errors.userAlreadyLoggedIn")) {
                        baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(resultCode));
                        saveErrors(baseForm.getRequest(), baseForm.getErrors());
                        return mapping.findForward("failure");
                    }
                }
            }

            //Check for originalRequest either as a request attribute or as part of the form
            String originalRequest = baseForm.getOriginalRequest();
            // The form field takes precedence, and the request attribute is used only when the
            // form has none.
            if (originalRequest == null) {
                originalRequest = (String) request.getAttribute("originalRequest");
            }

            //If there is an original request, forward them there
            if (originalRequest != null && !isForwardablePath(originalRequest, request)) {
                log.warn("Ignoring originalRequest outside the public application paths: " + originalRequest);
                originalRequest = null;
            }
            if (originalRequest != null) {
                RequestDispatcher rd = request.getRequestDispatcher(originalRequest);
                rd.forward(request, response);
               // Returning null tells Struts the response has already been handled by the
               // dispatcher forward.
               return null;
            }
            return mapping.findForward("success");
        }
    }

    /**
     * Normalizes the path before judging it: drops the query string and ";" path parameters,
     * URL-decodes it, turns backslashes into slashes, resolves a relative path against the
     * directory of the current servlet path, and collapses "." and ".." segments. It rejects paths
     * that cannot be decoded, that climb above the root, or whose first segment starts with
     * WEB-INF or META-INF in any letter case.
     */
    private boolean isForwardablePath(String path, HttpServletRequest request) {
        String target = path;
        int end = target.indexOf('?');
        if (end >= 0) {
            target = target.substring(0, end);
        }
        // Removes each ";" parameter up to the next slash, so "/a/;x/../b" becomes "/a//../b",
        // which the segment loop reduces to just "b".
        target = target.replaceAll(";[^/]*", "");
        try {
            // A literal '+' is escaped first so that URLDecoder, which turns '+' into a space,
            // keeps it as a plus. A malformed escape throws, and the path is rejected.
            target = URLDecoder.decode(target.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return false;
        }
        target = target.replace('\\', '/');
        if (!target.startsWith("/")) {
            String servletPath = request.getServletPath();
            // Example: servlet path "/admin/login.do" and target "home.do" give "/admin/home.do".
            target = servletPath.substring(0, servletPath.lastIndexOf('/') + 1) + target;
        }
        LinkedList<String> segments = new LinkedList<String>();
        for (String segment : target.split("/")) {
            if (segment.length() == 0 || segment.equals(".")) {
                continue;
            }
            // ".." pops the previous segment, so "/x/../WEB-INF/web.xml" ends as [WEB-INF,
            // web.xml] and is rejected below; a ".." with nothing to pop is rejected at once.
            if (segment.equals("..")) {
                if (segments.isEmpty()) {
                    return false;
                }
                segments.removeLast();
            } else {
                segments.add(segment);
            }
        }
        // An empty list means the root, as for "/" or "/a/..", and is allowed.
        if (segments.isEmpty()) {
            return true;
        }
        // Trimming and English-locale upper-casing make "web-inf" and "Web-Inf" match as well.
        String first = segments.getFirst().trim().toUpperCase(Locale.ENGLISH);
        return !first.startsWith("WEB-INF") && !first.startsWith("META-INF");
    }

    protected void ensureAllAdministratorFieldsExist(LoginForm baseForm) {
        String currentVersion = baseForm.getSettings().getValue("dataObjectsVersion");
        // For data versions below 3.3.1, run the pre-upgrade script that adds the new
        // Administrator fields before logging in.
        if (currentVersion != null && currentVersion.compareTo("3.3.1") < 0) {
            // The version test compares strings lexicographically, so "3.3.0" runs the script
            // while "3.3.1" and a missing version skip it. Any failure here is only logged, and
            // login continues.
            try {
                UpgradesProcessor upgradesProcessor = (UpgradesProcessor) baseForm.getBusinessObjectFactory().createObjectFromClassName("com.dalsara.commerce.businessobjects.administrator.UpgradesProcessor");
                String dbType = baseForm.getBusinessObjectFactory().getDaoFactory().getDatabaseType().toLowerCase();
                String pathToUpgrades = getServlet().getServletContext().getRealPath("/WEB-INF/classes/resources/upgrades/");
                // The script name ends with the lowercased database type, so a type of "ABC"
                // selects "pre-upgrade_3.3.0_3.3.1_abc.sql" in the upgrades directory.
                String pathToScript = pathToUpgrades + System.getProperty("file.separator") + "pre-upgrade_3.3.0_3.3.1_" + dbType + ".sql";
                log.info("Adding Administrator fields using: " + pathToScript);
                upgradesProcessor.processSingleSqlScript(pathToScript);
            } catch (Exception e) {
                log.error("Exception adding new administrator fields: ", e);
            }
        }
    }
}
