/*
 * Holds one search request and its results as mutable fields, with public int codes for the kind
 * of search and for object kinds. A caller sets the search type, filters, paging and sort, and a
 * search runs elsewhere. The result collections, Lucene query, TopDocs, facets, scores and
 * excerpts are then stored back here. addFormatting walks the result collection and hands the
 * locale and currency code to each Product in it; it leaves other elements untouched.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Currency;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TopDocs;

/**
 * <p>SearchListBean</p>
 *
 *
 */
public class SearchListBean extends BaseBusinessObject implements SearchList, Serializable{

	private static final long serialVersionUID = 387769791810353922L;

	/**
	 * Codes for searchListType, numbered 1 to 7; the field starts as SEARCH_PRODUCTS.
	 */
	public static final int SEARCH_PRODUCTS = 1;
	public static final int SEARCH_CATEGORIES = 2;
	public static final int SEARCH_MANUFACTURERS = 3;
	public static final int SEARCH_ALL = 4;
	public static final int SEARCH_PRODUCTS_WITHIN_CATEGORY = 5;
	public static final int SEARCH_PRODUCTS_WITHIN_MANUFACTURER = 6;
	public static final int SEARCH_PRODUCTS_FOR_PRODUCT_LIST = 7;

	/**
	 * Object kind codes 1 to 3 reuse the numbers of the SEARCH_ codes, so a bare int does not tell
	 * which set it comes from.
	 */
	public static final int PRODUCT = 1;
	public static final int CATEGORY = 2;
	public static final int MANUFACTURER = 3;

	static Log log = LogFactory.getLog(SearchListBean.class);

	public int[] getObjectTypes() {
		return objectTypes;
	}
	public void setObjectTypes(int[] objectTypes) {
		this.objectTypes = objectTypes;
	}
	public float[] getObjectScores() {
		return objectScores;
	}
	public void setObjectScores(float[] objectScores) {
		this.objectScores = objectScores;
	}
	public String[] getObjectExcerpts() {
		return objectExcerpts;
	}
	public void setObjectExcerpts(String[] objectExcerpts) {
		this.objectExcerpts = objectExcerpts;
	}
	/**
	 * Arrays are stored without copying, so a caller who changes an array after setting it also
	 * changes what this bean returns.
	 */
	private int[] objectTypes;
	private float[] objectScores;
	private String[] objectExcerpts;

	private int searchListType = SEARCH_PRODUCTS;

	public int getSearchListType() {
		return searchListType;
	}

	public void setSearchListType(int searchListType) {
		this.searchListType = searchListType;
	}
	private int categoryID = 0;

	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public int getManufacturerID() {
		return manufacturerID;
	}

	public void setManufacturerID(int manufacturerID) {
		this.manufacturerID = manufacturerID;
	}
	private int manufacturerID = 0;

	public int getItemsPerPage() {
		return itemsPerPage;
	}

	public void setItemsPerPage(int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}
	/**
	 * Together with firstRow and itemCount below, the defaults describe pages of 10 items starting
	 * at row 1, not row 0, with nothing counted yet.
	 */
	private int itemsPerPage = 10;

	public int getFirstRow() {
		return firstRow;
	}

	public void setFirstRow(int firstRow) {
		this.firstRow = firstRow;
	}
	private int firstRow = 1;

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
	private int itemCount = 0;

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
	private String searchString = null;

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}
	/**
	 * Results sort by the string "score" unless another key is set; the value is not checked
	 * against any list.
	 */
	private String sortBy = "score";

	public String getIndexDir() {
		return indexDir;
	}

	public void setIndexDir(String indexDir) {
		this.indexDir = indexDir;
	}
	private String indexDir = null;

	public Collection getSearchListCollection() {
		return searchListCollection;
	}

	public void setSearchListCollection(Collection searchListCollection) {
		this.searchListCollection = searchListCollection;
	}
	/**
	 * All result collections and maps start as null rather than empty, so readers must check
	 * before use.
	 */
	private Collection searchListCollection = null;
	private Collection luceneDocCollection = null;

	
	public Collection getLuceneDocCollection() {
		return luceneDocCollection;
	}

	
	public void setLuceneDocCollection(Collection luceneDocCollection) {
		this.luceneDocCollection = luceneDocCollection;
	}
	private Collection facetResultCollection = null;

	
	public Collection getFacetResultCollection() {
		return facetResultCollection;
	}

	
	public void setFacetResultCollection(Collection facetResultCollection) {
		this.facetResultCollection = facetResultCollection;
	}
	private Collection simpleFacetResultCollection = null;

	
	public Collection getSimpleFacetResultCollection() {
		return simpleFacetResultCollection;
	}

	
	public void setSimpleFacetResultCollection(Collection simpleFacetResultCollection) {
		this.simpleFacetResultCollection = simpleFacetResultCollection;
	}
	private Map simpleFacetResultMap = null;

	
	public Map getSimpleFacetResultMap() {
		return simpleFacetResultMap;
	}

	
	public void setSimpleFacetResultMap(Map simpleFacetResultMap) {
		this.simpleFacetResultMap = simpleFacetResultMap;
	}
	private TopDocs topDocs = null;

	
	public TopDocs getTopDocs() {
		return topDocs;
	}

	
	public void setTopDocs(TopDocs topDocs) {
		this.topDocs = topDocs;
	}
	private Query luceneQuery = null;
	private String[] facets;
	private Map facetCategories;
	private Map facetManufacturers;
	private Map categoryMap;

	
	public Query getLuceneQuery() {
		return luceneQuery;
	}

	
	public void setLuceneQuery(Query luceneQuery) {
		this.luceneQuery = luceneQuery;
	}

	
	public String[] getFacets() {
		return facets;
	}

	
	public void setFacets(String[] facets) {
		this.facets = facets;
	}

	
	public Map getFacetCategories() {
		return facetCategories;
	}

	
	public void setFacetCategories(Map facetCategories) {
		this.facetCategories = facetCategories;
	}

	
	public Map getFacetManufacturers() {
		return facetManufacturers;
	}

	
	public void setFacetManufacturers(Map facetManufacturers) {
		this.facetManufacturers = facetManufacturers;
	}

	
	public Map getCategoryMap() {
		return categoryMap;
	}

	
	public void setCategoryMap(Map categoryMap) {
		this.categoryMap = categoryMap;
	}

	public void addFormatting(Locale locale, String currencyCode) {
			
		// A null code falls back to "USD". For example, addFormatting(Locale.US, null) passes
		// "USD" to each Product.
		if(currencyCode == null) {
			currencyCode = "USD";
		}			
		NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
	    // Currency.getInstance throws IllegalArgumentException for an unknown currency code, so a
	    // bad code fails here before any row is visited.
	    Currency currency = Currency.getInstance(currencyCode);
	    nf.setCurrency(currency);
		// The collection must be set first: a null searchListCollection throws
		// NullPointerException here, and an empty one leaves nothing to do.
		Iterator rows = getSearchListCollection().iterator();
		while (rows.hasNext()) {
			Object object = rows.next();
			// Null entries, and entries that are not Product, are skipped without error.
			if (object != null){
				if (object instanceof Product){
					Product product = (Product)object;		
					
					// Passes the possibly defaulted code rather than the caller's argument, so a
					// null from the caller reaches each Product as "USD".
					product.addFormatting(locale, currencyCode);
				}
			}				
		}		
	}		
}
