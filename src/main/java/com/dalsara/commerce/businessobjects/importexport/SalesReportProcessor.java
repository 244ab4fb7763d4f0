package com.dalsara.commerce.businessobjects.importexport;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Collection;
import java.util.Map;

/**
 * Business logic functionality for the Sales Report
 */

public interface SalesReportProcessor 
    extends BusinessProcessor 
{
	/**
     * load for sales by product report 
     * 
     * @param parameters 
     */ 
	public Collection  processSalesByProductReport(Map parameters) throws Exception;
	
	/**
     * load for sales by month reports
     *  
     * @param parameters 
     */
	public Collection  processMonthlySalesReport(Map parameters) throws Exception;
}
