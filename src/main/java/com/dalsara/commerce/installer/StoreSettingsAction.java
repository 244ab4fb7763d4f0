/*
 * Struts action that passes the validated store settings to an InstallerProcessor and picks the
 * next page by the outcome. The form is described into a property map. The processor gets the DAO
 * factory from the servlet context and then processes the map. A failure during processing
 * forwards to error with a detail message; otherwise a confirmation message is added and the
 * success forward is returned.
 */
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
 * This action takes the validated StoreSettingsForm parameters and passes them to an InstallerProcessor.
 * 
 */
public class StoreSettingsAction extends BaseAction {
    /**
     * Class logger
     */
    static Log log = LogFactory.getLog(StoreSettingsAction.class);

    /*
    * (non-Javadoc)
    *
    * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
    *      org.apache.struts.action.ActionForm,
    *      javax.servlet.http.HttpServletRequest,
    *      javax.servlet.http.HttpServletResponse)
    */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        // get properties from form
        Map properties = PropertyUtils.describe(form);

        // Errors and messages are kept separate: errors carry the failure detail, and messages
        // carry the confirmation.
        ActionErrors errors = new ActionErrors();
        ActionMessages messages = new ActionMessages();
        // Exceptions from building the processor, setting its factory or processing the settings
        // are caught here. The earlier describe call is outside this block, so its exceptions
        // still leave execute.
        try {
            InstallerProcessor installerProcessor = new InstallerProcessor();
            installerProcessor.setDaoFactory((DAOFactory) getServlet().getServletContext().getAttribute("daoFactory"));
            if (log.isDebugEnabled()) {
                log.debug("daoFactory: " + installerProcessor.getDaoFactory());
            }
            installerProcessor.processStoreSettings(properties);
        } catch (Exception e) {
            log.error(e.toString(), e);
            // The errors.detail text includes the exception's toString, so the error page shows
            // the exception class and its message.
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "Error initializing store settings: " + e.toString()));
            addErrors(request, errors);
            return mapping.findForward("error");
        }

        // This is reached only when processing did not throw, so the confirmation is never added
        // alongside the error.
        messages.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("installer.storeSettingsMessage"));
        if (!messages.isEmpty()) {
            addMessages(request, messages);
        }

        if (log.isDebugEnabled()) {
            log.debug("Finished with Action.");
        }
        return mapping.findForward("success");
    }
}
