/*
 * Adds a state from the posted form, rebuilds the states and countries through OrderInitializer,
 * and queues a record-added message. It then sets the request attribute reset to "true", which
 * StateAddFormAction checks so it can swap in a fresh form instance and show the add page empty.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.order.StateProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.order.OrderInitializer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Action for adding a new State.
 */
public class StateAddAction extends BaseAction {
    static Log log = LogFactory.getLog(StateAddAction.class);

    /**
     * Adds a State.
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return ActionForward - map entry for Struts configuration
     * @throws Exception
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        // extract user data
        BaseAdministratorForm baseForm = (BaseAdministratorForm) form;
        // The processor is looked up by implementer name through the form's factory.
        StateProcessor processor = (StateProcessor) baseForm.getBusinessObjectFactory().
            createObject("stateProcessorImplementer");
        // The processor receives the form's properties as a name-to-value map from
        // PropertyUtils.describe.
        processor.addState(PropertyUtils.describe(form));
        OrderInitializer oi = new OrderInitializer();
        // The servlet is handed over before initializeStatesAndCountries runs, and that runs only
        // after the add, so it works from the new data.
        oi.setServlet(servlet);
        oi.initializeStatesAndCountries(baseForm.getBusinessObjectFactory());
        // This literal is the value of ActionMessages.GLOBAL_MESSAGE.
        baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE",
            new ActionMessage("messages.recordAdded"));
        saveMessages(baseForm.getRequest(), baseForm.getMessages());
        request.setAttribute("reset", "true");
        return mapping.findForward("success");

    }

}
