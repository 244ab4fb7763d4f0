/*
 * Shows the form for adding a basic tax rate. After a successful add it swaps in a new form
 * instance, then puts the form and the breadcrumbs in the request.
 */
package com.dalsara.commerce.administrator.tax;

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
 * <p>
 * Class Name:BasicTaxAddFormAction.java 
 * </p>
 * <p>
 * Description: Display Basic Tax Rate Add Form
 * </p>
 *
 */
public class BasicTaxAddFormAction extends BaseAction
{
	static Log log = LogFactory.getLog(BasicTaxAddFormAction.class);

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
		// Begin of Init		
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		BasicTaxAddEditForm baseForm = (BasicTaxAddEditForm) form;

		// Reset the form after submitting
		if (request.getAttribute("reset") != null) {
			if (request.getAttribute("reset").equals("true")) {
				Class classDefinition = baseForm.getClass();
				// Reflection builds a new instance of the form's runtime class, so a subclass
				// keeps its type and every field returns to its declared default. The class needs
				// a public no-argument constructor.
				baseForm = (BasicTaxAddEditForm) classDefinition.newInstance();
			}
		}
		// End of Init
		
		baseForm.initializeProperties(mapping, request);

		// Stored under basicTaxAddEditForm so the page reads this instance, which after a reset
		// differs from the one Struts passed in.
		request.setAttribute("basicTaxAddEditForm", baseForm);

		// Breadcrumbs
		Collection bcs = Arrays.asList(new String[] {"Home",
				"Basic Tax Rates", "Add Basic Tax Rate"});

		// Three breadcrumb levels, ending at Add Basic Tax Rate.
		request.setAttribute("breadcrumbs", bcs);

		return mapping.findForward("success");
	}
}
