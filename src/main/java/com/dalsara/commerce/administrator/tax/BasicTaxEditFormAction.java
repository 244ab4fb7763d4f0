/*
 * Loads one basic tax rate for its detail page. It prepares the add/edit form and asks the
 * processor for the rate matching the form's properties. It then copies a found rate into the form
 * and sets the permission flag, breadcrumbs and page attributes.
 */
package com.dalsara.commerce.administrator.tax;

import com.dalsara.commerce.businessobjects.tax.BasicTaxRate;
import com.dalsara.commerce.businessobjects.tax.TaxRateProcessor;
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

/**
 * <p>
 * Class Name:BasicTaxEditFormAction.java 
 * </p>
 * <p>
 * Description: Display Basic Tax Rate Edit Form
 * </p>
 *
 */
public class BasicTaxEditFormAction extends BaseAction
{
	static Log log = LogFactory.getLog(BasicTaxAddFormAction.class);

	/**
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response)
	throws Exception
	{
		// Begin of Init
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		BasicTaxAddEditForm baseForm = (BasicTaxAddEditForm) form;

		baseForm.initializeProperties(mapping, request);

		TaxRateProcessor processor =
			(TaxRateProcessor) baseForm.getBusinessObjectFactory().createObject("taxRateProcessorImplementer");
		// End of Init

		BasicTaxRate basicTaxRate = processor.loadBasicTaxRateFromID(PropertyUtils.describe(form));

		// The lookup receives every readable form property. When it returns null, the form keeps
		// its bound values and the basicTaxRate attribute set below is null.
		if (basicTaxRate != null) {
			// BeanUtils copies each property with a matching name from the rate into the form,
			// converting values to the form's String fields; for example, a numeric rate becomes
			// its text form.
			BeanUtils.copyProperties(baseForm, basicTaxRate);
		}

		// Permissions
		if (!request.isUserInRole("superuser")
				&& !request.isUserInRole("administrator")
				&& !request.isUserInRole("taxEdit")) {
			// Unlike the list action, only the request flag is set; the form's edit mode is left
			// unchanged.
			request.setAttribute("editPermission", "false");
		} else {
			request.setAttribute("editPermission", "true");
		}

		// Breadcrumbs
		Collection bcs = Arrays.asList(new String[] {"Home", "Basic Tax Rates", "Basic Tax Rate Details"});
		request.setAttribute("breadcrumbs", bcs);

		request.setAttribute("basicTaxRate", basicTaxRate);
		// The filled form replaces any basicTaxAddEditForm attribute, so the page shows the loaded
		// values.
		request.setAttribute("basicTaxAddEditForm", baseForm);

		return mapping.findForward("success");
	}
}
