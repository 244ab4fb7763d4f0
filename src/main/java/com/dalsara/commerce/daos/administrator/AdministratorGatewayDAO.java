/*
 * Declares administrator login and list/edit operations. The map-returning logins put resultCode
 * "0" and the administrator under validAdministrator on success, or errors.invalidLogin and null;
 * processApiLogin returns the administrator or null.
 */
package com.dalsara.commerce.daos.administrator;

import com.dalsara.commerce.businessobjects.administrator.Administrator;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Map;

public interface AdministratorGatewayDAO extends DAOInterface {

	Map processLogin(User user) throws Exception;
	Map processLogin(String administratorUserName, String administratorPassword) throws Exception;
	Administrator processApiLogin(String apiLoginID, String apiAuthenticationToken) throws Exception;
	Map loadAdministratorsAndCount(Map parameters) throws Exception;
	Map editDeleteAdministrators(Map parameters, BusinessObjectFactory bof) throws Exception;

}
