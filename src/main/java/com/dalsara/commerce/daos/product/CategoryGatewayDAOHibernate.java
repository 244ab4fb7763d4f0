/*
 * Serves category and content-page data to admin screens and indexing through Hibernate, using the
 * session returned by the DAO factory's startSession at the start of each method. Listing with a
 * count and batch edit/delete go through the inherited loadItemsAndCount and editDeleteItems.
 * processCommonCriteria narrows the criteria to categories or content pages from the
 * workWithCategories parameter. The other loaders run named queries and wrap the rows in a
 * LinkedHashSet. On a HibernateException some methods log and return null, while others rethrow it
 * as DataAccessException.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * Hibernate DAO to load (with count), edit and delete categories and
 * content pages, building on BaseAdminGatewayDAOHibernate.
 */

public class CategoryGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate
		implements CategoryGatewayDAO {

	/**
	 * Shared by all instances; each error call is guarded by isErrorEnabled, so the message string
	 * is only built when it will be written.
	 */
	static Log log = LogFactory.getLog(CategoryGatewayDAOHibernate.class);


	public Map loadCategoriesAndCount(Map parameters)
	throws Exception {
		// Hands the same parameters map unchanged to the inherited loadItemsAndCount and returns
		// its map as is.
		return loadItemsAndCount(parameters);
	}

	public Map editDeleteCategories(Map parameters, BusinessObjectFactory bof)
	throws Exception {
		Map result = editDeleteItems(parameters, bof);
		// Eviction runs only after editDeleteItems returns normally; if that call throws, the
		// cache is left alone and the exception propagates.
		evictCache();
		return result;
	}

	public Collection loadAllCategories() throws Exception {

		// Stays null if the query fails, so callers get null rather than an empty set on a
		// HibernateException.
		Collection results = null;

		Session session = getDaoFactory().startSession();
		
	    try {
	    	Query q = getNamedQuery(session,"category.selectAll");
	    	// A LinkedHashSet keeps the order the named query returns and drops repeated rows,
	    	// judged by the entities' equals.
	    	results = new LinkedHashSet(q.list());
	    } catch (HibernateException he) {
			// The exception is logged and swallowed, not rethrown, unlike loadMaxCategoryID,
			// loadCategoriesForIndexing and loadAllCategoriesInRange.
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    }

	    return results;
	}

	public Collection loadAllCategoriesSortedByName(boolean isContentPage)
	throws Exception {

		Collection results = null;

		Session session = getDaoFactory().startSession();
		
	    try {
	    	Query q = getNamedQuery(session,"category.selectAllSortedByName");
	    	// True lists content pages and false lists categories, matching the isContentPage
	    	// values that processCommonCriteria uses for "Content Pages" and "Categories".
	    	q.setBoolean("isContentPage", isContentPage);
	    	results = new LinkedHashSet(q.list());
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    }

	    return results;
	}

	public Collection loadSubcategoriesSortedByName(boolean isContentPage, int parentCategory)
	throws Exception {

		Collection results = null;

		Session session = getDaoFactory().startSession();
		
	    try {
	    	Query q = getNamedQuery(session,"category.selectSubcategoriesSortedByName");
	    	q.setBoolean("isContentPage", isContentPage);
	    	// The parent ID is bound as an int alongside the content-page flag, so both conditions
	    	// go to the named query together.
	    	q.setInteger("parentCategory", parentCategory);
	    	results = new LinkedHashSet(q.list());
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    }

	    return results;
	}
	
	public Collection loadAllCategoriesSortedByCode(boolean isContentPage)
	throws Exception {

		Collection results = null;

		Session session = getDaoFactory().startSession();
		
	    try {
	    	Query q = getNamedQuery(session,"category.selectAllSortedByCode");
	    	// Same flag as in the name-sorted loader; only the named query, and so the ordering,
	    	// differs.
	    	q.setBoolean("isContentPage", isContentPage);
	    	results = new LinkedHashSet(q.list());
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    }

	    return results;
	}
	public Collection loadSubcategoriesSortedByCode(boolean isContentPage, int parentCategory)
	throws Exception {

		Collection results = null;

		Session session = getDaoFactory().startSession();
		
	    try {
	    	Query q = getNamedQuery(session,"category.selectSubcategoriesSortedByCode");
	    	q.setBoolean("isContentPage", isContentPage);
	    	// Same bindings as loadSubcategoriesSortedByName, with the code-ordered named query.
	    	q.setInteger("parentCategory", parentCategory);
	    	results = new LinkedHashSet(q.list());
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    }

	    return results;
	}
	public int loadMaxCategoryID() throws Exception {

		Integer maxNum = null;

		Session session = getDaoFactory().startSession();
		
	    try {
	    	Query q = getNamedQuery(session,"category.maxCategoryID");
	    	maxNum = (Integer)q.uniqueResult();
	    	// MAX over no rows yields null, so an empty table gives 0 here instead of a
	    	// NullPointerException at intValue.
	    	if (maxNum==null) {
	    		return 0;
	    	}
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			// Failures here are rethrown wrapped in DataAccessException, so callers never see a
			// made-up maximum.
			throw new DataAccessException(he);
	    }

	    return maxNum.intValue();
	}

	public Collection loadCategoriesForIndexing(int firstCategoryID, int lastCategoryID)
	throws DataAccessException {

		Collection categories = null;

		Session session = getDaoFactory().startSession();
		
	    try {
	    	Query q = getNamedQuery(session,"category.selectForIndexing");
	    	// Both bounds go to the named query as given; whether they are inclusive is decided by
	    	// the query text.
	    	q.setInteger("firstCategoryID",firstCategoryID);
	    	q.setInteger("lastCategoryID",lastCategoryID);
	    	categories = new LinkedHashSet(q.list());
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
	    }

	    return categories;
	}

	public void updateNullifyParentIDs(String[] parentCategoryIDs)
	throws Exception {

		// Each ID string is parsed with new Integer before any session is started, so a
		// non-numeric entry such as "a1" throws NumberFormatException and nothing is updated.
		Integer[] integerIDs = new Integer[parentCategoryIDs.length];
		for (int i=0; i<parentCategoryIDs.length; i++) {
			integerIDs[i] = new Integer(parentCategoryIDs[i]);
		}

	    Session session = getDaoFactory().startSession();

	    try {
	    	Query q = getNamedQuery(session,"category.updateNullifyParentIDs");
	    	// The whole array is bound to one named parameter; for example, {"3","7"} becomes the
	    	// list 3, 7.
	    	q.setParameterList("parentCategoryIDs", integerIDs);
	    	// The bulk statement runs in the session's open transaction and nothing is committed
	    	// here; a HibernateException is only logged.
	    	q.executeUpdate();
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    }

	    return;
	}

	public Collection loadAllCategoriesInRange(int firstID, int lastID)
	throws Exception {

	    if(log.isInfoEnabled()) {
	    	// Logged at info level before the query so the requested range appears even if loading
	    	// fails.
	    	log.info("Loading categories within an id range: "+firstID+"-"+lastID);
	    }

		Collection items = null;
		
		Session session = getDaoFactory().startSession();

		try {
			Query q = getNamedQuery(session,"category.selectAllInRange");
			q.setInteger("firstID", firstID);
			q.setInteger("lastID", lastID);
	
			items = new LinkedHashSet(q.list());
	
		} catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}

	    return items;
	}

	/**
	  * Special processCommonCriteria method that allows the
	  * process to retrieve only categories or only content pages.  This
	  * method overrides the BaseAdminGatewayDAOHibernate.
	  * processCommonCriteria method.  The workWithCategories parameter
	  * determines whether we're working with categories or with content
	  * pages.  If it is null or has any other value, we just call the
	  * super processCommonCriteria method.
	  *
	  * @param crit Criteria object for the query
	  * @param parameters name-value pairs of configuration parameters for
	  * the criteria
	  */
	public Criteria processCommonCriteria(Criteria crit, Map parameters) {

		// Matched exactly and case-sensitively; for example, "categories" in lower case falls
		// through to the last branch and gets no extra filter.
		String workWithCategories = (String)parameters.get("workWithCategories");

		if (workWithCategories==null) {
			crit = super.processCommonCriteria(crit, parameters);
		} else if (workWithCategories.equals("Categories")) {
			crit = super.processCommonCriteria(crit, parameters);
			// Added after the base criteria, so the filter combines with whatever
			// super.processCommonCriteria already set.
			crit.add(Restrictions.eq("isContentPage",new Boolean(false)));
		} else if (workWithCategories.equals("Content Pages")) {
			crit = super.processCommonCriteria(crit, parameters);
			crit.add(Restrictions.eq("isContentPage",new Boolean(true)));
		} else {
			crit = super.processCommonCriteria(crit, parameters);
		}

		return crit;
	}

}
