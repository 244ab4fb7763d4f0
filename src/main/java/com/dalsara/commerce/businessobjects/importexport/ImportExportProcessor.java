package com.dalsara.commerce.businessobjects.importexport;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Collection;
import java.util.Map;

/**
 * This is the common contract for the import and export processors: it covers column discovery,
 * the maximum ID per table, and batched export by ID range.
 */
public interface ImportExportProcessor
    extends BusinessProcessor 
{
     /**
      * Method to load the column names of an exportable table
      * 
      * @param tableName The table for which the column names are to be loaded
      */
	public Collection loadColumnNames(String tableName, boolean filterId) throws Exception;
 
    /**
     * Method to load the max ID of the given table
     * 
     * @param parameters Parameters containing the table name from which max id should be identified
     */  
  public int loadMaxID(Map parameters) throws Exception;
  
  /**
   * Method to export the data from the given table 
   * 
   * @param parameters Parameters containing the table from which to perform the export
   */  
  public Collection processExport(Map parameters) throws Exception;
}
