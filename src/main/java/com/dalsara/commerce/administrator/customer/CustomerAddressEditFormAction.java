package com.dalsara.commerce.administrator.customer;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerAddress;
import com.dalsara.commerce.businessobjects.customer.CustomerAddressProcessor;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *	Loads an existing CustomerAddress into the Edit Input Form.
 */
public class CustomerAddressEditFormAction extends BaseAction{

    /**
     * A <code>Log</code> instance used to log messages during processing.
	 */
	static Log log = LogFactory.getLog(CustomerAddressAddFormAction.class);
	
	/**
	 *
	 * Loads the CustomerAddress Details.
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
		// Initialization runs before the copy below, so loaded values overwrite any defaults it
		// sets.
		baseForm.initializeProperties(mapping,request);

        CustomerAddressProcessor processor=(CustomerAddressProcessor)baseForm.getBusinessObjectFactory().createObject("customerAddressProcessorImplementer");

        // The address is looked up by the ID in the submitted form.
        CustomerAddress customerAddress = processor.loadCustomerAddressFromID(PropertyUtils.describe(form));
        
        //Copy the returned customerAddress to the Form.
        
         if (customerAddress != null) {
             BeanUtils.copyProperties(baseForm,customerAddress);
         }
         // When an address was found, the customer ID used next comes from the copied address, not
         // the request, so the parent shown is the one the address belongs to.
         BusinessObjectFactory bof=(BusinessObjectFactory)request.getAttribute("businessObjectFactory");

        Customer customer = null;

        // When the address has no customer ID, the customer attribute stays unset.
        if (baseForm.getCustomerID()!=null && baseForm.getCustomerID().length()>0){
			CustomerProcessor parentPprocessor=bof.createObject(CustomerProcessor.class);
			customer = parentPprocessor.loadCustomerFromID(PropertyUtils.describe(baseForm));
	        request.setAttribute("customer",customer);
        }


        
        //check whether user can edit
		if (request.isUserInRole("superuser")||request.isUserInRole("administrator")||request.isUserInRole("customerAddressEdit")){
			request.setAttribute("editPermission","true");
		}else{
			// Unlike the list actions, edit mode is not changed here; only the permission flag is
			// set.
			request.setAttribute("editPermission","false");
		}
		
		Collection bcs=Arrays.asList(new String[]{"Home","Customers", "Customer Details", "Customer Delivery Addresses", "Customer Delivery Address Details"});
		request.setAttribute("breadcrumbs",bcs);

		request.setAttribute("customerAddress",customerAddress);
		// The filled form is stored under its name so the page shows the loaded values.
		request.setAttribute("customerAddressAddEditForm",baseForm);
 		
 		return(mapping.findForward("success"));

    }
}
