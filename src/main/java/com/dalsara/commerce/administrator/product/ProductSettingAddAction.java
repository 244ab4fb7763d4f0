/*
 * Adds a product setting from the submitted form. The action gets a processor from the form's
 * business object factory and passes it every form property as a map. It then queues a "record
 * added" message and replaces the request's form with a freshly initialised instance before
 * forwarding to "success".
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.ProductSettingProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ProductSettingAddAction extends BaseAction {

	static Log log = LogFactory.getLog(ProductSettingAddAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) log.debug("Starting action.");
		ProductSettingAddEditForm baseForm = (ProductSettingAddEditForm)form;
		// The object built under this key must implement ProductSettingProcessor, or the cast
		// fails.
		ProductSettingProcessor processProductSetting = (ProductSettingProcessor) baseForm.getBusinessObjectFactory().createObject("productSettingProcessorImplementer");
		// PropertyUtils.describe maps each readable property name to its value; any exception from
		// it or from the processor leaves execute, and no message is saved.
		processProductSetting.addProductSetting(PropertyUtils.describe(form));
		baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));
    	// Saved before the form is replaced, because this message list belongs to the submitted
    	// instance.
    	this.saveMessages(baseForm.getRequest(), baseForm.getMessages());
		// replace the form in the request with a fresh instance
		Class<?> classDefinition = baseForm.getClass();
		// The instance is built from the runtime class, so a subclass of the form stays a
		// subclass; that class needs an accessible no-argument constructor.
		baseForm = (ProductSettingAddEditForm) classDefinition.newInstance();
		baseForm.initializeProperties(mapping, request);
		((HttpServletRequest) request).setAttribute("productSettingAddEditForm", baseForm);
		return mapping.findForward("success");
	}

}
