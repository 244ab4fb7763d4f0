/*
 * Saves a new basic tax rate from the submitted form, queues a recordAdded message and flags the
 * request for a form reset.
 */
package com.dalsara.commerce.administrator.tax;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.tax.TaxRateProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * <p>
 * Class Name:BasicTaxAddAction.java 
 * </p>
 * <p>
 * Description: Add Basic Tax Rate
 * </p>
 *
 */
public class BasicTaxAddAction extends BaseAction {
	static Log log = LogFactory.getLog(BasicTaxAddAction.class);

	/**
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response)
	throws Exception
	{
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		BaseAdministratorForm baseForm = (BaseAdministratorForm) form;

		// The processor is created by the name taxRateProcessorImplementer through the form's own
		// factory, not from the request attribute that BasicTaxAction uses.
		TaxRateProcessor processor = (TaxRateProcessor) baseForm.getBusinessObjectFactory().createObject("taxRateProcessorImplementer");

		// Every readable property of the form is handed to addTaxRate as a single map.
		processor.addTaxRate(PropertyUtils.describe(form));
		
		baseForm.getMessages().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));
		// The messages are saved against the request held by the form rather than the request
		// parameter.
		saveMessages(baseForm.getRequest(),  baseForm.getMessages());

		// BasicTaxAction and BasicTaxAddFormAction both check this attribute and start a new add
		// form when it is true.
		request.setAttribute("reset", "true");

		return mapping.findForward("success");
	}
}
