/*
 * Hibernate persistence for one Role kept in a field: callers set the role, then call a load,
 * insert, update or delete that works on it. Each method opens its session through the DAO
 * factory. The write methods commit only when passed true, and their no-argument forms pass false,
 * leaving the commit to the caller. Hibernate errors are logged and rethrown wrapped in
 * DataAccessException.
 */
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

public class RoleDAOHibernate extends BaseDAO implements RoleDAO {

	static Log log = LogFactory.getLog(RoleDAOHibernate.class);
	/**
	 * Working object for every method; a load replaces it with the database record, so it becomes
	 * null after a lookup that finds nothing.
	 */
	private Role role = null;

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public void loadRoleFromID() throws Exception {

		Session hbmSess = getDaoFactory().startSession();

		try {
			Role record = (Role) hbmSess.get(Role.class, new Integer(
					getRole().getRoleID()));
			if (null != record) {
				// Copying into the caller's object means a reference the caller kept also sees the
				// loaded values, even though the field is replaced by the record next.
				PropertyUtils.copyProperties(getRole(), record);
			}
			setRole(record);

		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}

	}

	public void loadRoleFromCode() throws DataAccessException {

		Session hbmSess = getDaoFactory().startSession();

		try {
			Query q = getNamedQuery(hbmSess, "role.selectFromCode");
			q.setString("code", getRole().getCode());
			// uniqueResult gives null when no role has the code, and it throws a
			// HibernateException, which is wrapped here, when more than one role matches.
			setRole((Role) q.uniqueResult());
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}

	}

	public void insertRole() throws DataAccessException {
		insertRole(false);
	}

	public void insertRole(boolean shouldCommit) throws DataAccessException {

		Session hbmSess = getDaoFactory().startSession();

		try {
			hbmSess.save(getRole());

			if (shouldCommit) {
				getDaoFactory().commitTransaction();
			}

		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}

	}

	public void updateRole() throws DataAccessException {
		updateRole(false);
	}

	public void updateRole(boolean shouldCommit) throws DataAccessException {

		Session hbmSess = getDaoFactory().startSession();

		try {
			hbmSess.update(getRole());
			if (shouldCommit) {
				getDaoFactory().commitTransaction();
			}

		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}

	}

	public void deleteRole() throws DataAccessException {
		deleteRole(false);
	}

	public void deleteRole(boolean shouldCommit) throws DataAccessException {

		Session hbmSess = getDaoFactory().startSession();

		try {
			// The role is re-fetched by its ID so that the session deletes an instance it manages;
			// only roleID needs to be set on the object the caller supplied.
			setRole((Role) hbmSess.load(Role.class, new Integer(getRole()
					.getRoleID())));
			hbmSess.delete(getRole());
			if (shouldCommit) {
				getDaoFactory().commitTransaction();
			}

		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}

	}

}
