/*
 * Persists Attribute entities through Hibernate by acting on one Attribute held in a field. The
 * generic DAOInterface methods store the passed object there, then delegate to the load, insert,
 * update or delete method, which reads and may replace that field. Each operation opens a session
 * from the DAO factory, commits only when its boolean argument is true, and logs any
 * HibernateException before wrapping it in a DataAccessException. Loads leave the loaded entity,
 * or null on a miss, in the field, so callers read results through getAttribute.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class AttributeDAOHibernate extends BaseDAO implements DAOInterface, AttributeDAO {

	static Log log = LogFactory.getLog(AttributeDAOHibernate.class);

	/**
	 * The entity every operation works on; it must be set before any load or write, since each one
	 * dereferences it.
	 */
	private Attribute attribute = null;

	// accessors and mutators
	public Attribute getAttribute() {
		return this.attribute;
	}
	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}

	/**
	 * Hibernate select attribute from the database
	 * @throws Exception
	 */
	public void loadAttributeFromID() throws Exception {

		// Start Session
		Session session = getDaoFactory().startSession();
		// Select attribute
		try {

			// Looks up by primary key; get returns null rather than throwing when no row has this
			// ID.
			Attribute attribute = (Attribute) session.get(Attribute.class, new Integer( getAttribute().getAttributeID() ));

			// Copy db properties to variable used
			if (null != attribute) {
        // Copies the stored values onto the caller's own object, so a reference passed to
        // loadObject is filled in place as well.
        PropertyUtils.copyProperties(getAttribute(),attribute);
      }
			// Replaces the field with the loaded entity, or with null when no row matched.
			setAttribute(attribute);

		} catch (HibernateException he) {

			if (log.isErrorEnabled()) {
        log.error("Hibernate error: " + he.toString());
      }
			throw new DataAccessException(he);

		}

	}

	/**
	 * Hibernate inserts an attribute into the database
	 * @throws DataAccessException
	 */
	public void insertAttribute() throws DataAccessException {
		insertAttribute(false);
	}

	/**
	 * Hibernate inserts an attribute into the database
	 * @throws DataAccessException
	 */
	public void insertAttribute(boolean commit) throws DataAccessException {

		Session session = getDaoFactory().startSession();
		try {

			// With commit false, committing is left to the caller.
			session.save(getAttribute());
			if(commit) {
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
	 * Hibernate updates an attribute to the database
	 * @throws DataAccessException
	 */
	public void updateAttribute() throws DataAccessException {
		updateAttribute(false);
	}

	/**
	 * Hibernate updates an attribute to the database
	 * @throws DataAccessException
	 */
	public void updateAttribute(boolean commit) throws DataAccessException {

		Session session = getDaoFactory().startSession();
		try {

			// No evictCache call follows an update here, unlike insert and delete.
			session.update(getAttribute());
			if(commit) {
        getDaoFactory().commitTransaction();
      }

		} catch (HibernateException he) {

			if (log.isErrorEnabled()) {
        log.error("Hibernate error: " + he.toString());
      }
			throw new DataAccessException(he);

		}

	}

	/**
	 * Delete an attribute in hibernate
	 * @throws DataAccessException
	 */
	public void deleteAttribute() throws DataAccessException {
		deleteAttribute(false);
	}

	/**
	 * Delete an attribute in hibernate
	 * @throws DataAccessException
	 */
	public void deleteAttribute(boolean commit) throws DataAccessException {

		Session session = getDaoFactory().startSession();
		try {

			// Replaces the field with the session's instance for that ID, so delete acts on a
			// persistent object rather than the one passed in.
			setAttribute((Attribute)session.load(Attribute.class, new Integer(getAttribute().getAttributeID())));
			session.delete(getAttribute());
			if(commit) {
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
	 * Load the attribute with a given Code from the db
	 * @throws DataAccessException
	 */
	public void loadAttributeFromCode() throws DataAccessException {

		// Start Session
		Session session = getDaoFactory().startSession();
		try {

			Query q = getNamedQuery(session,"attribute.selectAttributeFromCode");
			// Precondition: the held attribute carries the code to match; the field ends as the
			// single match, or null when none matches.
			q.setString("code", getAttribute().getAttributeCode());
			Attribute loadedAttribute = (Attribute)q.uniqueResult();
			setAttribute(loadedAttribute);

		} catch (HibernateException he) {

			if (log.isErrorEnabled()) {
        log.error("Hibernate error: " + he.toString());
      }
			throw new DataAccessException(he);

		}

	}

	/**
	 * @see com.dalsara.commerce.daos.core.DAOInterface#loadObject(Object)
	 */
	public Object loadObject(Object object) throws Exception {

		if (null != object && object instanceof Attribute) {

			setAttribute((Attribute)object);

			// An ID takes priority over the code: an Attribute with ID 0 and a code set loads by
			// code, while one with ID 12 loads by ID whatever its code; with neither, nothing is
			// queried and the object comes back unchanged.
			if (0 != getAttribute().getAttributeID()) {
        loadAttributeFromID();
      } else if (null != getAttribute().getAttributeCode()) {
        loadAttributeFromCode();
      }

			return getAttribute();

		} else {
			return null;
		}

	}

	/**
	 * @see com.dalsara.commerce.daos.core.DAOInterface#deleteObject(Object, boolean)
	 */
	public boolean deleteObject(Object object, boolean commit) throws Exception {

		if (null != object && object instanceof Attribute) {

			setAttribute((Attribute)object);
			deleteAttribute(commit);

			// True means the object was routed to deleteAttribute, which throws on failure; false
			// means null or a non-Attribute argument.
			return true;

		} else {
			return false;
		}

	}

	/**
	 * @see com.dalsara.commerce.daos.core.DAOInterface#insertObject(Object, boolean)
	 */
	public Object insertObject(Object object, boolean commit) throws Exception {

		if (null != object && object instanceof Attribute) {

			setAttribute((Attribute)object);
			insertAttribute(commit);
      return getAttribute();

		} else {
			return null;
		}

	}

	/**
	 * @see com.dalsara.commerce.daos.core.DAOInterface#updateObject(Object, boolean)
	 */
	public Object updateObject(Object object, boolean commit) throws Exception {

		if (null != object && object instanceof Attribute) {

			setAttribute((Attribute)object);
			updateAttribute(commit);
      return getAttribute();

		} else {
			return null;
		}

	}

}
