/*
 * Form bean for a suggestions query that carries the search string and the resolved index
 * directory. Its validate method maps the luceneIndexDir setting to a file-system path and
 * requires a search string. SuggestionsAction reads both values afterwards.
 */
package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 ********************************************************************
 * Form bean for a search suggestions query
 */
public class SuggestionsForm extends BaseForm{
	private static final long serialVersionUID=1L;

	static Log log = LogFactory.getLog(SuggestionsForm.class);
	
	/**
	 * Both fields start as null until Struts populates them or validate sets the index directory.
	 */
	String searchString=null;
	String indexDir = null;

	public String getSearchString() {
		return searchString;
	}
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
	
	public String getIndexDir() {
		return indexDir;
	}
	public void setIndexDir(String indexDir) {
		this.indexDir = indexDir;
	}
	  
  /**
   * Validate form properties.
   * @param mapping The mapping used to select this instance.
   * @param request The servlet request we are processing.
   */
  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    if (log.isInfoEnabled())log.info("Starting validation.");
    initializeProperties(mapping, request);
    
    //Setting the index directory
    String index = getSettings().getValue("luceneIndexDir");
    // getRealPath turns the web path from the settings into a directory on disk. This is done even
    // when validation fails below.
    setIndexDir(getServlet().getServletContext().getRealPath(index));
  
    // ** Validate required fields **
    if (getSearchString() == null || getSearchString().length() == 0) {
      String message = getMessage("product", "search.fieldName", null);
      getErrors().add(
        ActionErrors.GLOBAL_MESSAGE,
        new ActionMessage("errors.required", message)
      );
    }
 
    if (log.isInfoEnabled() && !getErrors().isEmpty())
        log.info("Validation error(s): " + getErrors().toString());
    // A non-empty result makes Struts stop before the action runs.
    return getErrors();
  }

}
