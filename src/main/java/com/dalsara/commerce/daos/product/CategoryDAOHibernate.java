/*
 * Reads and writes Category entities through Hibernate, working on one Category held in a field
 * that the DAOInterface methods set before delegating. Lookups by ID or code replace that field
 * with the loaded entity or null; loadParents and loadSubcategories instead decorate the held
 * category with its ancestor chain and child rows. Writes commit only when their boolean is true,
 * and deleting also asks CategoryGatewayDAO to update parent IDs for the removed category.
 * HibernateExceptions are logged and rethrown as DataAccessException.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.Category;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Filter;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class CategoryDAOHibernate extends BaseDAO implements CategoryDAO {

	static Log log = LogFactory.getLog(CategoryDAOHibernate.class);

	/**
	 * Must be set before any operation; every method dereferences it, and loads may leave it null
	 * after a miss.
	 */
	private Category category = null;

	// accessors and mutators
	public Category getCategory() {
		return this.category;
	}
	public void setCategory(Category category) {
		this.category = category;
	}

	/**
	 * Hibernate select category from database using categoryID
	 * @throws Exception
	 */
	public void loadCategoryFromID() throws Exception {

    if (log.isInfoEnabled()) {
      // Logs the code even though the lookup uses the ID, so a category set with only an ID logs
      // null here.
      log.info("Loading category: " + getCategory().getCode());
    }

		// Start Session
		Session session = getDaoFactory().startSession();

		try {

			// get returns null for an unknown ID instead of throwing.
			Category category = (Category) session.get(Category.class, new Integer(getCategory().getCategoryID()));

      // Copy db properties to variable used
      if(category != null){
        // Fills the caller's own object with the stored values before the field is swapped for the
        // loaded entity.
        PropertyUtils.copyProperties(getCategory(),category);
      }
      setCategory(category);

		} catch (HibernateException he) {

			if (log.isErrorEnabled()) {
        log.error("Hibernate error: " + he.toString());
      }
			throw new DataAccessException(he);

		}

	}

	/**
	 * Hibernate select category from database using code
	 * @throws DataAccessException
	 */
	public void loadCategory() throws DataAccessException {

		// Start Session
		Session session = getDaoFactory().startSession();
		try {

			Query q = getNamedQuery(session,"category.selectFromCode");
			q.setString("code", getCategory().getCode());
			// Unlike loadCategoryFromCode, this uses a different named query and marks it
			// cacheable, so Hibernate's query cache may answer repeated code lookups.
			q.setCacheable(true);
			Category loadedCategory = (Category)q.uniqueResult();
			setCategory(loadedCategory);

		} catch (HibernateException he) {

			if (log.isErrorEnabled()) {
        log.error("Hibernate error: " + he.toString());
      }
			throw new DataAccessException(he);

		}

	}

	/**
	 * Load the category with a given Code from the db
	 * @throws DataAccessException
	 */
	public void loadCategoryFromCode() throws DataAccessException {

		// Start Session
		Session session = getDaoFactory().startSession();
		try {

			Query q = getNamedQuery(session,"category.selectCategoryFromCode");
			q.setString("code", getCategory().getCode());
			// uniqueResult gives null when no category has the code, and the field is then null.
			Category loadedCategory = (Category)q.uniqueResult();
			setCategory(loadedCategory);

		} catch (HibernateException he) {

			if (log.isErrorEnabled()) {
        log.error("Hibernate error: " + he.toString());
      }
			throw new DataAccessException(he);

		}

	}

	/**
	 * Get the parents of the category
	 * @throws Exception
	 */
	public void loadParents() throws Exception {

		if (log.isInfoEnabled()) {
      log.info("Loading category parents: " + getCategory().getCode());
    }
		// Both accumulators stay empty unless the walk runs, which happens only when the category
		// does not name itself as parent; a null parent ID also lets it run, relying on getParent.
		StringBuffer parentStringBuffer = new StringBuffer();
		ArrayList parentArray = new ArrayList();

		// To prevent possible self-referencing bugs
	  if(getCategory().getParentCategory() == null || getCategory().getParentCategory().intValue() != getCategory().getCategoryID()){

	  	// Fallback cap on ancestors walked, used when the maxRecordsProcessed setting is missing
	  	// or not an integer.
	  	int maxRecordsProcessed = 100;
	  	try{
	  		maxRecordsProcessed = Integer.parseInt(getSettings().getValue("maxRecordsProcessed"));
        } catch(Exception e){
          log.warn("maxRecordsProcessed error, defaulting to 100: ", e);
        }

	  	int count = 0;

	  	Category parent = getCategory().getParent();
	  	while(parent != null){

	  		// With the cap at 100, at most 100 ancestors are recorded; the 101st triggers this
	  		// warning and the loop stops, bounding any parent cycle.
	  		if(count >= maxRecordsProcessed){
	  			log.warn("Max number of category levels reached ("+maxRecordsProcessed+") with: "+parent.getCode()+". Check for circular references.");
	  			break;
	  		}

	  		// Build parent string
	  		int currentParentID = parent.getCategoryID();
	  		// Inserting at index 0 reverses the walk, so the collection runs from the farthest
	  		// ancestor reached down to the direct parent.
	  		parentArray.add(0,parent);
	  		// The string keeps walk order, nearest parent first: for category 7 under 5 under
	  		// top-level 2, the string is ",5,,2," while the collection is [2, 5].
	  		parentStringBuffer.append(","+Integer.toString(currentParentID)+",");

	  		// To prevent possible self-referencing issues
	  		if(!(parent.getParentCategory() == null || parent.getParentCategory().intValue() != parent.getCategoryID())){
	  			// Something is bad in the db
	  			if(log.isWarnEnabled()){
          log.warn("Category "+parent.getCode()+" is in the database as a parent of itself!");
        }
	  			// A parent that names itself has already been recorded once; clearing it ends the
	  			// walk instead of looping on it.
	  			parent = null;
	  		} else {
	  			count++;
	  			parent = parent.getParent();
	  		}

	  	} // End while

	  } else {
	  	// Something is bad in the db
	  	if(log.isWarnEnabled()){
        log.warn("Category "+getCategory().getCode()+" is in the database as a parent of itself!");
      }
	  }

		// Add parents
		getCategory().setParentCollection(parentArray);
		// Both values are always written, and stay empty when the category names itself or has no
		// parent.
		getCategory().setParentString(parentStringBuffer.toString());

		if(log.isDebugEnabled()) {
      log.debug("parentString: " + getCategory().getParentString());
    }

	}

	/**
	 * Load the subcategories of the category
	 * @throws DataAccessException
	 */
	public void loadSubcategories() throws DataAccessException {

		if (log.isInfoEnabled()) {
      log.info("Loading subcategories: " + getCategory().getCode());
    }

    // Start Session
    Session session = getDaoFactory().startSession();

		try {

        Query q = getNamedQuery(session,"category.selectSubcategories");
        q.setInteger("categoryID", getCategory().getCategoryID());
        q.setCacheable(true);
        // Replaces the subcategory collection with the rows of category.selectSubcategories for
        // this ID, kept in query order; the held category itself is not reloaded.
        getCategory().setSubcategoryCollection(new LinkedHashSet( q.list() ));

		} catch (HibernateException he) {

			if (log.isErrorEnabled()) {
        log.error("Hibernate error: " + he.toString());
      }
			throw new DataAccessException(he);

		}

	}

	/**
	 * Insert a Category using hibernate
	 * @throws DataAccessException
	 */
	public void insertCategory() throws DataAccessException {
		insertCategory(false);
	}

	/**
	 * Insert a Category using hibernate
	 * @throws DataAccessException
	 */
	public void insertCategory(boolean removeCache) throws DataAccessException {

		// Start Session
		Session session = getDaoFactory().startSession();

		try {

			// When the flag is true the transaction is committed; evictCache runs after every
			// successful save.
			session.save(getCategory());
			if(removeCache) {
        getDaoFactory().commitTransaction();
      }
			evictCache();

		} catch (HibernateException he) {

			if (log.isErrorEnabled()) {
        log.error("Hibernate error: " + he.toString());
      }
			throw new DataAccessException(he);

		}

	}

	/**
	 * Hibernate updates a category to the database
	 * @throws DataAccessException
	 */
	public void updateCategory() throws DataAccessException {
		updateCategory(false);
	}

	/**
	 * Hibernate updates a category to the database
	 * @throws DataAccessException
	 */
	public void updateCategory(boolean removeCache) throws DataAccessException {

		// Start Session
		Session session = getDaoFactory().startSession();

		// Update category in the database
		try {

			session.update(getCategory());

			// Only when the flag is true: commit, then detach the category from the session so the
			// session no longer tracks it.
			if(removeCache) {
        getDaoFactory().commitTransaction();
        if(getCategory() != null) {
          session.evict(getCategory());
        }
			}

		} catch (HibernateException he) {

			if (log.isErrorEnabled()) {
        log.error("Hibernate error: " + he.toString());
      }
			throw new DataAccessException(he);

		}

	}

	/**
	 * updates category order for a category
	 * @throws Exception
	 */
	public void updateCategoryOrderByID(int categoryID, int categoryOrder) throws Exception {

		// Start Session
		Session session = getDaoFactory().startSession();

		try {

			Query q = getNamedQuery(session,"category.updateCategoryOrderByID");
			q.setInteger("categoryID", categoryID);
			q.setInteger("categoryOrder", categoryOrder);
			// A bulk HQL update goes straight to the database, so Category objects already loaded
			// in this session keep their old order value; evictCache follows, and no commit
			// happens here.
			q.executeUpdate();
			evictCache();

		} catch (HibernateException he) {

			if (log.isErrorEnabled()) {
        log.error("Hibernate error: " + he.toString());
      }
			throw new DataAccessException(he);

		}

	}

	/**
	 * Delete a category using hibernate
	 * @throws DataAccessException
	 */
	public void deleteCategory() throws DataAccessException {
		deleteCategory(false);
	}

	/**
	 * Delete a category using hibernate
	 * @throws DataAccessException
	 */
	public void deleteCategory(boolean removeCache) throws DataAccessException {

		// Start Session
		Session session = getDaoFactory().startSession();

		// Delete category from the database
		try {

			// Swaps the field for the session's instance for this ID, so delete acts on a
			// persistent object.
			setCategory((Category)session.load(Category.class, new Integer(getCategory().getCategoryID())));
			session.delete(getCategory());

			// Nullify subcategories
      CategoryGatewayDAO dao = (CategoryGatewayDAO)getDaoFactory().createDAO(CategoryGatewayDAO.class);
      // The gateway takes IDs as strings, so the single deleted ID is wrapped in a one-element
      // array.
      String[] deletedIDs = { Integer.toString(getCategory().getCategoryID()) };
			// Runs after the delete is issued and before the optional commit.
			dao.updateNullifyParentIDs(deletedIDs);

			if(removeCache) {
        getDaoFactory().commitTransaction();
      }
			evictCache();

    } catch (Exception he) {

			// The handler catches Exception rather than HibernateException because the gateway
			// calls declare Exception, so every failure here is rethrown as DataAccessException.
			if (log.isErrorEnabled()) {
        log.error("Hibernate error: " + he.toString());
      }
			throw new DataAccessException(he);

		}

	}

	/**
	 * Select the category's settings from the db
	 * @throws DataAccessException
	 */
	public Collection loadSettings() throws DataAccessException {

		// Start Session
		Session session = getDaoFactory().startSession();
    Collection results = null;

		try {

      Query q = getNamedQuery(session,"categorySetting.selectAll");
			q.setInteger("categoryID", getCategory().getCategoryID());
      // Never null on success; no matching settings give an empty set.
      results = new LinkedHashSet( q.list() );

		} catch (HibernateException he) {

			if (log.isErrorEnabled()) {
        log.error("Hibernate error: " + he.toString());
      }
			throw new DataAccessException(he);

		}

    return results;

	}

	/**
	 * @see com.dalsara.commerce.daos.core.DAOInterface#loadObject(Object)
	 */
	public Object loadObject(Object object) throws Exception {

		if (null != object && object instanceof Category) {

			setCategory((Category)object);

			// The ID wins over the code: ID 0 with code "c1" loads by code, while a nonzero ID
			// loads by ID; with neither, the object is returned unchanged.
			if (0 != category.getCategoryID()) {
        loadCategoryFromID();
      } else if (null != category.getCode()) {
        loadCategoryFromCode();
      }

			return getCategory();

		} else {
			return null;
		}

	}

	/**
	 * @see com.dalsara.commerce.daos.core.DAOInterface#deleteObject(Object, boolean)
	 */
	public boolean deleteObject(Object object, boolean commit) throws Exception {

		if (null != object && object instanceof Category) {

			setCategory((Category)object);
			deleteCategory(commit);

			// True once routed to deleteCategory, which throws on failure; null or non-Category
			// input gives false.
			return true;

		} else {
			return false;
		}

	}

	/**
	 * @see com.dalsara.commerce.daos.core.DAOInterface#insertObject(Object, boolean)
	 */
	public Object insertObject(Object object, boolean commit) throws Exception {

		if (null != object && object instanceof Category) {

			setCategory((Category)object);
			insertCategory(commit);
      return getCategory();

		} else {
			return null;
		}

	}

	/**
	 * @see com.dalsara.commerce.daos.core.DAOInterface#updateObject(Object, boolean)
	 */
	public Object updateObject(Object object, boolean commit) throws Exception {

		if (null != object && object instanceof Category) {

			setCategory((Category)object);
			updateCategory(commit);
      return getCategory();

		} else {
			return null;
		}

	}

  /**
   * @see com.dalsara.commerce.daos.core.DAOInterface#loadAll()
   */
  public Collection loadAll() throws Exception {
    // Returns null rather than a collection, so callers of loadAll must handle null.
    return null;
  }

  /**
   * @see com.dalsara.commerce.daos.core.DAOInterface#loadAll(org.hibernate.Filter)
   */
  public Collection loadAll(Filter filter) throws Exception {
    // Same as loadAll(): the filter is ignored and null is returned.
    return null;
  }

}
