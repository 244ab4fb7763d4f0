/*
 * Runs the monthly sales report for a submitted MonthlySalesForm and sends the result either to an
 * on-screen page or to a delimited file download. The form's readable properties become a map that
 * SalesReportProcessor consumes, and the returned collection is stored as the request attribute
 * monthlySales for whichever view the chosen forward renders. Work runs serialized per session,
 * and any exception in the report step becomes a global error message and the failure forward.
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

public class MonthlySalesAction extends BaseAction {
	
	static Log log = LogFactory.getLog(MonthlySalesAction.class);
	
	public ActionForward execute(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
	throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}
		MonthlySalesForm baseForm = (MonthlySalesForm) form;
		// Runs before the try block, so an exception here leaves execute instead of reaching the
		// failure forward.
		Map parameters = PropertyUtils.describe(baseForm);
		
		// Requests sharing one session run this block one at a time; each return releases the
		// lock.
		synchronized(request.getSession()) {
			try {
				// If this attribute is missing, createObject throws a NullPointerException that
				// the catch below turns into the failure forward.
				BusinessObjectFactory bof =
					(BusinessObjectFactory) request.getAttribute("businessObjectFactory");
				SalesReportProcessor srp =
					(SalesReportProcessor) bof.createObject(SalesReportProcessor.class);
				Collection results = srp.processMonthlySalesReport(parameters);
				request.setAttribute("monthlySales", results);
				
				// Only the exact lowercase value screen takes this branch; csv and pipe below
				// match ignoring case, and any other value gets tab delimiters and a txt
				// extension.
				if(baseForm.getOutputFormat().equals("screen")) {
				
					// Breadcrumb list. 
					Collection bcs = Arrays.asList(new String[]{
						"Home", 
						"Monthly Sales Report Form",
						"Monthly Sales Report"
					});
					
					request.setAttribute("breadcrumbs", bcs);
					
					return mapping.findForward("success");
						
				} else {
				
					/*
					 * This section creates delimited file output from page. 
					 */
					 
					String outputFormat = baseForm.getOutputFormat();
					
					String characterEncoding = baseForm.getSettings().getValue("characterEncoding");
					
					// A null or empty characterEncoding setting falls back to utf-8, which becomes
					// the charset in the content type.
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

					request.setAttribute("delimiter", new Character(delimiter));
					
					String filename = "monthlySales_";
					// For output format CSV this gives monthlySales_<start>_<end>.csv, with the
					// dates inserted exactly as entered in the form.
					filename += baseForm.getStartDate() + "_" + baseForm.getEndDate() + "." + fileExt;
					if (log.isDebugEnabled()) log.debug("filename " + filename);
					
					response.setContentType("application/vnd.ms-excel;charset=" + characterEncoding);
					response.setHeader("Content-Disposition", "attachment; filename=" + filename);
					
					return mapping.findForward("successCSV");
					
				}
	
			} catch (Exception ex) {
				log.error (ex.getMessage(), ex);    		
				baseForm.getErrors ().add (ActionErrors.GLOBAL_MESSAGE,
						new ActionMessage ("errors.detail", ex.getMessage ()));
				saveErrors (request, baseForm.getErrors ());
			}
	
			return mapping.findForward ("failure");
		}
	}

}
