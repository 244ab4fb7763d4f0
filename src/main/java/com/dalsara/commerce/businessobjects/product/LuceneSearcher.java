package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

/**
 * Interface to be implemented by the Searcher.
 *
 */
public interface LuceneSearcher extends BusinessProcessor {

	/**
	 * Searches the index and returns results as SearchList.
	 * @return
	 */
	public SearchList getSearchList(SearchList paramSearchList) throws Exception;

	/**
	 * Helps in retreiving facet counts only based on the supplied filters.
	 * @param paramSearchList
	 * @return
	 * @throws Exception
	 */
	public SearchList getFacetCounts(SearchList paramSearchList) throws Exception;

}
