package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.businessobjects.product.Category;
import com.dalsara.commerce.businessobjects.product.CategorySetting;
import com.dalsara.commerce.businessobjects.product.LuceneSearcher;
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

// --------------------------------------------------------------------------------------------

/**
 *<P><FONT COLOR="#0000FF">Category Action:</FONT><BR>
 *<FONT COLOR="#000080" SIZE=-1>Loads Category for display on Category jsp page</FONT><BR>
 *<FONT COLOR="#000080" SIZE=-1>Also loads category based on system settings</FONT><BR>
 *<FONT COLOR="#000080" SIZE=-1>Either Finds Full Category from database, complete with products within category</FONT><BR>
 *<FONT COLOR="#000080" SIZE=-1>Or category with advanced search used to get products</FONT><BR>
 *</P>
 */
public class CategoryAction extends BaseAction
{
	// ----------------------------------------------------------------------------------------
	// Static Data
	// ----------------------------------------------------------------------------------------
	static Log log = LogFactory.getLog(CategoryAction.class);

	// ----------------------------------------------------------------------------------------
	// Public Methods
	// ----------------------------------------------------------------------------------------
	/**
	 * Process the specified HTTP request, and create the corresponding HTTP response (or forward to another web component that will
	 * create it). Return an ActionForward instance describing where and how control should be forwarded, or null if the response has
	 * already been completed.
	 * 
	 *@param mapping The ActionMapping used to select this instance
	 *@param form The ActionForm bean for this request (if any)
	 *@param request The HTTP request we are processing
	 *@param response The HTTP response we are creating
	 *@exception Exception If business logic throws an exception
	 *@return The forward
	 *@throws Exception on error
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		if(log.isInfoEnabled()) {
			log.info("Starting action.");
		}
		
		BaseDynaForm baseForm = (BaseDynaForm) form;
		ProductProcessor productProcessor = (ProductProcessor) baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
		
		// The form properties and page size are copied into the Category before the database
		// lookup fills in the rest.
		Category category = initializeCategory(baseForm);
		
		// The search mode has to be decided first, because it controls whether getCategoryFromCode
		// also loads the category's products.
		boolean shouldProductsBeLoadedFromDB = shouldProductsBeLoadedFromDB(baseForm);
		
		// get category object from database, include products if load products is from database
		category = productProcessor.getCategoryFromCode(category, shouldProductsBeLoadedFromDB);

		// if category does not exist, send to error page
		if (category.getCategoryID() == 0) {
			// save error message in HttpRequest scope
			baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.categoryNotFound", category.getCode()));
			saveErrors(baseForm.getRequest(), baseForm.getErrors());
			
			// set not found response code, except for the welcome page
			if (!category.getCode().equals("_welcome")) response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			
			return (mapping.findForward("failure"));

		} else {
			// get the searchList if advanced search category listing is on
			SearchList searchList = null;
			// Products come from the Lucene index only when they were not loaded with the
			// category.
			if (!shouldProductsBeLoadedFromDB) {
				searchList = loadProductsWithAdvancedSearch(baseForm, category, request.getParameter("sortBy"));
			}
			
			loadAttributeOnlySKUs(baseForm, request, productProcessor);
			
			saveObjectsInRequestScope(category, searchList, request, baseForm);
			defineMetaTags(category, request);

			// If this is an ajax request, send it to default-html5 or default (html 4.01)
			if (baseForm.getMap().get("ajax") != null && baseForm.getMap().get("ajax").equals("true")) {
				if ("default-html5".equals(baseForm.html5OrXhtml()))
					return mapping.findForward("successAjaxHTML5");
				else
					return mapping.findForward("successAjax");
			}
			// Else if we use a full page layout, return layout
			else {
				// The full-layout page is used only when the pageLayoutStyle category setting is
				// exactly "layout".
				if (category.getCategorySettings() != null) {
					CategorySetting cs = (CategorySetting) category.getCategorySettings().get("pageLayoutStyle");
					if (cs != null && cs.getValue() != null && cs.getValue().equals("layout")) {
						return mapping.findForward("successFullLayout");
					}
				}
				
				// Else send to the default layout
				return mapping.findForward("success");
			}
		}

	}
	
	/**
	 * Builds the request Category from the form. Its page size comes from categoryPageSize, or
	 * from maxRecordsProcessed when firstRow is "all".
	 */
	protected Category initializeCategory(BaseDynaForm baseForm) throws Exception
	{
		Category category = (Category) baseForm.getBusinessObjectFactory().createObject(Category.class);
		
		// copy dyna form properties to Category business object
		BeanUtils.copyProperties(category, baseForm);

		// set max results for pagination
		String itemsPerPage = baseForm.getSettings().getValue("categoryPageSize");
		// firstRow is changed on the form after the copy, so the Category built here keeps the
		// original value, "all".
		if (baseForm.getMap().get("firstRow") != null && baseForm.getMap().get("firstRow").equals("all")) {
			// set itemsPerPage to maxRecordsProcessed
			itemsPerPage = baseForm.getSettings().getValue("maxRecordsProcessed");
			// set first row to first item
			baseForm.getMap().put("firstRow", "1");
		}
		if (log.isDebugEnabled()) { log.debug("itemsPerPage: " + itemsPerPage); }
		category.setItemsPerPage(Integer.parseInt(itemsPerPage));
		
		return category;
	}

