/*
 * Holds the posted search parameters as strings, with defaults for sort order and start row, and
 * during validation fills in the filesystem path of the index from the settings.
 */
package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Form of the advanced (Lucene) search. Its properties, with the index directory, are copied onto the SearchList;
 * firstRow "all" asks for every result on one page.
 */
public class AdvancedSearchForm extends BaseForm {
	private static final long serialVersionUID = -1893472608531749932L;
	static Log log = LogFactory.getLog(AdvancedSearchForm.class);

	private String ajax = null;
	private String type = null;
	private String categoryID = null;
	private String categoryCode = null;
	private String searchString = null;
	/**
	 * Defaults used when the request omits them: sort by score, start at row "1"; both stay
	 * strings like every posted value here.
	 */
	private String sortBy = "score";
	private String firstRow = "1";
	/**
	 * Takes every value of a repeated facets parameter; stays null when none is posted.
	 */
	private String[] facets = null;
	private String indexDir = null;

	public String getAjax() { return ajax; }
	public void setAjax(String ajax) { this.ajax = ajax; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getCategoryID() { return categoryID; }
	public void setCategoryID(String categoryID) { this.categoryID = categoryID; }
	public String getCategoryCode() { return categoryCode; }
	public void setCategoryCode(String categoryCode) { this.categoryCode = categoryCode; }
	public String getSearchString() { return searchString; }
	public void setSearchString(String searchString) { this.searchString = searchString; }
	public String getSortBy() { return sortBy; }
	public void setSortBy(String sortBy) { this.sortBy = sortBy; }
	public String getFirstRow() { return firstRow; }
	public void setFirstRow(String firstRow) { this.firstRow = firstRow; }
	public String[] getFacets() { return facets; }
	public void setFacets(String[] facets) { this.facets = facets; }
	public String getIndexDir() { return indexDir; }
	public void setIndexDir(String indexDir) { this.indexDir = indexDir; }

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		initializeProperties(mapping, request);
		// Resolves the luceneIndexDir setting as a path inside the web application, e.g. a setting
		// of /WEB-INF/index gives the webapp root plus /WEB-INF/index; since Struts calls validate
		// after filling the form, this replaces any indexDir sent with the request. getRealPath
		// may return null when the application is not served from an unpacked directory.
		setIndexDir(getServlet().getServletContext().getRealPath(getSettings().getValue("luceneIndexDir")));
		return getErrors();
	}

}
