package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.businessobjects.product.LuceneSearcher;
import com.dalsara.commerce.businessobjects.product.Manufacturer;
import com.dalsara.commerce.businessobjects.product.ManufacturerProcessor;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.businessobjects.product.SearchList;
import com.dalsara.commerce.businessobjects.product.SearchListBean;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseDynaForm;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Shows one manufacturer page. The manufacturer comes from the database, and its products come
 * from either the database or the Lucene index, depending on settings. An unknown code gives a 404
 * and the "failure" forward.
 */
public class ManufacturerAction extends BaseAction {

  // ==========================================================  Class Data Members
  static Log log = LogFactory.getLog(ManufacturerAction.class);

  // ==========================================================  Business Methods

  public ActionForward execute(ActionMapping mapping,
                               ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response) throws Exception {

    if (log.isInfoEnabled()) {
      log.info("Starting action.");
    }

    BaseDynaForm baseForm = (BaseDynaForm)form;

    // Create a ManufacturerProcessor object - which is responsible for retrieving the manufacturer from the database
    ManufacturerProcessor manufacturerProcessor = (ManufacturerProcessor)baseForm.getBusinessObjectFactory().createObject(ManufacturerProcessor.class);

    // Create a ProductProcessor object - which is responsible for retrieving product-related data from the database
    ProductProcessor productProcessor = (ProductProcessor)baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");

    Manufacturer manufacturer = initializeManufacturer(baseForm);

    // Find out if the manufacturer products need to be loaded from the database (instead of from the Lucene index)
    boolean shouldProductsBeLoadedFromDB = shouldProductsBeLoadedFromDB(baseForm);

    // We need to load the manufacturer + paginated list of products
    // If using DB, everything is loaded within the call below
    // If using Lucene Index, this call loads only the Manufacturer (it is later set in the search bean)
    manufacturer = manufacturerProcessor.getManufacturerFromCode(manufacturer, shouldProductsBeLoadedFromDB);

    // An ID of 0 means no manufacturer matched the code. This returns before any products are
    // searched or request attributes are set, so the failure page sees only the error.
    if (manufacturer.getManufacturerID() == 0) {
      baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.manufacturerNotFound", manufacturer.getCode()));
      saveErrors(baseForm.getRequest(), baseForm.getErrors());
      response.setStatus(HttpServletResponse.SC_NOT_FOUND);
      return mapping.findForward("failure");
    }

    SearchList searchList = null;

    // load products through Lucene
    if (!shouldProductsBeLoadedFromDB) {
      // The sort order is read straight from the request parameter, not from the form.
      searchList = loadProductsWithAdvancedSearch(baseForm,
                                                  manufacturer,
                                                  request.getParameter("sortBy"));
    }

    // If child SKUs have inventory tacking or discounts, we will need to load 'attribute-only' SKUs (parents)
    loadAttributeOnlySKUs(baseForm,
                          request,
                          productProcessor);

    saveObjectsInRequestScope(manufacturer,
                              searchList,
                              request,
                              baseForm);

    defineMetaTags(manufacturer, request);

    // Ajax requests get a fragment page, and the HTML5 variant is used only when the form reports
    // "default-html5". Any ajax value other than "true" falls through to the full page.
    if (baseForm.getMap().get("ajax") != null && baseForm.getMap().get("ajax").equals("true")) {
      if ("default-html5".equals(baseForm.html5OrXhtml())) {
        return mapping.findForward("successAjaxHTML5");
      }
      // otherwise, return from default ajax page
      return mapping.findForward("successAjax");
    }

    return mapping.findForward("success");

  }

