package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.SKU;
import com.dalsara.commerce.businessobjects.product.SKUProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 *	Action class to handle responsibilities required to update a SKU record in the database.
 */

public class SKUEditAction extends BaseAction{
		

	static Log log = LogFactory.getLog(SKUEditAction.class);

	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception
	{
		if (log.isDebugEnabled())
		{
			log.debug("Starting action.");
		}
		
		// Get the form.
		//
		SKUAddEditForm baseForm = (SKUAddEditForm)form;
		
		ActionUtils actionUtils = (ActionUtils)baseForm.getBusinessObjectFactory().createUtilsObject(ActionUtils.class);
		
		// If there's no SKU ID and no SKU Number but a SKU Name is given, generate
		// the SKU Number from the SKU Name.
		if (baseForm.getSKUID() == null && (baseForm.getSkuNumber() == null || baseForm.getSkuNumber().equals("")) && (baseForm.getSkuName() != null && !baseForm.getSkuName().equals("")))
		{
			baseForm.setSkuNumber(actionUtils.generateCodeFromName(baseForm.getSkuName()));
		}
		
		
		// Create a business object.
		//
		SKUProcessor processor = (SKUProcessor)baseForm.getBusinessObjectFactory().createObject("skuProcessorImplementer");
		
		// Tell the SKU processor which SKU we'd like to edit.
		//
		Map parameters = baseForm.mapOfIncomingParams();
		
		// Only non-null IDs are added, so any key already present in the incoming parameter map
		// for an absent ID is left as it was.
		if (baseForm.getAttributeID1() != null)
		{
			parameters.put("attributeID1",baseForm.getAttributeID1());
		}
		if (baseForm.getAttributeID2() != null)
		{
			parameters.put("attributeID2",baseForm.getAttributeID2());
		}
		if (baseForm.getAttributeID3() != null)
		{
			parameters.put("attributeID3",baseForm.getAttributeID3());
		}
		if (baseForm.getAttributeID4() != null)
		{
			parameters.put("attributeID4",baseForm.getAttributeID4());
		}
		if (baseForm.getAttributeID5() != null)
		{
			parameters.put("attributeID5",baseForm.getAttributeID5());
		}
		
		if (baseForm.getOptionID1() != null)
		{
			parameters.put("optionID1",baseForm.getOptionID1());
		}	
		if (baseForm.getOptionID2() != null)
		{
			parameters.put("optionID2",baseForm.getOptionID2());
		}	
		if (baseForm.getOptionID3() != null)
		{
			parameters.put("optionID3",baseForm.getOptionID3());
		}	
		if (baseForm.getOptionID4() != null)
		{
			parameters.put("optionID4",baseForm.getOptionID4());
		}	
		if (baseForm.getOptionID5() != null)
		{
			parameters.put("optionID5",baseForm.getOptionID5());
		}	
		
		Map results = processor.editSKU(parameters);
	
		// If there was a problem editting the record then display the error on the form,
		// otherwise return the record fetched from the database so the form can be initialized.
		//
	    if (results == null || results.get("resultCode") == null || results.get("resultCode").equals("0"))
	    {
	    	request.setAttribute("sku",results.get("updatedRecord"));
			baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("messages.recordSaved"));
			
			// If there were any application messages returned, process them for internationalization.
			//		
			actionUtils.processApplicationMessages(baseForm.getErrors(),baseForm.getMessages(),(Collection)results.get("applicationMessages"));
		
		
			saveErrors(baseForm.getRequest(),baseForm.getErrors());
			saveMessages(baseForm.getRequest(),baseForm.getMessages());
			
		}
		// There was a problem saving the record.
		else
		{
		

			if (results != null && results.get("existingRecord") != null)
			{
				SKU existingRecord = (SKU)results.get("existingRecord");
				String duplicateField = (String)results.get("duplicateField");
						
				String existingCode = existingRecord.getSkuNumber();
				
				// When the conflict is on productID, the product ID is shown in place of the
				// existing SKU number.
				if (duplicateField.equals("productID"))
				{
					existingCode = existingRecord.getProductID().toString();
				}
	
				
				// The message key is built from the result code, for example "errors.resultCode"
				// plus the code, so each non-zero code needs its own resource entry.
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.resultCode" + results.get("resultCode"),duplicateField,existingCode));
				
				
				// This adds a link to the edit page of the SKU that already holds the conflicting
				// value.
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.editExistingRecord","SKUEditForm.do?skuID=" + existingRecord.getSkuID(),duplicateField,existingCode));
				
				saveErrors(baseForm.getRequest(),baseForm.getErrors());		
			}		
		}
	    return mapping.findForward("success");
	}//end execute()
	

}
