/*
 * Prepares the sales by product report form by putting the product names, codes and IDs from
 * loadAllProductNamesCodesIDs into the request attribute productNamesCodesIDs and setting a
 * two-step breadcrumb trail. There is no error handling here, so any exception from loading leaves
 * execute.
 */
package com.dalsara.commerce.administrator.importexport;

import com.dalsara.commerce.businessobjects.product.ProductProcessor;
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

public class SalesByProductFormAction extends BaseAction {
	
	static Log log = LogFactory.getLog(SalesByProductFormAction.class);
	
	/**
	 *  Loads the product names, codes and IDs needed to display the
	 *  sales by product report form.
	 */
	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception { 
		
		if (log.isDebugEnabled()) {
			log.debug ("Starting action.");
		}
		SalesByProductForm baseForm = (SalesByProductForm) form;
		// Initializes the form's base properties before its business object factory is read below.
		baseForm.initializeProperties(mapping, request);
		
		// Looked up by the string key productProcessorImplementer, whereas the report actions
		// request SalesReportProcessor by class.
		ProductProcessor productProcessor =
			(ProductProcessor) baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
		
		Collection productNamesCodesIDs = 
			productProcessor.loadAllProductNamesCodesIDs();
		request.setAttribute("productNamesCodesIDs", productNamesCodesIDs);
		
		// Breadcrumb list. 
		Collection bcs = Arrays.asList(new String[]{"Home", 
				"Sales by Product Report Form"});
		
		request.setAttribute("breadcrumbs", bcs);
		
		// Reached only when loading succeeded, so this action always ends on success or an
		// exception.
		return mapping.findForward("success");
	}
}
