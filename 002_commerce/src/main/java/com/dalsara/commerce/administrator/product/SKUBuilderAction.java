package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.SKUProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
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
 * Builds SKUs for one product, for all products, or for all attributes, as chosen by skusToBuild.
 * It then reports counts, too many combinations, and SKU number conflicts.
 */
public class SKUBuilderAction extends BaseAction  {

    // Initialize logging for this action
    static Log log = LogFactory.getLog(SKUBuilderAction.class);

    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The BaseForm.java descendant bean for this request
     * (if any)
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     *
     * @exception Exception if business logic throws an exception
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        ActionMessages  messages = new ActionMessages ();
        // Declared as ActionMessages but holds an ActionErrors, so it can be passed to saveErrors.
        ActionMessages errors = new ActionErrors();
        
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");      
        SKUProcessor processor = (SKUProcessor) bof.createObject(SKUProcessor.class);
        
        Map results = null;
        
        // Without skusToBuild there is nothing to do. An unrecognised value leaves results null,
        // so only an empty message set is saved.
        if (request.getParameter("skusToBuild") == null) {
        	return mapping.findForward("success");
        } else if (request.getParameter("skusToBuild").equals("productSkus") && request.getParameter("productID") != null) {
        	// Build all skus for a product
        	// If included attributes or included option parameters are specified/passed in and have values
        	//	then use those for the calculation
        	String[] includedAttributeIdsParam = request.getParameterValues("includedAttributeIds");
        	// IDs that do not parse as integers are logged and dropped instead of failing the
        	// request. The lists stay empty when none are sent or none parse.
        	List<Integer> includedAttributeIds = new ArrayList<Integer>();
        	
        	if (includedAttributeIdsParam != null) {
        		for (int i=0; i<includedAttributeIdsParam.length; i=i+1) {
        			try {
        				includedAttributeIds.add(Integer.parseInt(includedAttributeIdsParam[i]));
        			} catch (NumberFormatException nfe) {
        				log.info("Invalid attributeID: " + includedAttributeIdsParam[i]);
        			}
        		}
        	}
        	 
        	String[] includedOptionIdsParam = request.getParameterValues("includedOptionIds");
        	List<Integer> includedOptionIds = new ArrayList<Integer>();
        	
        	if (includedOptionIdsParam != null) {
        		for (int i=0; i<includedOptionIdsParam.length; i=i+1) {
        			try {
        				includedOptionIds.add(Integer.parseInt(includedOptionIdsParam[i]));
        			} catch (NumberFormatException nfe) {
        				log.info("Invalid optionID: " + includedOptionIdsParam[i]);
        			}

        		}
        	}

            // productID must parse as an integer. A non-numeric value throws NumberFormatException
            // out of the action.
            results = processor.buildProductSKUs(Integer.parseInt(request.getParameter("productID")), includedAttributeIds, includedOptionIds);
    		// insertCount and existsCount become message arguments 0 and 1.
    		messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("messages.productSKUsBuilt", results.get("insertCount"), results.get("existsCount")));        	        	
        } else if (request.getParameter("skusToBuild").equals("allProductSKUs")) {
        	results = processor.buildAllProductSKUs();
    		messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("messages.allProductSKUsBuilt", results.get("insertCount"), results.get("existsCount")));
        } else if (request.getParameter("skusToBuild").equals("allAttributeSKUs")) {        
        	results = processor.buildAllAttributeSKUs();
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.allAttributeSKUsBuilt", results.get("insertCount"), results.get("existsCount")));
        }

        // Messages are saved before the checks below, so the build counts appear alongside any
        // errors.
        saveMessages(request,messages);

        // Check to see if it exceeded the maximum records processed
        if (results != null && results.get("numberOfAttributeOptionCombinations") != null) {
            Integer numberOfAttributeOptionCombinations = (Integer) results.get("numberOfAttributeOptionCombinations");
            int maxRecordsProcessed = Integer.parseInt(bof.getSettings().getValue("maxRecordsProcessed"));

            if (numberOfAttributeOptionCombinations > maxRecordsProcessed)
            {
                errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.skuBuilderTooManySKUs", numberOfAttributeOptionCombinations, maxRecordsProcessed));		
                saveErrors(request, errors);        
            }
        }
		
		if (results != null && results.get("skuNumberConflicts") != null) {
			Collection skuNumberConflicts = (Collection) results.get("skuNumberConflicts");

			if (skuNumberConflicts.size() > 0) {
				// Conflicting SKU numbers are joined with ", ", for example "A1, B2, C3". An empty
				// collection adds no error.
				StringBuffer sb = new StringBuffer("");
				Iterator i = skuNumberConflicts.iterator();
				while (i.hasNext()) {
					String skuNumber = (String) i.next();
					
					if (sb.length() != 0) {
						sb.append(", ");
					}
					
					sb.append(skuNumber);
				}

				errors.add(ActionErrors.GLOBAL_MESSAGE,new ActionMessage("errors.skuNumberConflicts", sb.toString()));		
				// This may be a second saveErrors call. Both calls store the same errors object,
				// which by now holds every error added.
				saveErrors(request,errors);
			} 
		}
		
		return mapping.findForward("success");
    }
    
}
