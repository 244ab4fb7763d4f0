package com.dalsara.commerce.installer;

import com.dalsara.commerce.businessobjects.installer.InstallerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.daos.core.DAOFactory;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Runs the database initialization with the values submitted on the installer form.
 */
public class DBInitializeAction extends BaseAction {
    static Log log = LogFactory.getLog(DBInitializeAction.class);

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

        // Every readable form property becomes a map entry for the processor. The map also carries
        // the entries added below.
        Map properties = PropertyUtils.describe(form);

        // set path to resources
        String pathToResources = getServlet().getServletContext().getRealPath(
                "/WEB-INF/classes/resources/");
        // getRealPath can return null when the web app is not unpacked on disk. The null is then
        // passed on as is.
        properties.put("pathToResources", pathToResources);
        if (log.isDebugEnabled()) log.debug("Real path to resources: " + pathToResources);

        try {
            // Locking the servlet context lets only one initialization run at a time in this web
            // app.
            synchronized (getServlet().getServletContext()) {
                DAOFactory daoFactory = (DAOFactory) getServlet().getServletContext().getAttribute(
                        "daoFactory");

                // A new processor is built for each request, but it uses the shared DAO factory
                // stored in the context.
                InstallerProcessor installerProcessor = new InstallerProcessor();

                installerProcessor.setDaoFactory(daoFactory);
                installerProcessor.processInitialization(properties);
            }
        }
        catch (Exception e) {
            log.error(e.toString(), e);
            // The exception text is passed as the message argument, so the user sees the raw
            // cause.
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("installer.initializeError",
                    e.toString()));

            if (!errors.isEmpty()) {
                addErrors(request, errors);
            }
            return (mapping.findForward("error"));
        }

        // The success message is only added when initialization finished without throwing.
        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                "installer.initializeMessage"));

        /* ------- save any messages/errors --------------- */
        if (!messages.isEmpty()) {
            addMessages(request, messages); // Report our success to the user
        }

        if (log.isDebugEnabled()) log.debug("Finished with Action.");

        /* ------- return to the success page --- */
        return (mapping.findForward("success"));
    }

}
