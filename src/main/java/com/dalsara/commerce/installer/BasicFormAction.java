/*
 * Struts action for the installer page that checks how far setup has got and pre-fills the
 * configuration form. It reads the appSettings, hibernate and log4j property files, probes the
 * database through the DAO factory held in the servlet context, and derives six status flags that
 * are put on the request and logged. It then sets defaults for the key file path, the customer and
 * administrator URLs and the log directory, and always forwards to "success". installerLocked is
 * never changed from false here.
 */
package com.dalsara.commerce.installer;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.core.SettingsBean;
import com.dalsara.commerce.customer.core.AppUtils;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.daos.core.DAOFactory;

import java.io.File;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class BasicFormAction extends BaseAction {

    static Log log = LogFactory.getLog(BasicFormAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        DynaActionForm dynaForm = (DynaActionForm) form;

        // Results of the installer status checks
        boolean licenseKeyInstalled = false;
        boolean twoWayKeyFileExists = false;
        boolean connectedToDatabase = false;
        boolean databaseObjectsCreated = false;
        boolean logFileDirectoryConfigured = false;
        boolean installerLocked = false;

        // Load appSettings.properties
        String appSettingsPropertiesFile = "appSettings.properties";
        // A system property, when set, replaces the default file name; the hibernate and log4j
        // files below follow the same pattern.
        if (System.getProperty("appSettings.configuration") != null) {
            appSettingsPropertiesFile = System
                    .getProperty("appSettings.configuration");
        }
        Properties appSettings = AppUtils.loadProperties(
                appSettingsPropertiesFile, getServlet().getServletContext());

        // Check for the presence of the license key
        String licenseKey = appSettings.getProperty("licenseKey");
        if (licenseKey != null && licenseKey.length() > 0) {
            licenseKeyInstalled = true;
        }

        // Check for the presence of twoWayKey file
        String twoWayKeyFile = appSettings.getProperty("twoWayKeyFile");
        // The key file counts only if its path is non-empty and the file exists on disk; a blank
        // path skips the check.
        if (twoWayKeyFile != null && twoWayKeyFile.length() > 0) {
            File keyFile = new File(twoWayKeyFile);
            if (keyFile != null && keyFile.exists()) {
                twoWayKeyFileExists = true;
            }
        }

        // Load hibernate.properties
        String hibernatePropertiesFile = "hibernate.properties";
        if (System.getProperty("hibernate.configuration") != null) {
            hibernatePropertiesFile = System
                    .getProperty("hibernate.configuration");
        }
        Properties hibernateSettings = AppUtils.loadProperties(
                hibernatePropertiesFile, getServlet().getServletContext());

        // Get the connection URL set in hibernate.properties
        String dbURL = hibernateSettings
                .getProperty("hibernate.connection.url");

        // Get the daoFactory from the servlet context
        DAOFactory daoFactory = (DAOFactory) servlet.getServletContext()
                .getAttribute("daoFactory");

        // No connection is attempted when the URL is missing, ends with "databasename", or no
        // factory is in the context. Any exception while opening the connection is logged as a
        // warning and leaves connectedToDatabase false.
        if (dbURL != null && !dbURL.endsWith("databasename") && daoFactory != null) {
            // Try getting DB connection
            try {
                daoFactory.startSession();
                connectedToDatabase = daoFactory.getSession().isConnected();
            } catch (Exception sqle) {
                log.warn("Installer found connection to db failed: "
                        + sqle.toString(), sqle);
            }
        }
        
        // See if the settings were previously loaded
        Settings settings = (Settings) servlet.getServletContext().getAttribute("settings");
        if (connectedToDatabase) {
	        // Settings are loaded from the database only when the context holds none or an empty
	        // map; the bean built here is a local that serves only this check.
	        if (settings == null || settings.getMap() == null || settings.getMap().isEmpty()) { 
	        	try {
		            SettingsBean settingsBean = new SettingsBean();
		            settingsBean.setDaoFactory(daoFactory);
		            settingsBean.initialize(); // loads the settings map
		            settings = settingsBean;
	            } catch (Exception e) {
	            	log.info("Couldn't load settings in installer: ", e);
	            	// Roll back to reset the session after the failed load
	            	if (daoFactory != null) {
	            		if (log.isDebugEnabled()) log.debug("Rollback transaction to reset Hibernate.");
	            		daoFactory.rollbackTransaction();
	            	}
            	}
	        }
	        // Database objects count as created only when a non-empty settings map was found,
	        // either in the context or from the load above.
	        if (settings != null && settings.getMap() != null && !settings.getMap().isEmpty()) {
	        	databaseObjectsCreated = true;
	        }
        }
        
        // Check log4j.properties
        String log4jPropertiesFile = "log4j.properties";
        if (System.getProperty("log4j.configuration") != null) {
            log4jPropertiesFile = System.getProperty("log4j.configuration");
        }

        // See whether the log file location was configured
        Properties log4j = AppUtils.loadProperties(log4jPropertiesFile,
            getServlet().getServletContext());
        String logFile = log4j.getProperty("log4j.appender.rollingfile.File");
        // A log path counts as configured only if it is non-empty and does not begin with the
        // literal text ${catalina.home}.
        if (logFile != null && logFile.length() > 0
                && !logFile.startsWith("${catalina.home}")) {
            logFileDirectoryConfigured = true;
        }

        // The flags are stored as Boolean request attributes under the same names for the view to
        // read.
        request.setAttribute("licenseKeyInstalled", new Boolean(
           licenseKeyInstalled));
        request.setAttribute("twoWayKeyFileExists", new Boolean(
                twoWayKeyFileExists));
        request.setAttribute("connectedToDatabase", new Boolean(
                connectedToDatabase));
        request.setAttribute("databaseObjectsCreated", new Boolean(
                databaseObjectsCreated));
        request.setAttribute("logFileDirectoryConfigured", new Boolean(
                logFileDirectoryConfigured));
        request.setAttribute("installerLocked",
                new Boolean(installerLocked));
        
        if (log.isInfoEnabled()) {
            log.info("Installer status ...");
            log.info("licenseKeyInstalled: " + licenseKeyInstalled);
            log.info("twoWayKeyFileExists: " + twoWayKeyFileExists);
            log.info("connectedToDatabase: " + connectedToDatabase);
            log.info("databaseObjectsCreated: " + databaseObjectsCreated);
            log.info("logFileDirectoryConfigured: " + logFileDirectoryConfigured);
            log.info("installerLocked: " + installerLocked);
        }

        // Default values for the configuration form
        if (twoWayKeyFile != null && twoWayKeyFile.length() != 0) {
            dynaForm.set("twoWayKeyFile", twoWayKeyFile);
        } else {
            dynaForm.set("twoWayKeyFile", request.getSession()
                    .getServletContext().getRealPath("/WEB-INF/conf/keys/twoWay.key"));
        }

        // Dynamically set the URLS
        String httpOrHttps = "https://";        
        if (request.getScheme() != null && request.getScheme().equals("http")) {
            httpOrHttps = "http://";
        }
        
        if (request.getServerPort() != 80 && request.getServerPort() != 443) {
            dynaForm.set("customerURL", httpOrHttps + request.getServerName() + ":" + request.getServerPort() + request.getContextPath());
	        dynaForm.set("customerSecureURL", httpOrHttps + request.getServerName() + ":" + request.getServerPort() + request.getContextPath());
	        dynaForm.set("administratorURL", httpOrHttps + request.getServerName() + ":" + request.getServerPort() + request.getContextPath() + "/administrator");
        } else {
            dynaForm.set("customerURL", httpOrHttps + request.getServerName() + request.getContextPath());
            dynaForm.set("customerSecureURL", httpOrHttps + request.getServerName() + request.getContextPath());
            dynaForm.set("administratorURL", httpOrHttps + request.getServerName() + request.getContextPath() + "/administrator");
        }

        String catalinaHome = System.getProperty("catalina.home");
        // There are three cases. With no configured log path, catalina.home gives its logs folder
        // with a trailing platform separator. Without catalina.home, the real path of
        // /WEB-INF/logs/ is used. With a configured path, its directory part is kept.
        if (!logFileDirectoryConfigured && catalinaHome != null && catalinaHome.length() > 0) {
            // Only set this value if one was not configured already
            dynaForm
                    .set("logFileDirectory", catalinaHome + System.getProperty("file.separator") + "logs" + System.getProperty("file.separator"));
        } else if (!logFileDirectoryConfigured) {
            dynaForm.set("logFileDirectory", request.getSession().getServletContext().getRealPath("/WEB-INF/logs/"));
        } else {
            // The file property ends with a file name, strip that out
            // to just extract the directory
            dynaForm
                    .set("logFileDirectory", logFile.substring(0, logFile
                            .lastIndexOf("/") + 1));
        }
        return mapping.findForward("success");
    }
}
