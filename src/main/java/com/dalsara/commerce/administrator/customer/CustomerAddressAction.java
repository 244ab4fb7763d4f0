package com.dalsara.commerce.administrator.customer;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerAddressProcessor;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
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

/**
 * Action according to CustomerAddress List.
 */
public class CustomerAddressAction extends BaseAction{

    /**
     * A <code>Log</code> instance used to log messages during processing.
	 */
	static Log log = LogFactory.getLog(CustomerAddressAction.class);
	
	
	/**
	 *
	 * Loads the CustomerAddress List.
	 *
	 * @param mapping Action Mapping
	 * @param form Action Form
	 * @param request Http Servlet Request
	 * @param response Http Servlet Response
	 * @return Action Forward
	 * @exception Exception Unspecified exception
	 *
	 */
	public ActionForward execute(ActionMapping mapping,
						ActionForm form,
						HttpServletRequest request,
						HttpServletResponse response)
		throws	Exception{
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
 		}
 		CustomerAddressForm baseForm = (CustomerAddressForm)form;
		
		// Form fields are filled from the request before any describe call, so the customer ID and
		// list settings are present for both loads.
		baseForm.setProperties(request);
		//Set the reference of baseForm to the request. This will be used by the JSP page
		//to access various methods of this form such as isHidden etc.

 		request.setAttribute("mainForm",baseForm);

        BusinessObjectFactory bof=(BusinessObjectFactory)request.getAttribute("businessObjectFactory");

        Customer customer = null;

        // The parent customer is loaded only when a customer ID is given; otherwise the customer
        // attribute is not set and the page must allow for that.
        if (baseForm.getCustomerID()!=null && baseForm.getCustomerID().length()>0){
			CustomerProcessor processor=bof.createObject(CustomerProcessor.class);
			customer = processor.loadCustomerFromID(PropertyUtils.describe(baseForm));
	        request.setAttribute("customer",customer);
        }

		// This processor variable is declared outside the if block, so the customer processor
		// inside it does not clash with it.
		CustomerAddressProcessor processor=bof.createObject(CustomerAddressProcessor.class);

        Map customerAddressesAndCount=processor.loadCustomerAddressesAndCount(PropertyUtils.describe(baseForm));
        request.setAttribute("customerAddresses",customerAddressesAndCount.get("items"));
        
        request.setAttribute("itemCollection",customerAddressesAndCount.get("items"));
        request.setAttribute("itemCount",customerAddressesAndCount.get("itemCount"));
        request.setAttribute("assignedItems",customerAddressesAndCount.get("assignedItems"));
	
		//check whether user can edit
		if (request.isUserInRole("superuser")||request.isUserInRole("administrator")||request.isUserInRole("customerAddressEdit")){
			request.setAttribute("editPermission","true");
		}else{
			request.setAttribute("editPermission","false");
			// Without an edit role the form is forced out of edit mode whatever the request asked.
			baseForm.setEditMode("false");
		
		}
		
		Collection bcs=Arrays.asList(new String[]{"Home","Customers", "Customer Details", "Delivery Addresses"});
		request.setAttribute("breadcrumbs",bcs);

		if (baseForm.getOutputMode().equals("print")) {
			  request.setAttribute("outputMode","print");
			  // The mode is set back to screen so a later request on this form does not repeat the
			  // print or export view.
			  baseForm.setOutputMode("screen");

			return(mapping.findForward("successSimpleLayout"));

		} else if (baseForm.getOutputMode().equals("excel")) {
				  request.setAttribute("outputMode","excel");
				  baseForm.setOutputMode("screen");


			    response.setHeader("Content-Type", "application/vnd.ms-excel");
				// The spreadsheet headers are set before forwarding, so the simple layout output
				// is saved as a file rather than shown.
				response.setHeader("Content-Disposition", "attachment; filename=customerAddresss.xls");

			return(mapping.findForward("successSimpleLayout"));			
		}else{
			return(mapping.findForward("success"));
		}
	}   
}
