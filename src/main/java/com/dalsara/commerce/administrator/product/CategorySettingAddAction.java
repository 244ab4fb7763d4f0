/*
 * Adds one category setting from the submitted form, saves a "record added" message, then puts a
 * new, freshly initialized form of the same class in the request under
 * "categorySettingAddEditForm" so the next add starts from default values.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.CategorySettingProcessor;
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

/**
 * Adds a category setting and resets the form for the next add.
 *
 */
public class CategorySettingAddAction extends BaseAction {

    static Log log = LogFactory.getLog(CategorySettingAddAction.class);

    public ActionForward execute(ActionMapping mapping,
	    ActionForm form,
	    HttpServletRequest request,
	    HttpServletResponse response) throws Exception {

	if (log.isDebugEnabled()) {
	    log.debug("Starting action.");
	}

	CategorySettingAddEditForm baseForm = (CategorySettingAddEditForm) form;

	// The whole form is turned into a property map by PropertyUtils.describe and passed to the
	// processor; no exception is caught here, so a failed add leaves execute before any message is
	// saved.
	CategorySettingProcessor csp = (CategorySettingProcessor) baseForm.getBusinessObjectFactory().createObject("categorySettingProcessorImplementer");
	csp.addCategorySetting(PropertyUtils.describe(form));

	baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));
        // Messages are saved from the submitted form before baseForm is reassigned below to the
        // new instance.
        saveMessages(baseForm.getRequest(), baseForm.getMessages());

	 // reset the form for the next add.
	    Class classDefinition = form.getClass();
	    // newInstance needs the form's runtime class to have an accessible no-argument
	    // constructor.
	    baseForm = (CategorySettingAddEditForm) classDefinition.newInstance();

	    baseForm.initializeProperties(mapping, request);

	    // re-add it to the request.
	    request.setAttribute("categorySettingAddEditForm", baseForm);

	
	return mapping.findForward("success");
    }
}
