/*
 * Prepares the add-role screen. It reuses the bound RoleAddEditForm, or creates a new one when the
 * previous step set reset, and initializes it. The form and a fixed breadcrumb trail are then
 * published as request attributes.
 */
package com.dalsara.commerce.administrator.administrator;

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

public class RoleAddFormAction extends BaseAction {

    static Log log = LogFactory.getLog(RoleAddFormAction.class);

    /**
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }
        

        RoleAddEditForm baseForm = (RoleAddEditForm) form;
		// After a successful add, start over with an empty form
		if (request.getAttribute("reset") != null && request.getAttribute("reset").equals("true")) {
			Class classDefinition = baseForm.getClass();
			// newInstance needs a public no-argument constructor; the new object is not the one
			// Struts stored, so it reaches the view only through the roleAddEditForm attribute set
			// below.
			baseForm = (RoleAddEditForm) classDefinition.newInstance();
		}             
        
        baseForm.initializeProperties(mapping, request);

        // The view reads the form from this attribute, which holds the new instance after a reset.
        request.setAttribute("roleAddEditForm", baseForm);
    	// Three breadcrumb labels, in order from the home page to this page.
    	Collection bcs = Arrays.asList(new String[] {"Home", "Roles", "Add Role"});
	    request.setAttribute("breadcrumbs", bcs);



        return mapping.findForward("success");
    }
}
