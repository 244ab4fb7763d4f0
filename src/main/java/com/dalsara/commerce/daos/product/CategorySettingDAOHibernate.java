/*
 * Holds one CategorySetting as instance state and runs Hibernate get, save, update and delete on
 * it, using the session from the DAO factory's startSession. Callers set the object first. Each
 * operation then reads either the object itself or its ID from that field, and load and delete
 * replace the field with the instance Hibernate returns. The no-argument insert, update and delete
 * pass false, so they commit nothing, while the boolean overloads commit through the factory.
 * Every HibernateException is logged and rethrown as DataAccessException.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.CategorySetting;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * Hibernate DAO implementation for CategorySetting.
 */

public class CategorySettingDAOHibernate extends BaseDAO 
		implements DAOInterface, CategorySettingDAO {

	static Log log = LogFactory.getLog(CategorySettingDAOHibernate.class);

	/**
	 * Null until setCategorySetting is called; the load and delete methods dereference it to read
	 * the ID, so calling them first throws NullPointerException.
	 */
	private CategorySetting categorySetting = null;

	public CategorySetting getCategorySetting() {
		return categorySetting;
	}

	public void setCategorySetting(CategorySetting categorySetting) {
		this.categorySetting = categorySetting;
	}

	public void loadCategorySettingFromID()
	throws Exception {

		Session session = getDaoFactory().startSession();

	    try {
	    	// get returns null when no row has this ID; only the ID of the held object is used to
	    	// find the row.
	    	CategorySetting item = (CategorySetting)session.get(CategorySetting.class,
	    			new Integer(getCategorySetting().getCategorySettingID()));
	    	// Copy the loaded properties into the current categorySetting,
	    	// then keep the loaded instance as the member variable
	    	PropertyUtils.copyProperties(getCategorySetting(), item);
	    	// The caller's original object has already received the loaded values, so it and the
	    	// new field carry the same data.
	    	setCategorySetting(item);
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    	throw new DataAccessException(he);
	    }

	}

	public void insertCategorySetting() 
	throws DataAccessException {
		insertCategorySetting(false);
	}

	public void insertCategorySetting(boolean commit)
	throws DataAccessException {

	    Session session = getDaoFactory().startSession();
	    
	    try {
	    	session.save(getCategorySetting());
	    	// With commit false nothing is committed here and the save stays in the open
	    	// transaction.
	    	if (commit) {
	    		getDaoFactory().commitTransaction();
	    	}
	    	// Eviction follows the save and any commit; it is skipped if either throws.
	    	evictCache();
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    	throw new DataAccessException(he);
	    }
		
	}

	public void updateCategorySetting()
	throws DataAccessException {
		updateCategorySetting(false);
	}

	public void updateCategorySetting(boolean commit)
	throws DataAccessException {

	    Session session = getDaoFactory().startSession();

	    try {
	    	// Unlike insert and delete, no cache eviction follows the update.
	    	session.update(getCategorySetting());
	    	if (commit) {
	    		getDaoFactory().commitTransaction();
	    	}
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    	throw new DataAccessException(he);
	    }
		
	}

	public void deleteCategorySetting()
	throws DataAccessException {
		deleteCategorySetting(false);
	}

	public void deleteCategorySetting(boolean commit) 
	throws DataAccessException {

	    Session session = getDaoFactory().startSession();

	    try {
	    	// load returns the persistent instance, possibly a proxy, for the ID; a missing row
	    	// shows up as an exception when it is deleted or accessed, not as null.
	    	setCategorySetting( (CategorySetting)session.load(CategorySetting.class,
	    		new Integer(getCategorySetting().getCategorySettingID())));
	    	session.delete(getCategorySetting());
	    	if (commit) {
	    		getDaoFactory().commitTransaction();
	    	}
	    	evictCache();
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    	throw new DataAccessException(he);
	    }
		
	}

}
