package com.dalsara.commerce.administrator.customer;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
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
 * Action according to Customer List.
 */
public class CustomerAction extends BaseAction{

    /**
     * A <code>Log</code> instance used to log messages during processing.
	 */
	static Log log = LogFactory.getLog(CustomerAction.class);
	
	/**
	 *
	 * Loads the Customer List.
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
 		CustomerForm baseForm = (CustomerForm)form;

		// Form fields are filled from the request before the form is described for the processor,
		// so paging and sort values in the query reach the customer load.
		baseForm.setProperties(request);
		//Set the reference of baseForm to the request. This will be used by the JSP page
		//to access various methods of this form such as isHidden etc.

 		request.setAttribute("mainForm",baseForm);

        //Get the factory objects that are necesary  to perform the desired function.

        BusinessObjectFactory bof=(BusinessObjectFactory)request.getAttribute("businessObjectFactory");
        // The factory is read from a request attribute, so a filter must have placed it there
        // before this action runs; a missing attribute fails here.
        CustomerProcessor processor=bof.createObject(CustomerProcessor.class);

        
        Map customersAndCount=processor.loadCustomersAndCount(PropertyUtils.describe(baseForm));
        request.setAttribute("customers",customersAndCount.get("items"));
        // The same item list goes out under two names, one for the customer page and one for the
        // shared list layout; both must stay in step.
        request.setAttribute("itemCollection",customersAndCount.get("items"));
        request.setAttribute("itemCount",customersAndCount.get("itemCount"));
        request.setAttribute("assignedItems",customersAndCount.get("assignedItems"));
	
		request.setAttribute("listEntity","customer");
		
		//check whether user can edit
		if (request.isUserInRole("superuser")||request.isUserInRole("administrator")||request.isUserInRole("customerEdit")){
			request.setAttribute("editPermission","true");
		}else{
			request.setAttribute("editPermission","false");
			// Users without an edit role are forced out of edit mode even if the request asked for
			// it.
			baseForm.setEditMode("false");
		
		}
		
		Collection bcs=Arrays.asList(new String[]{"Home","Customers"});
		request.setAttribute("breadcrumbs",bcs);

		// Output mode is compared as a string, so it must never be null when this is reached.
		if (baseForm.getOutputMode().equals("print")) {
			  request.setAttribute("outputMode","print");
			// The mode is set back to screen so the next request on this form does not repeat the
			// print or export view.
			baseForm.setOutputMode("screen");

			return(mapping.findForward("successSimpleLayout"));

		} else if (baseForm.getOutputMode().equals("excel")) {
				  request.setAttribute("outputMode","excel");
				  baseForm.setOutputMode("screen");


			    // The export reuses the simple layout and only the headers make the browser save
			    // it as a spreadsheet file.
			    response.setHeader("Content-Type", "application/vnd.ms-excel");
				response.setHeader("Content-Disposition", "attachment; filename=customers.xls");

			return(mapping.findForward("successSimpleLayout"));			
		}else{
			return(mapping.findForward("success"));
		}
    }   
}