  /**
   * Builds the manufacturer from the form's properties and sets its page size from the
   * "manufacturerPageSize" setting.
   */
  protected Manufacturer initializeManufacturer(BaseDynaForm baseForm) throws Exception {

    Manufacturer manufacturer = (Manufacturer)baseForm.getBusinessObjectFactory().createObject("manufacturerImplementer");

    BeanUtils.copyProperties(manufacturer, baseForm);

    String itemsPerPage = baseForm.getSettings().getValue("manufacturerPageSize");

    // firstRow "all" swaps the page size for the "maxRecordsProcessed" limit. It also rewrites
    // firstRow to "1" in the form map, so later readers of that map see a numeric first row.
    if (baseForm.getMap().get("firstRow") != null && baseForm.getMap().get("firstRow").equals("all")) {
      itemsPerPage = baseForm.getSettings().getValue("maxRecordsProcessed");
      baseForm.getMap().put("firstRow", "1");
    }
    if (log.isDebugEnabled()) {
      log.debug("itemsPerPage: " + itemsPerPage);
    }
    // Both settings must hold an integer, otherwise parseInt throws and the request fails.
    manufacturer.setItemsPerPage(Integer.parseInt(itemsPerPage));
    return manufacturer;

  }

  /**
   * Products come from the database when "advancedSearchManufacturer" is "0" or the request sends
   * forceLoadProducts=true. Otherwise they come from Lucene. The setting must not be null, or the
   * equals call below throws.
   */
  protected boolean shouldProductsBeLoadedFromDB(BaseDynaForm baseForm) {
    String advancedSearchManufacturer = baseForm.getSettings().getValue("advancedSearchManufacturer");
    boolean forceLoadProducts = baseForm.getMap().get("forceLoadProducts") != null && baseForm.getMap().get("forceLoadProducts").equals("true");
    boolean shouldProductsBeLoadedFromDB = advancedSearchManufacturer.equals("0") || forceLoadProducts;
    return shouldProductsBeLoadedFromDB;
  }

  /**
   * Runs a Lucene search limited to this manufacturer's ID. It reuses the manufacturer's page
   * size, so the "all" handling in initializeManufacturer also applies here. Sorting defaults to
   * "productOrder".
   */
  protected SearchList loadProductsWithAdvancedSearch(BaseDynaForm baseForm,
                                                      Manufacturer manufacturer,
                                                      String sortByParameter) throws Exception {
    LuceneSearcher luceneSearcher = (LuceneSearcher)baseForm.getBusinessObjectFactory().createObject("luceneSearcherImplementer");
    SearchList searchList = (SearchList)baseForm.getBusinessObjectFactory().createObject(SearchList.class);
    BeanUtils.copyProperties(searchList, baseForm);
    baseForm.getFormUtils().eliminateDuplicateFacets(searchList);
    // transform the "real path" into an absolute one
    String index = baseForm.getSettings().getValue("luceneIndexDir");
    // Turns the configured index directory, relative to the web application, into a filesystem
    // path for Lucene.
    searchList.setIndexDir(getServlet().getServletContext().getRealPath(index));
    if (baseForm.getMap().get("firstRow") != null &&
        baseForm.getMap().get("firstRow").equals("all")) {
      searchList.setFirstRow(1);
    }
    searchList.setItemsPerPage(manufacturer.getItemsPerPage());
    searchList.setSearchListType(SearchListBean.SEARCH_PRODUCTS_WITHIN_MANUFACTURER); // manufacturer list
    searchList.setManufacturerID(manufacturer.getManufacturerID());

    if (sortByParameter != null) {
      searchList.setSortBy(sortByParameter);
    }
    else {
      searchList.setSortBy("productOrder"); // default sortby
    }

    // get category map to search for category IDs
    searchList.setCategoryMap((Map)getServlet().getServletContext().getAttribute("categoryMap"));
    searchList = luceneSearcher.getSearchList(searchList);
    return searchList;
  }


