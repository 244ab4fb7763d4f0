/*
 * Checks that a logged-in customer may download the file named in DownloadForm and hands it to the
 * success view. The customer processor supplies download entries; the entry whose productSettingID
 * matches the form's is split into parallel comma-separated lists of names, file paths and MIME
 * types, and the form's name picks one index from them. The chosen file must exist on disk, and
 * the file, its name and MIME type then become request attributes, all under the session's lock.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class ProcessDownloadAction extends BaseAction
{
	static Log log = LogFactory.getLog(ProcessDownloadAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		if (log.isInfoEnabled())
		{
			log.info("Starting action.");
		}
		
		DownloadForm baseForm = (DownloadForm) form;
		
		synchronized(baseForm.getRequest().getSession())
		{
		    // Unlike OrderDetailsAction, this records only the list page path, not the requested
		    // file name.
		    request.setAttribute("originalRequest", "/AccountDownload.do");		    		    
   		    if (baseForm.getUser().getCustomer() == null)
   		    {
				baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.userNotLoggedIn"));
				this.saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty())
				{
					log.info("Validation error(s): " + baseForm.getErrors().toString());
				}
				return mapping.findForward("notLoggedIn");			    		    	
   		    }	
   		    CustomerProcessor customerProcessor = (CustomerProcessor) baseForm.getBusinessObjectFactory().createObject("customerProcessorImplementer");
   		    Collection downloads = (Collection) customerProcessor.loadDownloadFiles();
   		    // Stored before the file is looked up, so the failure paths also leave the full list
   		    // in the request.
   		    baseForm.getRequest().setAttribute("downloads", downloads);
   		    
   		    String filePath = null;
   		    String mimeType = null;
   		    boolean fileValid = false;
   		    Iterator i = downloads.iterator();
   		    while (i.hasNext())
   		    {   		    	
   		    	Map download = (Map) i.next();
   	   		    // The form's int is boxed to compare with the entry's Integer; entries for other
   	   		    // product settings are skipped.
   	   		    if (new Integer(baseForm.getProductSettingID()).equals((Integer) download.get("productSettingID")))   	   		    		
   	   		    {
   	   		    	//  validate names and files strings have proper values 
   	   		    	String names = (String) download.get("downloadsNames");
   	   		    	String files = (String) download.get("downloadsFiles");
   	   		    	String mimes = (String) download.get("downloadsMimes");
   	   		    	// An entry with any of its three lists missing is skipped rather than treated
   	   		    	// as a match.
   	   		    	if (names != null && files != null && mimes != null)
   	   		    	{
   	   		    	    //  loop through names and find name
   	   	   		        String[] namesArray = names.split(",");   	   		       
   	   		        	String[] filesArray = files.split(",");
   	   		        	String[] mimesArray = mimes.split(",");
   	   		        	// The three lists are read by the same index: with names "Guide,Setup",
   	   		        	// files "/d/guide.pdf,/d/setup.zip" and mimes
   	   		        	// "application/pdf,application/zip", the form name "Setup" matches at j =
   	   		        	// 1 and selects "/d/setup.zip" and "application/zip". Names compare
   	   		        	// exactly, case included.
   	   		        	for (int j = 0; j < namesArray.length; j++)
   	   		        	{
   	   		    	        if (baseForm.getName().equals(namesArray[j]))
   	   		    	        {
   	   		    	        	fileValid = true;
   	   		    	        	filePath = filesArray[j];
   	   		    	        	mimeType = mimesArray[j];
   	   		    	        	break;
   	   		    	        }
   	   		        	}
   	   		        	// Leaves the outer loop too, so the first matching entry wins even if a
   	   		        	// later entry lists the same name.
   	   		        	if (fileValid)
   	   		        	{
   	   		        		break;	
   	   		        	}
   	   		    	}
   	   		    }  		    	
   		    }
   		    // Covers both no entry for the product setting and no name match; the message carries
   		    // the requested name.
   		    if (!fileValid)
   		    {			    	
			    baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.fileNotValid", baseForm.getName()));
			    this.saveErrors(baseForm.getRequest(), baseForm.getErrors());		         
			    if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty())
				{
					log.info("Validation error(s): " + baseForm.getErrors().toString());
				}	
			    return mapping.findForward("failure");			    	
		    }
   		    
   		    //  check if valid, and exists in the hard-drive, then allow download
   			File file = new File(filePath);
   			// A listed path absent from the file system gives a separate "errors.fileNotFound"
   			// failure.
   			if (!file.exists())
   			{
   				baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.fileNotFound", baseForm.getName()));
			    this.saveErrors(baseForm.getRequest(), baseForm.getErrors());		         
			    if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty())
				{
					log.info("Validation error(s): " + baseForm.getErrors().toString());
				}	
			    return mapping.findForward("failure");			    	   				
   			}
		    if (log.isInfoEnabled())
		    {
		     	log.info("Customer " + baseForm.getUser().getCustomer().getUserName() + " is downloading " + baseForm.getName());
		    }
		    
		    // The success view gets the File itself, the name and the MIME type from the matched
		    // index.
		    baseForm.getRequest().setAttribute("file", file);
		    baseForm.getRequest().setAttribute("name", baseForm.getName());
		    baseForm.getRequest().setAttribute("mimeType", mimeType);
		    
		}    		
		return mapping.findForward("success");	
	}
}
