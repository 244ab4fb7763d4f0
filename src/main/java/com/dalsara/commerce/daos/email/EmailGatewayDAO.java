/*
 * Contract for queries over many Email rows: paged listing with a total, bulk edit or delete
 * driven by a parameter map, a capped list of all emails, and counts of emails of a given type per
 * order, customer or address.
 */
package com.dalsara.commerce.daos.email;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.email.Email;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Collection;
import java.util.Map;

public interface EmailGatewayDAO extends DAOInterface {
	public Map loadEmailsAndCount(Map parameters) throws Exception;
	
	public void editDeleteEmails(Map parameters, BusinessObjectFactory businessObjectFactory) throws Exception;
	
	public Collection<Email> loadAllEmails() throws Exception;
	
	/**
	 * Each count method returns the number of matching emails as an Integer.
	 */
	public Integer emailsCountByTypeAndOrderID(String type, int orderID) throws Exception;
	
	public Integer emailsCountByTypeAndCustomerID(String type, int customerID) throws Exception;
	
	public Integer emailsCountByTypeAndEmailAddress(String type, String emailAddress) throws Exception;
	
	public Integer emailsCountByTypeAndEmailAddressAfterCreatedTime(String type, String emailAddress, String createdTime) throws Exception;
}
