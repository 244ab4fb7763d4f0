/*
 * Runs the search a SearchList describes against a Lucene index on disk and writes the results
 * back into the same SearchList, so the SearchList is both input and output. search builds the
 * query with createQuery and the sort order with createSort. It asks Lucene for enough hits to
 * reach the end of the requested page, then stores the TopDocs and the total hit count. When
 * objects are wanted, it also loads the business object behind each hit on the page through
 * loadObject.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Lucene searcher: runs the SearchList's query on the index written by BasicLuceneIndexer and
 * loads the page of products, categories and manufacturers it finds.
 */
public class BasicLuceneSearcher extends BaseBusinessProcessor implements LuceneSearcher {

	static Log log = LogFactory.getLog(BasicLuceneSearcher.class);

	public SearchList getSearchList(SearchList sl) throws Exception {
		// Full search: besides the counts, fills the object collection and the parallel type,
		// score and excerpt arrays for the page.
		return search(sl, true);
	}

	public SearchList getFacetCounts(SearchList sl) throws Exception {
		// Count-only search: the collection stays empty and the type, score and excerpt arrays are
		// not set on this path, but the TopDocs and total hit count are.
		return search(sl, false);
	}

	protected SearchList search(SearchList sl, boolean loadObjects) throws Exception {
		// The collection and count are reset first, so an early return for a missing index leaves
		// empty results instead of a previous search's results.
		Collection objects = new ArrayList();
		sl.setSearchListCollection(objects);
		sl.setItemCount(0);
		// A null index directory is handled the same way as a directory that holds no index.
		Directory dir = sl.getIndexDir() == null ? null : FSDirectory.open(new File(sl.getIndexDir()));
		if (dir == null || !DirectoryReader.indexExists(dir)) {
			log.warn("No Lucene index at " + sl.getIndexDir());
			// Zero-length arrays replace any earlier ones, so the three arrays stay consistent
			// with the empty collection.
			sl.setObjectTypes(new int[0]); sl.setObjectScores(new float[0]); sl.setObjectExcerpts(new String[0]);
			return sl;
		}
		Query query = createQuery(sl);
		sl.setLuceneQuery(query);
		// The reader is opened only after the query is built and is closed in the finally block
		// even when loading an object throws.
		DirectoryReader reader = DirectoryReader.open(dir);
		try {
			IndexSearcher searcher = new IndexSearcher(reader);
			// firstRow is 1-based and values below 1 count as 1; for firstRow 21 and itemsPerPage
			// 10, first is 20.
			int first = Math.max(sl.getFirstRow(), 1) - 1;
			// Lucene returns the top n hits from the start, so n must cover the skipped rows too;
			// continuing the example, n is 30. It is kept at least 1 when itemsPerPage is zero or
			// negative.
			int n = Math.max(first + sl.getItemsPerPage(), 1);
			Sort sort = createSort(sl);
			// With a sort, the arguments ask Lucene to fill each hit's score but not to track the
			// maximum score, so scores are still available.
			TopDocs td = sort == null ? searcher.search(query, n) : searcher.search(query, null, n, sort, true, false);
			sl.setTopDocs(td);
			// totalHits counts every match, not only the hits returned for this page.
			sl.setItemCount(td.totalHits);
			if (!loadObjects) return sl;
			// Only hits from index first onward belong to the page; with 25 hits, first 20 and n
			// 30, count is 5, and it is 0 when there are fewer hits than first.
			int count = Math.max(td.scoreDocs.length - first, 0);
			int[] types = new int[count];
			float[] scores = new float[count];
			String[] excerpts = new String[count];
			Collection docs = new ArrayList();
			for (int i = 0; i < count; i++) {
				Document doc = searcher.doc(td.scoreDocs[first + i].doc);
				docs.add(doc);
				// The stored type and id fields are parsed as ints; a document without them makes
				// parseInt throw and the whole search fails.
				types[i] = Integer.parseInt(doc.get("type"));
				scores[i] = td.scoreDocs[first + i].score;
				excerpts[i] = doc.get("excerpt");
				// Adds to the collection that was set on the SearchList at the start, so the
				// loaded objects appear there in hit order.
				objects.add(loadObject(types[i], Integer.parseInt(doc.get("id"))));
			}
			sl.setLuceneDocCollection(docs);
			sl.setObjectTypes(types);
			sl.setObjectScores(scores);
			sl.setObjectExcerpts(excerpts);
		} finally {
			reader.close();
		}
		return sl;
	}

