/*
 * Builds and maintains a Lucene full-text index of products, categories and manufacturers. reindex
 * rebuilds the index from scratch: it pages through products and categories by ID range and adds
 * each manufacturer returned by loadActiveManufacturers. The addEdit methods replace or remove one
 * object's document through its uid term. Every document gets shared keys from baseDocument plus
 * type-specific sort and filter fields, and addStringFields adds the configured text properties
 * and a combined contents field. Each write opens its own IndexWriter, commits, and closes it in a
 * finally block.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.DoubleField;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.IntField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Lucene indexer: one document per active product (type 1), category (2) and manufacturer (3).
 * The fields searched come from the advancedSearch*FieldsToIndex settings.
 */
public class BasicLuceneIndexer extends BaseBusinessProcessor implements LuceneIndexer {

	static Log log = LogFactory.getLog(BasicLuceneIndexer.class);

	/**
	 * Width of each ID window used when paging. With a max ID of 1234, the windows 0-499, 500-999
	 * and 1000-1499 are loaded.
	 */
	private static final int RANGE = 500;

	public Map reindex(Map pMap) throws Exception {
		String indexDir = (String) pMap.get("indexDir");
		// A missing or empty indexDir falls back to the luceneIndexDir setting.
		if (indexDir == null || indexDir.length() == 0) indexDir = getSettings().getValue("luceneIndexDir");
		Map results = new HashMap();
		int products = 0, categories = 0, manufacturers = 0;
		// CREATE mode replaces any existing index in the directory, so after a reindex it holds
		// only the documents added here.
		IndexWriter w = openWriter(indexDir, IndexWriterConfig.OpenMode.CREATE);
		try {
			ProductProcessor pp = getBusinessObjectFactory().createObject(ProductProcessor.class);
			int max = pp.loadMaxProductID();
			// Using i <= max loads the window holding the highest ID even when max is an exact
			// multiple of RANGE; max 500 gives windows 0-499 and 500-999.
			for (int i = 0; i <= max; i += RANGE) {
				for (Iterator it = pp.loadProductsForIndexing(i, i + RANGE - 1).iterator(); it.hasNext();) {
					Product p = (Product) it.next();
					// Inactive products are neither indexed nor counted; categories below follow
					// the same rule.
					if (p.getIsActive()) { w.addDocument(productDocument(p)); products++; }
				}
			}
			CategoryProcessor cp = getBusinessObjectFactory().createObject(CategoryProcessor.class);
			max = cp.loadMaxCategoryID();
			for (int i = 0; i <= max; i += RANGE) {
				for (Iterator it = cp.loadCategoriesForIndexing(i, i + RANGE - 1).iterator(); it.hasNext();) {
					Category c = (Category) it.next();
					if (c.getIsActive()) { w.addDocument(categoryDocument(c)); categories++; }
				}
			}
			ManufacturerProcessor mp = getBusinessObjectFactory().createObject(ManufacturerProcessor.class);
			for (Iterator it = mp.loadActiveManufacturers().iterator(); it.hasNext();) {
				w.addDocument(manufacturerDocument((Manufacturer) it.next()));
				manufacturers++;
			}
			w.commit();
		} finally {
			// Closing in finally releases the directory's write lock even when a load or add
			// throws.
			w.close();
		}
		results.put("products", new Integer(products));
		results.put("categories", new Integer(categories));
		results.put("manufacturers", new Integer(manufacturers));
		results.put("message", "");
		return results;
	}

	/**
	 * Products read the advancedSearchProductFieldsToIndex setting, falling back to name, code,
	 * shortDescription, description and keywords.
	 */
	public void addStringFields(Document doc, Object product, StringBuffer cats) throws Exception {
		addStringFields(doc, product, cats, fieldsToIndex("advancedSearchProductFieldsToIndex", "name,code,shortDescription,description,keywords"));
	}

