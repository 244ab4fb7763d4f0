/*
 * Handles a submitted add-shipping-method form. It fills in a code derived from the name when none
 * was typed, then passes every form property as a map to the shipping method processor and reports
 * the outcome through request messages. When the processor returns the new record, the record and
 * an edit-link message are exposed to the page. The request is then flagged so the form renders
 * blank, and control always forwards to "success".
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.businessobjects.shipping.ShippingMethod;
import com.dalsara.commerce.businessobjects.shipping.ShippingMethodProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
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
 * This class adds a shipping method.
 */
public class ShippingMethodAddAction extends BaseAction {

   static Log log = LogFactory.getLog(ShippingMethodAddAction.class);

   public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) throws Exception {
      if(log.isDebugEnabled()){log.debug("Starting action.");}

      ShippingMethodAddEditForm baseForm = (ShippingMethodAddEditForm)form;
      
      ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");

      // A code is generated only when the code is blank and a name is present. A typed code is
      // kept as it is. When both are blank, the code stays blank and is passed on unchanged.
      if((baseForm.getCode()==null  ||  baseForm.getCode().equals("")) 
      && (baseForm.getName()!=null  && !baseForm.getName().equals("")))
        {baseForm.setCode(actionUtils.generateCodeFromName(baseForm.getName())); }
      
      ShippingMethodProcessor processor = (ShippingMethodProcessor) baseForm.getBusinessObjectFactory().createObject("shippingMethodProcessorImplementer");
      // The form is described after setCode, so the generated code is included in the map the
      // processor receives.
      Map  results = processor.addShippingMethod(PropertyUtils.describe(form));

      // This message is added before the results are checked, so it appears even when the
      // processor returns no new record.
      baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));

      if(results!=null && results.get("newRecord")!=null){
         ShippingMethod newRecord = (ShippingMethod)results.get("newRecord");
         request.setAttribute("shippingMethod", newRecord);
         
         // The link carries the new record's ID, so the follow-up message points straight at that
         // record's edit page.
         String link = "ShippingMethodEditForm.do?shippingMethodID="+ newRecord.getShippingMethodID();
         baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.editNewRecord", link));
         // This flag is set only when the link message has been added.
         request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
      } // end if

      

      // The messages are saved on the form's own request reference rather than on the request
      // parameter.
      saveMessages(baseForm.getRequest(), baseForm.getMessages());

      // Reset the page.
      // (so that each field is blank).
      request.setAttribute("reset", "true");

      return  mapping.findForward("success");

   } // end method

} // end class
