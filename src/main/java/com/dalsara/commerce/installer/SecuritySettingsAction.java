/*
 * Struts action that hands the submitted security settings to an InstallerProcessor and then
 * forwards to success with a confirmation message. The form's properties are first copied into a
 * map keyed by property name. The processor is then given the DAO factory held in the servlet
 * context, and only after that does it process the map. The factory must therefore already be
 * stored under the daoFactory context attribute when this action runs.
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
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * SecuritySettingsAction stores the security settings by instantiating an
 * InstallerProcessor.  A global message is generated.
 * 
 */
public class SecuritySettingsAction extends BaseAction {
    /**
     * Class logger
     */
    static Log log = LogFactory.getLog(SecuritySettingsAction.class);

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
        ActionMessages messages = new ActionMessages();

        // create installer processor
        InstallerProcessor installerProcessor = new InstallerProcessor();
        // The factory is read from the daoFactory servlet context attribute, and if that attribute
        // is absent the processor receives null.
        installerProcessor.setDaoFactory((DAOFactory)
                getServlet().getServletContext().getAttribute("daoFactory"));
        if (log.isDebugEnabled()) {
            log.debug("daoFactory: " + installerProcessor.getDaoFactory());
        }
        // No try block surrounds this call, so any exception it throws leaves execute before the
        // message is added or a forward is chosen.
        installerProcessor.processSecuritySettings(properties);

        // set message
        messages.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("installer.securitySettingsMessage"));
        // The literal key above has the same value as the Struts global message constant, so the
        // confirmation is listed with the global messages, as in StoreSettingsAction.
        if (!messages.isEmpty()) {
            addMessages(request, messages);
        }

        if (log.isDebugEnabled()) {
            log.debug("Finished with Action.");
        }
        return mapping.findForward("success");
    }
}
