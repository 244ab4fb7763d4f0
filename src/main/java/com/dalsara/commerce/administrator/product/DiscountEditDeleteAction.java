/*
 * Saves a bulk edit or delete of discounts sent from the list form, then reloads the store's
 * in-memory discounts and goes to the "success" forward. The form's bean properties become a
 * parameter map. The map is trimmed to the editable display fields plus the ID and delete
 * selections, and the DiscountProcessor takes it in one call.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.DiscountProcessor;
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
 * Updates or deletes multiple Discounts at once.
 **/

public class DiscountEditDeleteAction extends BaseAction
{
	static Log log = LogFactory.getLog(DiscountEditDeleteAction.class);
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	throws Exception
	{
		if(log.isDebugEnabled())
			log.debug("Starting action.");

		//Get the form
		DiscountForm baseForm=(DiscountForm)form;
	
		//Make a BusinessObjectFactory
		BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
		
		//Make a DiscountProcessor
		DiscountProcessor processor=(DiscountProcessor)bof.createObject(DiscountProcessor.class);
		
		//Get the form fields as the update parameters
		Map parameters = PropertyUtils.describe(form);
		
		// Collects the display fields sent back for saving. "skus" and "discountID" are left out,
		// so with the default display fields code, name, rewardType and reward, all four are kept.
		ArrayList newDisplayFields=new ArrayList();
		for(int j=0;j<baseForm.getDisplayFields().length;j++){
			String displayField=baseForm.getDisplayFields()[j];
			if(!displayField.equals("skus") && !displayField.equals("discountID")){
				newDisplayFields.add(displayField);
				// Each kept field's value is read again from the form and stored under its own
				// name, so the map holds that field's array of per-row values.
				parameters.put(displayField,PropertyUtils.getProperty(baseForm,displayField));
			}
		}
		
		// If every display field was filtered out, toArray with a one-slot array gives a
		// one-element array holding null, not an empty array.
		parameters.put("displayFields",newDisplayFields.toArray(new String[1]));
		// The ID values go in under the name held in idField, by default "discountID", even though
		// that name was dropped from the display list above.
		parameters.put(baseForm.getIdField(),PropertyUtils.getProperty(baseForm,baseForm.getIdField()));
		// The rows chosen for deletion are sent under the fixed key "deleteID".
		parameters.put("deleteID",baseForm.getDeleteID());

		//Do the updates
		processor.editDeleteDiscounts(parameters);

		//Reload the store discounts in memory.
		ProductInitializer pi = new ProductInitializer();
		// The initializer gets this action's servlet before the reload. The reload runs after
		// editDeleteDiscounts, so memory reflects the rows just saved or deleted.
		pi.setServlet(servlet);
		pi.initializeStoreDiscounts(bof);

		//Set messages.
		ActionMessages messages = new ActionMessages();
		// The confirmation is added as one global "messages.recordsSaved" message, whatever number
		// of rows changed.
		messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordsSaved"));

		saveMessages(request, messages);

		return mapping.findForward("success");
	}
}
