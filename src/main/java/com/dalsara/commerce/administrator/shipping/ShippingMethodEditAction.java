/*
 * Handles a submitted shipping method edit. It generates a missing code from the name as the add
 * action does, sends the form's incoming parameters to the processor's editShippingMethod, and
 * reads the returned map. A null map, a missing resultCode or a resultCode of "0" counts as saved.
 * A returned existingRecord is reported as a conflict, with errors that link to that record. The
 * two checks are independent, so a result carrying both a zero code and an existingRecord produces
 * both the saved message and the errors. Control always forwards to "success".
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.businessobjects.shipping.ShippingMethod;
import com.dalsara.commerce.businessobjects.shipping.ShippingMethodProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * This class edits a ShippingMethod.
 */
public class ShippingMethodEditAction extends BaseAction {

   

   static Log log = LogFactory.getLog(ShippingMethodEditAction.class);

   public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) throws Exception {
      if(log.isDebugEnabled()){log.debug("Starting action.");}

      ShippingMethodAddEditForm baseForm = (ShippingMethodAddEditForm)form;
      
      ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");

      // Uses the same rule as adding: only a blank code with a non-blank name triggers generation.
      if((baseForm.getCode()==null  ||  baseForm.getCode().equals("")) 
      && (baseForm.getName()!=null  && !baseForm.getName().equals("")))
        {baseForm.setCode(actionUtils.generateCodeFromName(baseForm.getName())); }
      
      ShippingMethodProcessor processor  = (ShippingMethodProcessor) baseForm.getBusinessObjectFactory().createObject("shippingMethodProcessorImplementer");

      // The processor gets mapOfIncomingParams() rather than a full PropertyUtils.describe of the
      // form, as the add action uses.
      Map results =  processor.editShippingMethod(baseForm.mapOfIncomingParams());

      // If there's no result code, then we think we updated successfully because the resultCode was originally a 0.
      // If that's the case, go ahead and make note in the messages.
      if(results==null || results.get("resultCode")==null || results.get("resultCode").equals("0")){
         // When the map is null, the attribute is set to null and the page gets no updated record.
         request.setAttribute("shippingMethod", results==null ? null : results.get("updatedRecord"));
         baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));
         
         // Messages are saved only in this success branch.
         saveMessages(baseForm.getRequest(), baseForm.getMessages());
      } // end if

      if(results!=null && results.get("existingRecord")!=null){
         ShippingMethod existingRecord = (ShippingMethod)results.get("existingRecord");
         String duplicateField = (String) results.get("duplicateField");
         String existingCode   = existingRecord.getCode();
         // The code is escaped before being placed in messages, because the next line marks this
         // request's messages as not to be escaped.
         existingCode = StringEscapeUtils.escapeXml11(existingCode);
         request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
         
         String link = "ShippingMethodEditForm.do?shippingMethodID="+ existingRecord.getShippingMethodID();
         // The message key is built from the result code: resultCode "2" gives
         // "errors.resultCode2", and a missing code gives "errors.resultCodenull".
         baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.resultCode"+results.get("resultCode"), duplicateField, existingCode ));
         baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.editExistingRecord",   link, duplicateField, existingCode));

         // The errors are saved to the request, so they show on the page that "success" forwards
         // to.
         saveErrors(baseForm.getRequest(), baseForm.getErrors());
      } // end if
      
      return  mapping.findForward("success");

   } // end method

} // end class
