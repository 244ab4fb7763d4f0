/*
 * Holds the date range and output options for the monthly sales report and checks that both dates
 * are present. Its getters feed the parameter map the report action builds with
 * PropertyUtils.describe, so a new property with a getter also reaches the report processor.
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

public class MonthlySalesForm extends BaseAdministratorForm {
   
	private static final long serialVersionUID = 1L;

	static Log log = 
	      LogFactory.getLog (MonthlySalesForm.class);
	
	private String	startDate = "2000-01-01";
	/**
	 * Evaluated once per form instance, so the default end date is the day the form was created,
	 * formatted yyyy-MM-dd.
	 */
	private String	endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	private String	headerRow = "true";
	private String	outputFormat = "screen";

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
	
	public MonthlySalesForm() {
		super ();
	}

	@Override
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request ) {
		
		if (log.isDebugEnabled()) {
			log.debug ("Starting validation.");
		}
		
		initializeProperties (mapping, request);
		
		// Both checks add to the errors object that validate returns, so blank start and end dates
		// give two separate messages; neither date is parsed, only tested for null or empty.
		if (getStartDate() == null || getStartDate().equals(""))
	         getErrors ().add (ActionErrors.GLOBAL_MESSAGE,
	           new ActionMessage ("errors.required", "Start Date"));		
		if (getEndDate() == null || getEndDate().equals(""))
	         getErrors ().add (ActionErrors.GLOBAL_MESSAGE,
	           new ActionMessage ("errors.required", "End Date"));
		
		return getErrors();
	}
	
}
