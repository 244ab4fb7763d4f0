/*
 * Prepares the basic tax rate list screen. It binds the list form from the request, supplies an
 * add/edit form, fetches the rates and their count through a TaxRateProcessor, marks whether the
 * user may edit, and picks a forward by output mode. Everything the page needs goes out as request
 * attributes, including the list form as mainForm and the add form as basicTaxAddEditForm. Print
 * and Excel output share the successSimpleLayout forward; any other mode uses success.
 */
package com.dalsara.commerce.administrator.tax;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.tax.TaxRateProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * Class Name:BasicTaxAction.java 
 * </p>
 * <p>
 * Description:This action is used to load (and set) data from the database
 * into BasicTaxForm.
 * </p> 
 *
 */
public class BasicTaxAction extends BaseAction{
	static Log log = LogFactory.getLog(BasicTaxAction.class);

	/**
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws Exception
	{
		// Begin of init
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		BasicTaxForm baseForm = (BasicTaxForm) form;

		// Must run before the describe call below, so the criteria sent to the processor reflect
		// this request.
		baseForm.setProperties(request);
		
		request.setAttribute("mainForm", baseForm);
		// End of init

		BasicTaxAddEditForm addForm = (BasicTaxAddEditForm)
		request.getAttribute("basicTaxAddEditForm");

		// An add form already in the request is reused unless reset equals "true", which
		// BasicTaxAddAction sets after a successful add. In that case a new form with its declared
		// defaults replaces it.
		if (addForm == null || (request.getAttribute("reset") != null && request.getAttribute("reset").equals("true"))) {
			addForm = new BasicTaxAddEditForm();
		}

		addForm.initializeProperties(mapping, request);

		request.setAttribute("basicTaxAddEditForm", addForm);

		BusinessObjectFactory bof = (BusinessObjectFactory)
		request.getAttribute("businessObjectFactory");

		// The factory comes from the businessObjectFactory request attribute, so that attribute
		// must be set before this action runs.
		TaxRateProcessor processor =
			(TaxRateProcessor) bof.createObject(TaxRateProcessor.class);

		// All readable properties of the list form go to the processor as one map. The result map
		// must hold the rows under items and the total under itemCount.
		Map taxRatesAndCount = processor.loadBasicTaxRatesAndCount(PropertyUtils.describe(baseForm));

		request.setAttribute("taxRates", taxRatesAndCount.get("items"));
		// The same collection is exposed under two names, taxRates and itemCollection.
		request.setAttribute("itemCollection", taxRatesAndCount.get("items"));
		request.setAttribute("itemCount", taxRatesAndCount.get("itemCount"));

		// Permissions
		if (!request.isUserInRole("superuser")
				&& !request.isUserInRole("administrator")
				&& !request.isUserInRole("taxEdit")) {
			request.setAttribute("editPermission", "false");
			// Users in none of the three roles also have the form's editMode forced to false, not
			// only the request flag.
			baseForm.setEditMode("false");
		} else {
			request.setAttribute("editPermission", "true");
		}

		// Breadcrumbs
		Collection bcs = Arrays.asList(new String[] {"Home", "Basic Tax Rates"});
		request.setAttribute("breadcrumbs", bcs);

		if (baseForm.getOutputMode().equals("print")) {
			request.setAttribute("outputMode", "print");

			// The mode is copied into the request attribute and the form is set back to screen, so
			// the print choice applies only to this response. getOutputMode must not return null
			// here.
			baseForm.setOutputMode("screen");

			return mapping.findForward("successSimpleLayout");
		}

		if (baseForm.getOutputMode().equals("excel")) {
			request.setAttribute("outputMode", "excel");

			baseForm.setOutputMode("screen");

			// These headers ask the browser to save the output as the attachment
			// basicTaxRates.xls.
			response.setHeader("Content-Type", "application/vnd.ms-excel");
			response.setHeader("Content-Disposition",
				"attachment; filename=basicTaxRates.xls");

			return mapping.findForward("successSimpleLayout");
		}

		return mapping.findForward("success");
	}
}
