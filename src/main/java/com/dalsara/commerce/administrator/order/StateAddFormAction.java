package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action for Form State Add.
 */
public class StateAddFormAction extends BaseAction {
    static Log log = LogFactory.getLog(StateAddFormAction.class);

    /**
     * Forwards to JSP for adding a State.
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

        StateAddEditForm baseForm = (StateAddEditForm) form;
        // When the add action sets "reset" to "true", a new instance of the same form class is
        // made, so the add page opens with defaults instead of the values just saved. newInstance
        // needs a public no-argument constructor.
        if (request.getAttribute("reset") != null && request.getAttribute("reset").equals("true")){
	    	Class classDefinition = baseForm.getClass();
	        baseForm = (StateAddEditForm) classDefinition.newInstance();
        }
        baseForm.initializeProperties(mapping,  request);
        // The replacement form is never bound back by Struts, so the page reaches it only through
        // this attribute.
        request.setAttribute("stateAddEditForm", baseForm);
        Collection bcs = Arrays.asList(new String[]{"Home","States","Add State"});
        request.setAttribute("breadcrumbs", bcs);
        return mapping.findForward("success");

    }

}
