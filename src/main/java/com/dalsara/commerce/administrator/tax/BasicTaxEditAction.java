/*
 * Saves changes to an existing basic tax rate by passing every readable form property to
 * editTaxRate. It then queues the recordSaved message on the request held by the form.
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
 * Class Name:BasicTaxEditAction.java 
 * </p>
 * <p>
 * Description: Edit Basic Tax Rate
 * </p> 
 *
 */
public class BasicTaxEditAction extends BaseAction {
	static Log log = LogFactory.getLog(BasicTaxEditAction.class);

	/**
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response)	throws Exception
	{
		// Begin of init
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		BaseAdministratorForm baseForm = (BaseAdministratorForm) form;
		
		// As in the add action, the processor is created by name through the form's own factory.
		TaxRateProcessor processor = (TaxRateProcessor) baseForm.getBusinessObjectFactory().createObject("taxRateProcessorImplementer");		

		processor.editTaxRate(PropertyUtils.describe(form));
		
		baseForm.getMessages().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));
		saveMessages(baseForm.getRequest(),  baseForm.getMessages());

		// Unlike the add action, no reset attribute is set, so the submitted values stay in the
		// form for the next view.
		return mapping.findForward("success");
	}
}
