/*
 * Contract for a stateful access object that holds one EmailOptOut and loads, inserts, updates or
 * deletes it by its ID; each write has an overload whose flag commits the transaction at once.
 */
package com.dalsara.commerce.daos.email;

import com.dalsara.commerce.businessobjects.email.EmailOptOut;
import com.dalsara.commerce.daos.core.DAOInterface;

public interface EmailOptOutDAO extends DAOInterface {
	public EmailOptOut getEmailOptOut();

	public void setEmailOptOut(EmailOptOut emailOptOut);
	
	public void loadEmailOptOutFromID() throws Exception;
	
	public void insertEmailOptOut() throws Exception;
	
	public void insertEmailOptOut(boolean commit) throws Exception;
	
	public void updateEmailOptOut() throws Exception;
	
	public void updateEmailOptOut(boolean commit) throws Exception;

	public void deleteEmailOptOut() throws Exception;
	
	public void deleteEmailOptOut(boolean commit) throws Exception;
}
