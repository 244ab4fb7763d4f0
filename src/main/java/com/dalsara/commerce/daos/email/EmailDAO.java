/*
 * Contract for a stateful data-access object that holds one Email and loads, inserts, updates or
 * deletes it by the ID it carries; overloads with a commit flag choose whether to commit at once.
 */
package com.dalsara.commerce.daos.email;

import com.dalsara.commerce.businessobjects.email.Email;
import com.dalsara.commerce.daos.core.DAOInterface;

public interface EmailDAO extends DAOInterface {
	public Email getEmail();

	public void setEmail(Email email);
	
	public void loadEmailFromID() throws Exception;
	
	public void insertEmail() throws Exception;
	
	public void insertEmail(boolean commit) throws Exception;
	
	public void updateEmail() throws Exception;
	
	public void updateEmail(boolean commit) throws Exception;

	public void deleteEmail() throws Exception;
	
	public void deleteEmail(boolean commit) throws Exception;
}
