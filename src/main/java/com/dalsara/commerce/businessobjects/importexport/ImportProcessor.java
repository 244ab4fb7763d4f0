package com.dalsara.commerce.businessobjects.importexport;

import java.util.Collection;
import java.util.Map;

/**
 * Adds import on top of the shared column and ID operations; the returned map carries the results
 * of the import back to the caller.
 */
public interface ImportProcessor
    extends ImportExportProcessor 
{
 
    /**
     * Method to import the exported table data into the given table
     * 
     * @param tableName The table name into which the data is to be imported
     * @param table     Row data of the table with values for each row
     */  
  public Map processImport(String tableName, Collection table, Map parameters) throws Exception;
}
