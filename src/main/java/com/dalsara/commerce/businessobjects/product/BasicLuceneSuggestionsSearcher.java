/*
 * Returns up to ten distinct titles of type-1 index documents for type-ahead suggestions, sorted
 * by sortName. A title qualifies when, for each word typed, it has a term that starts with that
 * word.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * Suggests the names of active products whose name words start with the words typed, from the
 * index written by BasicLuceneIndexer.
 */
public class BasicLuceneSuggestionsSearcher extends BaseBusinessProcessor implements LuceneSuggestionsSearcher {

	static Log log = LogFactory.getLog(BasicLuceneSuggestionsSearcher.class);

	/** SuggestionsAction passes the index directory first and the text typed second. */
	public Collection searchSuggestions(String indexDir, String searchText) throws Exception {
		// The LinkedHashSet keeps the sort order and drops repeated titles, so fewer than ten
		// names can come back from ten hits.
		Collection names = new LinkedHashSet();
		Directory dir = FSDirectory.open(new File(indexDir));
		// Splitting on non-word characters turns "Red  shoe" into red and shoe. Empty text yields
		// a single empty word, and so does text starting with punctuation, which is caught by the
		// check below.
		String[] words = searchText.toLowerCase().trim().split("\\W+");
		if (!DirectoryReader.indexExists(dir) || words.length == 0 || words[0].length() == 0) return names;
		BooleanQuery q = new BooleanQuery();
		q.add(new TermQuery(new Term("type", "1")), Occur.MUST);
		// Each typed word is a required prefix on the title field, so every word must match.
		for (int i = 0; i < words.length; i++) q.add(new PrefixQuery(new Term("title", words[i])), Occur.MUST);
		DirectoryReader reader = DirectoryReader.open(dir);
		try {
			IndexSearcher searcher = new IndexSearcher(reader);
			// At most ten hits, ordered alphabetically by sortName rather than by relevance.
			ScoreDoc[] hits = searcher.search(q, null, 10, new Sort(new SortField("sortName", SortField.Type.STRING))).scoreDocs;
			for (int i = 0; i < hits.length; i++) names.add(searcher.doc(hits[i].doc).get("title"));
		} finally {
			reader.close();
		}
		return names;
	}
}