	/** Type 2 and 3 search categories and manufacturers, 4 everything, the others products. */
	protected Query createQuery(SearchList sl) throws Exception {
		// Every clause is added as MUST, so a document has to satisfy all of the filters, the text
		// and the facets.
		BooleanQuery q = new BooleanQuery();
		int t = sl.getSearchListType();
		if (t == SearchListBean.SEARCH_CATEGORIES || t == SearchListBean.SEARCH_MANUFACTURERS) {
			// The search-list type number itself is used as the indexed type value to match.
			q.add(new TermQuery(new Term("type", String.valueOf(t))), Occur.MUST);
		} else if (t != SearchListBean.SEARCH_ALL) {
			// Product searches match type "1" and add category and manufacturer filters only when
			// those IDs are positive.
			q.add(new TermQuery(new Term("type", "1")), Occur.MUST);
			if (sl.getCategoryID() > 0) q.add(new TermQuery(new Term("categoryID", String.valueOf(sl.getCategoryID()))), Occur.MUST);
			if (sl.getManufacturerID() > 0) q.add(new TermQuery(new Term("manufacturerID", String.valueOf(sl.getManufacturerID()))), Occur.MUST);
		}
		String s = sl.getSearchString();
		if (s != null && s.trim().length() > 0) {
			// The text is analysed with StandardAnalyzer against the contents field, and AND as
			// the default operator requires every word to match.
			QueryParser parser = new QueryParser(Version.LUCENE_46, "contents", new StandardAnalyzer(Version.LUCENE_46));
			parser.setDefaultOperator(QueryParser.AND_OPERATOR);
			// Escaping makes query-syntax characters in the user's text literal instead of
			// operators.
			q.add(parser.parse(QueryParser.escape(s.trim())), Occur.MUST);
		} else if (q.clauses().isEmpty()) {
			q.add(new MatchAllDocsQuery(), Occur.MUST);
		}
		String[] facets = sl.getFacets();
		for (int i = 0; facets != null && i < facets.length; i++) {
			// Each facet is a field name, then FACET_SEPARATOR, then a value; entries without the
			// separator or starting with it (sep of -1 or 0) are skipped.
			int sep = facets[i].indexOf(LuceneFacetHelper.FACET_SEPARATOR);
			if (sep > 0) q.add(new TermQuery(new Term(facets[i].substring(0, sep), facets[i].substring(sep + 1))), Occur.MUST);
		}
		return q;
	}

	/** sortBy: score (default), productOrder (the order within the category for type 5), name, code, price. */
	protected Sort createSort(SearchList sl) {
		// A null return means Lucene's default order by relevance score.
		String by = sl.getSortBy();
		if ("productOrder".equals(by)) {
			// Within-category searches sort on a per-category field, e.g. order_7 for category 7,
			// and other searches sort on productOrder; ties are broken by sortName.
			String field = sl.getSearchListType() == SearchListBean.SEARCH_PRODUCTS_WITHIN_CATEGORY ? "order_" + sl.getCategoryID() : "productOrder";
			return new Sort(new SortField(field, SortField.Type.INT), new SortField("sortName", SortField.Type.STRING));
		}
		if ("name".equals(by)) return new Sort(new SortField("sortName", SortField.Type.STRING));
		if ("code".equals(by)) return new Sort(new SortField("sortCode", SortField.Type.STRING));
		// Price is sorted numerically as a double, not as text.
		if ("price".equals(by)) return new Sort(new SortField("price", SortField.Type.DOUBLE));
		return null;
	}

	/**
	 * Products are loaded directly by ID, while categories and manufacturers are loaded from a
	 * parameter map that holds their ID.
	 */
	protected Object loadObject(int type, int id) throws Exception {
		if (type == SearchListBean.PRODUCT) {
			return getBusinessObjectFactory().createObject(ProductProcessor.class).loadProductFromID(id);
		}
		Map m = new HashMap();
		if (type == SearchListBean.CATEGORY) {
			m.put("categoryID", new Integer(id));
			return getBusinessObjectFactory().createObject(CategoryProcessor.class).loadCategoryFromID(m);
		}
		// Any type that is neither PRODUCT nor CATEGORY is loaded as a manufacturer.
		m.put("manufacturerID", new Integer(id));
		return getBusinessObjectFactory().createObject(ManufacturerProcessor.class).loadManufacturerFromID(m);
	}
}
