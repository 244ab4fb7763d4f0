/*
 * Handles the product-list page request: it prepares the form, works out the page size, then fills
 * the list either from a search index or from a database query, depending on the setting
 * advancedSearchProductList. Both paths copy the form's properties into a list object with
 * BeanUtils, run it through a processor or searcher, and expose the result and its paging values
 * under the same request attribute names. The action then forwards to an AJAX view (HTML5 or not)
 * when the "ajax" form value is "true", and to "success" otherwise.
 */
package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.businessobjects.product.LuceneSearcher;
import com.dalsara.commerce.businessobjects.product.ProductList;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.businessobjects.product.SearchList;
import com.dalsara.commerce.businessobjects.product.SearchListBean;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseDynaForm;

import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProductListAction extends BaseAction {

    static Log log = LogFactory.getLog(ProductListAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
            throws Exception {

        if (log.isInfoEnabled())
            log.info("Starting action.");

        // Initialize starting data
        BaseDynaForm baseForm = (BaseDynaForm) form;
        baseForm.initializeProperties(mapping, request);

        // Must run before either load method, because it may rewrite firstRow in the form map, and
        // that map is what copyProperties copies into the list object.
        String itemsPerPage = determineItemsPerPageAsHandleViewAll(baseForm);

        // A missing setting makes the equals call below throw NullPointerException; only "1"
        // selects the search path.
        String advancedSearchProductList = baseForm.getSettings().getValue("advancedSearchProductList");

        // Base of the paging links, used by both list types.
        request.setAttribute("linkBase", "/ProductList.do?");
        // Both branches set itemCount, itemsPerPage, firstRow and listCollection, so the paging
        // view works the same for either list type.
        if (advancedSearchProductList.equals("1")) {

            SearchList searchList = loadProductsWithAdvancedSearch(baseForm, itemsPerPage, request.getParameter("sortBy"));

            // Store in request.
            request.setAttribute("searchList", searchList);
            request.setAttribute("advancedSearch", "true");
            request.setAttribute("itemCount", new Integer(searchList.getItemCount()));
            request.setAttribute("itemsPerPage", new Integer(searchList.getItemsPerPage()));
            request.setAttribute("firstRow", new Integer(searchList.getFirstRow()));
            request.setAttribute("listCollection", searchList.getSearchListCollection());
            request.setAttribute("objectTypes", searchList.getObjectTypes());

            String sort = searchList.getSortBy();
            // The default "score" order adds no parameter; any other order becomes a query
            // fragment, e.g. "productOrder" gives "&sortBy=productOrder", which paging links
            // append to linkBase.
            if (!"score".equals(sort)) {
                request.setAttribute("sortByParam", "&sortBy=" + URLEncoder.encode(sort, "UTF-8"));
            }
            
            // Selected facets are turned into a URL parameter string so paging links keep the same
            // filtering.
            String facetsParam = baseForm.getFormUtils().stringArrayAsURLParam("facets", searchList.getFacets());

            request.setAttribute("facetsParam", facetsParam);
        } else {

            ProductList productList = loadProductListFromDatabase(baseForm, itemsPerPage);

            // Store in request.
            request.setAttribute("productList", productList);
            request.setAttribute("itemCount", new Integer(productList.getItemCount()));
            request.setAttribute("itemsPerPage", new Integer(productList.getItemsPerPage()));
            request.setAttribute("firstRow", new Integer(productList.getFirstRow()));
            request.setAttribute("listCollection", productList.getProductListCollection());

        }

        // The "ajax" value comes from the form's map; "default-html5" from html5OrXhtml picks the
        // HTML5 fragment forward.
        if (baseForm.getMap().get("ajax") != null && baseForm.getMap().get("ajax").equals("true")) {
            if ("default-html5".equals(baseForm.html5OrXhtml())) {
                return mapping.findForward("successAjaxHTML5");
            } else {
                return mapping.findForward("successAjax");
            }
        }
        return mapping.findForward("success");
    }

    /**
     * Returns the configured page size, except for "view all": with firstRow "all" and
     * maxRecordsProcessed "500" it returns "500" and resets firstRow to "1" so the single page
     * starts at the first row.
     */
    protected String determineItemsPerPageAsHandleViewAll(BaseDynaForm baseForm) {
        String itemsPerPage = baseForm.getSettings().getValue("productListPageSize");
        if (baseForm.getMap().get("firstRow") != null && baseForm.getMap().get("firstRow").equals("all")) {
            itemsPerPage = baseForm.getSettings().getValue("maxRecordsProcessed");
            baseForm.getMap().put("firstRow", "1");
        }
        return itemsPerPage;
    }

    protected SearchList loadProductsWithAdvancedSearch(BaseDynaForm baseForm,
                                                        String itemsPerPage,
                                                        final String sortByParam)
            throws Exception
    {
        // Both objects come from the form's business-object factory; the searcher is looked up by
        // the name "luceneSearcherImplementer" and cast.
        LuceneSearcher luceneSearcher = (LuceneSearcher) baseForm.getBusinessObjectFactory().createObject("luceneSearcherImplementer");
        SearchList searchList = baseForm.getBusinessObjectFactory().createObject(SearchList.class);

        // Copy form's values into the search list object.
        BeanUtils.copyProperties(searchList, baseForm);

        // Runs after the property copy so duplicate facet values taken from the form are removed
        // before the search uses them.
        baseForm.getFormUtils().eliminateDuplicateFacets(searchList);

        String index = baseForm.getSettings().getValue("luceneIndexDir");
        // luceneIndexDir is a path inside the web application, turned into a file-system path with
        // getRealPath.
        searchList.setIndexDir(getServlet().getServletContext().getRealPath(index));

        // A non-numeric page-size setting throws NumberFormatException, which propagates out of
        // execute.
        searchList.setItemsPerPage(Integer.parseInt(itemsPerPage));
        searchList.setSearchListType(SearchListBean.SEARCH_PRODUCTS_FOR_PRODUCT_LIST);

        // Custom sorting
        if (null != sortByParam) {
            // The request's sortBy value is used verbatim; without one the list is ordered by
            // "productOrder".
            searchList.setSortBy(sortByParam);
        } else {
            //default sort
            searchList.setSortBy("productOrder");
        }
        // This is the map published by ProductInitializer.initializeCategoryTree; it is null if
        // that load was skipped or failed.
        searchList.setCategoryMap((Map) getServlet().getServletContext().getAttribute("categoryMap"));

        // Perform the search.
        searchList = luceneSearcher.getSearchList(searchList);
        return searchList;
    }

    /**
     * Database path: copies form values into a ProductList, sets the page size and list type, and
     * returns the list the processor fills.
     */
    protected ProductList loadProductListFromDatabase(BaseDynaForm baseForm, String itemsPerPage) throws Exception {
        ProductProcessor pp = (ProductProcessor) baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
        ProductList productList = (ProductList) baseForm.getBusinessObjectFactory().createObject("productListImplementer");

        // Copy form's values into the product list object.
        BeanUtils.copyProperties(productList, baseForm);

        // Perform the database query.
        if (log.isDebugEnabled())
            log.debug("itemsPerPage: " + itemsPerPage);
        productList.setItemsPerPage(Integer.parseInt(itemsPerPage));
        productList.setProductListType(1);
        // The processor returns the filled list, which replaces the local reference.
        productList = pp.getProductList(productList);

        return productList;
    }


}
