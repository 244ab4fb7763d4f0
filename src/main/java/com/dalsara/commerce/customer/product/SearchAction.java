package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.businessobjects.product.ProductList;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseDynaForm;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 ********************************************************************
 * Struts Action that does a general-purpose product search
 */
public class SearchAction extends BaseAction{
  static Log log = LogFactory.getLog(SearchAction.class);
  
  public ActionForward execute(ActionMapping mapping,
                               ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response) throws Exception {
    if (log.isInfoEnabled()) log.info("Starting action.");
    // ** Initialize properties **
    BaseDynaForm baseForm = (BaseDynaForm) form;

    // ** Perform search **
    ProductProcessor productProcessor = (ProductProcessor)
        baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
    ProductList productList = (ProductList)
        baseForm.getBusinessObjectFactory().createObject("productListImplementer");
    // The form's fields, such as firstRow, are copied into the list before the page size is
    // chosen.
    BeanUtils.copyProperties(productList, baseForm);
    
    //If firstRow is set to all...then show up to the maximum number of records
    //and set firstrow to 1
    String itemsPerPage = (String)baseForm.getSettings().getValue("searchResultsPageSize");
    
    // "all" replaces the normal page size with maxRecordsProcessed, and the form's firstRow is
    // reset to "1".
    if (baseForm.getMap().get("firstRow") != null && baseForm.getMap().get("firstRow").equals("all")) {
      itemsPerPage = (String)baseForm.getSettings().getValue("maxRecordsProcessed");  
      baseForm.getMap().put("firstRow", "1");
    }
    
    if (log.isDebugEnabled()) log.debug("itemsPerPage: " + itemsPerPage);
    
    // The setting is stored as a string, so a non-numeric value throws NumberFormatException here.
    productList.setItemsPerPage(Integer.parseInt(itemsPerPage));
    // List type 3 is the search list
    productList.setProductListType(3);
    // The processor returns the filled list, which replaces the request object.
    productList = productProcessor.getProductList(productList);
 
    // Make the list available to the JSP page
    request.setAttribute("productList", productList);
    // The paging values are read back from the returned list, because the processor may adjust
    // them.
    request.setAttribute("itemCount", new Integer(productList.getItemCount()));
    request.setAttribute("itemsPerPage", new Integer(productList.getItemsPerPage()));
    request.setAttribute("firstRow", new Integer(productList.getFirstRow()));
    request.setAttribute("listCollection", productList.getProductListCollection());
    
    //Assemble the base link for paging from the search string and pass it up
    String searchString = (String)request.getParameter("searchString");
    // The link base ends with an HTML-escaped ampersand, so the page can append further query
    // parameters inside markup. The search string is URL-encoded as UTF-8.
    request.setAttribute("linkBase", "/Search.do?searchString=" 
    		+ URLEncoder.encode(searchString, "UTF-8") + "&amp;");
    
    
    return mapping.findForward("success");
  }
}