	public void addStringFields(Document doc, Object product, StringBuffer cats, String[] reqStringFields) throws Exception {
		StringBuffer contents = new StringBuffer();
		for (int i = 0; i < reqStringFields.length; i++) {
			String f = reqStringFields[i].trim();
			String value = null;
			// A property the object lacks is logged and skipped rather than failing the whole
			// document.
			try { value = BeanUtils.getProperty(product, f); } catch (Exception e) { log.debug("No field " + f); }
			// Blank names, for example from "name,,code", and null values add nothing.
			if (f.length() == 0 || value == null) continue;
			// Anything shaped like an HTML tag is replaced with a space so the words on each side
			// stay apart; "<b>Red</b>Hat" becomes " Red Hat".
			value = value.replaceAll("\\<.*?>", " ");
			// Each property is indexed under its own name but not stored, so it can be searched by
			// field but never read back from a hit.
			doc.add(new TextField(f, value, Field.Store.NO));
			contents.append(value).append(' ');
		}
		// Category names passed by productDocument are appended, so a product also matches
		// searches on its category names through the catch-all contents field.
		if (cats != null) contents.append(cats);
		doc.add(new TextField("contents", contents.toString(), Field.Store.NO));
	}

	public Map addEditProduct(int prdID, String indexDir) throws Exception {
		ProductProcessor pp = getBusinessObjectFactory().createObject(ProductProcessor.class);
		Product p = pp.loadProductFromID(prdID);
		// A missing, zero-ID or inactive product yields a null document, which update turns into
		// removing any existing entry.
		return update(indexDir, "1", prdID, p != null && p.getProductID() != 0 && p.getIsActive() ? productDocument(p) : null);
	}

	public Map addEditCategory(int catID, String indexDir) throws Exception {
		CategoryProcessor cp = getBusinessObjectFactory().createObject(CategoryProcessor.class);
		Map m = new HashMap();
		m.put("categoryID", new Integer(catID));
		Category c = cp.loadCategoryFromID(m);
		// Categories follow the same rule: missing, zero-ID or inactive means removal from the
		// index.
		return update(indexDir, "2", catID, c != null && c.getCategoryID() != 0 && c.getIsActive() ? categoryDocument(c) : null);
	}

	public Map addEditManufacturer(int manID, String indexDir) throws Exception {
		ManufacturerProcessor mp = getBusinessObjectFactory().createObject(ManufacturerProcessor.class);
		Map m = new HashMap();
		m.put("manufacturerID", new Integer(manID));
		Manufacturer man = mp.loadManufacturerFromID(m);
		return update(indexDir, "3", manID, man != null && man.getManufacturerID() != 0 && man.getIsActive() ? manufacturerDocument(man) : null);
	}

