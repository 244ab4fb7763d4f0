package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 ********************************************************************
 * Form bean for a search query
 */
public class SearchForm extends BaseDynaForm{
	private static final long serialVersionUID= 3835157242201518392L;
	static Log log = LogFactory.getLog(SearchForm.class);
  
  /**
   * Validate form properties.
   * @param mapping The mapping used to select this instance.
   * @param request The servlet request we are processing.
   */
  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    if (log.isInfoEnabled())log.info("Starting validation.");
    // The form's settings, messages and errors are initialized before they are used.
    initializeProperties(mapping, request);
  
    // ** Validate required fields **
    if (!getFormUtils().stringExists(this, "searchString")) {
      // The field label is localized from the "product" bundle, so the message names the field.
      String message = getMessage("product", "search.fieldName", null);
      getErrors().add(
        ActionErrors.GLOBAL_MESSAGE,
        new ActionMessage("errors.required", message)
      );
    }
 
    if (log.isInfoEnabled() && !getErrors().isEmpty())
        log.info("Validation error(s): " + getErrors().toString());
    return getErrors();
  }

}
