/*
 * Struts action that adds items to the cart under a lock on the session. It copies the form's
 * properties into a map and passes that map both to saved-cart cookie handling and to a
 * CartProcessor created by the business object factory. It publishes parts of the processor's
 * result map as request attributes and picks the forward name from those results. Each helper
 * creates an ActionUtils object from the factory and delegates to it.
 */
package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.businessobjects.order.CartProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CartAddAction extends BaseAction {

    static Log log = LogFactory.getLog(CartAddAction.class);

 	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
    throws Exception {
		
		//Put some log messages
		if(log.isInfoEnabled()) {
			log.info("Starting action.");
		}
		
        //Cast the Form to the right type.
		BaseForm baseForm = (BaseForm) form;
		baseForm.initializeProperties(mapping, request);

        // The lock makes add requests that lock this same session object run one at a time, from
        // marking shipping and taxes as unprocessed through loading shipping options.
        synchronized(request.getSession()) {

			// Records "false" before the cart changes, so the session does not show shipping and
			// taxes as processed for the new contents.
			baseForm.getRequest().getSession().setAttribute("shippingAndTaxesProcessed", "false");
		    
		    //get all of the values as a Map
		    Map parameters = PropertyUtils.describe(baseForm);
	
		    // Receives the described properties map, the same map later passed to processAddItems.
		    processSavedCartCookie(baseForm, parameters, response);
		    
	    	//Get the implementer JavaBean
	        CartProcessor cartProcessorBO = (CartProcessor)baseForm.getBusinessObjectFactory().createObject("cartProcessorImplementer");
	    	
	    	//Process the cart add
	    	Map results = cartProcessorBO.processAddItems(parameters);
	    	
	        // The processor's result map must hold "newOrderItems" and "productsAdded". A missing
	        // key sets the attribute to null.
	        request.setAttribute("newOrderItems", results.get("newOrderItems"));
	        request.setAttribute("productsAdded", results.get("productsAdded"));
	    	
	    	//Call the utility method to process the outcome of processing the items to add
	        String forwardName = processResults(results, baseForm);
	    	
	        // Called for its side effects. The returned collection is not kept.
	        loadEstimatedShippingOptions(baseForm);
		    
	    	// The forward name comes from processResults, so the result map decides which mapping
	    	// target is used.
	    	return(mapping.findForward(forwardName));

        }
 	}

 	public void processSavedCartCookie(BaseForm baseForm, Map parameters, HttpServletResponse response) {

		ActionUtils actionUtils = (ActionUtils)baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
		actionUtils.processSavedCartCookie(baseForm, parameters, response);
 	}

 	
 	public String processResults(Map results, BaseForm baseForm) {

 		//Get the implementer JavaBean
 		ActionUtils actionUtils = (ActionUtils)baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");

 		return actionUtils.processCartAddResults(results, baseForm);
 	}
 	
 	/**
 	 * Delegates inventory messaging to ActionUtils for the given results and form.
 	 */
 	public void addInventoryMessages(Map results, BaseForm baseForm) {

 		//Get the implementer JavaBean
 		ActionUtils actionUtils = (ActionUtils)baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");

 		actionUtils.addInventoryMessages(results, baseForm);
 	}

 	public Collection loadEstimatedShippingOptions(BaseForm baseForm) {
 		
	//Get the implementer JavaBean
	ActionUtils actionUtils = (ActionUtils)baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
		
		return actionUtils.loadEstimatedShippingOptions(baseForm);
	}
 	
}
