/*
 * Validates the installer form after initializing its properties. When database settings are
 * submitted, it derives a JDBC URL from the dialect, host, port and name and stores it in
 * databaseURL. When initialization is requested outside the /DBSettings path, it requires the site
 * URLs, store name and currency code. Missing fields are added as required-field errors to the
 * base form's error collection, and that collection is returned.
 */
package com.dalsara.commerce.installer;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class BasicInstallerForm extends BaseDynaForm {

    private static final long serialVersionUID = -1017527545222326356L;

    static Log log = LogFactory.getLog(BasicInstallerForm.class);

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

      if (log.isDebugEnabled()) log.debug("Starting validation.");

        initializeProperties(mapping, request);

        String doDatabaseSettings = (String) this.get("doDatabaseSettings");
        if (doDatabaseSettings != null && doDatabaseSettings.equals("true")) {

          // MySQL is the fallback when the dialect names none of the four databases. Later checks
          // win, so a dialect containing two of the names takes the last one matched.
          String databaseType = "MySQL";

          String dialect = (String) this.get("dialect");

          String databaseHost = (String) this.get("databaseHost");
          String databasePort = (String) this.get("databasePort");
          String databaseName = (String) this.get("databaseName");

          String databaseURL = "";

          if (dialect.contains("MySQL")) databaseType = "MySQL";
          if (dialect.contains("PostgreSQL")) databaseType = "Postgres";
          if (dialect.contains("Oracle")) databaseType = "Oracle";
          if (dialect.contains("SQLServer")) databaseType = "MSSQL";

          if (databaseType.equals("MySQL")) {

            databaseURL = "jdbc:mysql://" + databaseHost + ":" + databasePort + "/" + databaseName;

          } else if (databaseType.equals("MSSQL")) {

            databaseURL = "jdbc:jtds:sqlserver://" + databaseHost + ":" + databasePort + "/" + databaseName;

          } else if (databaseType.equals("Postgres")) {

            databaseURL = "jdbc:postgresql://" + databaseHost + ":" + databasePort + "/" + databaseName;

          } else if (databaseType.equals("Oracle")) {

            // Oracle uses the thin driver's //host:port/name form, so databaseName is read as a
            // service name.
            databaseURL = "jdbc:oracle:thin:@//" + databaseHost + ":" + databasePort + "/" + databaseName;

          }

          // The derived URL overwrites any databaseURL value posted with the request.
          this.set("databaseURL", databaseURL);

          if (log.isDebugEnabled()) log.debug("databaseURL: " + databaseURL);

        }

        // the database step posted on its own (DBSettings.do) needs only the database fields
        String doDatabaseInitialize = (String) this.get("doDatabaseInitialize");
        // The five checks run independently, so every missing field gets its own error in one
        // pass.
        if (doDatabaseInitialize != null && doDatabaseInitialize.equals("true") && !mapping.getPath().equals("/DBSettings")) {

          if (!this.stringExists("customerURL")) {

            String message = this.getMessage("installer/installer", "installer.customerURL", null);
            getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));

          }

          if (!this.stringExists("customerSecureURL")) {

            String message = this.getMessage("installer/installer", "installer.customerSecureURL", null);
            getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));

          }

          if (!this.stringExists("administratorURL")) {

            String message = this.getMessage("installer/installer", "installer.administratorURL", null);
            getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));

          }

          if (!this.stringExists("storeName")) {

            String message = this.getMessage("installer/installer", "installer.storeName", null);
            getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));

          }

          if (!this.stringExists("currencyCode")) {

            String message = this.getMessage("installer/installer", "installer.currencyCode", null);
            getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));

          }

        }

        return getErrors();

    }

    /**
     * Returns false for null or empty values, and for a name the form does not define, since
     * DynaActionForm.get throws IllegalArgumentException for unknown properties. A value made only
     * of spaces counts as present.
     */
    public boolean stringExists(String property) {

        try {

            String s = (String) this.get(property);
            if (s == null || s.length() == 0) {

                return false;

            } else {

                return true;

            }

        } catch (IllegalArgumentException iae) {

            return false;

        }

    }

}
