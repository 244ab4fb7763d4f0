/*
 * Struts form that carries the payment profile ID to be deleted. Its validate method sets up the
 * base form's properties and then adds a global error when the ID is blank, returning the form's
 * error collection.
 */
package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class AuthorizeNetDeleteProfileForm extends BaseForm
{

  private static final long serialVersionUID = 3296418479340988296L;

  /**
   * Implement commons logging.
   */
  static Log log = LogFactory.getLog(AuthorizeNetDeleteProfileForm.class);

  /**
   * Holds the payment profile ID bound from the request, and stays null when no value is supplied.
   */
  public String cimPaymentProfileID = null;

  public String getCimPaymentProfileID()
  {
    return cimPaymentProfileID;
  }

  public void setCimPaymentProfileID(String cimPaymentProfileID)
  {
    this.cimPaymentProfileID = cimPaymentProfileID;
  }

  /**
   * initializeProperties is called before getErrors is used, so errors are gathered on the base
   * form that this call sets up.
   */
  @Override
  public ActionErrors validate(ActionMapping mapping,
          HttpServletRequest request)
  {
    if (log.isInfoEnabled())
      log.info("Starting validation.");

    // Initialize the properties
    initializeProperties(mapping, request);

    // Check for any missing fields
    if (StringUtils.isBlank(getCimPaymentProfileID()))
    {
      // StringUtils.isBlank treats null, empty and whitespace-only IDs all as missing.
      getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.cimManageProfilesDeleteMissingID"));
    }

    if (log.isDebugEnabled())
      log.debug("Finished validation.");

    // Finished
    if (log.isInfoEnabled() && !getErrors().isEmpty())
      log.info("Validation error(s): " + getErrors().toString());

    return getErrors();
  }

}
