/*
 * Second import step: obtains the file to import, either by saving the upload into the servlet
 * temp directory or by using pathOnServer, and parses it with opencsv using the chosen delimiter.
 * If the form says a header is present, the first row is split off as the header fields. The data
 * rows go on the form and into the session as "importedRecords" for ImportProcessAction. Column
 * names for the selected table are loaded as mapping options, and edit permission and breadcrumbs
 * are set before the preview page is shown.
 */
package com.dalsara.commerce.administrator.importexport;

import au.com.bytecode.opencsv.CSVReader;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.importexport.ImportProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionServlet;

public class ImportUploadAction extends BaseAction {
    
    static Log log = LogFactory.getLog(ImportUploadAction.class);
    
    public ActionForward execute(ActionMapping mapping, ActionForm form, 
    		HttpServletRequest request, HttpServletResponse response) 
    	throws Exception {
    	
    	if (log.isDebugEnabled()) { log.debug("Starting action."); }
                
    	ImportForm baseForm = (ImportForm)form;
        ActionErrors errors = new ActionErrors();
        
    	synchronized(request.getSession()) {

    		// getFile returns the literal "Same file exists" when overwriting was refused;
    		// otherwise it returns a path.
    		String fileToImportPath = getFile(baseForm);
    		String selectedTableName = baseForm.getTable();
    		
    		// if same file exists
    		if (fileToImportPath.equals("Same file exists")) {
    		    errors.add(ActionErrors.GLOBAL_MESSAGE, 
    		                new ActionMessage("errors.detail", "The selected file aleady exists on server. Either overwrite or choose different file name."));
    		    saveErrors(request, errors);
    		    
    		    return mapping.findForward("failure");
    		}
    		
    		// When nothing was uploaded this may be the default path from ImportForm.reset, which
    		// leads to the not-found error unless such a file exists.
    		File fileToImport = new File(fileToImportPath);
    		
    		if (!fileToImport.exists()) {
	            errors.add(ActionErrors.GLOBAL_MESSAGE, 
	                            new ActionMessage("errors.detail", "The selected file was not found on the server."));
	            saveErrors(request, errors);
	            
	            return mapping.findForward("failure");
    		}
    		//choose the delimiter and whether the first line is a header to exclude from the data to import 
    		char delimiter = ',';
    		
    		if (baseForm.getDelimiter().equals("tab")) {
    			delimiter = '\t';
    		} else if (baseForm.getDelimiter().equals("pipe")) {
    			delimiter = '|';
    		}
    		boolean headerPresent = false;
    		
    		if (baseForm.getHeaderRow().equalsIgnoreCase("true")) {
    		    headerPresent = true;
    		}
    		
    		FileReader fileReader =  new FileReader(fileToImport);
    		CSVReader parser = new CSVReader(fileReader, delimiter);
    		
    		// readAll loads the whole file into memory as a list of String[] rows.
    		List records = parser.readAll();
    		Collection dataRecords = null;
    		
    		// set parsed header on form
    		if (null != records && !records.isEmpty() && headerPresent) { 
    		    String[] parsedHeaderFields = (String[])records.get(0);
    		    baseForm.setParsedHeaderFields(parsedHeaderFields);
    		    dataRecords = records.subList(1, records.size());
    		} else {
    		    dataRecords = records;
    		    baseForm.setParsedHeaderFields(new String[0]);
    		}
    		
    		baseForm.setRecords(dataRecords);
    		// This session copy, not the form's, is what ImportProcessAction reads back on the
    		// final submit.
    		request.getSession().setAttribute("importedRecords", dataRecords);
    		
    		//load fields drop down names, always those of this upload's table: the form lives in the session
    		    BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
	    		ImportProcessor importProcessor = (ImportProcessor) bof.createObject(ImportProcessor.class);
	    		Collection columns = importProcessor.loadColumnNames(selectedTableName, true);
	    		baseForm.setFieldOptions(columns);

    		// Only the roles superuser, administrator and importexportEdit get "true"; the page
    		// reads the attribute as a string.
    		if (!(request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("importexportEdit"))) {    	        
    	        request.setAttribute("editPermission", "false");
    	    } else {
    	        request.setAttribute("editPermission", "true");
    	    }
    		
    		Collection bcs = Arrays.asList(new String[] {"Home", "Import Form " + baseForm.getTable(), "Import - Preview and Identify Fields"});

            request.setAttribute("breadcrumbs", bcs);
            
    		return mapping.findForward("success");
    	}    	
    }
    
    private String getFile(ImportForm baseForm) throws FileNotFoundException, IOException {
		String fileToImportPath;
		ActionServlet servlet = getServlet();		
		
		File tempdir = (File) servlet.getServletContext().getAttribute("javax.servlet.context.tempdir");
		// upload and use new file
		if ( ( baseForm.getUseFileOnServer().equals("false") ) && 
		        ( baseForm.getFile() != null && baseForm.getFile().getFileSize() > 0) ) {
			
			// Strips any client-side directory, so only the bare name is used inside the temp
			// directory.
			String uploadFileName = baseFileName(baseForm.getFile().getFileName());
			
			// Names are compared without regard to case, so "Data.csv" matches an existing
			// "data.csv".
			if (baseForm.getOverwrite().equalsIgnoreCase("false")) {
				String[] files = tempdir.list();
				
				if (null != files && files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						
						if (uploadFileName.equalsIgnoreCase(files[i])) {							
							return "Same file exists";
						}
					}					
				}				
			}		
			
			File file = new File(tempdir, uploadFileName);
			
			// Rejects names whose canonical path is not inside the temp directory. For example,
			// ".." resolves to the parent directory and fails the prefix check.
			String tempdirPath = tempdir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			if (!filePath.startsWith(tempdirPath + File.separator)) {
				throw new IOException("Invalid file name: " + uploadFileName);
			}
			
			InputStream stream = baseForm.getFile().getInputStream();
            OutputStream bos = new FileOutputStream(file);
            
            int bytesRead = 0;
            // Copies the upload in 8192-byte chunks until read returns -1.
            byte[] buffer = new byte[8192];
        
            while ((bytesRead = stream.read(buffer, 0, 8192)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
        
            bos.close();
            stream.close();
            fileToImportPath = file.getPath();
            // Saving the path lets later requests that carry no new upload reuse the stored file.
            baseForm.setPathOnServer(fileToImportPath);
		//use already loaded file		
		} else {
			fileToImportPath = baseForm.getPathOnServer();
		}
		
		return fileToImportPath;
    }

    private String baseFileName(String name) {
		// Cuts at the last '/' or '\\'. For example, "C:\\docs\\a.csv" becomes "a.csv", and a name
		// without separators (index -1) is kept whole.
		int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(index + 1);
    }

	    
}
