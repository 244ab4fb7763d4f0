/*
 * Declares the state of one search request together with its results. The request side is what to
 * search (type, category, manufacturer, query text) plus paging and sort settings. The result side
 * is the Lucene query and TopDocs, result collections, scores, excerpts and facet data. Callers
 * fill the request fields, a search runs elsewhere, and results are read back through the same
 * object; addFormatting is the one operation beyond the accessors.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import org.apache.lucene.search.Query;
import org.apache.lucene.search.TopDocs;

/**
 * <p>SearchList</p>
 *
 *
 */
public interface SearchList extends BusinessObject {

	public int getSearchListType();

	
	public void setSearchListType(int searchListType);

	
	/**
	 * Types, scores and excerpts are three separate arrays; this contract does not tie their
	 * lengths or order to each other.
	 */
	public int[] getObjectTypes();

	
	public void setObjectTypes(int[] objectTypes);

	
	public float[] getObjectScores();

	
	public void setObjectScores(float[] objectScores);

	
	public String[] getObjectExcerpts();

	
	public void setObjectExcerpts(String[] objectExcerpts) ;

	
	public int getCategoryID();

	
	public void setCategoryID(int categoryID);

	
	public int getManufacturerID();

	
	public void setManufacturerID(int manufacturerID);

	
	/**
	 * itemsPerPage, firstRow and itemCount together describe paging; SearchListBean starts them at
	 * 10, 1 and 0.
	 */
	public int getItemsPerPage();

	
	public void setItemsPerPage(int itemsPerPage) ;

	
	public int getFirstRow() ;

	
	public void setFirstRow(int firstRow) ;

	
	public int getItemCount();

	
	public void setItemCount(int itemCount);

	
	public String getSearchString();

	
	public void setSearchString(String searchString);

	
	public String getSortBy();

	
	public void setSortBy(String sortBy);

	
	public String getIndexDir();

	
	public void setIndexDir(String indexDir);

	
	public Collection getSearchListCollection() ;

	
	public void setSearchListCollection(Collection searchListCollection);

	
	public Collection getLuceneDocCollection();

	
	public void setLuceneDocCollection(Collection luceneDocCollection);

	
	/**
	 * Query and TopDocs are Lucene types, so every implementation depends on the Lucene search
	 * classes.
	 */
	public Query getLuceneQuery();

	
	public void setLuceneQuery(Query query);

	
	public Collection getFacetResultCollection();

	
	public void setFacetResultCollection(Collection collection);

	
	public Collection getSimpleFacetResultCollection() ;

	
	public void setSimpleFacetResultCollection(Collection simpleFacetResultCollection);

	
	public Map getSimpleFacetResultMap() ;

	
	public void setSimpleFacetResultMap(Map simpleFacetResultMap);

	
	public TopDocs getTopDocs();

	
	public void setTopDocs(TopDocs topDocs);

	
	public String[] getFacets();

	
	public void setFacets(String[] facets);

	
	public Map getFacetCategories();

	
	public void setFacetCategories(Map facetCategories);

	
	public Map getFacetManufacturers();

	
	public void setFacetManufacturers(Map facetManufacturers);

	
	public Map getCategoryMap();

	
	public void setCategoryMap(Map categoryMap) ;
	/**
	 * Takes a locale and a currency code; in SearchListBean a null code falls back to USD, and
	 * only Product rows are passed the formatting.
	 */
	public void addFormatting(Locale locale, String currencyCode);
	

}
