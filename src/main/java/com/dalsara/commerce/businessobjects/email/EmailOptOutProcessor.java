package com.dalsara.commerce.businessobjects.email;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;
import java.util.Map;

/**
 * The Interface EmailOptOutProcessor.
 */
public interface EmailOptOutProcessor extends BusinessObject
{
	/**
	 * This method returns a collection of EmailOptOut objects based on search
	 * criteria.
	 * 
	 * @param parameters A Map of parameters to determine the search patterns.
	 * @return A Map with the search results.
	 * @throws Exception the exception
	 */
	Map loadEmailOptOutsAndCount(Map parameters) throws Exception;

	/**
	 * This method adds a EmailOptOut to the database.
	 * 
	 * @param parameters A Map of parameters, including values to add to the database.
	 * @return A Map with object parameters, normally 'newRecord'.
	 * @throws Exception the exception
	 */
	Map addEmailOptOut(Map parameters) throws Exception;

	/**
	 * This routine will load the EmailOptOut based on their primary keys.
	 * 
	 * @param parameters A Map of parameters, including values to select from the database.
	 * @return The EmailOptOut with the desired values.
	 * @throws Exception the exception
	 */
	EmailOptOut loadEmailOptOutFromID(Map parameters) throws Exception;

	/**
	 * This method edits a EmailOptOut in the database.
	 * 
	 * @param parameters A Map of parameters, including values to update in the database.
	 * @return A Map with object parameters, normally 'updatedRecord'.
	 * @throws Exception the exception
	 */
	Map editEmailOptOut(Map parameters) throws Exception;

	/**
	 * This routine edits and delete executes on multiple EmailOptOut based on their primary keys.
	 * 
	 * @param parameters A Map of parameters, including values to select from the database.
	 * @throws Exception the exception
	 */
	void editDeleteEmailOptOuts(Map parameters) throws Exception;

	/**
	 * This method deletes an EmailOptOut from the database.
	 * 
	 * @param parameters A Map of parameters.
	 * @throws Exception the exception
	 */
	void deleteEmailOptOut(Map parameters) throws Exception;

	/**
	 * Load all email opt outs.
	 * 
	 * @return the collection< email opt out>
	 * @throws Exception the exception
	 */
	Collection<EmailOptOut> loadAllEmailOptOuts() throws Exception;

	/**
	 * Opt outs count by email and type.
	 * 
	 * @param emailAddress the email address
	 * @param type the type
	 * @return the integer
	 * @throws Exception the exception
	 */
	Integer optOutsCountByEmailAndType(String emailAddress, String type) throws Exception;
}
