/*
 * Handles administrator sign-in and list maintenance on top of an AdministratorDAO made by the DAO
 * factory. Each login looks the administrator up by credentials first and loads roles only after a
 * match. The two password logins return a map whose "resultCode" is "0" with the administrator
 * under "validAdministrator", or "errors.invalidLogin" with null there. The API login returns the
 * administrator itself, or null. Listing and bulk edit or delete go straight to the inherited
 * generic helpers.
 */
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

public class AdministratorGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements AdministratorGatewayDAO {

	static Log log = LogFactory
			.getLog(AdministratorGatewayDAOHibernate.class);

	public Map processLogin(User user) throws Exception {
		Map result = new HashMap();

		AdministratorDAO administratorDAO = getDaoFactory()
				.createDAO(AdministratorDAO.class);
		// The DAO works on the administrator carried by the user; the null test below relies on
		// the lookup leaving null in the DAO when no match is found.
		administratorDAO.setAdministrator(user.getAdministrator());

		administratorDAO.loadFromUserNameAndPassword();

		if (administratorDAO.getAdministrator() == null) {
			result.put("resultCode", "errors.invalidLogin");
			result.put("validAdministrator", null);
			return result;
		}

		administratorDAO.loadRoles();

		result.put("resultCode", "0");
		result.put("validAdministrator", administratorDAO.getAdministrator());

		return result;
	}

	public Map processLogin(String administratorUserName,
			String administratorPassword) throws Exception {

		Map result = new HashMap();

		AdministratorDAO administratorDAO = getDaoFactory()
				.createDAO(AdministratorDAO.class);
		Administrator administrator = administratorDAO
				.loadFromUserNameAndPassword(administratorUserName,
						administratorPassword);
		if (administrator == null) {
			result.put("resultCode", "errors.invalidLogin");
			result.put("validAdministrator", null);
			return result;
		}

		// This overload hands the administrator to loadRoles directly instead of going through the
		// DAO's stored object.
		administratorDAO.loadRoles(administrator);

		result.put("resultCode", "0");
		result.put("validAdministrator", administrator);

		return result;

	}

	public Administrator processApiLogin(String apiLoginID,
			String apiAuthenticationToken) throws Exception {

		AdministratorDAO administratorDAO = getDaoFactory()
				.createDAO(AdministratorDAO.class);
		Administrator administrator = administratorDAO
				.loadFromApiUserNameAndPassword(apiLoginID,
						apiAuthenticationToken);
		if (administrator != null) {

			administratorDAO.loadRoles();

			// The last-login time, formatted by the inherited formatDateTime, is set on the object
			// held by the DAO.
			administratorDAO.getAdministrator().setLastLogin(
					formatDateTime(new Date()));
		}

		return administrator;

	}

	public Map loadAdministratorsAndCount(Map parameters) throws Exception {
		return loadItemsAndCount(parameters);
	}

	public Map editDeleteAdministrators(Map parameters, BusinessObjectFactory bof)
			throws Exception {
		return editDeleteItems(parameters, bof);
	}

}
