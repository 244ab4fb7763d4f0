/*
 * Runs the installer steps the form asks for, in a fixed order, by creating each step's action and
 * calling its execute with the same mapping, form, request and response. The order is key
 * creation, database settings, database initialization with store and security settings, log file
 * setup, then locking. Each flag must equal the string true for its step to run. The first step
 * whose forward is named error ends the run with this mapping's error forward, and steps already
 * run are not undone. Locking runs after every pass with no error, even when no flag is set.
 */
package com.dalsara.commerce.installer;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.core.SettingsBean;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.daos.core.DAOFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class BasicProcessAction extends BaseAction {

    static Log log = LogFactory.getLog(BasicProcessAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

      if (log.isDebugEnabled()) log.debug("Starting action.");

        // This is our dynaform for this installer
        BasicInstallerForm dynaForm = (BasicInstallerForm) form;

        String createTwoWayKey = (String) dynaForm.get("createTwoWayKey");
        if (createTwoWayKey != null && createTwoWayKey.equals("true")) {

          // Instantiate the action and fire it off
          CreateKeysAction createKeysAction = new CreateKeysAction();
          // Actions built here bypass Struts, so each one is given the servlet by hand before
          // execute, which lets it reach the servlet context.
          createKeysAction.setServlet(this.getServlet());

          ActionForward af2 = createKeysAction.execute(mapping, form, request, response);
          // The forward's name is compared, not its path, so a sub-action signals failure by
          // returning its forward named error.
          if (af2.getName().equals("error")) {

            return mapping.findForward("error");

          }

        }

        String doDatabaseSettings = (String) dynaForm.get("doDatabaseSettings");
        if (doDatabaseSettings != null && doDatabaseSettings.equals("true")) {

          // Instantiate the action and fire it off
          DBSettingsAction dbSettingsAction = new DBSettingsAction();
          dbSettingsAction.setServlet(this.getServlet());

          ActionForward af = dbSettingsAction.execute(mapping, form, request, response);
          if (af.getName().equals("error")) {

            return mapping.findForward("error");

          }

        }

        String doDatabaseInitialize = (String) dynaForm.get("doDatabaseInitialize");
        if (doDatabaseInitialize != null && doDatabaseInitialize.equals("true")) {

          // Uses the same probe as the status page: settings already in the context, or a fresh
          // SettingsBean that loads from the database, mean the tables exist, and every
          // initialization step is then skipped.
          boolean databaseObjectsCreated = false;

          // Get the daoFactory to grab a connection from it
          DAOFactory daoFactory = (DAOFactory) this.servlet.getServletContext().getAttribute("daoFactory");

          // Try to get settings, if they exist, then assume db objects have been initialized
          Settings settings = (Settings) this.servlet.getServletContext().getAttribute("settings");

          // See if we've loaded settings yet
          if (settings == null || settings.getMap() == null || settings.getMap().isEmpty()) {

            try {

              // Try to load settings
              SettingsBean settingsBean = new SettingsBean();
              settingsBean.setDaoFactory(daoFactory);
              settingsBean.initialize();
              // Put the settings where we can get to them later
              settings = settingsBean;

            } catch (Exception e) {

              log.info("Couldn't load settings in installer: " + e.toString());
              // Hibernate may have crapped out on us due to an Exception being thrown above.  So, let's rollback and start again
              if (daoFactory != null) {
                if (log.isDebugEnabled()) log.debug("Rollback transaction to reset Hibernate.");
                daoFactory.rollbackTransaction();
              }

            }

          }

          // If they have been loaded, assume database objects have been created
          if (settings != null && settings.getMap() != null && !settings.getMap().isEmpty()) {

            // The skip is reported as a message rather than an error, so the run goes on to the
            // log file and lock steps.
            databaseObjectsCreated = true;

            ActionMessages messages = new ActionMessages();
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("installer.alreadyInitialized"));
            this.addMessages(request, messages);

          }

          if (!databaseObjectsCreated) {

            // Administrator credentials are required only when initialization will actually run.
            // Both fields are checked before returning, so one or both missing values are reported
            // together.
            boolean adminCredentialsError = false;

            if (!dynaForm.stringExists("administratorUserName")) {

              String message = dynaForm.getMessage("installer/installer", "installer.administratorUserName", null);
              dynaForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));

              adminCredentialsError = true;

            }

            if (!dynaForm.stringExists("administratorPassword")) {

              String message = dynaForm.getMessage("installer/installer", "installer.administratorPassword", null);
              dynaForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));

              adminCredentialsError = true;

            }

            if (adminCredentialsError) {

              // The form's whole error collection is saved to the request, including any errors it
              // gathered during validate.
              this.addErrors(request, dynaForm.getErrors());

              return mapping.findForward("error");

            }

            // Instantiate the action and fire it off
            DBInitializeAction dbInitializeAction = new DBInitializeAction();
            // Initialization, store settings and security settings run in this order. A failure in
            // a later one leaves the earlier ones applied.
            dbInitializeAction.setServlet(this.getServlet());

            ActionForward af2 = dbInitializeAction.execute(mapping, form, request, response);
            if (af2.getName().equals("error")) {

              return mapping.findForward("error");

            }

            // Instantiate the action and fire it off
            StoreSettingsAction storeSettingsAction = new StoreSettingsAction();
            storeSettingsAction.setServlet(this.getServlet());

            ActionForward af3 = storeSettingsAction.execute(mapping, form, request, response);
            if (af3.getName().equals("error")) {

              return mapping.findForward("error");

            }

            // Instantiate the action and fire it off
            SecuritySettingsAction securitySettingsAction = new SecuritySettingsAction();
            securitySettingsAction.setServlet(this.getServlet());

            ActionForward af4 = securitySettingsAction.execute(mapping, form, request, response);
            if (af4.getName().equals("error")) {

              return mapping.findForward("error");

            }

          }

        }

        String doLogFileDirectory = (String) dynaForm.get("doLogFileDirectory");
        if (doLogFileDirectory != null && doLogFileDirectory.equals("true")) {

          // Instantiate the action and fire it off
          ConfigureLogFileAction action = new ConfigureLogFileAction();
          action.setServlet(this.getServlet());

          // Log file setup runs independently of initialization, and an error from it also
          // prevents locking.
          ActionForward af = action.execute(mapping, form, request, response);
          if (af.getName().equals("error")) {

            return mapping.findForward("error");

          }

        }

        // Reached only when no earlier step returned error; the lock step then runs whatever flags
        // were set.
        LockInstallerAction lockInstallerAction = new LockInstallerAction();
        lockInstallerAction.setServlet(this.getServlet());

        ActionForward af5 = lockInstallerAction.execute(mapping, form, request, response);
        if (af5.getName().equals("error")) {

          return mapping.findForward("error");

        }

      if (log.isDebugEnabled()) log.debug("Finished with Action.");

        return mapping.findForward("success");

    }

}
