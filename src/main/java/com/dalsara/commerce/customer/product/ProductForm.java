/*
 * Validates the product page request before the action runs. After initializeProperties, a product
 * code saved in the errorProductCode request attribute replaces the form's code, so a request
 * forwarded after a product-not-available error is checked against that code. If no code value
 * exists after this, an errors.required message is added under the global message key. Errors are
 * logged, and the form's error collection is returned.
 */
package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class ProductForm extends BaseDynaForm {


  // ==========================================================  Class Data Members
  private static final long serialVersionUID = 3904960858760033585L;
  static Log log = LogFactory.getLog(ProductForm.class);

  @Override
  public ActionErrors validate(ActionMapping mapping,
                               HttpServletRequest request) {
    if (log.isInfoEnabled()) {
      log.info("Starting validation.");
    }
    initializeProperties(mapping, request);

    // VALIDATE REQUIRED FIELDS

    // Gestion du "forward" et de l'erreur "Product Not Available" 
    if (getRequest().getAttribute("errorProductCode") != null ) {
      // Done before the required-field check, so a forwarded code satisfies it even when the
      // request carried none.
      this.set("code", getRequest().getAttribute("errorProductCode"));
    }
    // Now checking product code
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
