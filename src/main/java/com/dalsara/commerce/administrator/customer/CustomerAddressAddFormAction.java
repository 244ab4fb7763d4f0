package com.dalsara.commerce.administrator.customer;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action preparing the Add Customer Delivery Address form.
 */
public class CustomerAddressAddFormAction extends BaseAction{

    /**
     * A <code>Log</code> instance used to log messages during processing.
	 */
	static Log log = LogFactory.getLog(CustomerAddressAddFormAction.class);
	
	/**
	 *
	 * Prepares the Add Customer Delivery Address form and loads the parent Customer.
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
        throws  Exception{
        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
 		}
 		CustomerAddressAddEditForm baseForm=(CustomerAddressAddEditForm)form;
 		// The reset attribute comes only from the add action forwarding here, and clears the
 		// just-submitted values.
 		if(request.getAttribute("reset")!=null && request.getAttribute("reset").equals("true"))
 		{
 			Class classDefinition = baseForm.getClass();
 			// The form's own class must have a public no-argument constructor for this
 			// replacement.
 			baseForm =(CustomerAddressAddEditForm) classDefinition.newInstance();
 		}

 		baseForm.initializeProperties(mapping,request);
 		// The replacement form is stored under its name so the page does not use the instance
 		// Struts passed in.
 		request.setAttribute("customerAddressAddEditForm",baseForm);

		// The customer ID is copied from the request after initialization, so a reset form still
		// knows its parent customer.
		baseForm.setCustomerID(request.getParameter("customerID"));

		BusinessObjectFactory bof=(BusinessObjectFactory)request.getAttribute("businessObjectFactory");

        Customer customer = null;

        // Without a customer ID no parent is loaded and the customer attribute stays unset.
        if (baseForm.getCustomerID()!=null && baseForm.getCustomerID().length()>0){
			CustomerProcessor processor=bof.createObject(CustomerProcessor.class);
			customer = processor.loadCustomerFromID(PropertyUtils.describe(baseForm));
	        request.setAttribute("customer",customer);
        }


		Collection bcs=Arrays.asList(new String[]{"Home","Customers", "Customer Details", "Customer Delivery Addresses", "Add Customer Delivery Address"});
		request.setAttribute("breadcrumbs",bcs);
		
 		return(mapping.findForward("success"));

		
    }
}
