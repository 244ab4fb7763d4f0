/*
 * Holds the options an export request submits: the table, which fields to include, whether to
 * write a header row, the output format, and whether the result is downloaded or written to a
 * named file in a server directory. Struts fills the fields through the setters and then calls
 * validate, which enforces one rule: when not all fields are exported, at least one field must be
 * selected.
 */
package com.dalsara.commerce.administrator.importexport;

import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class ExportForm extends BaseForm {
	private static final long serialVersionUID = -1920274095082296373L;

	/**
	 * The format constants are the accepted values of outputFormat, whose default "tab" is the
	 * same string as OUTPUT_FORMAT_TAB.
	 */
	public static final String OUTPUT_FORMAT_TAB  = "tab";
	public static final String OUTPUT_FORMAT_PIPE = "pipe";
	public static final String OUTPUT_FORMAT_CSV  = "csv";
	public static final String OUTPUT_FORMAT_EXCEL = "xls";
	
	protected Collection tableFields = null;	
	protected String[] selectedFields = null;
	/**
	 * The yes/no options are kept as the strings "true" and "false" rather than booleans; validate
	 * compares fieldsAll to "false" without regard to case.
	 */
	protected String fieldsAll = "true";
	protected String headerRow = "true";
	protected String outputFormat = "tab";
	protected String tableName = null;	
	
	/**
	 * Defaults to "download"; directoryOnServer and fileName start null and are only meaningful
	 * when the other choice is made.
	 */
	private String downloadOrWriteFile = "download";
	private String directoryOnServer = null;
	private String fileName = null;
		
	/**
	 * @return Returns the downloadOrWriteFile.
	 */
	public String getDownloadOrWriteFile() {
		return downloadOrWriteFile;
	}
	/**
	 * @param downloadOrWriteFile The downloadOrWriteFile to set.
	 */
	public void setDownloadOrWriteFile(String downloadOrWriteFile) {
		this.downloadOrWriteFile = downloadOrWriteFile;
	}	
	
	
	/**
	 * @return Returns the directoryOnServer.
	 */
	public String getDirectoryOnServer() {
		return directoryOnServer;
	}
	/**
	 * @param directoryOnServer The directoryOnServer to set.
	 */
	public void setDirectoryOnServer(String directoryOnServer) {
		this.directoryOnServer = directoryOnServer;
	}	
	
	/**
	 * @return Returns the fileName.
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @param fileName The fileName to set.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}	
				
	public String getFieldsAll() {
		return fieldsAll;
	}

	public void setFieldsAll(String fieldsAll) {
		this.fieldsAll = fieldsAll;
	}
					
	/**
	 * @return Returns the headerRow.
	 */
	public String getHeaderRow() {
		return headerRow;
	}
	/**
	 * @param headerRow The headerRow to set.
	 */
	public void setHeaderRow(String headerRow) {
		this.headerRow = headerRow;
	}	

	public String getOutputFormat() {		
		return outputFormat;
	}
	
	public void setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
	}

	/**
	 * @return Returns the selectedFields.
	 */
	public String[] getSelectedFields() {
		return selectedFields;
	}
	/**
	 * @param selectedFields The selectedFields to set.
	 */
	public void setSelectedFields(String[] selectedFields) {
		this.selectedFields = selectedFields;
	}
	
	public Collection getTableFields() {
		return tableFields;
	}
	
	public void setTableFields(Collection tableFields) {
		this.tableFields = tableFields;
	}
		
	/**
	 * @return Returns the tableName.
	 */
	public String getTableName() {
		return tableName;
	}
	/**
	 * @param tableName The tableName to set.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}	
	
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

        ActionErrors errors = new ActionErrors();
        
        // For example, fieldsAll "FALSE" with selectedFields null or empty yields one
        // "errors.required" error for "Selected Fields", while fieldsAll "true" skips the check
        // whatever is selected.
        if (getFieldsAll().equalsIgnoreCase("false") && (null == getSelectedFields() || getSelectedFields().length < 1))  {
            String message = "Selected Fields";     
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
            
        }

        // An empty ActionErrors lets Struts continue to the action; any entry sends the user back
        // to the input page.
        return errors;
    }
}
