/*
 * Adds no members of its own; implementers supply only the inherited column-name, max-ID and
 * export methods.
 */
package com.dalsara.commerce.businessobjects.importexport;

public interface ExportProcessor
    extends ImportExportProcessor 
{

	
}
