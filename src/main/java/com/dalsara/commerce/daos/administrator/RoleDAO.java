package com.dalsara.commerce.daos.administrator;

import com.dalsara.commerce.businessobjects.administrator.Role;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

/**
 * Stateful DAO: each load, insert, update and delete works on the Role passed to setRole, so read
 * getRole() afterwards. Variants without a flag never commit, and their changes stay in the open
 * transaction until something else commits it. Passing true commits straight away.
 */
public interface RoleDAO extends DAOInterface {

	/**
	 * Gets the Role object being worked with
	 * @return Returns the Role.
	 */
	public Role getRole();
	/**
	 * Sets the Role object to work with
	 * @param role The Role to set.
	 */
	public void setRole(Role role);
	
	/**
	 * Loads the Role object from the database using the ID field
	 * @throws Exception
	 */
	public void loadRoleFromID() throws Exception;

	/**
	 * Loads the Role object from the database using the Code field
	 * @throws DataAccessException
	 */
	public void loadRoleFromCode() throws DataAccessException;

	/**
	 * Inserts the Role, but doesn't commit the transaction
	 * @throws Exception
	 */
	public void insertRole() throws Exception;

	/**
	 * Inserts the Role with the ability to do the commit as well
	 * @param shouldCommit indicates whether to commit the transaction or not
	 * @throws Exception
	 */
	public void insertRole(boolean shouldCommit) throws Exception;

	/**
	 * Updates the Role, but doesn't commit the transaction
	 * @throws Exception
	 */
	public void updateRole() throws Exception;

	/**
	 * Updates the Role with the ability to do the commit as well
	 * @param shouldCommit indicates whether to commit the transaction or not
	 * @throws Exception
	 */
	public void updateRole(boolean shouldCommit) throws Exception;
	
	/**
	 * Deletes the Role, but doesn't commit the transaction
	 * @throws Exception
	 */
	public void deleteRole() throws Exception;

	/**
	 * Deletes the Role with the ability to do the commit as well
	 * @param shouldCommit indicates whether to commit the transaction or not
	 * @throws Exception
	 */
	public void deleteRole(boolean shouldCommit) throws Exception;
	
}
