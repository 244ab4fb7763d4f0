package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

/**
 * Interface to be implemented by the Suggestions Indexer.
 *
 */
public interface LuceneSuggestionsIndexer extends BusinessProcessor {

	/**
	 * Rebuilds the suggestions index.
	 * @return Map
	 */
	public Map reindex(Map pMap) throws Exception;

}