	/** Replaces (or, with a null document, removes) one object's document in the index at indexDir. */
	protected Map update(String indexDir, String type, int id, Document doc) throws Exception {
		// CREATE_OR_APPEND keeps every other document, unlike the CREATE mode reindex uses.
		IndexWriter w = openWriter(indexDir, IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
		try {
			// The term matches the uid written by baseDocument, for example "1-42" for product 42.
			// updateDocument therefore drops the old copy before adding the new one, and
			// deleteDocuments with no match changes nothing.
			Term uid = new Term("uid", type + "-" + id);
			if (doc == null) w.deleteDocuments(uid); else w.updateDocument(uid, doc);
			w.commit();
		} finally {
			w.close();
		}
		Map results = new HashMap();
		results.put("message", "");
		return results;
	}

	protected Document productDocument(Product p) throws Exception {
		// The short description is preferred for the excerpt; the full description is used only
		// when it is null.
		Document doc = baseDocument("1", p.getProductID(), p.getCode(), p.getName(), p.getShortDescription() != null ? p.getShortDescription() : p.getDescription());
		StringBuffer cats = new StringBuffer();
		// The primary category and each linked category add a categoryID term, so a category
		// filter matches any of them, and the primary can appear twice.
		if (p.getPrimaryCategoryID() != null) doc.add(new StringField("categoryID", p.getPrimaryCategoryID().toString(), Field.Store.NO));
		if (p.getProductCategories() != null) {
			for (Iterator i = p.getProductCategories().iterator(); i.hasNext();) {
				ProductCategory pc = (ProductCategory) i.next();
				doc.add(new StringField("categoryID", String.valueOf(pc.getCategoryID()), Field.Store.NO));
				// Per-category sort key: order_12 holds the product's position within category 12.
				doc.add(new IntField("order_" + pc.getCategoryID(), pc.getProductCategoryOrder(), Field.Store.NO));
				if (pc.getCategory() != null && pc.getCategory().getName() != null) cats.append(pc.getCategory().getName()).append(' ');
			}
		}
		if (p.getManufacturerID() != null) doc.add(new StringField("manufacturerID", p.getManufacturerID().toString(), Field.Store.NO));
		doc.add(new IntField("productOrder", p.getProductOrder(), Field.Store.NO));
		// A null unit price is indexed as 0.
		doc.add(new DoubleField("price", p.getUnitPrice() == null ? 0 : p.getUnitPrice().doubleValue(), Field.Store.NO));
		addStringFields(doc, p, cats);
		return doc;
	}

	protected Document categoryDocument(Category c) throws Exception {
		Document doc = baseDocument("2", c.getCategoryID(), c.getCode(), c.getName(), c.getDescription());
		// Categories and manufacturers store their own order under productOrder, so one sort field
		// covers all three types.
		doc.add(new IntField("productOrder", c.getCategoryOrder(), Field.Store.NO));
		// Categories pass no category names and read advancedSearchCategoryFieldsToIndex, which
		// defaults to name, code, description and keywords.
		addStringFields(doc, c, null, fieldsToIndex("advancedSearchCategoryFieldsToIndex", "name,code,description,keywords"));
		return doc;
	}

	protected Document manufacturerDocument(Manufacturer m) throws Exception {
		Document doc = baseDocument("3", m.getManufacturerID(), m.getCode(), m.getName(), m.getDescription());
		doc.add(new IntField("productOrder", m.getManufacturerOrder(), Field.Store.NO));
		addStringFields(doc, m, null, fieldsToIndex("advancedSearchManufacturerFieldsToIndex", "name,code,description"));
		return doc;
	}

	protected Document baseDocument(String type, int id, String code, String name, String excerpt) {
		Document doc = new Document();
		// uid is the key that update matches on; it is indexed untokenized and not stored.
		doc.add(new StringField("uid", type + "-" + id, Field.Store.NO));
		// Only type, id, title and excerpt are stored, which is enough to map a hit back to its
		// object and display it.
		doc.add(new StringField("type", type, Field.Store.YES));
		doc.add(new StringField("id", String.valueOf(id), Field.Store.YES));
		// Lower-cased, untokenized copies give case-insensitive sorting; a null code or name sorts
		// as an empty string.
		doc.add(new StringField("sortCode", code == null ? "" : code.toLowerCase(), Field.Store.NO));
		doc.add(new StringField("sortName", name == null ? "" : name.toLowerCase(), Field.Store.NO));
		if (name != null) doc.add(new TextField("title", name, Field.Store.YES));
		if (excerpt != null) {
			// Here tags are removed without leaving a space, and the excerpt is then cut to its
			// first 200 characters.
			excerpt = excerpt.replaceAll("\\<.*?>", "");
			doc.add(new StoredField("excerpt", excerpt.length() > 200 ? excerpt.substring(0, 200) : excerpt));
		}
		return doc;
	}

	protected String[] fieldsToIndex(String settingCode, String defaults) {
		String fields = getSettings().getValue(settingCode);
		// A missing or blank setting falls back to the defaults; the names are split on commas and
		// trimmed later in addStringFields.
		return (fields == null || fields.trim().length() == 0 ? defaults : fields).split(",");
	}

	protected IndexWriter openWriter(String indexDir, IndexWriterConfig.OpenMode mode) throws Exception {
		// Both open modes use StandardAnalyzer at LUCENE_46, so text fields are tokenized the same
		// way during a reindex and during single updates.
		IndexWriterConfig config = new IndexWriterConfig(Version.LUCENE_46, new StandardAnalyzer(Version.LUCENE_46));
		config.setOpenMode(mode);
		return new IndexWriter(FSDirectory.open(new File(indexDir)), config);
	}
}
