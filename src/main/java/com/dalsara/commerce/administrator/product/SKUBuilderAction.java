package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.SKUProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Collection;
import java.util.Iterator;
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

/**
 *	This Action builds SKUs for one product, for all products or for all attributes.
 */

public class SKUBuilderAction extends BaseAction
{
	static Log log = LogFactory.getLog(SKUBuilderAction.class);

	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception
	{
		if (log.isDebugEnabled())
		{
			log.debug("Starting action.");
		}
		
		// Prepare our output messages.
		ActionMessages messages = new ActionMessages();
		ActionMessages errors = new ActionErrors();
		
		// Get the business object factory from the request.
		//
		BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
	
		// Create the SKU processor.
		//
		SKUProcessor processor = (SKUProcessor)bof.createObject(SKUProcessor.class);
		Map results = null;
		
		// If no parameters were specified, it's a pass-through, so return the forward path specified in the struts-config file.
		if (request.getParameter("skusToBuild") == null)
		{
			return mapping.findForward("success");
		}
		
		if (request.getParameter("skusToBuild").equals("productSkus") && request.getParameter("productID") != null)
		{
			// The processor's result map must hold insertCount and existsCount; a null map here
			// throws when those counts are read.
			results =  processor.buildProductSKUs(Integer.parseInt(request.getParameter("productID")));
			messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("messages.productSKUsBuilt",results.get("insertCount"),results.get("existsCount")));
		}
		else if (request.getParameter("skusToBuild").equals("allProductSKUs"))
		{
			results =  processor.buildAllProductSKUs();
			messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("messages.allProductSKUsBuilt",results.get("insertCount"),results.get("existsCount")));
		}
		else if (request.getParameter("skusToBuild").equals("allAttributeSKUs"))
		{
			results =  processor.buildAllAttributeSKUs();
			messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("messages.allAttributeSKUsBuilt",results.get("insertCount"),results.get("existsCount")));
		}
		saveMessages(request,messages);

		
		// A conflict list is reported only when it is non-empty, and it is shown as one
		// comma-separated error alongside the success message.
		if (results != null && results.get("skuNumberConflicts") != null)
		{
			// Get the list of SKU Number conflicts as a collection.
			Collection skuNumberConflicts = (Collection)results.get("skuNumberConflicts");
			if (skuNumberConflicts.size() > 0)
			{
				// Make a comma-delimited string out of the list.
				//
				StringBuffer sb = new StringBuffer("");
				Iterator i = skuNumberConflicts.iterator();
				while (i.hasNext())
				{
					String skuNumber = (String)i.next();
					if (sb.length() != 0)
					{
						sb.append(", ");
					}
					sb.append(skuNumber);
				}
				errors.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.skuNumberConflicts",sb.toString()));
				saveErrors(request,errors);
			}
		
		}
		
		return mapping.findForward("success");
			
	} //end execute()

}
