/*
 * Carries import state across three steps: the upload form (table, delimiter, header flag,
 * uploaded file or path on the server, overwrite), the preview (parsed records, header fields and
 * column options), and the final submit (one target column per record position). The base class
 * makes the form serializable, so it can be kept in the session between steps. validate branches
 * on submitProcess: when it is null, the request is the first step and needs a file or a server
 * path; otherwise it comes from the preview and needs at least one non-blank field. reset clears
 * submitProcess on every request and fills pathOnServer with a default file in the servlet temp
 * directory when it is null.
 */
package com.dalsara.commerce.administrator.importexport;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;

import java.io.File;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.upload.FormFile;

public class ImportForm extends BaseSerializableForm {
	
	private static final long serialVersionUID = 7928620557429852491L;
	static Log log = LogFactory.getLog(ImportForm.class);    
    
    /**
     * Stays null unless the request carries it, because reset clears it before population; its
     * presence is what switches validate to the preview checks.
     */
    private String submitProcess = null;
    private String previewCount = "20";
    private String table = "";
    /**
     * ImportUploadAction reads "tab" as a tab and "pipe" as '|'; every other value, including
     * "csv", gives a comma.
     */
    private String delimiter = "tab";
    private String excel = "true";
    /**
     * "false" means a newly uploaded file is used; any other value makes the upload action read
     * pathOnServer instead.
     */
    private String useFileOnServer = "false";
    private String pathOnServer = null;
    /**
     * ImportProcessAction passes this to the importer inside the map built from all form
     * properties.
     */
    private String importBehavior = "insertAndUpdate";
    
    private FormFile file = null;   
    private String headerRow = "true";
    /**
     * When "false", ImportUploadAction refuses an upload whose name matches a file already in the
     * temp directory, ignoring case.
     */
    private String overwrite = "true";
    /**
     * One target column name per record position, chosen on the preview page; an empty string
     * means that position is not imported.
     */
    private String [] fields = null;
    private Collection fieldOptions = null;
    
    /**
     * Parsed data rows, each a String[]; the upload action sets them and also stores them in the
     * session, and the process action reads them back from there.
     */
    private Collection records = null;
    
    /**
     * Holds the file's first row when a header is present; otherwise an empty array.
     */
    private String [] parsedHeaderFields = null;
    
    public String getSubmitProcess() {
        return submitProcess;
    }
    
    public void setSubmitProcess(String submitProcess) {
        this.submitProcess = submitProcess;
    }
    
    public String getPreviewCount() {
        return previewCount;
    }
    
    public void setPreviewCount(String previewCount) {
        this.previewCount = previewCount;
    }
    
