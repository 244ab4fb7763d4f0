/*
 * Hibernate data access for products, categories, their settings and SKUs, built on an admin
 * gateway base class that supplies the DAO factory, named queries, settings and DAO utilities.
 * Most methods follow one pattern: open the current session through the DAO factory, bind
 * parameters on a named query, wrap the rows in a LinkedHashSet, and rethrow any
 * HibernateException as a DataAccessException. The category tree loader walks subcategories
 * recursively and sets each category's depth. loadItems and loadItemsCount build their own HQL for
 * the product-to-category assignment case and share processCommonHQLSearchClause; every other case
 * goes to the base class. Only the settings methods with a true commit flag and the two category
 * association methods commit the transaction themselves.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Category;
import com.dalsara.commerce.businessobjects.product.CategorySetting;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductList;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.businessobjects.product.ProductSetting;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.IntegerType;
import org.hibernate.type.StringType;

/**
 * ProductGatewayDAO implementation for Hibernate.
 */
public class ProductGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements ProductGatewayDAO {

    /**
     * A single static logger shared by all instances. Every debug and info message is guarded by
     * an isXxxEnabled check, so message strings are only built when that level is on.
     */
    static Log log = LogFactory.getLog(ProductGatewayDAOHibernate.class) ;

    // ---------------------- category/product methods ----------------------

