/*
 * Handles the submitted add-attribute form. It fills in a missing code from the name, then passes
 * every form property to an attribute processor made by the form's business object factory. It
 * turns the processor's result map into Struts messages: a "resultCode" other than "0" means
 * failure, "existingRecord" and "duplicateField" describe a conflict, and "newRecord" holds the
 * created attribute. Both outcomes forward to "success". Only the success path sets the request
 * attribute "reset", which AttributeAction reads to build a fresh add/edit form.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.businessobjects.product.AttributeProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class AttributeAddAction extends BaseAction {

   static Log log =
      LogFactory.getLog(
         AttributeAddAction.class);

   /**
    * Reads the form's code and name, may change the code, and writes errors or messages back
    * through the form before forwarding.
    */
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



      // Set codes that were not provided to codes
      // generated from names.
      ActionUtils actionUtils =
         (ActionUtils) baseForm.getBusinessObjectFactory()
         .createUtilsObject("actionUtilsImplementer");
      // Only a blank code (null or "") is replaced, and only when a name exists. A code typed by
      // the user is kept, and when both are blank the blank code goes to the processor unchanged.
      if ((baseForm.getAttributeCode() == null ||
         baseForm.getAttributeCode().equals("")) &&
         baseForm.getAttributeName() != null &&
         !baseForm.getAttributeName().equals("")) {
         // This must happen before PropertyUtils.describe(form) below, so that the generated code
         // is part of the map given to addAttribute. Moved later, the processor would get the
         // blank code.
         baseForm.setAttributeCode(
            actionUtils.generateCodeFromName(
               baseForm.getAttributeName()));
      }



      // Instantiate a business object processor.
      AttributeProcessor processor =
         (AttributeProcessor)
            baseForm.getBusinessObjectFactory()
            .createObject("attributeProcessorImplementer");



      // Call the addAttribute method of the processor object,
      // passing in the form properties as a map.
      Map results =
         processor.addAttribute(PropertyUtils.describe(form));

      // If the processor returned an error result code,
      // print the Action error.
      if (results != null && results.get("resultCode") != null &&
         !results.get("resultCode").equals("0")) {
         // Point to the conflicting existing record.
         if (results != null &&
            results.get("existingRecord") != null) {
            // An existing record in a failed result means the new values clash with a stored
            // attribute, so both messages below refer to that record's code.
            Attribute existingRecord =
               (Attribute) results.get("existingRecord");
            String existingCode =
               existingRecord.getAttributeCode();
            // The message key is built from the result code: a result code of "2" gives the key
            // "errors.resultCode2". Its arguments are the clashing field and the existing record's
            // code.
            baseForm.getErrors().add(
               ActionErrors.GLOBAL_MESSAGE,
               new ActionMessage(
                  "errors.resultCode" +
                     results.get("resultCode"),
                  results.get("duplicateField"),
                  existingCode));
            // The second message carries a link to the edit page of the clashing record, so the
            // user can open that record instead of adding a duplicate.
            baseForm.getErrors().add(
               ActionErrors.GLOBAL_MESSAGE,
               new ActionMessage(
                  "errors.editExistingRecord",
                  "AttributeEditForm.do?attributeID=" +
                     existingRecord.getAttributeID(),
                  results.get("duplicateField"),
                  existingCode));
            // Errors are saved only inside this branch, so a failure without an existing record
            // forwards with no error message saved.
            saveErrors(
               baseForm.getRequest(), baseForm.getErrors());
         }
         // A failure forwards to the same view without setting "reset", so AttributeAction keeps
         // whatever form is under "attributeAddEditForm" instead of creating an empty one.
         return mapping.findForward("success");
      }



      // If no errors, show messages.
      baseForm.getMessages().add(
         ActionMessages.GLOBAL_MESSAGE,
         new ActionMessage("messages.recordAdded"));

      // Display message with link to new record on success.
      if (results != null && results.get("newRecord") != null) {
         // The new record is placed on the request as "attribute", and its ID builds the edit link
         // below.
         Attribute newRecord =
            (Attribute) results.get("newRecord");

         // Preload attribute onto request.
         request.setAttribute("attribute", newRecord);

         baseForm.getMessages().add(
            ActionMessages.GLOBAL_MESSAGE,
            new ActionMessage(
               "messages.editNewRecord",
               "AttributeEditForm.do?attributeID=" +
                  newRecord.getAttributeID()));

         // Add a message pointing to options if add on
         // compact or expanded.
         if (newRecord.getAttributeType() != null &&
            (newRecord.getAttributeType().equals("compact") ||
               newRecord.getAttributeType().equals(
                  "expanded"))) {
            // When there is no productID parameter, params stays empty and the link carries only
            // the attributeID. With productID "12" it becomes "&productID=12". URL-encoding keeps
            // characters such as "&" or spaces from breaking the query string.
            String params = "";
            if (request.getParameter("productID") != null) {
               params +=
                  "&productID=" +
                     URLEncoder.encode(
                        request.getParameter("productID"), "UTF-8");
            }
            // The argument is a ready-made HTML anchor to Option.do. It is added only for the
            // types "compact" and "expanded".
            baseForm.getMessages().add(
               ActionMessages.GLOBAL_MESSAGE,
               new ActionMessage(
                  "messages.detail",
                  new StringBuilder()
                  .append("<a href=\"Option.do?attributeID=")
                  .append(newRecord.getAttributeID())
                  .append(params)
                  .append("\">Add options under this ")
                  .append("attribute</a>.").toString()));
         }
      }
      // Messages are saved whether or not the processor returned a new record, so the "record
      // added" message always appears on this path.
      saveMessages(
         baseForm.getRequest(), baseForm.getMessages());



      // Reset the form bean.
      request.setAttribute("reset", "true");
      // "reset" set to "true" makes AttributeAction replace the add/edit form with a new one, so
      // the fields are empty again after a successful add.
      return mapping.findForward("success");
   }
}
