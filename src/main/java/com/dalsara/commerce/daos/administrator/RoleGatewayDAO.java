/*
 * Declares the role gateway: listing roles with a count, and editing or deleting roles in bulk,
 * both driven by a parameter map.
 */
package com.dalsara.commerce.daos.administrator;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Map;

public interface RoleGatewayDAO extends DAOInterface {
	public Map loadRolesAndCount(Map parameters) throws Exception;

	public Map editDeleteRoles(Map parameters, BusinessObjectFactory bof)
			throws Exception;

}