	protected boolean shouldProductsBeLoadedFromDB(BaseDynaForm baseForm)
	{
		// The advancedSearchCategory setting must exist, since equals is called on it.
		String advancedSearchCategory = baseForm.getSettings().getValue("advancedSearchCategory");
		
		boolean forceLoadProducts = (baseForm.getMap().get("forceLoadProducts") != null && 
				baseForm.getMap().get("forceLoadProducts").equals("true"));
		
		// should we load the products from the database
		boolean shouldProductsBeLoadedFromDB = advancedSearchCategory.equals("0") || forceLoadProducts;
		
		return shouldProductsBeLoadedFromDB;
	}

	/**
	 * Lists the category's products through Lucene. The search uses type 5, the category's ID and
	 * its page size. With no sortBy parameter, results are sorted by productOrder.
	 */
	protected SearchList loadProductsWithAdvancedSearch(BaseDynaForm baseForm, Category category, String sortByParameter) throws Exception
	{
		LuceneSearcher luceneSearcher = (LuceneSearcher) baseForm.getBusinessObjectFactory().createObject("luceneSearcherImplementer");
		SearchList searchList = (SearchList) baseForm.getBusinessObjectFactory().createObject(SearchList.class);
		BeanUtils.copyProperties(searchList, baseForm);

		// remove duplicate facets
		baseForm.getFormUtils().eliminateDuplicateFacets(searchList);
		
		// set index dir
		String index = baseForm.getSettings().getValue("luceneIndexDir");
		// The configured index directory is a web-app-relative path, which is turned into a file
		// path on disk.
		searchList.setIndexDir(getServlet().getServletContext().getRealPath(index));
		
		searchList.setItemsPerPage(category.getItemsPerPage());
		searchList.setSearchListType(SearchListBean.SEARCH_PRODUCTS_WITHIN_CATEGORY);
		searchList.setCategoryID(category.getCategoryID());
		if(sortByParameter != null) {
			searchList.setSortBy(sortByParameter);
		} else {
			searchList.setSortBy("productOrder");
		}
		searchList.setCategoryMap((Map) getServlet().getServletContext().getAttribute("categoryMap"));
		
		searchList = luceneSearcher.getSearchList(searchList);
		return searchList;
	}

	/**
	 * Attribute-only SKUs are loaded only when inventory tracking or discounts is set to "1".
	 * Otherwise neither request attribute is set.
	 */
	protected void loadAttributeOnlySKUs(BaseDynaForm baseForm, HttpServletRequest request, ProductProcessor productProcessor) throws Exception
	{
		// Find out if inventory or discounts are used; either is necessary for loading attribute only products
		String trackInventory = baseForm.getSettings().getValue("trackInventory");
		String applyDiscounts = baseForm.getSettings().getValue("applyDiscounts");
		if ((trackInventory != null && trackInventory.equals("1")) || (applyDiscounts != null && applyDiscounts.equals("1"))) {
			// Map of attribute only SKUs
			Map attributeSKUs = productProcessor.loadAttributeSKUs();
			if (log.isDebugEnabled()) { log.debug("Atribute-only skus: " + attributeSKUs); }
			request.setAttribute("attributeSKUs", attributeSKUs);
			// Collection of attribute only products, loaded only when there are attribute only SKUs
			Collection attributeSKUCollection = new ArrayList();
			// An empty SKU map skips the second query, and the page gets an empty list instead.
			if (!attributeSKUs.isEmpty()) {
				attributeSKUCollection = productProcessor.loadAttributeSKUCollection();
			}
			request.setAttribute("attributeSKUCollection", attributeSKUCollection);
		}
	}

