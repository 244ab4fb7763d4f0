package com.dalsara.commerce.administrator.customer;

import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action preparing the Add Customer form.
 */
public class CustomerAddFormAction extends BaseAction{

    /**
     * A <code>Log</code> instance used to log messages during processing.
	 */
	static Log log = LogFactory.getLog(CustomerAddFormAction.class);
	
	/**
	 *
	 * Prepares the Add Customer form, starting from a fresh form after a reset.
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
 		CustomerAddEditForm baseForm =( CustomerAddEditForm)form;
 		// The reset attribute is set by an add action forwarded to this one; a direct request
 		// never carries it, so the submitted form is kept.
 		if(request.getAttribute("reset")!=null && request.getAttribute("reset").equals("true"))
 		{
 			Class classDefinition = baseForm.getClass();
 			// A new instance of the form's own class drops the values just added, so the next
 			// record starts empty; the form class needs a public no-argument constructor.
 			baseForm =(CustomerAddEditForm) classDefinition.newInstance();
 		}

 		baseForm.initializeProperties(mapping,request);
 		// The form is stored again under its name so the page uses the replacement rather than the
 		// instance Struts passed in.
 		request.setAttribute("customerAddEditForm",baseForm);

 		

		Collection bcs=Arrays.asList(new String[]{"Home","Customers", "Add Customer"});
		request.setAttribute("breadcrumbs",bcs);
		
 		return(mapping.findForward("success"));

		
    }
}
