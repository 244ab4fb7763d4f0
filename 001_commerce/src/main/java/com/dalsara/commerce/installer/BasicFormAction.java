/*
 * Builds the installer status page from the app settings, Hibernate and log4j property files and a
 * database probe through the shared DAO factory, and reports six yes/no flags as request
 * attributes. It then fills form defaults for the key file path, the three site URLs and the log
 * directory, and always forwards to success. installerLocked starts false and nothing in the
 * method changes it.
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

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

      if (log.isDebugEnabled()) log.debug("Starting action.");

        DynaActionForm dynaForm = (DynaActionForm) form;

        boolean licenseKeyInstalled = false;
        boolean twoWayKeyFileExists = false;
        boolean connectedToDatabase = false;
        boolean databaseObjectsCreated = false;
        boolean logFileDirectoryConfigured = false;
        boolean installerLocked = false;

        // A system property of this name replaces the default file name. The Hibernate and log4j
        // lookups below follow the same rule.
        String appSettingsPropertiesFile = "appSettings.properties";
        if (System.getProperty("appSettings.configuration") != null)
          appSettingsPropertiesFile = System.getProperty("appSettings.configuration");

        // Load the appSettings.properties file
        Properties appSettings = AppUtils.loadProperties(appSettingsPropertiesFile, this.getServlet().getServletContext());

        String licenseKey = appSettings.getProperty("licenseKey");
        // Any non-empty value counts as installed; the key itself is not checked here.
        if (licenseKey != null && licenseKey.length() > 0) {

          licenseKeyInstalled = true;

        }

        String twoWayKeyFile = appSettings.getProperty("twoWayKeyFile");
        // The flag is set only when a path is configured and a file exists at that path. The raw
        // value is reused below as the form's default path.
        if (twoWayKeyFile != null && twoWayKeyFile.length() > 0) {

          File keyFile = new File(twoWayKeyFile);

          if (keyFile != null && keyFile.exists()) {

            twoWayKeyFileExists = true;

          }

        }

        // See if the db has been initialized
        String hibernatePropertiesFile = "hibernate.properties";
        if (System.getProperty("hibernate.configuration") != null)
          hibernatePropertiesFile = System.getProperty("hibernate.configuration");

        Properties hibernateSettings = AppUtils.loadProperties(hibernatePropertiesFile, this.getServlet().getServletContext());
        String dbURL = hibernateSettings.getProperty("hibernate.connection.url");

        // Get the daoFactory to grab a connection from it
        DAOFactory daoFactory = (DAOFactory) this.servlet.getServletContext().getAttribute("daoFactory");

        // Check that there is a possible connection to db
        if (dbURL != null && !dbURL.endsWith("databasename")) {

          if (daoFactory != null) {

            try {

              // Start the session to connect to db
              daoFactory.startSession();

              // A failed start is logged and swallowed below, which leaves connectedToDatabase
              // false so the page reports the problem instead of failing.
              connectedToDatabase = daoFactory.getSession().isConnected();

            } catch (Exception sqle) {

              log.warn("Installer found connection to db failed: " + sqle.toString(), sqle);

            }

            // Try to get settings, if they exist, then assume db objects have been initialized
            Settings settings = (Settings) this.servlet.getServletContext().getAttribute("settings");

            // Settings are probed only once a connection exists. When the context holds none, or
            // only an empty map, a fresh SettingsBean is loaded from the database, and a
            // successful load is taken as proof that the tables exist.
            if (connectedToDatabase) {

              // See if we've loaded settings yet
              if (settings == null || settings.getMap() == null || settings.getMap().isEmpty()) {

                try {

                  // Try to load settings
                  SettingsBean settingsBean = new SettingsBean();
                  settingsBean.setDaoFactory(daoFactory);
                  // The loaded bean is kept only in the local variable; the settings attribute in
                  // the servlet context is left unchanged.
                  settingsBean.initialize();

                  // Put the settings where we can get to them later
                  settings = settingsBean;

                } catch (Exception e) {

                  // Hibernate may have crapped out on us due to an Exception being thrown above.  So, let's rollback and start again
                  log.info("Couldn't load settings in installer: ", e);
                  if (daoFactory != null) {
                    if (log.isDebugEnabled()) log.debug("Rollback transaction to reset Hibernate.");
                    // After a failed load, settings stays as it was, null or empty, so
                    // databaseObjectsCreated remains false.
                    daoFactory.rollbackTransaction();
                  }

                }

              }

              // If they have been loaded, assume database objects have been created
              if (settings != null && settings.getMap() != null && !settings.getMap().isEmpty()) {

                databaseObjectsCreated = true;

              }

            }

          }

        }

        String log4jPropertiesFile = "log4j.properties";
        if (System.getProperty("log4j.configuration") != null)
          log4jPropertiesFile = System.getProperty("log4j.configuration");

        Properties log4j = AppUtils.loadProperties(log4jPropertiesFile, this.getServlet().getServletContext());
        String logFile = log4j.getProperty("log4j.appender.rollingfile.File");
        // The log directory counts as configured only when the rolling file path is set and does
        // not start with the literal ${catalina.home} placeholder.
        if (logFile != null && logFile.length() > 0 && !logFile.startsWith("${catalina.home}")) {

          logFileDirectoryConfigured = true;

        }

        // Now set a few flags to show on the installer page
        request.setAttribute("licenseKeyInstalled", new Boolean(licenseKeyInstalled));
        request.setAttribute("twoWayKeyFileExists", new Boolean(twoWayKeyFileExists));
        request.setAttribute("connectedToDatabase", new Boolean(connectedToDatabase));
        request.setAttribute("databaseObjectsCreated", new Boolean(databaseObjectsCreated));
        request.setAttribute("logFileDirectoryConfigured", new Boolean(logFileDirectoryConfigured));
        request.setAttribute("installerLocked", new Boolean(installerLocked));

        if (log.isInfoEnabled()) {

          log.info("Installer status ...");
          log.info("licenseKeyInstalled: " + licenseKeyInstalled);
          log.info("twoWayKeyFileExists: " + twoWayKeyFileExists);
          log.info("connectedToDatabase: " + connectedToDatabase);
          log.info("databaseObjectsCreated: " + databaseObjectsCreated);
          log.info("logFileDirectoryConfigured: " + logFileDirectoryConfigured);
          log.info("installerLocked: " + installerLocked);

        }

        // Set default file locations
        if (twoWayKeyFile != null && twoWayKeyFile.length() != 0) {

          // Just set it to what we already have
          dynaForm.set("twoWayKeyFile", twoWayKeyFile);

        } else {

          // Without a configured path, the default is the webapp's /WEB-INF/conf/keys/twoWay.key,
          // resolved to a disk path by the servlet context.
          dynaForm.set("twoWayKeyFile", request.getSession().getServletContext().getRealPath("/WEB-INF/conf/keys/twoWay.key"));

        }

        // This should be the way we do business on production machines
        if (request.getServerPort() == 80 && !request.getServerName().equals("localhost")) {

          // Port 80 on a host other than localhost gives URLs without a port, using https for the
          // secure and administrator ones. For host shop and context /store, the administrator URL
          // is https with host shop and path /store/administrator.
          dynaForm.set("customerURL", "http://" + request.getServerName() + request.getContextPath());
          dynaForm.set("customerSecureURL", "https://" + request.getServerName() + request.getContextPath());
          dynaForm.set("administratorURL", "https://" + request.getServerName() + request.getContextPath() + "/administrator");

        } else { // This would be default development environment (localhost only)

          // Any other port, or localhost, keeps the port and uses plain http for all three URLs,
          // the secure one included. For example, localhost on port 8443 still gets http with
          // :8443 in every URL.
          dynaForm.set("customerURL", "http://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath());
          dynaForm.set("customerSecureURL", "http://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath());
          dynaForm.set("administratorURL", "http://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath() + "/administrator");

        }

      String catalinaHome = System.getProperty("catalina.home");

       // Not yet configured: default to the logs directory under ${catalina.home}
        if (logFileDirectoryConfigured == false && catalinaHome != null && catalinaHome.length() > 0) {

          dynaForm.set("logFileDirectory", catalinaHome + System.getProperty("file.separator") + "logs" + System.getProperty("file.separator"));

        } else if (logFileDirectoryConfigured == false) {

          // With catalina.home unset, the default is the webapp's /WEB-INF/logs/ directory,
          // resolved by the servlet context.
          dynaForm.set("logFileDirectory", request.getSession().getServletContext().getRealPath("/WEB-INF/logs/"));

        } else { // Already been configured

          // Keeps the configured path up to and including its last forward slash, so
          // /var/log/store/app.log gives /var/log/store/. A path with no forward slash gives an
          // empty string, since lastIndexOf returns -1.
          dynaForm.set("logFileDirectory", logFile.substring(0, logFile.lastIndexOf("/") + 1));

        }

        return mapping.findForward("success");

    }

}
