package com.dalsara.commerce.daos.administrator;

import com.dalsara.commerce.businessobjects.administrator.Role;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Hibernate implementation of RoleDAO. Insert, update and delete commit only when asked to.
 */
public class RoleDAOHibernate extends BaseDAO implements RoleDAO {

/*
 * Class Variables ----------------------------------------------------------
 */

	static Log log = LogFactory.getLog(RoleDAOHibernate.class);

    private Role role = null;

/*
 * Getters/Setters ----------------------------------------------------------
 */

	public Role getRole() {
		return role;
	}
	public void setRole(Role role) {
		this.role = role;
	}

/*
 * Action Database Methods --------------------------------------------------
 */

	/**
	 * Loads a role from the database using the role identifier.
     *
	 * @throws Exception
	 */
	public void loadRoleFromID() throws Exception {

		// start a session
		Session session = getDaoFactory().startSession();
		try {

			// populate bean from persistent record
			Role record = (Role) session.get(
					Role.class,
					new Integer(getRole().getRoleID())
            );
			// When no row has the ID, record is null, and the copy fails instead of returning
			// null.
			PropertyUtils.copyProperties(getRole(), record);
			// From here on the DAO holds the Hibernate record. The caller's bean also holds the
			// copied values.
			setRole(record);

        // handle hibernate exceptions
        } catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
        }

	}

	/**
	 * Finds a role in the database given a role's code
	 * @throws DataAccessException
	 */
	public void loadRoleFromCode() throws DataAccessException {

		// start a session
		Session session = getDaoFactory().startSession();
		try {

			// get a named query to select an object from database
			Query q = getNamedQuery(session, "role.selectFromCode");
			// The code is expected to be unique, because uniqueResult throws when several rows
			// match.
			q.setString( "code", getRole().getCode());

			// load object from database
			setRole(
					(Role)q.uniqueResult()
			);

		// handle hibernate exceptions
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

	/**
	 * Creates a role in the database.
	 * @throws DataAccessException
	 */
	public void insertRole() throws DataAccessException {
		insertRole(false);
	}

    /**
	 * Creates a role in the database.
	 * @param commit If true, the transaction will be committed.
	 * @throws DataAccessException
	 */
	public void insertRole(boolean commit) throws DataAccessException {

		// start a session
		Session session = getDaoFactory().startSession();
		try {

			// object saves itself to the database
			session.save(getRole());
			// Without commit, the save stays in the factory's open transaction, and the caller
			// must commit it.
			if (commit) getDaoFactory().commitTransaction();

		// handle hibernate exceptions
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

	/**
	 * Updates the a role in the database.
	 * @throws DataAccessException
	 */
	public void updateRole() throws DataAccessException {
		updateRole(false);
	}

	/**
	 * Updates the a role in the database.
	 * @param commit If true, the transaction will be committed.
	 * @throws DataAccessException
	 */
	public void updateRole(boolean commit) throws DataAccessException {

		// start a session
		Session session = getDaoFactory().startSession();
		try {

			// save record
			session.update(getRole());
			// The role must already exist. update attaches the detached bean and writes all of its
			// fields.
			if (commit) getDaoFactory().commitTransaction();

		// handle hibernate exceptions
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

	/**
	 * Deletes the the role in the database.
	 * @throws DataAccessException
	 */
	public void deleteRole() throws DataAccessException {
		deleteRole(false);
	}

	/**
	 * Deletes the the role in the database.
	 * @param commit If true, the transaction will be committed.
	 * @throws DataAccessException
	 */
	public void deleteRole(boolean commit) throws DataAccessException {

		// start a session and delete an object
		Session session = getDaoFactory().startSession();
		// load returns a proxy for the role ID. A missing row fails during the delete.
		try {

			// load object from database
            setRole(
					(Role)session.load(
							Role.class,
							new Integer(getRole().getRoleID())
					)
			);

			// ask hibernate to delete the object
			session.delete(getRole());
			if (commit) getDaoFactory().commitTransaction();

		// handle hibernate exceptions
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

}
