/*
 * Adds a shipping method from the add/edit form. If no code is entered, one is derived from the
 * name. The form's properties are then passed as a map to the shipping method processor, which is
 * created through the form's business object factory. A success message is always added. When the
 * processor returns the new record, the record and an edit link are exposed to the success view.
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.businessobjects.shipping.ShippingMethod;
import com.dalsara.commerce.businessobjects.shipping.ShippingMethodProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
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

public class ShippingMethodAddAction extends BaseAction
{

	static Log log = LogFactory.getLog(ShippingMethodAddAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		if (log.isDebugEnabled())
		{
			log.debug("Starting action.");
		}
		ShippingMethodAddEditForm baseForm = (ShippingMethodAddEditForm) form;

		ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");

		// Generate code based on name if it was not provided
		if (baseForm.getCode() == null || baseForm.getCode().equals(""))
		{
			// If both code and name are empty, the code stays empty and goes to the processor
			// unchanged.
			if (baseForm.getName() != null && !baseForm.getName().equals(""))
			{
				baseForm.setCode(actionUtils.generateCodeFromName(baseForm.getName()));
			}
		}

		ShippingMethodProcessor processor = (ShippingMethodProcessor) baseForm.getBusinessObjectFactory().createObject(
				"shippingMethodProcessorImplementer");
		// PropertyUtils.describe copies every readable form property into a name-to-value map, so
		// the processor never sees the form type.
		Map results = processor.addShippingMethod(PropertyUtils.describe(form));

		// This message is added before the results are checked. It appears whenever
		// addShippingMethod returns without throwing, even if no record comes back.
		baseForm.getMessages().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));

		if (results != null && results.get("newRecord") != null)
		{
			ShippingMethod newRecord = (ShippingMethod) results.get("newRecord");
			request.setAttribute("shippingMethod", newRecord);

			// For example, a new record with ID 42 gives
			// "ShippingMethodEditForm.do?shippingMethodID=42", which becomes the argument of the
			// editNewRecord message.
			String link = "ShippingMethodEditForm.do?shippingMethodID=" + newRecord.getShippingMethodID();

			baseForm.getMessages().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.editNewRecord", link));
		}

		// The messages are saved only after both have been added, so the view shows them together.
		saveMessages(baseForm.getRequest(), baseForm.getMessages());

		request.setAttribute("reset", "true");
		return mapping.findForward("success");
	}
}
