/*
 * Declares an opt-out record as getter/setter pairs: an int ID, email address, type, and a created
 * time held as a String.
 */
package com.dalsara.commerce.businessobjects.email;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

public interface EmailOptOut extends BusinessObject 
{
	/* emailOptOutID */
	int getEmailOptOutID();
	
	void setEmailOptOutID(int emailOptOutID);

	/* emailAddress */
	String getEmailAddress();
	
	void setEmailAddress(String emailAddress);

	/* createdTime */
	String getCreatedTime();
	
	void setCreatedTime(String createdTime);

	/* type */
	String getType();
	
	void setType(String type);
}
