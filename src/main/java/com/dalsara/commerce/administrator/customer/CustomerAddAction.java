/*
 * Handles a submitted Add Customer form. The form's properties go as a map to a customer processor
 * created by the form's business object factory, and the returned map decides the outcome. A
 * "newRecord" entry gives success messages, including a link to edit the new customer, and marks
 * the request for a form reset. An "existingRecord" entry instead gives duplicate errors that name
 * the clashing field and the existing username. Messages and errors are then saved and the
 * "success" forward is always returned.
 */
package com.dalsara.commerce.administrator.customer;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Adds a new Customer, or reports an existing duplicate record.
 */
public class CustomerAddAction extends BaseAction {

    /**
     * A <code>Log</code> instance used to log messages during processing.
	 */
	static Log log = LogFactory.getLog(CustomerAddAction.class);
    
	public ActionForward execute(ActionMapping mapping,
						ActionForm form,
						HttpServletRequest request,
						HttpServletResponse response)
		throws	Exception{
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
 		}

        //Following is the required form for this function.
        //Notice the cast.
 		BaseAdministratorForm baseForm=(BaseAdministratorForm)form;

		BusinessObjectFactory businessObjectFactory=baseForm.getBusinessObjectFactory();
        CustomerProcessor processor=(CustomerProcessor)businessObjectFactory.createObject("customerProcessorImplementer");

        // PropertyUtils.describe maps every readable property of the form by name, so the
        // processor sees the submitted fields keyed by their property names.
        Map results=processor.addCustomer(PropertyUtils.describe(form));
       	// A result carrying newRecord is handled first even if existingRecord is also present. A
       	// null result, or one with neither entry, adds nothing, but the save calls below still
       	// run.
       	if (results !=null && results.get("newRecord")!=null){
       		Customer newRecord = (Customer)results.get("newRecord");
       		request.setAttribute("customer",newRecord);
       		
       		
       		
       		baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE",new ActionMessage("messages.recordAdded"));
       		// The edit link carries the new record's ID as a query parameter, e.g. an ID of 42
       		// gives CustomerEditForm.do?customerID=42.
       		baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE",new ActionMessage("messages.editNewRecord", "CustomerEditForm.do?customerID="+ newRecord.getCustomerID()));

			request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
       		// The add-form action in this package reads this attribute and, when it equals "true",
       		// builds a new form instance so no submitted values carry over.
       		request.setAttribute("reset","true");
       	} else if(results !=null && results.get("existingRecord")!=null){
       		Customer existingRecord = (Customer)results.get("existingRecord");
       		
       		
       		// The username is XML-escaped before it becomes a message argument; the request also
       		// carries the okNotToEscapeMessages flag set next.
       		String existingUserName = StringEscapeUtils.escapeXml11(existingRecord.getUserName());
       		
       		request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
			// The error key is built from the result code, so a resultCode of 3 selects
			// errors.resultCode3 and a missing one gives errors.resultCodenull.
			baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",new ActionMessage("errors.resultCode"+results.get("resultCode"), results.get("duplicateField"), existingUserName));
       		baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",new ActionMessage("errors.editExistingRecord", "CustomerEditForm.do?customerID="+ existingRecord.getCustomerID(), results.get("duplicateField"), existingUserName));
       		
       		
       	}
       	
       	// Both collections are saved on every path, including those that added nothing to them.
       	saveMessages(baseForm.getRequest(),baseForm.getMessages());
       	saveErrors(baseForm.getRequest(),baseForm.getErrors());
		return mapping.findForward("success");

    }   
}
