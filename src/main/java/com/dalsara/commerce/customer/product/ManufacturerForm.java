/*
 * Validates the manufacturer page request before the action runs. It first calls
 * initializeProperties with the mapping and request, then adds an errors.required message under
 * the global message key when the form has no code value. Any errors are logged, and the form's
 * error collection is returned for Struts to act on.
 */
package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class ManufacturerForm extends BaseDynaForm {


  // ==========================================================  Class Data Members
  private static final long serialVersionUID = 8389810488305656220L;
  static Log log = LogFactory.getLog(ManufacturerForm.class);

  @Override
  public ActionErrors validate(ActionMapping mapping,
                               HttpServletRequest request) {
    if (log.isInfoEnabled()) {
      log.info("Starting validation.");
    }
    initializeProperties(mapping, request);

    // VALIDATE REQUIRED FIELDS
    if (!getFormUtils().stringExists(this, "code")) {
      String message = getMessage("product", "product.code", null);
      getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", message));
    }

    if (log.isInfoEnabled() && !getErrors().isEmpty()) {
      log.info("Validation error(s): " + getErrors().toString());
    }

    return getErrors();

  }

}
