/*
 * Final import step: maps the rows kept in the session by the upload step onto the column names
 * the user picked on the preview, and hands them to the importer. It first checks that the table's
 * key columns are among the picked names, then builds one column-to-value map per row. The maps go
 * to an ImportProcessor made by the request's BusinessObjectFactory, with every form property as
 * parameters. Counts and messages come back in a result map and are copied to request attributes.
 * All this runs while holding the session's monitor, and the session's rows are removed only after
 * a successful import.
 */
package com.dalsara.commerce.administrator.importexport;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.importexport.ImportProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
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
import org.apache.struts.action.ActionMessages;

public class ImportProcessAction extends BaseAction {
    
    static Log log = LogFactory.getLog(ImportProcessAction.class);
    
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) 
        throws Exception {
        if (log.isDebugEnabled()) { log.debug("Starting action."); }        
        
        ImportForm baseForm = (ImportForm) form;
        
        // Rows come from the session attribute written by ImportUploadAction, not from the
        // request; the value is null if no upload happened in this session.
        Collection records = (Collection) request.getSession().getAttribute("importedRecords");
        baseForm.setRecords(records);
        
        String tableName = baseForm.getTable();         
        // This is the user's column mapping from the preview page, not the header line parsed from
        // the file.
        String [] headerRow = baseForm.getFields();
        
        ActionErrors errors = new ActionErrors();
        
        ActionMessages messages = new ActionMessages();
        
        // Requests that lock the same session object run one at a time, so two submits cannot both
        // read and import the same stored rows.
        synchronized(request.getSession()) {
            try {
                // Only the thrown exception matters here: a missing key column is reported through
                // the catch below as a "failure" forward. For example, table "sscoption" with
                // fields {"attributeCode", "name"} throws for optionCode.
                validateSelectedHeaderForCode(headerRow, tableName);
                
                BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
                // Produces a map of every readable form property (table, importBehavior,
                // overwrite, fields and more), which the importer receives as its parameters.
                Map parameters = PropertyUtils.describe(baseForm);
                
                Collection businessMaps = transformToMaps(headerRow, records);
                ImportProcessor importProcessor = (ImportProcessor) bof.createObject(ImportProcessor.class);
                Map results = importProcessor.processImport(tableName, businessMaps, parameters);
                //check result for exception and report it with detail info
                Exception exception = (Exception) results.get("exception");
                String exceptionKey = (String) results.get("exceptionKey");
                String exceptionValue = (String) results.get("exceptionValue");
                if (exception != null) {
                    String message = exceptionKey + " = " + exceptionValue + ": " + exception.toString();                
                    errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.import", message));
                    saveErrors(request, errors);
                    return mapping.findForward("failure");
                }
                
                // The counts are passed to the results page unchanged as Integer request
                // attributes.
                Integer insertsCount = (Integer)results.get("insertRecordsCount");
                Integer updatesCount = (Integer)results.get("updateRecordsCount");
                Integer skippedCount = (Integer)results.get("skippedRecordsCount");
                Integer failedCount = (Integer)results.get("failRecordsCount");
                Collection importMessages = (Collection)results.get("resultMessages");
                request.setAttribute("insertCount", insertsCount);
                request.setAttribute("updateCount", updatesCount);
                request.setAttribute("skippedCount", skippedCount);
                request.setAttribute("failCount", failedCount);
                request.setAttribute("importMessages", importMessages);
                messages.add(ActionMessages.GLOBAL_MESSAGE, 
                                new ActionMessage("messages.importSuccessful"));
                saveMessages(request, messages);                
            } catch (Exception ex) {
                log.error(ex);
                errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", ex.getMessage()));
                saveErrors(request, errors);
                return mapping.findForward("failure");
            }  finally {
                    
                // A message exists only once the success message was added, so after any failure
                // the stored rows stay in the session and the preview can be resubmitted.
                if (!messages.isEmpty()) {
                    request.getSession().removeAttribute("importedRecords");
                }
            }
        }
        
        // Breadcrumbs follow the three import pages plus this results page, with the table name in
        // the form's label.
        Collection bcs = Arrays.asList(new String[] {"Home", "Import Form " + baseForm.getTable(), "Import - Preview and Identify Fields", "Import Results"});

        request.setAttribute("breadcrumbs", bcs);        
        
        
        return mapping.findForward("success");
    }
    
   //transform to an array of record objects
   // which is a map of matched attributes fields mapping values
    private Collection transformToMaps(String [] headerRow, Collection records) throws Exception {    
		// Returns null when there are no stored rows; otherwise one map per row, in row order.
		ArrayList bObjects = null;
		Map map = null;
		
		if (null != records) {
			Iterator iterator = records.iterator();
			bObjects = new ArrayList();
			
			while (iterator.hasNext()) {
				
				String[] record = (String[])iterator.next();
				map = transformToMap(headerRow, record);
				bObjects.add(map);
			}					
		}
		
		return bObjects;				
	}

    /**
     * Position j of fields names the column for record[j]. Blank names are skipped, short rows
     * leave later columns out, and a repeated name keeps its last value. Example: fields {"code",
     * "", "name"} with record {"A1", "x"} gives {code=A1}.
     */
    private Map transformToMap(String [] fields, String [] record) throws Exception {
	    Map beanMap = new HashMap();
	    
	    for (int j = 0; j < fields.length; j++) {
	        
	        if (!fields[j].equalsIgnoreCase("") && record.length > j) {
	            //the field->value mapping
	            beanMap.put(fields[j], record[j]);
	        }  
	    } 	    
	    
	    return beanMap;            
    }
    
    /**
     * The boolean result is true whenever it returns, since a missing column throws instead; table
     * names not listed here get no key check and return false.
     */
    private boolean validateSelectedHeaderForCode(String [] headerRow, String tableName) throws Exception {
        boolean result = false;
        //for each table type, check for code field
        if (tableName.equals("sscproduct")) {
            result = checkForHeaderForCode2(headerRow, "code");
        } else if (tableName.equals("ssccategory")) {
            result = checkForHeaderForCode2(headerRow, "code");
        } else if (tableName.equals("sscattribute")) {
            result = checkForHeaderForCode2(headerRow, "attributeCode");
        } else if (tableName.equals("sscoption")) {
            result = checkForHeaderForCode2(headerRow, "attributeCode");
            if (result) {
                result = checkForHeaderForCode2(headerRow, "optionCode");
            } 
        } else if (tableName.equals("sscproductsetting")) {
            result = checkForHeaderForCode2(headerRow, "productCode");
            if (result) {
                result = checkForHeaderForCode2(headerRow, "code");
            }
        }
        
        return result;
        
    }
    
    
    /**
     * Column names match without regard to case; a null array or a missing name throws with the
     * name in the message.
     */
    private boolean checkForHeaderForCode2(String [] headerRow, String fieldName) throws Exception {
        
        if (null != headerRow) {
            
            for (int i = 0; i < headerRow.length; i++) {
                if (headerRow[i].equalsIgnoreCase(fieldName)) {
                    return true;
                }
            }
        }        
        throw new Exception("Required Field "+ "is not present, FieldName = " + fieldName);
    }

}
