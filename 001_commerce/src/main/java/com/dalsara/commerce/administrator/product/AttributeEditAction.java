/*
 * Handles the submitted edit-attribute form. It mirrors the add action: it fills in a missing code
 * from the name and reports a clash with an existing record through two error messages. Two things
 * differ. The processor's editAttribute receives baseForm.mapOfIncomingParams() rather than every
 * bean property, and "reset" is never set, so the edited values stay in the form. On success the
 * "updatedRecord" entry of the result map is placed on the request as "attribute", and a saved
 * message is shown.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.businessobjects.product.AttributeProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class AttributeEditAction extends BaseAction {

   static Log log =
      LogFactory.getLog(
         AttributeEditAction.class);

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
      AttributeAddEditForm baseForm =
         (AttributeAddEditForm) form;



      // If no code was supplied, generate one from
      // the name.
      ActionUtils actionUtils =
         (ActionUtils) baseForm.getBusinessObjectFactory()
         .createUtilsObject("actionUtilsImplementer");
      // This uses the same rule as in the add action: a blank code is generated from a non-blank
      // name, and a supplied code is left alone. It runs before mapOfIncomingParams() is taken, so
      // the generated code can reach editAttribute.
      if ((baseForm.getAttributeCode() == null ||
         baseForm.getAttributeCode().equals("")) &&
         baseForm.getAttributeName() != null &&
         !baseForm.getAttributeName().equals("")) {
         baseForm.setAttributeCode(
            actionUtils.generateCodeFromName(
               baseForm.getAttributeName()));
      }



      // Instantiate a business object processor.
      AttributeProcessor processor =
         (AttributeProcessor)
            baseForm.getBusinessObjectFactory()
            .createObject("attributeProcessorImplementer");



      // Get the incoming map of parameters and values and
      // pass it into the processor editAttribute method.
      Map results = processor.editAttribute(
         baseForm.mapOfIncomingParams());



      // If validation failed, print the Action error.
      if (results != null && results.get("resultCode") != null &&
         !results.get("resultCode").equals("0")) {
         // Point to the conflicting existing record.
         if (results != null &&
            results.get("existingRecord") != null) {
            // The existing record is the stored attribute whose values clash with the edited ones.
            Attribute existingRecord =
               (Attribute) results.get("existingRecord");
            String existingCode =
               existingRecord.getAttributeCode();
            // The key comes from the result code: "3" gives "errors.resultCode3". The clashing
            // field name and the existing code are its arguments.
            baseForm.getErrors().add(
               ActionErrors.GLOBAL_MESSAGE,
               new ActionMessage(
                  "errors.resultCode" +
                     results.get("resultCode"),
                  results.get("duplicateField"),
                  existingCode));
            // This adds a link to the clashing record's edit page, so the user can edit that
            // record directly.
            baseForm.getErrors().add(
               ActionErrors.GLOBAL_MESSAGE,
               new ActionMessage(
                  "errors.editExistingRecord",
                  "AttributeEditForm.do?attributeID=" +
                     existingRecord.getAttributeID(),
                  results.get("duplicateField"),
                  existingCode));
            // Errors are saved only when an existing record came back, so other failures forward
            // without a saved error.
            saveErrors(
               baseForm.getRequest(), baseForm.getErrors());
         }
         // Failure and success both forward to "success"; only the request attributes and messages
         // differ.
         return mapping.findForward("success");
      }



      // If no errors, record updated successfully.
      request.setAttribute(
         "attribute", results.get("updatedRecord"));
      // This step is reached only when the result code is missing or equals "0". The success
      // message follows the updated record that was put on the request above.
      baseForm.getMessages().add(
         ActionMessages.GLOBAL_MESSAGE,
         new ActionMessage("messages.recordSaved"));
      saveMessages(
         baseForm.getRequest(), baseForm.getMessages());
      // No "reset" is set here, so AttributeAction keeps the current add/edit form with the values
      // just saved.
      return mapping.findForward("success");
   }
}
