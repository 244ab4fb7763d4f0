/*
 * Handles a submitted add-shipping-rate form. It passes every form property as a map to the
 * shipping rate processor, adds a record-added message, and when a new record comes back exposes
 * it together with an edit-link message. The request is then flagged so the form renders blank,
 * and control always forwards to "success".
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.shipping.ShippingRate;
import com.dalsara.commerce.businessobjects.shipping.ShippingRateProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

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
 * This class adds a shipping rate.
 */
public class ShippingRateAddAction extends BaseAction {

   static Log log = LogFactory.getLog(ShippingRateAddAction.class);

   public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) throws Exception {
      if(log.isDebugEnabled()){log.debug("Starting action.");}

      BaseAdministratorForm baseForm = (BaseAdministratorForm)form;

      // The processor is created by name through the form's business object factory.
      ShippingRateProcessor processor = (ShippingRateProcessor) baseForm.getBusinessObjectFactory().createObject("shippingRateProcessorImplementer");
      // The whole form is described into a map, so every bean property reaches the processor.
      Map  results = processor.addShippingRate(PropertyUtils.describe(form));

      // This message is added before the result is checked, so it shows even when no new record is
      // returned.
      baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));

      if(results!=null && results.get("newRecord")!=null){
         ShippingRate newRecord = (ShippingRate)results.get("newRecord");
         request.setAttribute("shippingRate", newRecord);
         
         // The link carries the new rate's ID so the next message leads straight to its edit page.
         String link = "ShippingRateEditForm.do?shippingRateID="+ newRecord.getShippingRateID();
         baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.editNewRecord", link));
         // This flag is set only alongside the link message.
         request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
      } // end if

      

      saveMessages(baseForm.getRequest(), baseForm.getMessages());

      // Reset the page.
      // (so that each field is blank).
      request.setAttribute("reset", "true");

      // Forwards to "success" whether or not a new record came back.
      return  mapping.findForward("success");

   } // end method

} // end class
