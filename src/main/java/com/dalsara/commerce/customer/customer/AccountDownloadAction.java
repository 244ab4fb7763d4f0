package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Displays a list of downloadable files associated with a customer.
 * 
 */
public class AccountDownloadAction extends BaseAction {

    /** Commons logging instance. */
    static Log log = LogFactory.getLog(AccountDownloadAction.class);

    /**
     * @param mapping
     *            the struts action mapping for this action
     * @param form
     *            the form the action is dealing with
     * @param request
     *            the http servlet request
     * @param response
     *            the http servlet response
     * @return the Forward
     * @throws Exception
     *             general exception
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }

        // A fresh BaseForm is used and the form argument is ignored. initializeProperties must run
        // before the user or the request is read.
        BaseForm baseForm = new BaseForm();
        baseForm.setServlet(getServlet());
        baseForm.initializeProperties(mapping, request);

        synchronized (baseForm.getRequest().getSession()) {
            // This is set before the login check, so both the notLoggedIn and success forwards see
            // it.
            request.setAttribute("originalRequest", request.getRequestURI());

            if (baseForm.getUser().getCustomer() == null) {
                baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.userNotLoggedIn"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());

                if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
                    log.info("Validation error(s): " + baseForm.getErrors().toString());
                }

                return (mapping.findForward("notLoggedIn"));
            }

            // The processor is looked up by the name "customerProcessorImplementer". Whatever the
            // factory returns must be a CustomerProcessor, or the cast fails.
            CustomerProcessor customerProcessor = (CustomerProcessor) baseForm
                    .getBusinessObjectFactory().createObject("customerProcessorImplementer");

            // The collection is passed to the page under "downloads" exactly as returned, with no
            // filtering or null check here.
            Collection downloads = customerProcessor.loadDownloadFiles();
            baseForm.getRequest().setAttribute("downloads", downloads);

            return (mapping.findForward("success"));
        }
    }
}
