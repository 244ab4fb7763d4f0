/*
 * Loads one role for the detail screen. The form is initialized, described into a map and passed
 * to loadRoleFromID, and a found role's properties are copied onto the form. It then sets
 * editPermission from the user's container roles. Finally it publishes the role, the form and a
 * breadcrumb trail as request attributes.
 */
package com.dalsara.commerce.administrator.administrator;

import com.dalsara.commerce.businessobjects.administrator.Role;
import com.dalsara.commerce.businessobjects.administrator.RoleProcessor;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RoleEditFormAction extends BaseAction {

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
        // Runs before describe, so the map passed to loadRoleFromID reflects the initialized form.
        baseForm.initializeProperties(mapping, request);
        
        BusinessObjectFactory bof = baseForm.getBusinessObjectFactory();
        RoleProcessor processor = (RoleProcessor) bof
                .createObject("roleProcessorImplementer");
        // The lookup input is the whole form as a property map; a null result leaves the form as
        // it was.
        Role role = (Role) processor.loadRoleFromID(PropertyUtils.describe(form));
        if (role != null) {
            // BeanUtils.copyProperties(dest, orig) copies each role property that has a matching
            // writable form property, converting values to the form's String fields; when no role
            // is found, the form keeps its submitted values.
            BeanUtils.copyProperties(baseForm, role);
        }

        // Any one of the three container roles grants editing; for example, a user who has only
        // administratorEdit gets true.
        if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("administratorEdit")) {
        	request.setAttribute("editPermission", "true");
        } else {
        	request.setAttribute("editPermission", "false");
        }
        Collection bcs = Arrays.asList(new String[] {"Home", "Roles", "Role Details"});
	    request.setAttribute("breadcrumbs", bcs);
	    // Set even when the lookup finds nothing, so the view then sees a null role.
	    request.setAttribute("role", role);
        request.setAttribute("roleAddEditForm", baseForm);

        return mapping.findForward("success");
    }
}
