/*
 * Applies a batch of edits and deletions to delivery addresses from the list form. A parameter map
 * is built from the form's properties and refreshed with the current value of each display field
 * and of the ID field. The delete ID is added, and the whole map is handed to a single processor
 * call. A records-saved message is then stored and the "success" forward returned.
 */
package com.dalsara.commerce.administrator.customer;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.customer.CustomerAddressProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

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
 *	Saves edits to and deletes CustomerAddress records.
 */
public class CustomerAddressEditDeleteAction extends BaseAction {

    /**
     * A <code>Log</code> instance used to log messages during processing.
	 */
	static Log log = LogFactory.getLog(CustomerAddressEditDeleteAction.class);
    
	public ActionForward execute(ActionMapping mapping,
						ActionForm form,
						HttpServletRequest request,
						HttpServletResponse response)
		throws	Exception{
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
 		}
		
 		CustomerAddressForm baseForm=(CustomerAddressForm)form;

		
        BusinessObjectFactory bof=(BusinessObjectFactory)request.getAttribute("businessObjectFactory");

		
		CustomerAddressProcessor processor=bof.createObject(CustomerAddressProcessor.class);

		// describe yields all readable form properties; the entries put below overwrite same-named
		// keys with values read directly from the form.
		Map parameters = PropertyUtils.describe(form);

		// Each name returned by getDisplayFields must be a readable form property, or getProperty
		// throws and the edit stops before the processor is called.
		for (int j = 0; j< baseForm.getDisplayFields().length; j++){

		//Add each display field's current value to the parameters.
		String displayField=baseForm.getDisplayFields()[j];
		parameters.put(displayField,PropertyUtils.getProperty(baseForm,displayField));

		}
		
		// The ID value is stored under whatever name getIdField returns, so that name must also be
		// a readable property.
		parameters.put(baseForm.getIdField(),PropertyUtils.getProperty(baseForm,baseForm.getIdField()));
		parameters.put("deleteID",baseForm.getDeleteID());

        processor.editDeleteCustomerAddresses(parameters);


       	// A new ActionMessages is used instead of the form's own, and it is saved on the incoming
       	// request directly.
       	ActionMessages messages = new ActionMessages();
       	messages.add("org.apache.struts.action.GLOBAL_MESSAGE",new ActionMessage("messages.recordsSaved"));
       	saveMessages(request,messages);

		
        
		return mapping.findForward("success");

    }   
}