    public String getDelimiter() {
        return delimiter;
    }
    
    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }
    
    public String getExcel() {
        return excel;
    }
    
    public void setExcel(String excel) {
        this.excel = excel;
    }
    
    public String getTable() {
        return table;
    }
    
    public void setTable(String table) {
        this.table = table;
    }
    
    public String getUseFileOnServer() {
        return useFileOnServer;
    }
    
    public void setUseFileOnServer(String useFileOnServer) {
        this.useFileOnServer = useFileOnServer;
    }
    
    public String getPathOnServer() {
        return pathOnServer;
    }
    
    public void setPathOnServer(String pathOnServer) {
        this.pathOnServer = pathOnServer;
    }
    
    public FormFile getFile() {
        return file;
    }
    
    public void setFile(FormFile file) {
        this.file = file;
    }
    
    public Collection getFieldOptions() {
        return fieldOptions;
    }
    
    public void setFieldOptions(Collection fieldOptions) {
        this.fieldOptions = fieldOptions;
    }
    
    public String[] getFields() {
        return fields;
    }
    
    public void setFields(String[] fields) {
        this.fields = fields;
    }
    
    public String getHeaderRow() {
        return headerRow;
    }
    
    public void setHeaderRow(String headerRow) {
        this.headerRow = headerRow;
    }
    
    public Collection getRecords() {
        return records;
    }
    
    public void setRecords(Collection records) {
        this.records = records;
    }
    
    public String getImportBehavior() {
		return importBehavior;
	}
	
	public void setImportBehavior(String importBehavior) {
		this.importBehavior = importBehavior;
	}
	
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    	
        if (log.isDebugEnabled()) { log.debug("Starting validation."); }
        
        ActionErrors errors = new ActionErrors();
		
		// Struts sets this request attribute when a multipart upload exceeds the configured
		// maximum; the error is added but the other checks still run.
		Boolean maxLengthExceeded = (Boolean) request.getAttribute(
		 "org.apache.struts.upload.MaxLengthExceeded");
		
		if ((maxLengthExceeded != null) && (maxLengthExceeded.booleanValue())) {
			if (log.isInfoEnabled()) { log.info("File too large"); }
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.importFileTooLarge"));            
		}
		
		if ( (getDelimiter() == null) || (getDelimiter().equals("")) ) {
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required","Delimiter"));			
		}
		if ( (getTable() == null) || (getTable().equals("")) ) {
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required","Data to Import"));			
		}
		
		// First step: passes if a non-empty file was uploaded with useFileOnServer "false", or
		// pathOnServer is non-empty. Because reset fills a default path when it is null, the check
		// also passes with no upload unless the request sets pathOnServer to "".
		if (getSubmitProcess() == null) {
		    if (!((getUseFileOnServer().equals("false") && getFile() != null && getFile().getFileSize() > 0) 	        
	                || (getPathOnServer() != null && getPathOnServer().length() > 0))) {
		        
	            errors.add(ActionErrors.GLOBAL_MESSAGE, 
	                            new ActionMessage("errors.detail", "You must either select a file to upload or use an existing file."));
		    }		    
		}
		//submitting from the Preview page
		else {
		    //check for no fields
		    if (getFields() == null || (getFields().length == 1 && getFields()[0].equals(""))) { 
	            errors.add(ActionErrors.GLOBAL_MESSAGE, 
	                                new ActionMessage("errors.detail", "No fields submitted."));
		    }
		    //check for all blank fields
		    if (getFields() != null) {		            
	            // Starts true and flips on the first non-null, non-empty entry, so {"", "code"}
	            // passes.
	            boolean allBlankFields = true;
	            for (int i = 0; i < getFields().length; i ++) {
	                if ((getFields()[i] != null) && getFields()[i].length() > 0 ) {
	                    allBlankFields = false;
	                }
	            }
	            if (allBlankFields) {
		            errors.add(ActionErrors.GLOBAL_MESSAGE, 
                            new ActionMessage("errors.detail", "No fields submitted."));
	            }
		    }
		}
		
        if (log.isDebugEnabled()) { log.debug("Finished validation."); }
    	
        return errors;
    }

    public void reset( ActionMapping mapping, HttpServletRequest request) {
        
    	// Clearing this first means a value from an earlier request in the session-held form
    	// cannot leak into this one's validation.
    	setSubmitProcess(null);
        //try to set the stored pathOnServer if not set
        if (getPathOnServer() == null) {
            
            // The default path is "importFile.txt" inside the container's temp directory; it is
            // set only when pathOnServer is null, so a path saved by an earlier upload is kept.
            ActionServlet servlet = getServlet();
            File tempDir = ( (File) servlet.getServletContext().getAttribute("javax.servlet.context.tempdir") );
            String pathOnServer = ( new File(tempDir, "importFile.txt") ).toString();
            setPathOnServer(pathOnServer);
        }
        
     }

    public String getOverwrite() {
		return overwrite;
	}
	
	public void setOverwrite(String overwrite) {
		this.overwrite = overwrite;
	}

	public String[] getParsedHeaderFields() {
		return parsedHeaderFields;
	}

	public void setParsedHeaderFields(String[] parsedFields) {
		this.parsedHeaderFields = parsedFields;
	}
   
}
