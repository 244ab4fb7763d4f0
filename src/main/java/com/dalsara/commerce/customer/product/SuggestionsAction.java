/*
 * Returns product search suggestions as JSON when suggestions are enabled. It reads the search
 * string and index directory that SuggestionsForm.validate has already prepared, and asks a
 * Lucene-based searcher for matches. It then writes the result straight to the response.
 */
package com.dalsara.commerce.customer.product;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalsara.commerce.businessobjects.product.LuceneSuggestionsSearcher;
import com.dalsara.commerce.customer.core.BaseAction;

import java.io.PrintWriter;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 ********************************************************************
 * Struts Action that returns product search suggestions as JSON
 */
public class SuggestionsAction extends BaseAction{
  static Log log = LogFactory.getLog(SuggestionsAction.class);
  
  public ActionForward execute(ActionMapping mapping,
                               ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response) throws Exception {
    if (log.isInfoEnabled()) log.info("Starting action.");
    // ** Initialize properties **
    SuggestionsForm baseForm = (SuggestionsForm) form;
    
    String advancedSearchEnableSuggestions = (String)baseForm.getSettings().getValue("advancedSearchEnableSuggestions"); 
    //If suggestions are not enabled, we return nothing here
    if (!advancedSearchEnableSuggestions.equals("1")) {
      return mapping.findForward("failure");
    }
    
    // ** Perform search **
    LuceneSuggestionsSearcher luceneSearcher = (LuceneSuggestionsSearcher) baseForm.getBusinessObjectFactory().createObject(LuceneSuggestionsSearcher.class);    
    Collection suggestions = luceneSearcher.searchSuggestions(baseForm.getIndexDir(), baseForm.getSearchString());
    
    // Write the suggestions to the response as JSON
    response.setContentType("text/json");
    PrintWriter out = response.getWriter();
    
    Gson gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
    out.println(gson.toJson(suggestions));
    out.flush();
    if (log.isInfoEnabled()) log.info("Ending action.");
    // Null because the response body has already been written.
    return null;
  }

}
