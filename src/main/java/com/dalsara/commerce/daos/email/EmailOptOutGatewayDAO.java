/*
 * Contract for queries over many EmailOptOut rows: paged listing with a total, bulk edit or delete
 * from a parameter map, a capped list of all opt-outs, and a count per address and type.
 */
package com.dalsara.commerce.daos.email;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.email.EmailOptOut;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Collection;
import java.util.Map;

public interface EmailOptOutGatewayDAO extends DAOInterface {
	public Map loadEmailOptOutsAndCount(Map parameters) throws Exception;
	
	public void editDeleteEmailOptOuts(Map parameters, BusinessObjectFactory businessObjectFactory) throws Exception;
	
	public Collection<EmailOptOut> loadAllEmailOptOuts() throws Exception;
	
	public Integer optOutsCountByEmailAndType(String type, String emailAddress) throws Exception;
}
