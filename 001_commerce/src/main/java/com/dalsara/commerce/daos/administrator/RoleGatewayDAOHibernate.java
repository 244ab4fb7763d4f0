/*
 * Implements the role gateway by handing each call unchanged to the list and edit/delete logic
 * inherited from BaseAdminGatewayDAOHibernate, so the contents of the parameter and result maps
 * are defined by those inherited methods.
 */
package com.dalsara.commerce.daos.administrator;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RoleGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate
		implements RoleGatewayDAO {

/*
 * Class Variables ----------------------------------------------------------
 */

	static Log log = LogFactory.getLog(RoleGatewayDAOHibernate.class);

/*
 * Action Database Methods --------------------------------------------------
 */

	public Map loadRolesAndCount(Map parameters) throws Exception {
		return loadItemsAndCount(parameters);
	}

	public Map editDeleteRoles(Map parameters, BusinessObjectFactory bof) throws Exception {
		// Both arguments go to the inherited method unchanged.
		return editDeleteItems(parameters, bof);
	}

}
