/*
 * Adds or updates one SKU from SKUAddEditForm. When neither a SKU ID nor a SKU number is given, a
 * number is generated from the name; the form's incoming parameters are then extended with the
 * attribute and option IDs and passed to the SKU processor. A result code other than "0" becomes
 * error messages, including a link to edit the clashing record when the processor returns one,
 * while success puts the updated record in the request and saves a confirmation plus any
 * application messages. Every path forwards to "success".
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.SKU;
import com.dalsara.commerce.businessobjects.product.SKUProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Collection;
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
 * Adds or edits an individual SKU.
 */

public class SKUEditAction extends BaseAction {

    static Log log = LogFactory.getLog(SKUEditAction.class);

    /**
     * Adds a new SKU or updates an existing SKU.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance.
     * @param form
     *            The {@link SKUAddEditForm} being processed for adding or
     *            editing an SKU.
     * @param request
     *            The HTTP Request we are processing.
     * @param response
     *            The HTTP Response we are processing.
     * 
     * 
     * 
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        SKUAddEditForm baseForm = (SKUAddEditForm) form;
        
        ActionUtils actionUtils = baseForm.getBusinessObjectFactory().createUtilsObject(ActionUtils.class);

        // A number is generated only when the SKU ID is null, the number is null or empty, and the
        // name is non-empty; getSKUID reads the same field as getSkuID.
        if (baseForm.getSKUID() == null && (baseForm.getSkuNumber() == null || baseForm.getSkuNumber().equals("")) && baseForm.getSkuName() != null && !baseForm.getSkuName().equals("")) {
            baseForm.setSkuNumber(actionUtils.generateCodeFromName(baseForm.getSkuName()));
        }

        // The processor is looked up by the name "skuProcessorImplementer" rather than by class.
        SKUProcessor processor = (SKUProcessor) baseForm.getBusinessObjectFactory().createObject("skuProcessorImplementer");

        Map parameters = baseForm.mapOfIncomingParams();

        // When the form has been validated, these IDs hold what splitAttributeOptions parsed from
        // the attributeOption values; each is put only when non-null, so an unused slot adds no
        // key.
        if (baseForm.getAttributeID1() != null) {
            parameters.put("attributeID1", baseForm.getAttributeID1());
        }
        if (baseForm.getAttributeID2() != null) {
            parameters.put("attributeID2", baseForm.getAttributeID2());
        }
        if (baseForm.getAttributeID3() != null) {
            parameters.put("attributeID3", baseForm.getAttributeID3());
        }
        if (baseForm.getAttributeID4() != null) {
            parameters.put("attributeID4", baseForm.getAttributeID4());
        }
        if (baseForm.getAttributeID5() != null) {
            parameters.put("attributeID5", baseForm.getAttributeID5());
        }

        if (baseForm.getOptionID1() != null) {
            parameters.put("optionID1", baseForm.getOptionID1());
        }
        if (baseForm.getOptionID2() != null) {
            parameters.put("optionID2", baseForm.getOptionID2());
        }
        if (baseForm.getOptionID3() != null) {
            parameters.put("optionID3", baseForm.getOptionID3());
        }
        if (baseForm.getOptionID4() != null) {
            parameters.put("optionID4", baseForm.getOptionID4());
        }
        if (baseForm.getOptionID5() != null) {
            parameters.put("optionID5", baseForm.getOptionID5());
        }

        Map results = processor.editSKU(parameters);

        // Any code other than "0" is a failure; a null map or null code goes on to the success
        // branch.
        if (results != null && results.get("resultCode") != null && !results.get("resultCode").equals("0")) {
            // An existing record marks a duplicate: the message shows its SKU number, or its
            // product ID when duplicateField is "productID".
            if (results != null && results.get("existingRecord") != null) {
                SKU existingRecord = (SKU) results.get("existingRecord");
                String duplicateField = (String) results.get("duplicateField");
                String existingCode = existingRecord.getSkuNumber();
                if (duplicateField.equals("productID")) {
                    existingCode = existingRecord.getProductID().toString();
                }
                // The code is XML-escaped before it goes into messages alongside the
                // okNotToEscapeMessages flag set on the next line.
                existingCode = StringEscapeUtils.escapeXml11(existingCode);
                request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
                // The message key is built from the result code, so a code of 5 selects
                // "errors.resultCode5".
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.resultCode" + results.get("resultCode"), duplicateField, existingCode));
                // The link opens the edit form for the existing SKU's ID.
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.editExistingRecord", "SKUEditForm.do?skuID=" + existingRecord.getSkuID(), duplicateField, existingCode));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());
            } else if (results != null && results.get("resultCode") != null && results.get("resultCode").equals("NotFound")) {
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "Record not found"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());
            }

            // The "sku" request attribute is left unset on every failure path.
            return (mapping.findForward("success"));
        }

        request.setAttribute("sku", results.get("updatedRecord"));

        baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));

        // Application messages returned by the processor are sorted into the form's errors and
        // messages before both are saved.
        actionUtils.processApplicationMessages(baseForm.getErrors(), baseForm.getMessages(), (Collection)results.get("applicationMessages"));
        
        saveErrors(baseForm.getRequest(), baseForm.getErrors());
        saveMessages(baseForm.getRequest(), baseForm.getMessages());

        return (mapping.findForward("success"));

    }

}
