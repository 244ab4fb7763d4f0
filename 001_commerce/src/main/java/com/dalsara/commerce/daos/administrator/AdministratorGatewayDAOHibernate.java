package com.dalsara.commerce.daos.administrator;

import com.dalsara.commerce.businessobjects.administrator.Administrator;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gateway for administrator login and list screens. Listing and bulk edit are left to the base
 * class.
 */
public class AdministratorGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate
		implements AdministratorGatewayDAO {

/*
 * Class Variables ----------------------------------------------------------
 */

	static Log log = LogFactory.getLog(AdministratorGatewayDAOHibernate.class);

/*
 * Action Database Methods --------------------------------------------------
 */

	/**
	 * Attempts to log a user in.
	 * @param user A user object containing the username and password to validate.
	 * @return A map containing the validation result (eg success or failure).
	 */
	public Map processLogin(User user) throws Exception {

		Map result = new HashMap();

		// look up the administrator by user name and password
        AdministratorDAO administratorDAO = (AdministratorDAO)getDaoFactory().createDAO(AdministratorDAO.class);
		// The user's administrator bean must already carry the user name and plain password. On
		// success the DAO replaces it with the loaded record.
		administratorDAO.setAdministrator(user.getAdministrator());
		administratorDAO.loadFromUserNameAndPassword();

		// was record found?
		if (administratorDAO.getAdministrator() == null) {
			// A wrong password and an unknown user give the same result code.
			result.put("resultCode","errors.invalidLogin");
			result.put("validAdministrator", null);
			return result;
		}

		// load administrator roles
        administratorDAO.loadRoles();
        // "0" marks success. Roles are loaded before the administrator is returned.
        result.put("resultCode","0");
		result.put("validAdministrator", administratorDAO.getAdministrator());
		return result;

    }

	/**
	 * Attempts to log a user in.
	 * @param administratorUserName The user name to validate.
	 * @param administratorPassword The password to validate.
	 * @return A map containing the validation result (eg success or failure).
	 */
	public Map processLogin(String administratorUserName, String administratorPassword)
			throws Exception {

		Map result = new HashMap();

		// look up the administrator by user name and password
        AdministratorDAO administratorDAO = (AdministratorDAO)getDaoFactory().createDAO(AdministratorDAO.class);
		Administrator administrator = administratorDAO.loadFromUserNameAndPassword(
				administratorUserName,
				administratorPassword
		);

		// was record found?
		if (administrator == null) {
			result.put("resultCode","errors.invalidLogin");
			result.put("validAdministrator", null);
			return result;
		}

		// load administrator roles
        administratorDAO.loadRoles(administrator);
        result.put("resultCode","0");
		result.put("validAdministrator", administrator);
		return result;

    }


    public Administrator processApiLogin(String apiLoginID, String apiAuthenticationToken)
			throws Exception {

		// look up the administrator by API credentials
        AdministratorDAO administratorDAO = (AdministratorDAO)getDaoFactory().createDAO(AdministratorDAO.class);
		// This call also stores the administrator in administratorDAO, which is what lets the
		// no-argument loadRoles() and getAdministrator() below work.
		Administrator administrator = administratorDAO.loadFromApiUserNameAndPassword(
				apiLoginID,
				apiAuthenticationToken
		);

		// was record found?
		if (administrator != null) {

			// load administrator roles
			administratorDAO.loadRoles();

			// set the last login time
			administratorDAO.getAdministrator().setLastLogin(
					formatDateTime(new Date())
			);
		}

		return administrator;

    }

	public Map loadAdministratorsAndCount(Map parameters) throws Exception {
		return loadItemsAndCount(parameters);
	}

	public Map editDeleteAdministrators(Map parameters, BusinessObjectFactory bof) throws Exception {
		return editDeleteItems(parameters, bof);
	}

}
