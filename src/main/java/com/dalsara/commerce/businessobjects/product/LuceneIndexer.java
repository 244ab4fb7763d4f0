package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

import org.apache.lucene.document.Document;

/**
 * Interface to be implemented by the Indexer.
 *
 */
public interface LuceneIndexer extends BusinessProcessor {

	/**
	 * Creates all indexes.
	 * @return Map
	 */
	Map reindex(Map pMap) throws Exception;

    /**
     * Adds String fields to the document.
     */
	void addStringFields(Document doc,Object product,StringBuffer cats) throws Exception;

    /**
     * Adds only the required String fields to the document.
     */
	void addStringFields(Document doc,Object product,StringBuffer cats,String[] reqStringFields) throws Exception;

	/**
	 * Adds / edits a single product in the index.
	 * @param prdID
	 * @return
	 * @throws Exception
	 */
	Map addEditProduct(int prdID,String indexDir) throws Exception;
	
	/**
	 * Adds / edits a single category in the index.
	 * @param catID
	 * @return
	 * @throws Exception
	 */
	Map addEditCategory(int catID,String indexDir) throws Exception;
	
	/**
	 * Adds / edits a single manufacturer in the index.
	 * @param manID
	 * @return
	 * @throws Exception
	 */
	Map addEditManufacturer(int manID,String indexDir) throws Exception;
	
}
