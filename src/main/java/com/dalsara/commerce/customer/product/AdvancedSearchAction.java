package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.businessobjects.product.Category;
import com.dalsara.commerce.businessobjects.product.LuceneSearcher;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.businessobjects.product.SearchList;
import com.dalsara.commerce.customer.core.BaseAction;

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

// --------------------------------------------------------------------------------------------
/**
 * Runs an advanced search and saves the results in request scope.
 */
public class AdvancedSearchAction extends BaseAction
{
	// ----------------------------------------------------------------------------------------
	// Static Data
	// ----------------------------------------------------------------------------------------
	static Log log = LogFactory.getLog(SearchAction.class);

	// ----------------------------------------------------------------------------------------
	// Public Methods
	// ----------------------------------------------------------------------------------------
	/**
	 * Process the specified HTTP request, and create the corresponding HTTP response (or forward to another web component that will create it).
	 * Return an ActionForward instance describing where and how control should be forwarded, or null if the response has already been completed.
	 * 
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm bean for this request (if any)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 * @exception Exception If business logic throws an exception
	 * @return the forward
	 * @throws Exception on error
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		if (log.isInfoEnabled()) { log.info("Starting action."); }
		
		AdvancedSearchForm baseForm = (AdvancedSearchForm) form;
		
		String advancedSearchOn = baseForm.getSettings().getValue("advancedSearchOn");
		// Only the exact value "1" turns advanced search on. Any other value sends the request to
		// "failure" before a searcher is created. A missing setting would throw here, because
		// equals is called on the value.
		if (!advancedSearchOn.equals("1")) {	return mapping.findForward("failure");	}
		
		LuceneSearcher luceneSearcher = (LuceneSearcher) baseForm.getBusinessObjectFactory().createObject("luceneSearcherImplementer");
		SearchList searchList = (SearchList) baseForm.getBusinessObjectFactory().createObject(SearchList.class);
	
		// set max results for pagination
		String itemsPerPage = baseForm.getSettings().getValue("searchResultsPageSize");
		// "all" asks for every result on one page. The first row is reset to "1" and the page size
		// is raised to the maxRecordsProcessed limit.
		if (baseForm.getFirstRow() != null && baseForm.getFirstRow().equals("all")) {
			// set first row to first item
			baseForm.setFirstRow("1");
			// set itemsPerPage to maxRecordsProcessed
			itemsPerPage = baseForm.getSettings().getValue("maxRecordsProcessed");
		}
		if (log.isDebugEnabled()) { log.debug("itemsPerPage: " + itemsPerPage); }
		// Both page-size settings must parse as integers, or this line throws
		// NumberFormatException.
		searchList.setItemsPerPage(Integer.parseInt(itemsPerPage));
		
		// The page size is set before copying the form. A form property with the same name would
		// overwrite it during the copy.
		BeanUtils.copyProperties(searchList, baseForm);
		// Repeated facet values are dropped before the search, so a facet given twice counts only
		// once.
		baseForm.formUtils().eliminateDuplicateFacets(searchList);
		
		// verify searchList type and category, convert to int
		int searchListType = 1;
		int categoryID = 0;
		try { 
			// Each value is parsed on its own. If one fails, only that value goes back to its
			// default: type 1 or category 0. For example, type "2" with categoryID "x" becomes
			// type 2, category 0.
			searchListType = Integer.parseInt(baseForm.getType());
		} catch (Exception e) {
			// set back to default if this caused an exception
			searchListType = 1;
		}
		try {
			categoryID = Integer.parseInt(baseForm.getCategoryID());
		} catch (Exception e) {
			// set back to default if this caused an exception
			categoryID = 0;
		}
		searchList.setCategoryID(categoryID);
		
		searchList.setSearchListType(searchListType);
		// The category code is only used when no numeric category ID was given. When it is used,
		// it is resolved to an ID without loading products.
		if (categoryID == 0 && baseForm.getCategoryCode() != null && baseForm.getCategoryCode().length() > 0) {
			ProductProcessor productProcessor = (ProductProcessor) baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
			Category category = (Category) baseForm.getBusinessObjectFactory().createObject(Category.class);
			category.setCode(baseForm.getCategoryCode());
			category = productProcessor.getCategoryFromCode(category, false);
			searchList.setCategoryID(category.getCategoryID());
		}
		searchList.setCategoryMap((Map) getServlet().getServletContext().getAttribute("categoryMap"));
		// The searcher returns the SearchList used from here on, which holds the counts,
		// collection and facets.
		searchList = luceneSearcher.getSearchList(searchList);
		
		// save the search results in request scope
		request.setAttribute("searchList", searchList);
		request.setAttribute("advancedSearch", "true");
		request.setAttribute("itemCount", new Integer(searchList.getItemCount()));
		request.setAttribute("itemsPerPage", new Integer(searchList.getItemsPerPage()));
		request.setAttribute("firstRow", new Integer(searchList.getFirstRow()));
		
		request.setAttribute("listCollection", searchList.getSearchListCollection());
		request.setAttribute("objectTypes", searchList.getObjectTypes());
		request.setAttribute("objectScores", searchList.getObjectScores());
		request.setAttribute("objectExcerpts", searchList.getObjectExcerpts());
		request.setAttribute("searchType", searchList.getSearchListType());
		request.setAttribute("categoryID", searchList.getCategoryID());
		
		String sort = searchList.getSortBy();
		// A null sortBy would make URLEncoder.encode throw.
		request.setAttribute("sortByParam", "&sortBy=" + URLEncoder.encode(sort, "UTF-8"));
		String searchString = request.getParameter("searchString");
		
		// save the URL param with the facets (used to save the params in the page)
		String facetsParam = baseForm.formUtils().stringArrayAsURLParam("facets", searchList.getFacets());
		request.setAttribute("facetsParam", facetsParam);
		
		// define link base for pagination links in search results jsp page
		String linkBase = "/AdvancedSearch.do?searchString=" + URLEncoder.encode(searchString == null ? "" : searchString, "UTF-8") + 
				"&amp;type=" + searchList.getSearchListType() + 
				"&amp;categoryID=" + searchList.getCategoryID() + "&amp;";
		request.setAttribute("linkBase", linkBase);
		
		// Ajax requests get a fragment forward, picked by the page flavour (HTML5 or XHTML). All
		// other requests get the full "success" page.
		if (baseForm.getAjax() != null && baseForm.getAjax().equals("true")) {
			if ("default-html5".equals(baseForm.html5OrXhtml()))
				return mapping.findForward("successAjaxHTML5");
			else
				return mapping.findForward("successAjax");
		}		
		else
			return mapping.findForward("success");
	}

}
