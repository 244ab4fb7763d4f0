package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

// --------------------------------------------------------------------------------------------

/**
 *  <P><FONT COLOR="#0000FF">CategoryForm.java:</FONT><BR>
 *  <FONT COLOR="#000080" SIZE=-1>Validates the category request: a category code is required.</FONT><BR>
 *  </P>
 *
 */
public class CategoryForm extends BaseDynaForm
{
	// ----------------------------------------------------------------------------------------
	// Static Data
	// ----------------------------------------------------------------------------------------
	private static final long serialVersionUID = 3257007665841584180L;
	
	static Log log = LogFactory.getLog(CategoryForm.class);


	// ----------------------------------------------------------------------------------------
	// Public Method Overrides
	// ----------------------------------------------------------------------------------------
	/**
	 * Form Validation. Make sure there is a category code.
	 *
	 * @param mapping
	 * @param request
	 * @return Validation errors.
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		if(log.isInfoEnabled()) { log.info("Starting validation."); }
		// Properties must be initialised first, because the form utilities, messages and error
		// list used below depend on them.
		initializeProperties(mapping, request);

		// category code must be passed
		if (!getFormUtils().stringExists(this, "code")) {
			String message = getMessage("product", "product.code", null);
			getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", message));
		}

		if(log.isInfoEnabled() && !getErrors().isEmpty()) { log.info("Validation error(s): " + getErrors().toString()); }
		return getErrors();
	}
}
