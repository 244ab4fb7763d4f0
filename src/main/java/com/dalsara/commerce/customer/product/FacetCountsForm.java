package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

// --------------------------------------------------------------------------------------------
/**
 *  <P><FONT COLOR="#0000FF">FacetCountsForm.java:</FONT><BR>
 *  <FONT COLOR="#000080" SIZE=-1>Search parameters for facet counts.</FONT><BR>
 *  </P>
 *
 */
public class FacetCountsForm extends BaseForm
{
	// ----------------------------------------------------------------------------------------
	// Static Data
	// ----------------------------------------------------------------------------------------
	private static final long serialVersionUID = 691131667752592867L;
	
	/**
	 * The search type defaults to "1" when the request does not supply one. The other parameters
	 * stay null unless they are given.
	 */
	static Log log = LogFactory.getLog(FacetCountsForm.class);
	String searchString = null;
	String indexDir = null;
	String type = "1";
	String categoryID = null;
	String manufacturerID = null;
	String[] facets = null;

	// ----------------------------------------------------------------------------------------
	// Public Methods
	// ----------------------------------------------------------------------------------------
	/**
	 * @return the search string
	 */
	public String getSearchString()
	{
		return searchString;
	}

	/**
	 * @param searchString the search string to set
	 */
	public void setSearchString(String searchString)
	{
		this.searchString = searchString;
	}

	/**
	 * @return the indexDir
	 */
	public String getIndexDir()
	{
		return indexDir;
	}

	/**
	 * @param indexDir the indexDir to set
	 */
	public void setIndexDir(String indexDir)
	{
		this.indexDir = indexDir;
	}

	/**
	 * @return the categoryID
	 */
	public String getCategoryID()
	{
		return categoryID;
	}

	/**
	 * @param categoryID the categoryID to set
	 */
	public void setCategoryID(String categoryID)
	{
		this.categoryID = categoryID;
	}

	/**
	 * @return the manufacturerID
	 */
	public String getManufacturerID()
	{
		return manufacturerID;
	}

	/**
	 * @param manufacturerID the manufacturerID to set
	 */
	public void setManufacturerID(String manufacturerID)
	{
		this.manufacturerID = manufacturerID;
	}

	/**
	 * @return the searchList Type
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * @param type the searchList Type to set
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * @return the facets
	 */
	public String[] getFacets()
	{
		return facets;
	}

	/**
	 * @param facets the facets to set
	 */
	public void setFacets(String[] facets)
	{
		this.facets = facets;
	}

	// ----------------------------------------------------------------------------------------
	// Public Method Overrides
	// ----------------------------------------------------------------------------------------
	/**
	 * Form Validation. Sets the Lucene index directory.
	 *
	 * @param mapping
	 * @param request
	 * @return Validation errors.
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		if(log.isInfoEnabled()) { log.info("Starting validation."); }
		// Initialises the settings before they are read. Without this call, getSettings would not
		// have the store configuration yet.
		initializeProperties(mapping, request);

		// set index dir
		String index = getSettings().getValue("luceneIndexDir");
		setIndexDir(getServlet().getServletContext().getRealPath(index));
		
		if(log.isInfoEnabled() && !getErrors().isEmpty()) { log.info("Validation error(s): " + getErrors().toString()); }
		return getErrors();
	}
}