  /**
   * Runs only when trackInventory or applyDiscounts is "1"; otherwise neither attribute is set.
   * When the SKU map is empty, the second query is skipped and an empty list is stored instead.
   */
  protected void loadAttributeOnlySKUs(BaseDynaForm baseForm,
                                       HttpServletRequest request,
                                       ProductProcessor productProcessor) throws Exception {

    String trackInventory = baseForm.getSettings().getValue("trackInventory");
    String applyDiscounts = baseForm.getSettings().getValue("applyDiscounts");

    // If child SKUs have inventory tacking or discounts, we will need to load 'attribute-only' SKUs (parents)
    if ( (trackInventory != null && trackInventory.equals("1")) || (applyDiscounts != null && applyDiscounts.equals("1")) ) {
      Map attributeSKUs = productProcessor.loadAttributeSKUs();
      if (log.isDebugEnabled()) {
        log.debug("Atribute-only skus: " + attributeSKUs);
      }
      // Map with all attribute skus
      request.setAttribute("attributeSKUs", attributeSKUs);
      Collection attributeSKUCollection = new ArrayList();
      if (!attributeSKUs.isEmpty()) {
        attributeSKUCollection = productProcessor.loadAttributeSKUCollection();
      }
      // Collection with all attribute skus
      request.setAttribute("attributeSKUCollection", attributeSKUCollection);
    }

  }

  /**
   * A null searchList means products came from the database, so paging values and the product list
   * are taken from the manufacturer. Either way, pages find the same attribute names.
   */
  protected void saveObjectsInRequestScope(Manufacturer manufacturer,
                                           SearchList searchList,
                                           HttpServletRequest request,
                                           BaseDynaForm baseForm) throws Exception {

    request.setAttribute("manufacturer", manufacturer);
    // Fragments appended to pagination and filter links, so the manufacturer code stays in every
    // link.
    request.setAttribute("manufacturerParam", "&manufacturer=" + manufacturer.getCode());
    request.setAttribute("linkBase", "/Manufacturer.do?code=" + manufacturer.getCode() + "&");

    if (searchList != null) {
      request.setAttribute("searchList", searchList); // needed by the "refine search" box
      request.setAttribute("advancedSearch", "true");
      request.setAttribute("itemCount", new Integer(searchList.getItemCount()));
      request.setAttribute("itemsPerPage", new Integer(searchList.getItemsPerPage()));
      request.setAttribute("firstRow", new Integer(searchList.getFirstRow()));
      request.setAttribute("listCollection", searchList.getSearchListCollection());
      request.setAttribute("objectTypes", searchList.getObjectTypes());

      // we need to encode the "sortBy" field because it may contain spaces
      // and will not be considered a single URL parameter
      String sort = searchList.getSortBy();
      request.setAttribute("sortByParam", "&sortBy=" + URLEncoder.encode(sort, "UTF-8"));

      // build facets URL parameter - this is needed in pagination links
      String facetsParam = baseForm.getFormUtils().stringArrayAsURLParam("facets", searchList.getFacets());
      request.setAttribute("facetsParam", facetsParam);

    }
    else {
      request.setAttribute("itemCount", new Integer(manufacturer.getItemCount()));
      request.setAttribute("itemsPerPage", new Integer(manufacturer.getItemsPerPage()));
      request.setAttribute("firstRow", new Integer(manufacturer.getFirstRow()));
      request.setAttribute("listCollection", manufacturer.getProductListCollection());
    }

  }

  /**
   * Tags are stripped with a non-greedy pattern, so "<b>Acme</b> Tools" becomes "Acme Tools". The
   * name is appended to the existing title after " - ". The description replaces any earlier one,
   * but only if text remains after stripping.
   */
  protected void defineMetaTags(Manufacturer manufacturer, HttpServletRequest request) {
    // Set meta tag "title" to the manufacturer name
    if (manufacturer.getName() != null) {
      String subTitle = manufacturer.getName().replaceAll("\\<.*?>", ""); // Remove HTML tags
      if (subTitle.length() > 0) {
        request.setAttribute("htmlHeadTitle", request.getAttribute("htmlHeadTitle") + " - " + subTitle);
      }
    }

    // Set meta tag "description" with the manufacturer's description, if the description is not empty
    if (manufacturer.getDescription() != null) {
      String desc = manufacturer.getDescription().replaceAll("\\<.*?>", ""); // Remove HTML tags
      if (desc.length() > 0) {
        request.setAttribute("htmlHeadDescription", desc);
      }
    }
  }

}
