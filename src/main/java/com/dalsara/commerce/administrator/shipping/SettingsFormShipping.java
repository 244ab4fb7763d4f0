/*
 * Validates the store's shipping settings form and prepares one derived value for saving. It
 * checks that the shipping-required and shipping-taxable answers and the active shipping processor
 * selection are present, then joins the checked states into a single comma-separated property.
 * Every message is added to getErrors(), and the joined string is set whether or not any check
 * failed.
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * This class lets you manage your store's shipping settings.
 */
public class SettingsFormShipping extends BaseDynaForm { private static final long serialVersionUID = -7267413762554356419L;

   static Log log = LogFactory.getLog(SettingsFormShipping.class);

   public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
      if(log.isDebugEnabled()){log.debug("Starting validation.");}

      // Called before any check; each later step reads through getFormUtils() and adds to
      // getErrors().
      initializeProperties(mapping, request);


      // This only tests that a value is present, not what it is, so either a yes or a no answer
      // passes.
      if (!getFormUtils().stringExists(this, "shippingRequired")) {
         getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Is Shipping Required"));
      }
      
      if (!getFormUtils().stringExists(this, "isShippingTaxable")) {
         getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Is Shipping Taxable"));
      }


      
      // Make sure at least one shipping processor was chosen.
         if(!getFormUtils().stringExists(this, "activeShippingProcessors")){
            getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "Please select at least one active shipping processor. If you do not need to charge shipping, select the Basic Shipping Processor processor and set the  'Is Shipping Required?' flag to no."));
         } // end if
      
      // Join the states checked by the user into a comma-separated string.
      String[] statesWhereShippingIsTaxableArray = (String[])get("statesWhereShippingIsTaxableArray");

      String statesWhereShippingIsTaxable = null;
     // Example: ["CA","NY","TX"] gives "CA" at i=0, then "CA,NY", then "CA,NY,TX". An empty array
     // leaves the value null, so statesWhereShippingIsTaxable is set to null.
     for (int i = 0; i < statesWhereShippingIsTaxableArray.length; i=i+1) {
        if(i!=0){statesWhereShippingIsTaxable = statesWhereShippingIsTaxable +","+ statesWhereShippingIsTaxableArray[i];}
        else    {statesWhereShippingIsTaxable = statesWhereShippingIsTaxableArray[i];}
     } // end for

     set("statesWhereShippingIsTaxable", statesWhereShippingIsTaxable);
      
         
      // Under Struts, a non-empty error list sends the request back to the input page instead of
      // running the action.
      return getErrors();       
   } // end method

} // end class
