package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * 
 *
 * <pre>
 * <p><b>Struts Action Class:</b> <code>LoadAddressBookAction</code></p>
 * <p>This Action class loads a customer's address book.</p>
 * <p>The logged in Customer object already holds its addresses, so all we
 * have to do is put them on the request and forward to the address book page.</p>
 * </pre>
 */
public class LoadAddressBookAction extends BaseAction {

    /** 
     * The static Logger instance for this class.
     */
    static Log log = LogFactory.getLog(LoadAddressBookAction.class);
  
    /**
     * Processes the requests from the customer which loads the customers
     * addressbook.
	 * <ul>
	 * <li>Uses the AddressBookForm passed in for this request.</li>
	 * <li>Sets the servlet in the AddressBookForm.</li>
	 * <li>Initializes the private properties of the AddressBookForm.</li> 
	 * <li>If the addressbook is not allowed by the <code>allowAddressBook</code>
	 * setting it returns a failure to the user.</li>
	 * <li>Otherwise puts the customer's addresses on the request as
	 * <code>addressBook</code>.</li>
	 * </ul>
     * @param mapping - The ActionMapping used to select this instance.
     * @param form - The optional ActionForm bean for this request.
     * @param request - The HTTP request we are processing.
     * @param response - The HTTP response we are creating.
     * @return ActionForward forwards the customer to the address book page.
     * @throws Exception if an error occurs.
     */

    @SuppressWarnings("rawtypes")
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
    throws Exception
    {
        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }
        AddressBookForm baseForm = (AddressBookForm)form;
        baseForm.setServlet(this.getServlet());
        baseForm.initializeProperties(mapping, request);
        
        // If addressbook is not allowed then forward to failure page.
        String allowAddressBook = baseForm.getSettings().getValue("allowAddressBook");
        // Only the exact string "1" enables the address book. A missing setting (null) or any
        // other value, such as "true" or "yes", sends the user to the failure page.
        if (!"1".equals(allowAddressBook) ) {
           baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.addressBookNotAllowed"));
           // The errors are saved on the request so the failure page can display the
           // addressBookNotAllowed message.
           saveErrors(baseForm.getRequest(),baseForm.getErrors());

           if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
              log.info("Validation error(s): " + baseForm.getErrors().toString());
           }
           
           return mapping.findForward("failure");            
        }
        
        // The lock is held on the session object, so other code that locks the same session waits
        // while the customer's addresses are read.
        synchronized(baseForm.getRequest().getSession()) 
        {
           // Put the customer's addresses on the request and forward to the address book page.
           if (baseForm.getUser() != null && baseForm.getUser().getCustomer() != null) 
           {       
               // When no user or no customer is present, no addressBook attribute is set, yet the
               // success forward is still returned. The page must handle the attribute being
               // absent.
               request.setAttribute("addressBook", baseForm.getUser().getCustomer().getCustomerAddressCollection());
           }

           return mapping.findForward("success");
        }
    }
}
