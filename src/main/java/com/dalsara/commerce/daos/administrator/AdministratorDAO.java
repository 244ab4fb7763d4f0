/*
 * Declares the administrator DAO used by the login gateway: its no-argument methods act on a held
 * Administrator bean, and overloads that take values directly return the record, or null when none
 * matches.
 */
package com.dalsara.commerce.daos.administrator;

import com.dalsara.commerce.businessobjects.administrator.Administrator;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

public interface AdministratorDAO extends DAOInterface {

	Administrator getAdministrator();
	void setAdministrator(Administrator administrator);

	/**
	 * Replaces the held bean with the match for its own user name and password; the Hibernate
	 * version encrypts the password before querying, so a plain password is expected.
	 */
	void loadFromUserNameAndPassword() throws Exception;
	Administrator loadFromUserNameAndPassword(String administratorUserName, String administratorPassword) throws DataAccessException;
	Administrator loadFromApiUserNameAndPassword(String apiLoginID, String apiAuthenticationToken) throws Exception;
	void loadAdministratorByUserName() throws Exception;
	Administrator loadAdministratorByUserName(String administratorUserName) throws DataAccessException;
	/**
	 * Needs a loaded administrator, since its ID selects the roles.
	 */
	void loadRoles() throws Exception;
	void loadRoles(Administrator administrator) throws Exception;
	void insertAdministrator() throws Exception;
	void insertAdministrator(boolean commit) throws Exception;
	void updateAdministrator() throws Exception;
	void updateAdministrator(boolean commit) throws Exception;
    void loadAdministratorFromID() throws Exception;
	void deleteAdministrator() throws Exception;
	void deleteAdministrator(boolean commit) throws Exception;

    /**
     * Returns the number of rows the update changed, 0 when none matched; the Hibernate version
     * commits itself.
     */
    int administratorChangePassword(String currentPassword,
                                    String newPassword,
                                    int administratorID,
                                    String newExpires,
                                    String passwordHistory
    ) throws DataAccessException;

}
