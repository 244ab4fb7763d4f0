/*
 * Prepares the add manufacturer form. When an add earlier in the same request set "reset" to
 * "true", a new instance of the form's class replaces the submitted one so the fields start empty.
 * The form is then initialized and stored as "manufacturerAddEditForm" for the view, along with
 * breadcrumbs.
 */
package com.dalsara.commerce.administrator.product;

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

public class ManufacturerAddFormAction extends BaseAction {
	
	static Log log = LogFactory.getLog(ManufacturerAddFormAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) log.debug("Starting action.");
		ManufacturerAddEditForm baseForm = (ManufacturerAddEditForm) form;
		if (request.getAttribute("reset") != null && request.getAttribute("reset").equals("true")) {
			// Uses reflection, so the form class needs a public no-argument constructor.
			baseForm = (ManufacturerAddEditForm) baseForm.getClass().newInstance();
		}

		baseForm.initializeProperties(mapping, request);
		// Stored explicitly because after a reset the view must get the new instance, not the one
		// Struts bound.
		request.setAttribute("manufacturerAddEditForm", baseForm);
		Collection bcs = Arrays.asList("Home", "Manufacturers", "Add Manufacturer");
		request.setAttribute("breadcrumbs", bcs);
		return mapping.findForward("success");	
	}	
}
