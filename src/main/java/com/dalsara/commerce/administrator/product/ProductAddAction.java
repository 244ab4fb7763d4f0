/*
 * Adds a product from the submitted add/edit form. Uploaded images are handled first, a code is
 * made from the name when none was given, and a blank SEO code becomes null. The form's properties
 * then go to the product processor's addProduct, and the result map is turned into either error or
 * success messages. A duplicate reports the clashing field and links to the existing record. A
 * success exposes the new product, links to its edit page, updates the search index through
 * ProductEditAction, and sets the reset flag for the list action.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ProductAddAction extends ProductEditAction {


    /**
     * Commons Logging instance.
     */
    static Log log = LogFactory.getLog(ProductAddAction.class);

    /**
     * Custom action process method.
     *
     * @mapping - ActionMapping for the page.
     * @form - The associated ActionForm
     * @request - HttpServletRequest
     * @response - HttpServletResponse
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
    throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        // Cast the action form.
        ProductAddEditForm baseForm = (ProductAddEditForm) form;

        // Process uploaded images.
        processImages(baseForm);

        // Generate code from name.
        if ((baseForm.getCode() == null || baseForm.getCode().equals(""))
                && baseForm.getName() != null && !baseForm.getName().equals("")) {
            // A code is generated only when the code is empty and a name exists; a code the user
            // typed is never overwritten.
            ActionUtils actionUtils = (ActionUtils)
                    baseForm.getBusinessObjectFactory().createUtilsObject(
                            "actionUtilsImplementer");
            baseForm.setCode(actionUtils.generateCodeFromName(baseForm.getName()));
        }

        // Set SEO Code to be null if it is blank.
        if (baseForm.getSeoCode() != null && baseForm.getSeoCode().equals("")) {
            // An empty SEO code is changed to null before the form is described, so addProduct
            // receives null instead of "" for seoCode.
            baseForm.setSeoCode(null);
        }

        // Cast the processor object from the business object factory.
        ProductProcessor processor = (ProductProcessor)
                baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");

        // Call the business object processor to add the product.
        Map results = processor.addProduct((Map) PropertyUtils.describe(form));

        // Check for failure.
        if (results != null && results.get("resultCode") != null &&
        !results.get("resultCode").equals("0")) {
            // The add counts as failed only when resultCode is present and not "0"; a null result
            // map or a missing resultCode takes the success branch. A failure without
            // existingRecord adds no message here.
            if (results != null && results.get("existingRecord") != null) {
                Product existingRecord = (Product) results.get("existingRecord");
                String duplicateField = (String) results.get("duplicateField");
                String existingCode = existingRecord.getCode();
                // The value shown is the one that clashed: the existing record's SEO code when
                // duplicateField is "seoCode", and its code otherwise.
                if (duplicateField.equals("seoCode")) {
                    existingCode = existingRecord.getSeoCode();
                }
                // The existing value is XML-escaped here because okNotToEscapeMessages turns off
                // escaping for these messages, which also carry an HTML link.
                existingCode = StringEscapeUtils.escapeXml11(existingCode);
                request.setAttribute("okNotToEscapeMessages", true);
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                        "errors.resultCode"+results.get("resultCode"), duplicateField, existingCode));
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                        "errors.editExistingRecord",
                        "ProductEditForm.do?productID=" + existingRecord.getProductID(),
                        duplicateField, existingCode));
            }
        } else {
            // Success.
            baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("messages.recordAdded"));
            // When the processor returns no newRecord, only the recordAdded message is shown;
            // there is no edit link and no search-index update, but the reset flag is still set.
            if (results != null && results.get("newRecord") != null) {
                Product newRecord = (Product) results.get("newRecord");
                request.setAttribute("product", newRecord);
                request.setAttribute("newProductID", new Integer(newRecord.getProductID()));

                baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                        "messages.editNewRecord", "ProductEditForm.do?productID=" +
                        newRecord.getProductID()));

                // Set okNotToEscapeMessages attribute to disable message escaping.
                request.setAttribute("okNotToEscapeMessages", true);

                // Update the advanced search index.
                updateAdvancedSearchIndex(baseForm, new Integer(newRecord.getProductID()));
            }
            // Set reset form flag.
            request.setAttribute("reset", "true");
        }

        // Save errors and messages.
        saveMessages(baseForm.getRequest(), baseForm.getMessages());
        // Messages and errors go onto the form's own request, where the success view reads them.
        saveErrors(baseForm.getRequest(), baseForm.getErrors());

        return mapping.findForward("success");

    }

}