	/**
	 * Publishes the category and its list data for the JSP pages. Paging values come from the
	 * SearchList when one was used, otherwise from the Category.
	 */
	protected void saveObjectsInRequestScope(Category category, SearchList searchList, HttpServletRequest request, BaseDynaForm baseForm) throws Exception
	{
		// save stuff in request to display full category page
		request.setAttribute("currentCategory", category);
		request.setAttribute("categoryParam", "&category=" + category.getCode());
		
		// determine link action for pagination links
		String linkAction = "Category.do";
		// Content pages page through Content.do instead of Category.do.
		if(category.getIsContentPage()) linkAction = "Content.do";
		
		// save the category settings
		request.setAttribute("categorySettings", category.getCategorySettings());

		// save current category in session
		if (category.getCategoryTreeID() != 0) {
			// placed within session synchronized block
			synchronized (request.getSession()) {
				request.getSession().setAttribute("currentCategory", category);
				request.getSession().setAttribute("lastVisitedCategory", category);
				request.getSession().setAttribute("categorySettings", category.getCategorySettings());
			}
		}

		// define link base for pagination links
		request.setAttribute("linkBase", "/" + linkAction + "?" + "code=" + category.getCode() + "&");

		if (searchList != null) {
			// use searchList object to set request attributes
			request.setAttribute("searchList", searchList);
			request.setAttribute("advancedSearch", "true");
			request.setAttribute("itemCount", new Integer(searchList.getItemCount()));
			request.setAttribute("itemsPerPage", new Integer(searchList.getItemsPerPage()));
			request.setAttribute("firstRow", new Integer(searchList.getFirstRow()));
			request.setAttribute("listCollection", searchList.getSearchListCollection());
			request.setAttribute("objectTypes", searchList.getObjectTypes());
			String sort = searchList.getSortBy();
			// The sortBy parameter is added to paging links so every page keeps the same order.
			if (sort != null)
				request.setAttribute("sortByParam", "&sortBy=" + URLEncoder.encode(sort, "UTF-8"));
			String facetsParam = baseForm.getFormUtils().stringArrayAsURLParam("facets", searchList.getFacets());
			request.setAttribute("facetsParam", facetsParam);

		} else {
			// use category object to set request attributes
			request.setAttribute("itemCount", new Integer(category.getItemCount()));
			request.setAttribute("itemsPerPage", new Integer(category.getItemsPerPage()));
			request.setAttribute("firstRow", new Integer(category.getFirstRow()));
			request.setAttribute("listCollection", category.getProductListCollection());
		}
	}

	/**
	 * Sets the page title, keywords and description for the head. The title is normally appended
	 * to the existing title, but is replaced when seoAppendToTitleTag is "0".
	 */
	protected void defineMetaTags(Category category, HttpServletRequest request)
	{
		String pageName = determinePageName(category);
		// The welcome page keeps the site title without a category suffix.
		if(pageName.length() > 0 && !category.getCode().equals("_welcome")) {
			request.setAttribute("htmlHeadTitle", request.getAttribute("htmlHeadTitle") + " - " + pageName);
		}
		if (category.getCategorySettings() != null) {
			CategorySetting cs = (CategorySetting) category.getCategorySettings().get("seoAppendToTitleTag");
			// A value of "0" replaces the whole title with the page name and stops anything more
			// being appended.
			if (cs != null && cs.getValue() != null && cs.getValue().equals("0")) {
				request.setAttribute("htmlHeadTitle", pageName);
				request.setAttribute("dontAppendToTitleTag", new Boolean(true));
			}
		}
		if(category.getIsContentPage()) request.setAttribute("dontAppendToTitleTag", new Boolean(true));
		
		if(category.getKeywords() != null && category.getKeywords().length() > 0) {
			request.setAttribute("htmlHeadKeywords", category.getKeywords());
		}
		
		// If there is a valid seoMetaDescription category_setting, use it as the html head meta description
		boolean descriptionSet = false;
		if (category.getCategorySettings() != null) {
			CategorySetting cs = (CategorySetting) category.getCategorySettings().get("seoMetaDescription");
			if (cs != null && cs.getValue() != null && cs.getValue().length() > 0) {
				request.setAttribute("htmlHeadDescription", cs.getValue());
				descriptionSet = true;
			}
		}
		// Otherwise, strip the html tags from the category description and use that instead
		if (!descriptionSet && category.getDescription() != null) {
			// The non-greedy pattern removes each tag on its own. For example, "<b>Hi</b> there"
			// becomes "Hi there".
			String desc = category.getDescription().replaceAll("\\<.*?>","");
			if(desc.length() > 0) request.setAttribute("htmlHeadDescription", desc);
		}
	}

	/**
	 * Returns the category name with tags removed. A non-empty seoTitleTag setting takes priority,
	 * and an empty string is returned when neither gives a name.
	 */
	protected String determinePageName(Category category)
	{
		String pageName = "";
		if(category.getName() != null) {
			String parsedName = category.getName().replaceAll("\\<.*?>","");
			if(parsedName.length() > 0) {
				pageName = parsedName;
			}
		}
		if (category.getCategorySettings() != null) {
			CategorySetting cs = (CategorySetting) category.getCategorySettings().get("seoTitleTag");
			if (cs != null && cs.getValue() != null && cs.getValue().length() > 0) {
				pageName = cs.getValue();
			}
		}
		return pageName;
	}
}
