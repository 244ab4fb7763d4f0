package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Collection;
import java.util.Map;

import org.apache.lucene.facet.search.FacetsCollector;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;

/**
 * Interface for the Facet Helper
 *
 */
public interface LuceneFacetHelper extends BusinessProcessor {

    /**
     * Separator character used when building or splitting facet values; changing it breaks any
     * facet string already written with the old one.
     */
    static final char FACET_SEPARATOR = '|';

	/**
	 * Creates the boolean query for the facets selected and supplied in the filters.
	 * @return BooleanQuery
	 */
    BooleanQuery createFacetsBooleanQuery(String[] facetSetValues);

    /**
     * Perform the actual facet search.
     * @return Facets collection
     */
    Collection performFacetSearch(Query query, SearchList sl, IndexSearcher searcher) throws Exception;

	/**
	 * Creates a Facet Collector instance.
	 * @param paramSearchList
	 * @return
	 * @throws Exception
	 */
    FacetsCollector createFacetsCollector(SearchList paramSearchList) throws Exception;

	/**
     * Loads the categories and manufacturers as facets.
     * @param sl
     */
    SearchList loadFacetCategoriesAndManufacturers(SearchList sl) throws Exception;

    /**
     * Takes the product IDs already found and returns a map of manufacturers for them, read from
     * the database rather than the index.
     */
    Map loadFacetManufacturersFromDatabase(Collection productIDsCol) throws Exception;

	/**
	 * Simplifies facet results.
	 * @param facets
	 * @return
	 */
	Collection simplifyFacetResults(Collection facets);

	/**
	 * Writes the given facet results to the log; it returns nothing and has no other effect on
	 * them.
	 */
	void logFacetResults(Collection results);
	
	/**
	 * Creates the facet results as Map.
	 * @param results
	 * @return
	 */
	Map simplifyFacetResultsAsMap(Collection results);

}
