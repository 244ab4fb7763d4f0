/*
 * Handles a Struts request that assigns a product, named by code or ID, to a parent: a category,
 * attribute, parent product, manufacturer or customer wish list. Form checks run first, and on
 * failure the errors are saved and the "success" forward is returned without calling the
 * processor. Otherwise the form is filled from the request, turned into a property map and passed
 * to a ProductProcessor built by the request's business object factory, and a "NotFound" result
 * code becomes an error message.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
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

public class ProductAssignAction extends BaseAction {
	static Log log = LogFactory.getLog(ProductAssignAction.class);
	public ActionForward execute(ActionMapping mapping, ActionForm form,
            					 HttpServletRequest request, HttpServletResponse response)
            throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}
		ProductForm baseForm = (ProductForm)form;
		ActionErrors errors = new ActionErrors();
		//one of the ids must be set
		if ((baseForm.getCode() == null || baseForm.getCode()[0].equals("")) &&
		    (baseForm.getProductID() == null || baseForm.getProductID()[0].equals(""))) {
			// Both ID checks read only the first array element, so a code or ID counts as given
			// when that element is non-empty.
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Product code or Product ID"));
		}
		//one of the parents must be selected
		if ((baseForm.getCategoryID() == null || baseForm.getCategoryID().equals("")) &&
		    (baseForm.getAttributeID() == null || baseForm.getAttributeID().equals("")) &&
		    (baseForm.getParentProductID() == null || baseForm.getParentProductID().equals("")) &&
		    (baseForm.getParentManufacturerID() == null || baseForm.getParentManufacturerID().equals("")) &&
		    (baseForm.getCustomerWishListID() == null || baseForm.getCustomerWishListID().equals(""))) {
			// Added only when all five parent IDs are null or empty; any one of them is enough.
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "ID of the parent is required"));
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			// Validation errors use the same "success" forward, so one page shows either errors or
			// saved messages.
			return mapping.findForward("success");
		}
		baseForm.setProperties(request);
		// The "businessObjectFactory" request attribute must be set before this action runs, since
		// it is used without a null check.
		BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
		ProductProcessor processor = (ProductProcessor)bof.createObject(ProductProcessor.class);
		// describe maps every readable form property by name, and that map is the whole input to
		// editProductAssignment.
		java.util.Map parameters = PropertyUtils.describe(form);
		java.util.Map results = processor.editProductAssignment(parameters);
		// A null result map or a missing resultCode falls to the else branch and is reported as
		// saved.
		if (results != null && results.get("resultCode") != null && results.get("resultCode").equals("NotFound")) {
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "Record not found"));
			saveErrors(request, errors);
		} else {
			ActionMessages messages = new ActionMessages();
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordsSaved"));
			saveMessages(request, messages);
		}
		return mapping.findForward("success");
	}
}
