/*
 * Pre-processes each installer request before its action runs. It pins the session's layout to the
 * custom directory and puts a business object factory in request scope when the servlet context
 * holds component settings. It then checks a settings file for an installer lock. A locked
 * installer forwards the request to the locked page and returns false; otherwise processing
 * continues. The error and locked paths skip the lock check, so the forward cannot loop back into
 * itself.
 */
package com.dalsara.commerce.installer;

import com.dalsara.commerce.customer.core.AppUtils;
import com.dalsara.commerce.customer.core.BaseRequestProcessor;

import java.util.Properties;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InstallerRequestProcessor extends BaseRequestProcessor {

    static Log log = LogFactory.getLog(InstallerRequestProcessor.class);
    public static final String lockedForwardPath = "/installer/InstallerLocked.do";
    public static final String errorPath = "/installer/Error.do";
    public static final String customLayoutDirectory = "custom";

    /**
     * Returning true lets the request go on to its action; false means this method has already
     * forwarded the request, or tried to.
     */
    protected boolean processPreprocess(HttpServletRequest request, HttpServletResponse response) {

        if (log.isDebugEnabled()) {
            String message = "--------------------New Installer Request--------------------\n";
            log.debug(message);
        }

        // Session writes are serialized on the lock object AppUtils returns for this session.
        synchronized (AppUtils.getSessionLock(request.getSession())) {
            request.getSession().setAttribute("currentLayout", customLayoutDirectory);
        }

        // The installer's forms reach their utilities through a request-scoped factory, as elsewhere.
        Properties appComponents = (Properties) servlet.getServletContext().getAttribute("appComponents");
        // A factory already on the request is kept, so a forwarded request does not build a second
        // one.
        if (appComponents != null && request.getAttribute("businessObjectFactory") == null) {
            try {
                BusinessObjectFactory bof = (BusinessObjectFactory) Class.forName(appComponents.getProperty("businessObjectFactoryImplementer")).newInstance();
                bof.setAppComponents(appComponents);
                request.setAttribute("businessObjectFactory", bof);
            } catch (Exception e) {
                // A failed factory creation is only logged, and the request still proceeds without
                // the attribute.
                log.warn("Couldn't create the business object factory: " + e);
            }
        }

        // the error and locked pages themselves are never subject to the lock check
        if ((!request.getServletPath().endsWith(errorPath)) && (!request.getServletPath().endsWith(lockedForwardPath))) {
            String appSettingsPropertiesFile = "appSettings.properties";
            // A system property overrides the default settings file name, and it is read again on
            // every request.
            if (System.getProperty("appSettings.configuration") != null) {
                appSettingsPropertiesFile = System.getProperty("appSettings.configuration");
            }
            Properties settings = AppUtils.loadProperties(appSettingsPropertiesFile, servlet.getServletContext());

            if (log.isDebugEnabled()) {
                log.debug("lock property:" + (settings != null ? settings.getProperty("lockInstaller") : null));
            }
            // Only the exact, case-sensitive values locked, true or yes lock the installer, so
            // "True" or "1" leaves it open.
            if (settings != null && settings.getProperty("lockInstaller") != null && (settings.getProperty("lockInstaller").equals("locked") || settings.getProperty("lockInstaller").equals("true") || settings.getProperty("lockInstaller").equals("yes"))) {
                if (log.isDebugEnabled()) {
                    log.debug("Installer is locked!\n");
                }

                RequestDispatcher rd = request.getRequestDispatcher(lockedForwardPath);
                try {
                    rd.forward(request, response);
                    return false;
                } catch (Exception se) {
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }

    }

}
