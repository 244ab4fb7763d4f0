package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.shipping.ShippingRateProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * This class edits a ShippingRate.
 */
public class ShippingRateEditAction extends BaseAction {

   

   static Log log = LogFactory.getLog(ShippingRateEditAction.class);

   /**
    * Saves edits to a single shipping rate from the submitted parameters. Unlike the method edit,
    * no duplicate result is reported.
    */
   public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) throws Exception {
      if(log.isDebugEnabled()){log.debug("Starting action.");}

      BaseAdministratorForm baseForm = (BaseAdministratorForm)form;

          
      ShippingRateProcessor processor  = (ShippingRateProcessor) baseForm.getBusinessObjectFactory().createObject("shippingRateProcessorImplementer");

      Map results =  processor.editShippingRate(baseForm.mapOfIncomingParams());
     
      // If there's no result code, then we think we updated successfully because the resultCode was originally a 0.
      // If that's the case, go ahead and make note in the messages.
      if(results==null || results.get("resultCode")==null || results.get("resultCode").equals("0")){
         // updatedRecord goes into the request so the page redisplays the saved values.
         if(results!=null){
            request.setAttribute("shippingRate", results.get("updatedRecord"));
         } // end if
         baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));
         
         saveMessages(baseForm.getRequest(), baseForm.getMessages());
      } // end if

         
      // A non-zero result code still goes to success, with no message added here.
      return  mapping.findForward("success");
   } // end method

} // end class
