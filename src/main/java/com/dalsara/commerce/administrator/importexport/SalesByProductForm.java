/*
 * Holds the date range, output options and chosen product IDs for the sales by product report, and
 * validates them before the report action runs. Validation requires both dates and at least one
 * product ID, and caps the number of IDs at a limit read from the maxRecordsProcessed setting.
 * Every failure is added to the base form's errors, which validate returns.
 */
package com.dalsara.commerce.administrator.importexport;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class SalesByProductForm extends BaseAdministratorForm {

private static final long serialVersionUID = 1L;

static Log log = LogFactory.getLog(SalesByProductForm.class);
 
 private String	startDate = "2000-01-01";
 /**
  * Computed when the form is created, so the default end date is that day in yyyy-MM-dd form.
  */
 private String	endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
 private String	headerRow = "true";
 private String	outputFormat = "screen";
private Integer[]	productIDs = null;
 private Integer[]	selectedID = null;
 
 public String getStartDate() {
     return startDate;
 }
 
 public void setStartDate(String startDate) {
     this.startDate = startDate;
 }

 public String getEndDate() {
     return endDate;
 }
 
 public void setEndDate(String endDate) {
     this.endDate = endDate;
 }

 public String getHeaderRow() {
 	return headerRow;
 }

 public void setHeaderRow(String headerRow) {
 	this.headerRow = headerRow;
 }

 public String getOutputFormat() {
 	return outputFormat;
 }

 public void setOutputFormat(String outputFormat) {
 	this.outputFormat = outputFormat;
 }
 
 public Integer[] getProductIDs() {
     return this.productIDs;
 }

 public void setProductIDs(Integer[] productIDs) {
     this.productIDs = productIDs;
 }
 
 public Integer[] getSelectedID() {
     return selectedID;
 }

 public void setSelectedID(Integer[] selectedID) {
     this.selectedID = selectedID;
 }
 
 public SalesByProductForm() {
 	super ();
 }
 
 @Override
 public ActionErrors validate(ActionMapping mapping, 
		 HttpServletRequest request ) {
	 
	 if (log.isDebugEnabled()) {
		 log.debug ("Starting validation.");
	 }
	 
	 initializeProperties (mapping, request);
	 // Stays 1000 when the setting is missing or not a number, since any parse failure is only
	 // logged as a warning.
	 int maxRecordsProcessed = 1000;
	 try {
		 maxRecordsProcessed = Integer.parseInt(getSettings().getValue("maxRecordsProcessed"));
	 } catch (Exception e) {
		 log.warn("No maxRecordsProcessed, defaulting to 1000: ", e);
	 }
	 
	 
	 if (getStartDate() == null || getStartDate().equals(""))
		 getErrors ().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage ("errors.required", "Start Date"));
	 
	 if (getEndDate() == null || getEndDate().equals(""))
		 getErrors ().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage ("errors.required", "End Date"));
	 
	 // The count limit is checked only when at least one ID is present, so a null or empty array
	 // reports just the missing-product message.
	 if (getProductIDs() == null || getProductIDs().length == 0 || getProductIDs()[0].equals("")) {
		 getErrors ().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage 
				 ("errors.required", "At least one product"));
		 
	 } else if (getProductIDs().length > maxRecordsProcessed) {
		 // With the default limit, 1001 IDs trigger this message, which receives the text 1000.
		 getErrors ().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage 
				 ("errors.tooManyProductsInReport", Integer.toString(maxRecordsProcessed)));
		 // Set only in the too-many case, not when no product was chosen.
		 request.setAttribute ("displayProducts", "true");
	 }
	 
	 return getErrors();
 }
 
 
}
