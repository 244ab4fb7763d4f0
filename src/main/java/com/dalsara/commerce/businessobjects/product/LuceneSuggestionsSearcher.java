package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Collection;

/**
 * The interface for the Lucene SUGGESTION SEARCHER.
 *
 */
public interface LuceneSuggestionsSearcher extends BusinessProcessor {

	/**
	 * Gets the prefix text and category code and returns the suggested values.
	 * @param searchText
	 * @param catCode
	 * @return
	 */
	public Collection searchSuggestions(String searchText,String catCode) throws Exception;
	
}
