/*
 * Prepares the category settings page: loads the settings and the category through the category
 * processor, makes sure a form for adding a setting is in the request, sets an edit-permission
 * flag from the user's roles, and chooses breadcrumb labels. A failure while loading settings adds
 * an "errors.settingsLoadError" message and forwards to "error"; every other path that returns
 * normally forwards to "success".
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Category;
import com.dalsara.commerce.businessobjects.product.CategoryProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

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
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Loads a category's settings for display and editing.
 *
 */
public class CategorySettingsFormAction extends BaseAction {

    static Log log = LogFactory.getLog(CategorySettingsFormAction.class);

    public ActionForward execute(ActionMapping mapping,
	    ActionForm form,
	    HttpServletRequest request,
	    HttpServletResponse response) throws Exception {

	if (log.isDebugEnabled()) {
	    log.debug("Starting action.");
	}

	BaseForm baseForm = (BaseForm) form;

	Map m = PropertyUtils.describe(form);

	// Created outside the try block, so a factory failure is not turned into the "error" forward
	// and propagates out of execute.
	CategoryProcessor cp = (CategoryProcessor) baseForm.getBusinessObjectFactory().createObject("categoryProcessorImplementer");

	try {

	    request.setAttribute("categorySettings", cp.loadSettings(m));

	} catch (Exception e) {
	    log.error(e.toString(), e);
	    baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.settingsLoadError", e.toString()));
	    saveErrors(request, baseForm.getErrors());

	    return mapping.findForward("error");
	}

	// Runs after the try block, so an exception here also propagates; the form is described again
	// rather than reusing m.
	Category category = cp.loadCategoryFromID(PropertyUtils.describe(form));
        request.setAttribute("category", category);

	// A form already stored under this name earlier in the request, such as the fresh one
	// CategorySettingAddAction puts there, is kept; only when none exists is a new one built.
	if(request.getAttribute("categorySettingAddEditForm") == null){
	    CategorySettingAddEditForm categorySettingAddEditForm = new CategorySettingAddEditForm();
	    categorySettingAddEditForm.initializeProperties(mapping, request);
	    // categoryID and parentName come straight from the raw request parameters, not from the
	    // submitted form.
	    categorySettingAddEditForm.setCategoryID(request.getParameter("categoryID"));
	    categorySettingAddEditForm.setParentName(request.getParameter("parentName"));
	    request.setAttribute("categorySettingAddEditForm",categorySettingAddEditForm);
	}

	// Any one of the three roles is enough; the flag is stored as the string "true" or "false",
	// not a boolean.
	if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("productEdit")) {
            request.setAttribute("editPermission", "true");
        } else {
            request.setAttribute("editPermission", "false");
        }
	Collection<String> bcs = Arrays.asList(new String[]{"Home","Categories","Category Details","Category Settings"});
	// Content pages get their own four breadcrumb labels in place of the category ones.
	if(category.getIsContentPage()){
	    bcs = Arrays.asList(new String[]{"Home","Content Pages","Content Page Details","Content Page Settings"});
	}
        request.setAttribute("breadcrumbs",bcs);
	if (log.isDebugEnabled()) {
	    log.debug("Finished with Action.");
	}
   	return mapping.findForward("success");
    }
}
