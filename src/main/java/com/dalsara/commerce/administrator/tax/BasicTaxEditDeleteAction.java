/*
 * Applies bulk changes from the tax rate list. It starts from every readable property of the list
 * form and puts each display column, the selected ID and deleteID into that map. It then hands the
 * map to editDeleteTaxRates in one call. The processor comes from the businessObjectFactory
 * request attribute, and a recordsSaved message is saved on the request.
 */
package com.dalsara.commerce.administrator.tax;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.tax.TaxRateProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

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
import org.apache.struts.action.ActionMessages;

/**
 * <p>
 * Class Name:BasicTaxEditDeleteAction.java 
 * </p>
 * <p>
 * Description:Save and delete changes from the BasicTaxForm
 * </p>
 *
 */
public class BasicTaxEditDeleteAction extends BaseAction {
	static Log log = LogFactory.getLog(BasicTaxEditDeleteAction.class);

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

		BasicTaxForm baseForm = (BasicTaxForm) form;

		BusinessObjectFactory bof =
			(BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		
		TaxRateProcessor processor =
			(TaxRateProcessor) bof.createObject(TaxRateProcessor.class);
		// End of init
		
		Map parameters = PropertyUtils.describe(form);

		// Needed for update
		for (int j = 0; j < baseForm.getDisplayFields().length; j++ ) {
			String displayField = baseForm.getDisplayFields()[j];

			parameters.put(displayField,
				PropertyUtils.getProperty(baseForm,
				displayField));
		}

		// Current chosen item
		parameters.put(baseForm.getIdField(),
			PropertyUtils.getProperty(baseForm,
			baseForm.getIdField()));

		// Name of field to be deleted
		parameters.put("deleteID", baseForm.getDeleteID());

		// By now the map also carries deleteID from the form, so the processor receives the
		// updates and the deletion choice together.
		processor.editDeleteTaxRates(parameters);
		
		// A new ActionMessages is built here and saved on the incoming request, unlike the add and
		// edit actions, which use the form's own messages.
		ActionMessages messages = new ActionMessages();
		messages.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.recordsSaved"));
		saveMessages(request, messages);

		return mapping.findForward("success");
	}
}