    /**
     * Load the top level categories and set tree depth.
     * 
     * @return   The top level categories.
     */
    @Override
    public Collection loadCategoryTree() throws DataAccessException {

        // Returns the top-level categories of tree 1, each with level 1 and its whole subtree
        // loaded. The set keeps query order and drops duplicate rows.
        if (log.isInfoEnabled())
            log.info("Loading category tree.") ;

        Collection categoryTree = null ;

        Session session = getDaoFactory().startSession() ;

        // Clearing the session detaches any entities it already holds. The query therefore builds
        // fresh Category instances, and the levels set below are written onto those new objects.
        session.clear() ;

        try {
            Query q = getNamedQuery(session, "category.selectTopLevel") ;
            // The tree id is fixed at 1, so only that one category tree is ever loaded here.
            q.setInteger("categoryTreeID", 1) ;
            categoryTree = new LinkedHashSet(q.list()) ;

            Iterator i = categoryTree.iterator() ;

            while (i.hasNext()) {
                Category category = (Category) i.next() ;
                // Levels start at 1 for the roots. initializeSubcategories adds 1 per step down,
                // so a grandchild of a root gets level 3.
                category.setCategoryLevel(1) ;

                if (log.isDebugEnabled())
                    log.debug("Category found: " + category.getCode()) ;

                // Hibernate.initialize forces the lazy subcategory collection to load while the
                // session is still open. The recursion then walks it, so callers can read the
                // whole tree after this method returns.
                if (category.getSubcategoryCollection() != null) {
                    Hibernate.initialize(category.getSubcategoryCollection()) ;
                    initializeSubcategories(category) ;
                }
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;

            // The cause is wrapped, so callers only need to handle DataAccessException. Any levels
            // already set on loaded categories stay on those objects.
            throw new DataAccessException(he) ;
        }

        return categoryTree ;
    }

    /**
     * Depth-first walk. Each call gives every direct child the parent's level plus one, then
     * recurses into any child whose subcategory collection is non-null. The parent's level must
     * already be set before the call.
     */
    private void initializeSubcategories(Category category) {
        int categoryLevel = category.getCategoryLevel() + 1 ;
        // Default depth limit, used when the setting is missing or cannot be parsed. The setting
        // is read again on every recursive call.
        int maxRecordsProcessed = 100 ;
        try {
            maxRecordsProcessed = Integer.parseInt(getSettings().getValue("maxRecordsProcessed")) ;
        } catch (Exception e) {
            // Any exception from reading the setting or parsing it as an int is logged here and
            // then ignored, so the default of 100 stays in force.
            log.warn("maxRecordsProcessed error, defaulting to " + "100: ", e) ;
        }

        // Stop at the configured maximum level. This prevents circular
        // references from causing an infinite loop.
        if (categoryLevel >= maxRecordsProcessed) {
            log.warn("Max number of category levels reached " + "(" + maxRecordsProcessed
                    + ") with: " + category.getCode() + ". Check for " + "circular references.") ;
            // Trace with the limit at 100: a category at level 98 gives its children level 99.
            // When one of those children recurses, categoryLevel becomes 100, so the call returns
            // at this point. Their own children keep whatever level they already had and are not
            // walked.
            return ;
        }

        Collection subcategories = category.getSubcategoryCollection() ;
        Iterator i = subcategories.iterator() ;

        while (i.hasNext()) {
            Category subcategory = (Category) i.next() ;
            // The level is assigned before the recursive call because the next call reads it to
            // compute the level of the grandchildren.
            subcategory.setCategoryLevel(categoryLevel) ;

            if (log.isDebugEnabled())
                log.debug("Subcategory found: " + subcategory.getCode()) ;

            if (subcategory.getSubcategoryCollection() != null) {
                Hibernate.initialize(subcategory.getSubcategoryCollection()) ;
                initializeSubcategories(subcategory) ;
            }
        }
    }

    /**
     * Load a list of products. Statically hard-coded to accept product list
     * type of (2/3/4/other): Category/Search/Manufacturer/All.
     * 
     * @param productList
     *            The product list.
     * @return The loaded product list.
     */
    @Override
    public ProductList loadProductList(ProductList productList)
            throws DataAccessException {

        if (log.isInfoEnabled())
            log.info("Loading product list.") ;

        // The list type picks both the page query in the first switch and the matching count query
        // in the second. Any value other than 2, 3 or 4 loads all active products.
        int productListType = productList.getProductListType() ;
        Session session = getDaoFactory().startSession() ;
        Query q = null ;

        try {

	        // firstRow is 1-based and Hibernate's first result is 0-based, so each branch
	        // subtracts one. Example: firstRow 21 with 10 items per page skips 20 rows and returns
	        // rows 21 to 30. A firstRow of 1 or less leaves the offset at zero.
	        switch (productListType) {	
	        case 2:
	            q = getNamedQuery(session, "category.selectProductList") ;
	            q.setCacheable(true) ;
	            q.setInteger("categoryID", productList.getCategoryID()) ;
	            q.setMaxResults(productList.getItemsPerPage()) ;
	            if (productList.getFirstRow() > 1)
	                q.setFirstResult(productList.getFirstRow()-1) ;
	            // LinkedHashSet keeps the database order of the page while dropping duplicate
	            // rows.
	            Collection products = new LinkedHashSet(q.list()) ;
	            productList.setProductListCollection(products) ;
	            break ;
	        case 3:
	            // The prepared search string is written back into the product list, so the count
	            // query below binds exactly the same value as the page query.
	            productList.setSearchString(getDAOUtils().prepareSearchString(productList.getSearchString())) ;
	            if (log.isDebugEnabled())
	                log.debug("productList.getSearchString(): "+ productList.getSearchString()) ;
	            // The search query is the only branch that is not marked cacheable.
	            q = getNamedQuery(session, "search.products") ;
	            q.setString("searchString", productList.getSearchString()) ;
	            if (productList.getFirstRow() > 1)
	                q.setFirstResult(productList.getFirstRow()-1) ;
	            q.setMaxResults(productList.getItemsPerPage()) ;
	            productList.setProductListCollection(new LinkedHashSet(q.list())) ;
	            break ;
	        case 4:
	            q = getNamedQuery(session, "manufacturer.selectProductList") ;
	            q.setCacheable(true) ;
	            q.setInteger("manufacturerID", productList.getManufacturerID()) ;
	            q.setMaxResults(productList.getItemsPerPage()) ;
	            if (productList.getFirstRow() > 1)
	                q.setFirstResult(productList.getFirstRow()-1) ;
	            Collection manfProducts =
	                    new LinkedHashSet(q.list()) ;
	            productList.setProductListCollection(manfProducts) ;
	            break ;
	        default:
	            q = getNamedQuery(session, "productList.selectAllActive") ;
	            q.setCacheable(true) ;
	            if (productList.getFirstRow() > 1)
	                q.setFirstResult(productList.getFirstRow()-1) ;
	            q.setMaxResults(productList.getItemsPerPage()) ;
	            productList.setProductListCollection(
	                    new LinkedHashSet(q.list())) ;
	        }
	        if (log.isDebugEnabled())
	            log.debug("Product list length: " +
	                    Integer.toString(productList.getProductListCollection().size())) ;
	
	
	        // Need to get the total count of products available.
	        // This represents the total number of available
	        // products without paging conditions.
	        Query q2 = null ;
	
	        // The count queries take the same filter parameters as the page queries but have no
	        // paging. The item count is therefore the total across all pages, which callers can
	        // use to work out how many pages there are.
	        switch (productListType) {
	            case 2:
	                q2 = getNamedQuery(session, "category.countProductList") ;
	                q2.setCacheable(true) ;
	                q2.setInteger("categoryID", productList.getCategoryID()) ;
	                break ;
	            case 3:
	                q2 = getNamedQuery(session, "search.countProducts") ;
	                q2.setString("searchString", productList.getSearchString()) ;
	                break ;
	            case 4:
	                q2 = getNamedQuery(session, "manufacturer.countProductList") ;
	                q2.setCacheable(true) ;
	                q2.setInteger("manufacturerID", productList.getManufacturerID()) ;
	                break ;
	            default:
	                q2 = getNamedQuery(session, "productList.countAllActive") ;
	                q2.setCacheable(true) ;
	        }
	
	        // The count query returns a Long, which is narrowed to int for the product list.
	        Long count = (Long) q2.uniqueResult() ;
	        productList.setItemCount(count.intValue()) ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }
        return productList ;
    }

    /**
     * Load products and their count.
     * 
     * @param parameters
     *            The processed properties map.
     * @return A map with two objects: first the loaded product list and second
     *         the resulting item count.
     */
    @Override
    public Map loadProductsAndCount(Map parameters) throws Exception {
        // Delegates to the inherited loadItemsAndCount. Any call it makes to loadItems or
        // loadItemsCount runs the overrides in this class.
        return loadItemsAndCount(parameters) ;
    }

	/**
	 * Load the products items.
	 * 
	 * @param parameters
	 *            A transport map for passing in method parameters.
	 * @return A collection with the resulting loaded items.
	 */
	// HQL hard-coded for product/category management use.
    @Override
    public Collection loadItems(Map parameters) throws DataAccessException {
        // All values arrive as strings or string arrays in the transport map. parentID must parse
        // as an integer in the assigned branch, and firstRow and itemsPerPage must parse when
        // paging is used.
        String parentID = (String) parameters.get("parentID") ;
        String assignments = (String) parameters.get("assignments") ;
        Collection assignedItemsList = (Collection)
                parameters.get("assignedItemsList") ;
        String searchString = (String) parameters.get("searchString") ;

        String sortByString = (String) parameters.get("sortByString") ;
        String sortAscOrDesc = (String) parameters.get("sortAscOrDesc") ;
        String firstRow = (String) parameters.get("firstRow") ;
        String itemsPerPage = (String) parameters.get("itemsPerPage") ;
        String manyToManyProp = (String) parameters.get("manyToManyProp") ;
        String[] searchableFields = (String[]) parameters.get("searchableFields") ;
        String[] searchableIntFields =
                (String[]) parameters.get("searchableIntFields") ;

        // Conditionals are strictly hard-coded to the use case of
        // assigning a product to multiple categories.
        if (assignments != null && assignments.equals("assigned") &&
                manyToManyProp.equals("productCategories")) {

            if (log.isDebugEnabled())
                log.debug("assignments: " + assignments) ;
            if (log.isDebugEnabled())
                log.debug("assignedItemsList: " + assignedItemsList) ;
            if (log.isDebugEnabled())
                log.debug("parentID: " + parentID) ;
            if (log.isDebugEnabled())
                log.debug("Search string: " + searchString) ;
            if (log.isDebugEnabled())
                log.debug("sortByString: " +
                        (String) parameters.get("sortByString")) ;
            if (log.isDebugEnabled())
                log.debug("sortAscOrDesc: " +
                        (String) parameters.get("sortAscOrDesc")) ;
            if (log.isDebugEnabled())
                log.debug("firstRow (+1): " + firstRow) ;
            if (log.isDebugEnabled())
                log.debug("itemsPerPage: " + itemsPerPage) ;

            // Only used when assignments is "assigned". In that case manyToManyProp must be
            // non-null, because the condition above calls equals on it.
            Collection results = null ;
            Session session = getDaoFactory().startSession() ;

            try {
                StringBuffer query = new StringBuffer("") ;

                // The WITH clause limits the join to this category's association row. The WHERE
                // clause then keeps products whose primary category is the parent, or that are
                // linked to it through productCategories.
                query.append("SELECT p FROM Product p " +
                        "LEFT JOIN p.productCategories pc "  +
                        "WITH pc.categoryID = :categoryID " +
                        "WHERE (p.primaryCategoryID = :categoryID OR " +
                        "pc.categoryID = :categoryID)") ;
                // Adds the optional search filter as an AND group. This must happen before ORDER
                // BY is appended, or the HQL would be out of order.
                query = processCommonHQLSearchClause(query, parameters) ;

                // The sort expression is appended to the HQL, so only plain
                // property paths are accepted.
                if (sortByString != null && sortByString.length() > 0
                        && sortByString.matches("[\\w.,\\s]+")) {
                    query.append(" ORDER BY " + sortByString) ;
                    // Only the exact string "DESC" reverses the order. Anything else leaves the
                    // default ascending sort.
                    if (sortAscOrDesc != null && sortAscOrDesc.equals("DESC"))
                        query.append(" DESC") ;
                }

                Query hibQuery = session.createQuery(query.toString()) ;
                // new Integer throws NumberFormatException, not a HibernateException, if parentID
                // is not numeric. That exception passes the catch below unchanged.
                hibQuery.setInteger("categoryID", new Integer(parentID)) ;

                // The :searchString parameter exists only when processCommonHQLSearchClause added
                // a LIKE term. That happens under the same conditions checked here, so the
                // parameter is bound exactly when the HQL contains it.
                if ((searchString != null) && (searchString.length() > 0) &&
                        (searchableFields != null) &&
                        (searchableFields.length > 0)) {
                    searchString =
                            getDAOUtils().prepareSearchString(searchString) ;
                    hibQuery.setString("searchString", searchString) ;
                }

                // Paging is only applied when both values are given.
                if (firstRow != null && itemsPerPage != null) {
                    // Example: firstRow "11" and itemsPerPage "10" give offset 10 and up to 10
                    // rows. If either value is missing, every matching product is returned.
                    hibQuery.setFirstResult(Integer.parseInt(firstRow)-1) ;
                    hibQuery.setMaxResults(Integer.parseInt(itemsPerPage)) ;
                }

                results = new LinkedHashSet(hibQuery.list()) ;

                return results ;
            } catch (HibernateException he) {
                if (log.isErrorEnabled())
                    log.error("Hibernate error: ", he) ;

                throw new DataAccessException(he) ;
            }
        } else {
            // Every other combination of assignments and manyToManyProp uses the generic base
            // implementation.
            return super.loadItems(parameters) ;
        }
    }

    /**
     * Get the total count of products.
     * 
     * @param parameters
     *            A transport map for passing in method parameters.
     * @return The total count of products.
     */
    // Hard-coded HQL to field names for product/category management use.
    @Override
    public int loadItemsCount(Map parameters)
            throws DataAccessException {

        // Uses the same parameter keys and branch condition as loadItems, so a list and its count
        // are built from the same filter.
        String parentID = (String) parameters.get("parentID") ;
        String assignments = (String) parameters.get("assignments") ;
        Collection assignedItemsList = (Collection)
                parameters.get("assignedItemsList") ;
        String searchString = (String) parameters.get("searchString") ;

        if (log.isDebugEnabled())
            log.debug("assignments: " + assignments) ;

        if (log.isDebugEnabled())
            log.debug("assignedItemsList: " + assignedItemsList) ;

        if (log.isDebugEnabled())
            log.debug("parentID: " + parentID) ;

        if (log.isDebugEnabled())
            log.debug("Search string: " + searchString) ;

        String[] searchableFields =
                (String[]) parameters.get("searchableFields") ;
        String[] searchableIntFields =
                (String[]) parameters.get("searchableIntFields") ;
        String manyToManyProp = (String) parameters.get("manyToManyProp") ;

        // Conditionals are strictly hard-coded to the use case of
        // assigning a product to multiple categories.
        if (assignments != null && assignments.equals("assigned") &&
                manyToManyProp.equals("productCategories")) {

            Long result = null ;
            Session session = getDaoFactory().startSession() ;
            try {
                StringBuffer query = new StringBuffer("") ;
                // COUNT(DISTINCT p) counts each product once, even if it appears in several joined
                // rows. This join has no WITH clause, so it can produce one row per category link
                // before the count collapses them.
                query.append("SELECT COUNT(DISTINCT p) FROM Product p " +
                        "LEFT JOIN p.productCategories pc " +
                        "WHERE (p.primaryCategoryID = :categoryID OR " +
                        "pc.categoryID = :categoryID )") ;

                // Sorting and paging are not applied, because they do not change the total.
                query = processCommonHQLSearchClause(query, parameters) ;

                Query hibQuery = session.createQuery(query.toString()) ;
                hibQuery.setInteger("categoryID", new Integer(parentID)) ;

                // Bound under the same conditions as in loadItems. The LIKE parameter appears only
                // when searchable fields were given.
                if ((searchString != null) && (searchString.length() > 0) &&
                        (searchableFields != null) &&
                        (searchableFields.length > 0)) {
                    searchString =
                            getDAOUtils().prepareSearchString(searchString) ;
                    hibQuery.setString("searchString", searchString) ;
                }

                // A COUNT query always returns one row, so the result is non-null whenever the
                // query succeeds.
                result = (Long) hibQuery.uniqueResult() ;
            } catch (HibernateException he) {
                if (log.isErrorEnabled())
                    log.error("Hibernate error: ", he) ;

                throw new DataAccessException(he) ;
            }
            return result.intValue() ;
        } else {
            // The base class counts every case that is not a category assignment.
            return super.loadItemsCount(parameters) ;
        }
    }

    /**
     * Some common HQL search functionality used by some methods.
     * 
     * @param query
     *            The original HQL.
     * @param parameters
     *            The original parameters map.
     * @return The updated HQL.
     */
    public StringBuffer processCommonHQLSearchClause(StringBuffer query,
            Map parameters) {
        // Changes and returns the same StringBuffer that was passed in. When the search string is
        // null or empty, the query is returned unchanged.
        String searchString = (String) parameters.get("searchString") ;
        String[] searchableFields =
                (String[]) parameters.get("searchableFields") ;
        String[] searchableIntFields =
                (String[]) parameters.get("searchableIntFields") ;

        if (searchString != null && searchString.length() > 0) {

            // The opening parenthesis groups all OR terms, so they sit under a single AND next to
            // the caller's existing WHERE conditions.
            query.append(" AND (") ;
            boolean hasCondition = false ;

            // Numeric fields are only matched when the search string
            // parses as an integer.
            if (searchableIntFields != null) {
                try {
                    // If the search string is not an integer, NumberFormatException skips every
                    // numeric field, and only the text fields can match.
                    Integer searchInteger =
                            new Integer(Integer.parseInt(searchString)) ;
                    for (int i = 0; i < searchableIntFields.length; i++) {
                        if (hasCondition)
                            query.append(" OR ") ;
                        // The parsed integer is written straight into the HQL, not bound as a
                        // parameter. Because it came from parseInt, only digits and an optional
                        // sign can appear.
                        query.append(searchableIntFields[i] + " = " +
                                searchInteger) ;
                        hasCondition = true ;
                    }
                } catch (NumberFormatException e) {
                    // Don't have to process
                }
            }

            if (searchableFields != null) {

                // Note, for LIKE query, we need to lower-case the
                // target column within the SQL.
                for (int i = 0; i < searchableFields.length; i++) {
                    if (hasCondition)
                        query.append(" OR ") ;
                    // Example: search "42", int field p.productID and text field p.name give " AND
                    // (p.productID = 42 OR LOWER(p.name) LIKE :searchString )". The caller must
                    // then bind searchString.
                    query.append("LOWER(" + searchableFields[i] +
                            ") LIKE :searchString ") ;
                    hasCondition = true ;
                }
            }
            // With no usable field, the group becomes "(1 = 0 )". Example: search "abc" with only
            // numeric fields returns no rows instead of ignoring the search.
            if (!hasCondition)
                query.append("1 = 0") ;
            query.append(" )") ;
        }

        return query ;
    }

    /**
     * Edit or delete products, then evict the cache.
     * 
     * @see BaseAdminGatewayDAOHibernate#editDeleteItems(Map,
     *  BusinessObjectFactory)
     */
    @Override
    public Map editDeleteProducts(Map parameters, BusinessObjectFactory bof)
            throws Exception {
        // The base class does the edit or delete. evictCache runs only if that returns normally;
        // an exception skips it.
        Map result = editDeleteItems(parameters, bof) ;
        evictCache() ;
        return result ;
    }

    /**
     * Set extra parameters on a Criteria. Specifically set restrictions to
     * products with a different productID.
     * 
     * @param crit
     *            The original <i>Criteria</i>
     * @param parameters
     *            The main parameters map.
     */
    @Override
    public Criteria processCommonCriteria(Criteria crit, Map parameters) {

        // The base restrictions are applied first, and the product exclusion below is added on top
        // of them.
        crit = super.processCommonCriteria(crit, parameters) ;

        String parentID = (String) parameters.get("parentID") ;
        String parentIDField = (String) parameters.get("parentIDField") ;

        // For similar product selection, the productID to be selected should
        // not be the current productID.
        if (parentIDField != null && parentIDField.equals("parentProductID")) {
            // The current product is left out of its own similar-product choices. parentID must
            // parse as an int, or parseInt throws NumberFormatException.
            crit.add(Restrictions.ne("productID",
                    new Integer(Integer.parseInt(parentID)))) ;
        }

        return crit ;
    }

    /**
     * Process all related required business logic when inserting or editing a
     * product.
     * Creates and pass the Product to the ProductProcessor.
     */
    @Override
    public Map postChangingItemEvent(Object item, Map parameters,
            BusinessObjectFactory bof)
            throws Exception {
        // A new processor is created through the factory on every call. The item is cast to
        // Product, so only products may be passed in.
        ProductProcessor processor =
                (ProductProcessor) bof.createObject(ProductProcessor.class) ;
        Map results = processor.postChangingProductEvent((Product) item,
                parameters) ;
        return results ;
    }

    /**
     * Get all the products from the database in a Collection.
     * @return A Collection with all Products
     */
    @Override
    public Collection loadAllProducts() throws DataAccessException {
        Collection products = null ;
        Session session = getDaoFactory().startSession() ;
        try {
            // Loads every product from the named query. The set keeps the query's order.
            Query q = getNamedQuery(session, "product.selectAll") ;
            products = new LinkedHashSet(q.list()) ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }
        return products ;
    }

    /**
     * get the maximum productID from product table.
     * @return The max productID.
     */
    @Override
    public int loadMaxProductID() throws Exception {
        Session session = getDaoFactory().startSession() ;
        try {
            Query q = getNamedQuery(session, "product.maxProductID") ;
            Integer maxNum = (Integer)q.uniqueResult() ;
            // MAX over an empty table yields SQL NULL, so a table with no products returns 0.
            if (maxNum == null)
                return 0 ;
            return maxNum.intValue() ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }
    }

    /**
     * Get a range of products for indexing.
     * @param firstProductID The starting id.
     * @param lastProductID The ending id.
     * @return The collection of products.
     */
    @Override
    public Collection loadProductsForIndexing(int firstProductID, int lastProductID)
            throws DataAccessException {
        Collection products = null ;
        Session session = getDaoFactory().startSession() ;
        try {
            // Both bounds are bound as given. Whether they are inclusive depends on the named
            // query.
            Query q = getNamedQuery(session, "product.selectForIndexing") ;
            q.setInteger("firstProductID", firstProductID) ;
            q.setInteger("lastProductID", lastProductID) ;
            products = new LinkedHashSet(q.list()) ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }
        return products ;
    }

    /**
     * Load all products sorted by name.
     * @return Sorted collection
     */
    @Override
    public Collection loadAllProductsSortedByName() throws Exception {
        Collection results = null ;
        Session session = getDaoFactory().startSession() ;
        try {
            // Unlike most loaders here, this one logs a HibernateException and does not rethrow
            // it, so results keeps its starting value.
            Query q = getNamedQuery(session, "product.selectAllSortedByName") ;
            results = new LinkedHashSet(q.list()) ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
        }
        return results ;
    }

    /**
     * Load all products order by code.
     * @return The resulting Collection
     */
    @Override
    public Collection loadAllProductsSortedByCode() throws Exception {
        Collection results = null ;
        Session session = getDaoFactory().startSession() ;
        try {
            // This catch also only logs the HibernateException and does not rethrow it, the same
            // as the name-sorted loader.
            Query q = getNamedQuery(session, "product.selectAllSortedByCode") ;
            results = new LinkedHashSet(q.list()) ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
        }
        return results ;
    }

    /**
     * Get the total count of products.
     * @return The Long with the total number.
     */
    @Override
    public Long loadProductCount() throws DataAccessException {
        Session session = getDaoFactory().startSession() ;
        try {
            Query q = getNamedQuery(session, "product.selectProductCount") ;
            // Returns the query's Long as is, with no narrowing to int.
            return (Long) q.uniqueResult() ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }
    }

    /**
     * Select only the key identifying properties of every product.
     *
     * @throws DataAccessException
     */
    @Override
    public Collection loadAllProductNamesCodesIDs() throws DataAccessException {
        Collection products = null ;
        Session session = getDaoFactory().startSession() ;
        try {
            // The elements are whatever the named query projects for name, code and ID. The set
            // keeps their order and drops duplicates.
            Query q = getNamedQuery(session, "product.selectNamesCodesIDs") ;
            products = new LinkedHashSet( q.list() ) ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }
        
        return products ;
    }
    
    /**
     * Select only the key identifying properties of every active product.
     *
     * @throws DataAccessException
     */
    @Override
    public Collection loadActiveProductNamesCodesIDs() throws DataAccessException {
        Collection products = null ;
        Session session = getDaoFactory().startSession() ;
        try {
            // The same projection as the loader above, limited by the named query to active
            // products.
            Query q = getNamedQuery(session, "product.selectActiveNamesCodesIDs") ;
            products = new LinkedHashSet( q.list() ) ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }
        
        return products ;
    }    
    
    
    

    // ------------------------ product settings methods --------------------

    /**
     * Process all add/edit of product settings.
     *
     * @param parameters
     *            A transport map for passing in method parameters.
     * @return The resulting settings Collection.
     * @throws Exception
     *             All exceptions caught by controller.
     */
    @Override
    public Collection processSettings(Map parameters) throws Exception {
        // Passes commit=false, so the caller must commit the transaction.
        return processSettings(false, parameters) ;
    }

	/**
	 * Process all add/edit of product settings.
	 * 
	 * @param parameters
	 *            A transport map for passing in method parameters.
	 * @return The resulting settings Collection.
	 */
    @Override
    public Collection processSettings(boolean commit, Map parameters)
            throws Exception {

        if (log.isInfoEnabled())
            log.info("Processing product settings.") ;

        // A single setting DAO is reused for every insert below. Each new setting is loaded into
        // it before its insert is called.
        ProductSettingDAO productSettingDAO = (ProductSettingDAO)
                getDaoFactory().createDAO(ProductSettingDAO.class) ;
        // The caller must supply a productDAO under "productDAO". It is used at the end to reload
        // the settings after updates and inserts.
        ProductDAO productDAO = (ProductDAO) parameters.get("productDAO") ;

        if (log.isDebugEnabled())
            log.debug("Processing product setting updates.") ;

        // code, value and valueType are parallel arrays indexed by setting. The optional arrays
        // such as name or textValue must be at least as long as code wherever they are given.
        Collection settings = (Collection) parameters.get("settings") ;
        String[] codes = (String[]) parameters.get("code") ;
        String[] values = (String[]) parameters.get("value") ;
        String[] valueTypes = (String[]) parameters.get("valueType") ;
        String[] names = (String[]) parameters.get("name") ;
        String[] descriptions =
                (String[]) parameters.get("description") ;
        String[] integerValue =
                (String[]) parameters.get("integerValue") ;
        String[] smallValue =
                (String[]) parameters.get("smallValue") ;
        String[] mediumValue =
                (String[]) parameters.get("mediumValue") ;
        String[] textValue =
                (String[]) parameters.get("textValue") ;

        // For each submitted code, all loaded settings are scanned, and every setting whose code
        // matches is updated. A code that matches nothing is silently skipped.
        for (int i = 0; i < codes.length; i++) {
            Iterator j = settings.iterator() ;
            while (j.hasNext()) {
                ProductSetting setting = (ProductSetting) j.next() ;
                if (setting.getCode().equals(codes[i])) {

                    if (log.isDebugEnabled())
                        log.debug("Existing product setting: " +
                                codes[i])  ;

                    // Optional per-field values are applied only when present and non-null, so a
                    // missing entry leaves the stored field as it is.
                    if (names != null && names[i] != null)
                        setting.setName(names[i]) ;

                    if (descriptions != null && descriptions[i] != null)
                        setting.setDescription(descriptions[i]) ;

                    // A blank or non-numeric integerValue entry is skipped and the stored integer
                    // is kept.
                    if (integerValue != null && integerValue[i] != null &&
                            integerValue[i].length() > 0) {
                        try {
                            setting.setIntegerValue(Integer.parseInt(integerValue[i])) ;
                        } catch (NumberFormatException e) {
                            // Non-integer values are ignored
                        }
                    }

                    if (smallValue != null && smallValue[i] != null)
                        setting.setSmallValue(smallValue[i]) ;

                    if (mediumValue != null && mediumValue[i] != null)
                        setting.setMediumValue(mediumValue[i]) ;

                    if (textValue != null && textValue[i] != null)
                        setting.setTextValue(textValue[i]) ;

                    // The value/valueType pair is applied after the per-field values, so it wins
                    // when both target the same field. Example: valueType "smallValue" with
                    // smallValue "a" and value "b" stores "b". Booleans are stored as integers,
                    // and a non-numeric value for these two types throws NumberFormatException.
                    if (valueTypes[i].equals("integerValue") ||
                            valueTypes[i].equals("booleanValue")) {
                        setting.setIntegerValue(Integer.parseInt(values[i])) ;
                    } else {
                        if (valueTypes[i].equals("smallValue")) {
                            setting.setSmallValue(values[i]) ;
                        } else {
                            if (valueTypes[i].equals("mediumValue")) {
                                setting.setMediumValue(values[i]) ;
                            } else {
                                // An unrecognised valueType leaves every value field as the steps
                                // above set it.
                                if (valueTypes[i].equals("textValue")) {
                                    setting.setTextValue(values[i]) ;
                                }
                            }
                        }
                    }
                }
            }
        }


        if (log.isDebugEnabled())
            log.debug("Processing product setting inserts.") ;

        Collection productSettingsToInsert =
                (Collection) parameters.get("productSettingsToInsert") ;
        // The caller must supply a productSettingsToInsert collection, even if it is empty,
        // because it is iterated without a null check.
        Iterator i = productSettingsToInsert.iterator() ;

        while (i.hasNext()) {
            // A 'temporary' settingsDAO is needed to persist the new setting.
            productSettingDAO.setProductSetting((ProductSetting)i.next()) ;
            // Each setting is inserted through the shared DAO before the next one replaces it.
            productSettingDAO.insertProductSetting() ;
        }

        // The settings are reloaded after both updates and inserts, so the result includes the
        // settings just inserted.
        Collection newSettings = productDAO.loadSettings() ;
        // With commit=false, changes stay in the open transaction for the caller to commit or roll
        // back.
        if (commit) getDaoFactory().commitTransaction() ;

        return newSettings ;
    }

    

	// ---------------------- category settings methods ----------------------

	/**
	 * Process all add/edit of category settings.
	 * 
	 * @param parameters
	 *            A transport map for passing in method parameters.
	 * @return The resulting settings Collection.
	 */
    @Override
    public Collection processCategorySettings(Map parameters) throws Exception {
        // Passes commit=false, leaving the transaction to the caller.
        return processCategorySettings(false, parameters) ;
    }

	/**
	 * Process all add/edit of category settings.
	 * 
	 * @param parameters
	 *            A transport map for passing in method parameters.
	 * @return The resulting settings Collection.
	 */
    @Override
    public Collection processCategorySettings(boolean commit, Map parameters)
            throws Exception {

        if (log.isInfoEnabled())
            log.info("Processing category settings.") ;

        // One category setting DAO is reused for every insert, the same pattern as
        // processSettings.
        CategorySettingDAO categorySettingDAO =
                (CategorySettingDAO) getDaoFactory().
                        createDAO(CategorySettingDAO.class) ;
        // The caller must supply the categoryDAO. Its loadSettings provides the return value after
        // all changes.
        CategoryDAO categoryDAO = (CategoryDAO) parameters.get("categoryDAO") ;

        if (log.isDebugEnabled())
            log.debug("Processing category setting updates.") ;

        Collection settings = (Collection) parameters.get("settings") ;
        String[] codes = (String[]) parameters.get("code") ;
        String[] names = (String[]) parameters.get("name") ;
        String[] descriptions = (String[]) parameters.get("description") ;
        String[] values = (String[]) parameters.get("value") ;
        String[] valueTypes =
                (String[]) parameters.get("valueType") ;

        // Same matching as for product settings. Every loaded setting whose code equals code[i] is
        // updated.
        for (int i = 0; i < codes.length; i++) {
            Iterator j = settings.iterator() ;
            while (j.hasNext()) {
                CategorySetting setting = (CategorySetting) j.next() ;
                if (setting.getCode().equals(codes[i])) {

                    if (log.isDebugEnabled())
                        log.debug("Existing category setting: " + codes[i]) ;

                    // The value is applied first here, before name and description. An integer or
                    // boolean value that is not numeric throws NumberFormatException.
                    if (valueTypes[i].equals("integerValue") ||
                            valueTypes[i].equals("booleanValue")) {
                        setting.setIntegerValue(Integer.parseInt(values[i])) ;
                    } else {
                        if (valueTypes[i].equals("smallValue")) {
                            setting.setSmallValue(values[i]) ;
                        } else {
                            if (valueTypes[i].equals("mediumValue")) {
                                setting.setMediumValue(values[i]) ;
                            } else {
                                if (valueTypes[i].equals("textValue")) {
                                    setting.setTextValue(values[i]) ;
                                }
                            }
                        }
                    }

                    // Only the array length is checked, not null entries, so a null name or
                    // description is written through. The product version skips nulls.
                    if (names != null && names.length > i) {
                        setting.setName(names[i]) ;
                    }
                    if (descriptions != null && (descriptions.length > i)) {
                        setting.setDescription(descriptions[i]) ;
                    }
                }
            }
        }

        if (log.isDebugEnabled())
            log.debug("Processing category setting inserts.") ;

        Collection categorySettingsToInsert =
                (Collection) parameters.get("categorySettingsToInsert") ;
        // categorySettingsToInsert must be present, because it is iterated without a null check.
        Iterator i = categorySettingsToInsert.iterator() ;

        while (i.hasNext()) {
            // A 'temporary' settingsDAO is needed to persist the new setting.
            categorySettingDAO.setCategorySetting((CategorySetting)i.next()) ;
            categorySettingDAO.insertCategorySetting() ;
        }

        // Reloaded after inserts, so the returned collection reflects every change made above.
        Collection newSettings = categoryDAO.loadSettings() ;

        // Commits only when asked; the single-argument overload never commits.
        if (commit) getDaoFactory().commitTransaction() ;

        return newSettings ;
    }

    /**
     * Load ProductSettings for a list of products.
     * @param productIDs
     * @throws Exception
     */
    @Override
    public Collection loadProductSettings(Collection productIDs)
            throws Exception {
        Collection items = null ;
        Session session = getDaoFactory().startSession() ;
        try {
            Query q =
                    getNamedQuery(session, "productSetting.selectMultiple") ;
            // IDs are bound as an integer list, so the collection must hold Integer values. The
            // query result is marked cacheable.
            q.setParameterList("productIDs", productIDs, IntegerType.INSTANCE) ;
            q.setCacheable(true) ;
            items = new LinkedHashSet(q.list()) ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }
        return items ;
    }

    // ------------------------- Sku methods ---------------------------------

    /**
     * Load sku objects using query parameters.
     * 
     * @param productIDs
     *            The product ids for the sku.
     * @param attributeIDs
     *            The attribute ids for the sku.
     * @return The resulting collection.
     */
    @Override
    public Collection loadSkus(Collection productIDs, Collection attributeIDs)
            throws Exception {

        if (log.isInfoEnabled())
            log.info("Loading skus.") ;

        // An empty IN list is not valid SQL in many databases, so a one-element list stands in for
        // it. Collections.singleton(-1) autoboxes to an Integer.
        if (attributeIDs.isEmpty())
            attributeIDs = Collections.singleton(-1) ;

        Collection items = null ;
        Session session = getDaoFactory().startSession() ;
        try {
            Query q = getNamedQuery(session, "sku.selectFromProductIDList") ;
            // productIDs is bound unchanged, so the caller must pass a non-empty collection of
            // Integers.
            q.setParameterList("productIDs", productIDs, IntegerType.INSTANCE) ;
            q.setParameterList("attributeIDs", attributeIDs, IntegerType.INSTANCE) ;
            q.setCacheable(true) ;
            items = new LinkedHashSet(q.list()) ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }

        return items ;
    }

    /**
     * Update many products isActive field.
     * @param productIDs
     * @param isActive
     * @throws Exception
     */
    @Override
    public void updateProductsActive(Collection productIDs,
            boolean isActive) throws Exception {
        // Passes commit=false. This method does not commit, and neither does the overload as
        // shown.
        updateProductsActive(false, productIDs, isActive) ;
    }

	/**
	 * Update many products isActive field.
     * 
     * @param commit
     *            Whether to commit the transaction.
     * @param productIDs
     *            The product ids as Strings.
     * @param isActive
     *            The new isActive value.
	 */
    @Override
    public void updateProductsActive(boolean commit, Collection productIDs,
            boolean isActive) throws Exception {
        if (log.isInfoEnabled())
            log.info("Updating products to be in/active.") ;

        // The incoming IDs are strings and are converted by the DAO utilities before binding as
        // integers.
        Collection productIDIntegers = getDAOUtils().
                getIntegersFromStrings(productIDs) ;

        Session session = getDaoFactory().startSession() ;
        try {
            Query q =
                    getNamedQuery(session, "product.updateProductsActive") ;
            // Both branches bind the same value that isActive already holds.
            if (isActive) {
                q.setBoolean("isActive", true) ;
            } else {
                q.setBoolean("isActive", false) ;
            }

            q.setParameterList("productIDs",
                    productIDIntegers, IntegerType.INSTANCE) ;
            // A bulk HQL update writes straight to the database. It does not change Product
            // instances already loaded in the session.
            q.executeUpdate() ;

            // Eviction runs after the update succeeds; when the update throws, the catch block is
            // reached without eviction.
            evictCache() ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }
    }

    /**
     * Load only Sku objects with attributeIDs and exclude the attributeless sku
     * for each product.
     * 
     * @throws DataAccessException
     */
    @Override
    public Collection loadAttributeSKUs() throws DataAccessException {
        Collection skus = null ;
        Session session = getDaoFactory().startSession() ;
        try {
            // The result is cached. Which SKUs are left out is decided by the named query.
            Query q = getNamedQuery(session, "sku.selectAttributeOnly") ;
            q.setCacheable(true) ;
            skus = new LinkedHashSet(q.list()) ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }

        return skus ;
    }

    /**
     * Finds productCategory rows whose stored order is out of sync, then rewrites each one with a
     * single reused update query, evicting after every row.
     */
    @Override
    public void updateProductCategoryOrders() throws DataAccessException {
        Collection results = null ;
        Session session = getDaoFactory().startSession() ;
        try {
            // First find the rows whose order is out of sync
            Query q =
                    getNamedQuery(session, "productCategory.selectOutOfSyncOrders") ;
            // Each row is an Object[] of {productOrder, productCategoryID} in that position order.
            // The update below depends on that layout.
            results = new LinkedHashSet(q.list()) ;

            if (results != null) {
                Query q2 =
                        getNamedQuery(session, "productCategory.updateOutOfSyncOrder") ;
                Iterator i = results.iterator() ;
                while (i.hasNext()) {
                    Object[] result = (Object[]) i.next() ;

                    Integer productOrder = (Integer) result[0] ;
                    Integer productCategoryID = (Integer) result[1] ;

                    // The same Query object is reused. Rebinding both parameters before each
                    // executeUpdate runs one update per row.
                    q2.setInteger("productOrder", productOrder) ;
                    q2.setInteger("productCategoryID", productCategoryID) ;
                    q2.executeUpdate() ;

                    // Eviction runs after every row, so with N out-of-sync rows evictCache is
                    // called N times.
                    evictCache() ;
                }
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }
    }
    
    /**
     * Same two-query pattern as the category order sync, for product attributes, without any cache
     * eviction.
     */
    @Override
    public void updateProductAttributeOrders() throws DataAccessException {
        Collection results = null ;
        Session session = getDaoFactory().startSession() ;
        try {
            // First find the rows whose order is out of sync
            Query q =
                    getNamedQuery(session, "productAttribute.selectOutOfSyncOrders") ;
            results = new LinkedHashSet(q.list()) ;

            if (results != null) {
                Query q2 =
                        getNamedQuery(session, "productAttribute.updateOutOfSyncOrder") ;
                Iterator i = results.iterator() ;
                while (i.hasNext()) {
                    Object[] result = (Object[]) i.next() ;

                    // Rows are {attributeOrder, productAttributeID}. Changing the select query's
                    // column order would swap these values.
                    Integer attributeOrder = (Integer) result[0] ;
                    Integer productAttributeID = (Integer) result[1] ;

                    q2.setInteger("attributeOrder", attributeOrder) ;
                    q2.setInteger("productAttributeID", productAttributeID) ;
                    q2.executeUpdate() ;
                }
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }
    }
    
    /**
     * Same pattern again for related products, also without cache eviction.
     */
    @Override
    public void updateRelatedProductOrders() throws DataAccessException {
        Collection results = null ;
        Session session = getDaoFactory().startSession() ;
        try {
            // First find the rows whose order is out of sync
            Query q =
                    getNamedQuery(session, "relatedProduct.selectOutOfSyncOrders") ;
            results = new LinkedHashSet(q.list()) ;

            if (results != null) {
                Query q2 =
                        getNamedQuery(session, "relatedProduct.updateOutOfSyncOrder") ;
                Iterator i = results.iterator() ;
                while (i.hasNext()) {
                    Object[] result = (Object[]) i.next() ;

                    // Rows are {productOrder, relatedProductID} in that order.
                    Integer productOrder = (Integer) result[0] ;
                    Integer relatedProductID = (Integer) result[1] ;

                    q2.setInteger("productOrder", productOrder) ;
                    q2.setInteger("relatedProductID", relatedProductID) ;
                    
                    q2.executeUpdate() ;
                }
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }
    }    
    

    /**
     *
     * @param categoryCodes
     * @param firstProductID
     * @param lastProductID
     * @throws Exception
     */
    @Override
    public Collection loadProductsForCategories(Collection categoryCodes,
            int firstProductID, int lastProductID) throws Exception {

        // Loads products in the given categories whose IDs fall within the bounds. The range lets
        // callers work through products in batches.
        if (log.isInfoEnabled())
            log.info("Loading products from collection of category codes.") ;

        Collection items = null ;
        Session session = getDaoFactory().startSession() ;

        try {
            Query q = getNamedQuery(session, "product.selectAllFromCategoryCodes") ;
            // Category codes are bound as a string list and should not be empty, for the same
            // IN-list reason as in loadSkus.
            q.setParameterList("codes", categoryCodes, StringType.INSTANCE) ;
            q.setInteger("firstProductID", firstProductID) ;
            q.setInteger("lastProductID", lastProductID) ;
            items = new LinkedHashSet( q.list() ) ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }

        return items ;
    }

    @Override
    public Collection loadAllProductsInRange(int firstID, int lastID)
            throws Exception {

        if (log.isInfoEnabled())
            log.info("Loading products within an id range: " + firstID +"-" +lastID)  ;


        Collection items = null ;
        Session session = getDaoFactory().startSession() ;

        try {
            // The named query applies the ID range. The set keeps its order and drops duplicate
            // rows.
            Query q = getNamedQuery(session, "product.selectAllInRange") ;
            q.setInteger("firstID", firstID) ;
            q.setInteger("lastID", lastID) ;
            items = new LinkedHashSet( q.list() ) ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }

        return items ;
    }

    @Override
    public int loadMaxProductSettingID() throws Exception {
        Session session = getDaoFactory().startSession() ;
        try {
            Query q = getNamedQuery(session, "productSetting.maxProductSettingID") ;
            // MAX returns null on an empty table, so the method returns 0, the same as
            // loadMaxProductID.
            Integer maxNum = (Integer)q.uniqueResult() ;
            if (maxNum == null)
                return 0 ;
            return maxNum.intValue() ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }
    }

    /**
     * @param firstID
     * @param lastID
     * @throws Exception
     */
    @Override
    public Collection loadAllProductSettingsInRange(int firstID, int lastID)
            throws Exception {

        if (log.isInfoEnabled())
            log.info("Loading product settings within an id range: " + firstID +"-" +lastID)  ;


        Collection items = null ;
        Session session = getDaoFactory().startSession() ;

        try {
            // Same range-loading pattern as for products, applied to product settings.
            Query q = getNamedQuery(session, "productSetting.selectAllInRange") ;
            q.setInteger("firstID", firstID) ;
            q.setInteger("lastID", lastID) ;
            items = new LinkedHashSet( q.list() ) ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: " + he.toString()) ;
            throw new DataAccessException(he) ;
        }

        return items ;
    }


    /**
     * @param productCode
     */
    @Override
    public int removeCategoryAssociations(String productCode) throws Exception {

        // Bulk delete by product code. Returns the number of rows the database reports as
        // affected.
        Session session = getDaoFactory().startSession() ;
        try {

            Query q = getNamedQuery(session, "product.removeCategoryAssocations") ;
            q.setString("productCode", productCode) ;
            // executeUpdate returns the affected row count, which is 0 when the product had no
            // category links.
            int result = q.executeUpdate() ;

            // Commit the removal
            getDaoFactory().commitTransaction() ;
            // The count is returned only after the commit succeeds, so a non-zero result means the
            // removal was committed.
            return result ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: ", he) ;
            throw new DataAccessException(he) ;
        }
    }

    /**
     * @param productCode
     * @param categoryCode
     * @throws Exception
     */
    @Override
    public int addCategoryAssociation(String productCode, String categoryCode)
            throws Exception {

        // Adds one product-to-category link by code and commits at once, unlike the settings
        // methods, which commit only on request.
        Session session = getDaoFactory().startSession() ;

        try {
            Query q = getNamedQuery(session, "product.addCategoryAssocation") ;
            q.setString("productCode", productCode) ;
            q.setString("categoryCode", categoryCode) ;
            // The affected row count, which is 0 if the insert selected nothing.
            int result = q.executeUpdate() ;
            // The commit runs right after the insert, so one call is one committed link.
            getDaoFactory().commitTransaction() ;

            return result ;
        } catch (HibernateException he) {
            if (log.isErrorEnabled())
                log.error("Hibernate error: ", he) ;
            throw new DataAccessException(he) ;
        }
    }
}
