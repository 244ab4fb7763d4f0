package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Handles declining login, which is valid only while the checkout stands at "inviteLogin".
 * Otherwise the customer is sent to the step that does apply.
 */
public class CheckoutDeclineLoginAction extends CheckoutAction {
    //////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////

    /** Logger. */
    static Log log = LogFactory.getLog(CheckoutDeclineLoginAction.class);
    
    //////////////////////////////////////////////////////////////////////////
    // Perform the Action
    //////////////////////////////////////////////////////////////////////////
    
    /**
     * Process the action request.
     * @param mapping The ActionMapping used to select this instance.
     * @param form The FormBean specified in the config.xml file for this action.
     * @param request The request object.
     * @param response The response object.
     * @return An ActionForward object.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, 
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Variables
        BaseForm baseForm;
        ActionUtils actionUtils;
        String stepName;
        
        // Debugging
        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }

        // Create the form
        baseForm = new BaseForm();
        
        // Setup the form
        baseForm.setServlet(getServlet());
        // A fresh BaseForm is built, so the submitted form argument is never read.
        baseForm.initializeProperties(mapping, request);
        
        // Synchronize the session, to avoid concurrent access
        synchronized (baseForm.getRequest().getSession()) {
            // Execute the default implementation
            
            // Setup the action utils implementer
            actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
            
            // Check if this is the step we expect
            stepName = actionUtils.findCheckoutScreen(baseForm);
            // Only "inviteLogin" qualifies, so a "forceLogin" step is redirected rather than
            // declined.
            if (stepName.equals("inviteLogin")) {
                // This is the expected step
            }
            else {
                // check if webServices request
                if ((request.getAttribute("isApiRequest")!=null) && ((Boolean)request.getAttribute("isApiRequest"))) {
                    // API requests get an error saved on the request before the redirect. Other
                    // requests are redirected with no message.
                    baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.checkoutDeclineLogin"));
                    saveErrors(baseForm.getRequest(), baseForm.getErrors());
                }
                
                // Redirect to correct step
                return baseForm.getMapping().findForward(stepName);
            }
            
            // Done - return the decline login's forward here
            return processDeclineLogin(baseForm);
        }
    }
}
