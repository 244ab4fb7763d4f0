/*
 * Implements the role gateway by passing both calls unchanged to the generic helpers inherited
 * from BaseAdminGatewayDAOHibernate, so role listing, counting, editing and deleting behave
 * exactly as those helpers do.
 */
package com.dalsara.commerce.daos.administrator;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RoleGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements RoleGatewayDAO {
	
	static Log log = LogFactory.getLog(RoleGatewayDAOHibernate.class);

	public Map loadRolesAndCount(Map parameters) throws Exception {
		return loadItemsAndCount(parameters);
	}

	
	public Map editDeleteRoles(Map parameters, BusinessObjectFactory bof) throws Exception {
		return editDeleteItems(parameters, bof);
	}
	
}
