/*
 * Saves the edited columns of the SKU list and deletes marked SKUs through the SKU processor, then
 * rebuilds the store discounts so they match the saved rows. The form's properties become a map,
 * the non-editable columns are filtered out of it, and the processor receives the result before
 * the success message and forward.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.SKUProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.product.ProductInitializer;

import java.util.ArrayList;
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
 * Saves edits to and deletes SKUs from the SKU list, then refreshes the store discounts.
 */
public class SKUEditDeleteAction extends BaseAction {
	static Log log = LogFactory.getLog(SKUEditDeleteAction.class);

	/** 
	 * Method execute
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return ActionForward
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}
        
        SKUForm baseForm = (SKUForm) form;

        // The factory must already be stored on the request under this name; if it is absent, bof
        // is null and the next line throws NullPointerException.
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
        SKUProcessor processor = (SKUProcessor) bof.createObject(SKUProcessor.class);
        // The map starts with every readable form property; the entries below narrow the display
        // columns and add the id and delete values the processor reads.
        Map parameters = (Map)PropertyUtils.describe(form);

        // Product and attribute option columns are not editable from the list
        ArrayList newDisplayFields = new ArrayList();
        // With the default display fields (productID, attributeOption1, skuNumber, trackInventory,
        // inventoryLevel), only skuNumber, trackInventory and inventoryLevel survive, and each
        // one's submitted array is put under its own name.
        for (int j = 0; j < baseForm.getDisplayFields().length; j++) {
            String displayField = baseForm.getDisplayFields()[j];
            if (!displayField.equals("productID") && !displayField.equals("attributeOption1") && !displayField.equals("attributeOption2") && !displayField.equals("attributeOption3") && !displayField.equals("attributeOption4") && !displayField.equals("attributeOption5")) {
                newDisplayFields.add(displayField);
                parameters.put(displayField, PropertyUtils.getProperty(baseForm, displayField));
            }
        }
        parameters.put("displayFields", (String[]) newDisplayFields.toArray((Object[]) new String[1]));
        // The id field is "skuID" by default, so the whole array of row ids is passed, one per
        // listed SKU.
        parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(baseForm, baseForm.getIdField()));
        parameters.put("deleteID", baseForm.getDeleteID());

        processor.editDeleteSKUs(parameters);

        ProductInitializer pi = new ProductInitializer();
        pi.setServlet(servlet);
        // This runs only after editDeleteSKUs returns, so discount data is rebuilt from the saved
        // state.
        pi.initializeStoreDiscounts(bof);

        ActionMessages messages = new ActionMessages();
        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordsSaved"));
        saveMessages(request, messages);
        
        return mapping.findForward("success");
	}
}
