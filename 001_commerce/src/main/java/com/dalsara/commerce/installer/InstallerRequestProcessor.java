/*
 * Prepares every installer request before Struts dispatches it. The session is switched to the
 * custom layout. Unless the request is already for the error or locked page, the request is turned
 * away when the app settings file marks the installer locked. The settings file defaults to
 * appSettings.properties and can be replaced through the appSettings.configuration system
 * property. It is reloaded through AppUtils on each checked request, so a change to the lock takes
 * effect without a restart.
 */
package com.dalsara.commerce.installer;

import com.dalsara.commerce.customer.core.AppUtils;
import com.dalsara.commerce.customer.core.BaseRequestProcessor;

import java.util.Properties;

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

    /* ( non-Javadoc )
     * @see org.apache.struts.action.RequestProcessor#processPreprocess(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected boolean processPreprocess(HttpServletRequest request, HttpServletResponse response) {
        if (log.isDebugEnabled()) log.debug("--------------------New Installer Request--------------------\n");

        // the installer always uses the custom layout
        synchronized (request.getSession()) {
            // Set before the path check, so even the error and locked pages render with the custom
            // layout; the session object itself is the lock.
            request.getSession().setAttribute("currentLayout", customLayoutDirectory);
        }

        // These two paths skip the lock check because the locked page is reached by a forward from
        // this same check; without the exemption that forward would be checked and sent away
        // again.
        if (request.getServletPath().endsWith(errorPath) || request.getServletPath().endsWith(lockedForwardPath)) {
            return (true);
        }
        else {
            // check to see if the installer is locked
            String appSettingsPropertiesFile = "appSettings.properties";
            if ((System.getProperty("appSettings.configuration")) != null)
                appSettingsPropertiesFile = System.getProperty("appSettings.configuration");

            Properties settings = AppUtils.loadProperties(appSettingsPropertiesFile, servlet
                    .getServletContext());

            if (log.isDebugEnabled()) log.debug("lock property:"
                    + settings.getProperty("lockInstaller"));
            // Only the exact, case-sensitive values locked, true and yes lock the installer; TRUE,
            // 1 or any other value leaves it open.
            if ((settings != null) && (settings.getProperty("lockInstaller") != null)
                    && ((settings.getProperty("lockInstaller").equals("locked"))
                            || (settings.getProperty("lockInstaller").equals("true")) || (settings
                            .getProperty("lockInstaller").equals("yes")))) {
                // forward to the page telling the user the installer is locked
                if (log.isDebugEnabled()) log.debug("Installer is locked!\n");
                RequestDispatcher rd = request.getRequestDispatcher(lockedForwardPath);
                try {
                    rd.forward(request, response);
                    // Returning false tells Struts the response is already handled, so no action
                    // runs for this request.
                    return (false);
                }
                catch (Exception se) {
                    // the request is not processed further even if the forward fails
                }
                return (false);
            }
        }
        return (true);

    }

}
