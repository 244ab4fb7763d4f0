/*
 * Handles the installer form that sets where log files go. The chosen directory is validated and
 * written into the log4j properties file in place of the ${catalina.home}/logs/ prefix, then log4j
 * is reconfigured from that file. The file is WEB-INF/classes/log4j.properties unless the
 * log4j.configuration system property names another one. A copy under WEB-INF/src is updated only
 * if it already exists. Outcomes are queued as Struts messages and errors, and the error flag
 * picks the error or success forward.
 */
package com.dalsara.commerce.installer;

import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.ActionUtilsImpl;
import com.dalsara.commerce.customer.core.BaseAction;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.PropertyConfigurator;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;

public class ConfigureLogFileAction extends BaseAction {
    static Log log = LogFactory.getLog(ConfigureLogFileAction.class);

    /**
     * Get the primary action here
     * 
     * @param mapping
     *            The ActionMapping used to select this instance.
     * @param form
     *            The actionForm bean for the ActionForm
     * @param request
     *            The HTTP Request we are processing.
     * @param response
     *            The HTTP Response we are processing.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        if (log.isDebugEnabled()) log.debug("Starting action.");

        /* ------- initialize objects and setup variables ---------- */
        ActionErrors errors = new ActionErrors();
        ActionMessages messages = new ActionMessages();
        DynaActionForm dynaForm = (DynaActionForm) form;

        boolean error = false;
        ActionUtils actionUtils = new ActionUtilsImpl();

        String logFileDirectory = (String) dynaForm.get("logFileDirectory");

        // A missing, empty or non-directory value only queues a message while error stays false,
        // so the request still ends at the success forward and no file is touched.
        if ((logFileDirectory == null) || (logFileDirectory.length() == 0) || (!new File(logFileDirectory).isDirectory())) { // no log dir
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("installer.logFileDirectoryError", logFileDirectory));
        }
        else {
            // Ensures a trailing separator so the directory can stand in for the logs/ prefix
            // directly, e.g. /var/log becomes /var/log/ on Unix.
            if (!logFileDirectory.endsWith("/") && !logFileDirectory.endsWith(File.separator)) logFileDirectory += File.separator;
            // Each backslash becomes four because this string is later the replacement text of
            // replaceAll, which halves them, and loading the properties file halves them again:
            // C:\logs\ is held as C:\\\\logs\\\\, written as C:\\logs\\, and read by log4j as
            // C:\logs\.
            logFileDirectory = logFileDirectory.replaceAll("\\\\", "\\\\\\\\\\\\\\\\");

            /* ------- Update the log4j settings ---------------- */
            String log4jContents = null;
            String log4jPropertiesFile = "log4j.properties";
            if ((System.getProperty("log4j.configuration")) != null) log4jPropertiesFile = System.getProperty("log4j.configuration");

            // getRealPath yields null when the container cannot map the path to a file on disk,
            // such as an unexpanded archive, and that case is reported as an error.
            String log4jPath = getServlet().getServletContext().getRealPath("/WEB-INF/classes/" + log4jPropertiesFile);
            if (log4jPath == null) {
                errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("installer.warError", log4jPath));
                error = true;
            }
            else {
                // Only the exact text ${catalina.home}/logs/ is replaced; appender paths written
                // any other way keep their old location.
                try {
                    /* ------- try to read the file from the file system --- */
                    log4jContents = actionUtils.readFile(log4jPath);

                    /* ------- update the file contents ---------- */
                    log4jContents = log4jContents.replaceAll("\\$\\{catalina.home\\}\\/logs\\/", logFileDirectory);

                    /* ------- save the new settings to the file --- */
                    if (log.isDebugEnabled()) log.debug("Save the settings to the " + log4jPropertiesFile
                            + " file.");
                    actionUtils.writeFile(log4jPath, log4jContents);

                    messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("installer.log4jSettingsSaved",
                            log4jPath));

                    /* ------- try to save the file to WEB-INF/src in case of reset --- */
                    String log4jPathSrc = getServlet().getServletContext().getRealPath("/WEB-INF/src/" + log4jPropertiesFile);

                    // The source copy is kept in step only when it already exists and is never
                    // created here.
                    File log4jFileSrc = new File(log4jPathSrc);
                    if ((log4jContents != null) && (log4jFileSrc != null) && (log4jFileSrc.exists())) {
                        actionUtils.writeFile(log4jPathSrc, log4jContents);
                        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                                "installer.log4jSettingsSaved", log4jPathSrc));
                    }
                }
                catch (Exception fnfe) {
                    // A failure after the first write leaves that file changed, with its saved
                    // message still queued beside the error.
                    log.error(fnfe.toString(), fnfe);
                    errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("installer.fileNotFoundError",
                            log4jPath));
                    error = true;
                }

                /* --- reload log4j config ------------------------------------ */
                if (log.isInfoEnabled()) log.info("Attempting to reload log4j settings.");
                // Runs even when the read or write above failed, so log4j reloads whatever the
                // file holds at this point.
                PropertyConfigurator.configure(log4jPath);
            }
        }

        /* ------- save any messages/errors --------------- */
        if (!messages.isEmpty()) {
            addMessages(request, messages); // Report our success to the user
        }
        if (!errors.isEmpty()) {
            addErrors(request, errors);
        }

        if (log.isDebugEnabled()) log.debug("Finished with Action.");
        /* ------- return to the success or error page --- */
        if (error) {
            // error is set only by an unmapped path or a file failure, not by an invalid
            // directory.
            return (mapping.findForward("error"));
        }
        return (mapping.findForward("success"));
    }

}
