/*
 * Declares a role DAO that works on one held Role bean: callers set it, then load or write it, and
 * the load methods replace the held bean with what they read.
 */
package com.dalsara.commerce.daos.administrator;

import com.dalsara.commerce.businessobjects.administrator.Role;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

public interface RoleDAO extends DAOInterface {

	Role getRole();
	void setRole(Role role);

	void loadRoleFromID() throws Exception;
	void loadRoleFromCode() throws DataAccessException;
	/**
	 * In RoleDAOHibernate the no-argument writes pass false, so the caller must commit the
	 * transaction.
	 */
	void insertRole() throws Exception;
	void insertRole(boolean commit) throws Exception;
	void updateRole() throws Exception;
	void updateRole(boolean commit) throws Exception;
	void deleteRole() throws Exception;
	void deleteRole(boolean commit) throws Exception;

}
