/*
 * Declares list-and-count and bulk edit/delete operations on roles, each taking a parameter map
 * and returning a result map.
 */
package com.dalsara.commerce.daos.administrator;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Map;

public interface RoleGatewayDAO extends DAOInterface {

	Map loadRolesAndCount(Map parameters) throws Exception;
	Map editDeleteRoles(Map parameters, BusinessObjectFactory bof) throws Exception;

}
