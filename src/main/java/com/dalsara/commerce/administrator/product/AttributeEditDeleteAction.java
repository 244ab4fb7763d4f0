package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.AttributeProcessor;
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
 * Saves edits and deletes for many attributes submitted from the list form in one request.
 */
public class AttributeEditDeleteAction extends BaseAction {

   static Log log =
      LogFactory.getLog(
         AttributeEditDeleteAction.class);

   public ActionForward execute(
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response)
      throws Exception {

      if (log.isDebugEnabled()) {
         log.debug("Starting action.");
      }

      // Get and load the form.
      AttributeForm baseForm =
         (AttributeForm) form;



      // Get the business object factory from the request. This
      // will be used to instantiate business objects for the
      // rest of the action method.
      BusinessObjectFactory bof =
         (BusinessObjectFactory) request.getAttribute(
            "businessObjectFactory");



      // Edit/delete objects, passing in the form map properties
      // as parameters.
      AttributeProcessor processor =
         (AttributeProcessor)
            bof.createObject("attributeProcessorImplementer");

      // Later puts win, so display fields, the ID field and deleteID replace whatever the
      // described map held under those keys.
      Map parameters = PropertyUtils.describe(form);
      // Load up the editable fields.
      for (int j = 0;
         j < baseForm.getDisplayFields().length;
         j++) {
         String displayField =
            baseForm.getDisplayFields()[j];
         // Each display field name must be a readable property of the form, or getProperty throws.
         parameters.put(
            displayField,
            PropertyUtils.getProperty(
               baseForm, displayField));
      }
      // Load up the ID field of the form for passing in
      // a call to the processor.
      parameters.put(
         baseForm.getIdField(),
         PropertyUtils.getProperty(
            baseForm, baseForm.getIdField()));
      // Load up the delete ID.
      parameters.put(
         "deleteID",
         baseForm.getDeleteID());
      // The result is ignored; the success message is always shown unless this throws.
      processor.editDeleteAttributes(parameters);



      // Show the success message.
      ActionMessages messages = new ActionMessages();
      messages.add(
         ActionMessages.GLOBAL_MESSAGE,
         new ActionMessage("messages.recordsSaved"));
      saveMessages(request, messages);
      return mapping.findForward("success");
   }
}
