/*
 * Passes every property of the submitted form as a map to the category processor's processSettings
 * and stores the result in the request as "categorySettings". If creating the processor or
 * processing fails, the exception is logged, its text is added as an "errors.settingsError"
 * message and the action forwards to "failure" without setting "categorySettings". Otherwise a
 * "messages.settingsMessage" message is saved and the action forwards to "success".
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.CategoryProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Map;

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
 * Processes the submitted category settings.
 *
 */
public class CategorySettingsAction extends BaseAction {

    static Log log = LogFactory.getLog(CategorySettingsAction.class);

    public ActionForward execute(ActionMapping mapping,
	    ActionForm form,
	    HttpServletRequest request,
	    HttpServletResponse response) throws Exception {

	if (log.isDebugEnabled()) {
	    log.debug("Starting action.");
	}

	BaseForm baseForm = (BaseForm) form;

	Map m = PropertyUtils.describe(form);

	try {
	    // The processor is created inside the try block, so a factory failure takes the same
	    // "failure" path as a processing error.
	    CategoryProcessor cp = (CategoryProcessor) baseForm.getBusinessObjectFactory().createObject("categoryProcessorImplementer");
	    request.setAttribute("categorySettings", cp.processSettings(m));

	} catch (Exception e) {
	    log.error(e.toString(), e);
	    baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.settingsError", e.toString()));
	    saveErrors(request, baseForm.getErrors());

	    return mapping.findForward("failure");
	}

	baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("messages.settingsMessage"));

	if (!baseForm.getMessages().isEmpty()) {
	    saveMessages(request, baseForm.getMessages());
	}

	if (log.isDebugEnabled()) {
	    log.debug("Finished with Action.");
	}
	return mapping.findForward("success");
    }
}
