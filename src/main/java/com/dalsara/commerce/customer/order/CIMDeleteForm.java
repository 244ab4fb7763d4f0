/*
 * Validates a request to delete a saved payment profile. After setting up the form from the
 * mapping and request, it reports an error when no profile ID was given, and it returns the
 * collected errors.
 */
package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CIMDeleteForm extends BaseForm
{
   private static final long serialVersionUID = 3296418479340988296L;

   static Log log = LogFactory.getLog(CIMDeleteForm.class);

   public String cimPaymentProfileID = null;

   public String getCimPaymentProfileID()
   {
      return this.cimPaymentProfileID;
   }

   public void setCimPaymentProfileID(String cimPaymentProfileID)
   {
      this.cimPaymentProfileID = cimPaymentProfileID;
   }

   public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
   {
      if (log.isInfoEnabled())
      {
         log.info("Starting validation.");
      }

      this.initializeProperties(mapping, request);

      // Blank covers null, the empty string and whitespace only.
      if (StringUtils.isBlank(this.getCimPaymentProfileID()))
      {
         this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesDeleteMissingID"));
      }

      if (log.isDebugEnabled())
      {
         log.debug("Finished validation.");
      }
      if (log.isInfoEnabled() && !this.getErrors().isEmpty())
      {
         log.info("Validation error(s): " + this.getErrors().toString());
      }

      return this.getErrors();
   }
}
