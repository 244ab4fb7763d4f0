/*
 * Runs the sales by product report for a submitted SalesByProductForm, whose product IDs, dates
 * and output options all pass to SalesReportProcessor as one property map. The returned collection
 * goes into the request attribute salesByProduct, then the output format selects either the
 * on-screen success forward with breadcrumbs or the successCSV forward with a delimiter attribute
 * and download headers. Requests in one session run one at a time, and exceptions in the report
 * step end on the failure forward with a global error.
 */
package com.dalsara.commerce.administrator.importexport;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.importexport.SalesReportProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class SalesByProductAction extends BaseAction {
	
    static Log log = LogFactory.getLog(SalesByProductAction.class);
    
    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
    throws Exception {
    	if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}
		SalesByProductForm baseForm = (SalesByProductForm) form;
		// Done outside the try, so a describe failure propagates from execute rather than
		// producing the failure forward.
		Map parameters = PropertyUtils.describe(baseForm);
		
		synchronized(request.getSession()) {
			try {
				BusinessObjectFactory bof =
					(BusinessObjectFactory) request.getAttribute("businessObjectFactory");
				SalesReportProcessor srp =
					(SalesReportProcessor) bof.createObject(SalesReportProcessor.class);
				// A missing businessObjectFactory attribute makes the call above throw, which the
				// catch turns into the failure forward.
				Collection results = srp.processSalesByProductReport(parameters);
				request.setAttribute("salesByProduct", results);
				
				// Case-sensitive match on screen, while csv and pipe below ignore case; any other
				// value yields tab delimiters and a txt file.
				if(baseForm.getOutputFormat().equals("screen")) {
				
					// Breadcrumb list. 
					Collection bcs = Arrays.asList(new String[]{
						"Home", 
						"Sales by Product Report Form",
						"Sales by Product Report"
					});
					
					request.setAttribute("breadcrumbs", bcs);
					
					return mapping.findForward("success");
						
				} else {
				
					/*
					 * This section creates delimited file output from page. 
					 */
					 
					String outputFormat = baseForm.getOutputFormat();
					
					String characterEncoding = baseForm.getSettings().getValue("characterEncoding");
					
					if (characterEncoding == null || characterEncoding.length() == 0) {
						characterEncoding = "utf-8";
					}
					
					String fileExt = "txt";
					char delimiter = '\t';
					
					if(outputFormat.equalsIgnoreCase("csv")) {
						fileExt = "csv";
						delimiter = ',';
					} else if (outputFormat.equalsIgnoreCase("pipe")) {
						fileExt = "txt";
						delimiter = '|';
					}
					
					// Stored as a Character so the delimited view can read the chosen separator:
					// comma for csv, pipe for pipe, tab otherwise.
					request.setAttribute("delimiter", new Character(delimiter));
					
					String filename = "salesByProduct_";
					// For output format pipe this gives salesByProduct_<start>_<end>.txt.
					filename += baseForm.getStartDate() + "_" + baseForm.getEndDate() + "." + fileExt;
					if (log.isDebugEnabled()) log.debug("filename " + filename);
					
					// The content type is the same spreadsheet type for every delimiter; only the
					// charset, utf-8 when the setting is blank, varies.
					response.setContentType("application/vnd.ms-excel;charset=" + characterEncoding);
					response.setHeader("Content-Disposition", "attachment; filename=" + filename);
					
					return mapping.findForward("successCSV");
					
				}
	
			} catch (Exception ex) {
				log.error (ex.getMessage(), ex);    		
				baseForm.getErrors ().add (ActionErrors.GLOBAL_MESSAGE,new ActionMessage ("errors.detail", ex.getMessage ()));
				saveErrors (request, baseForm.getErrors ());
			}
	
			return mapping.findForward ("failure");
		}
	}
}
