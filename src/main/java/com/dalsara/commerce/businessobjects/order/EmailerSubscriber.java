/*
 * Declares the subscriber properties the emailer processors read and write: a service-side contact
 * ID, email, name, first and last name, and home phone; the Constant Contact processor fills the
 * contact ID after a lookup.
 */
package com.dalsara.commerce.businessobjects.order;

public interface EmailerSubscriber {
	
    public String getContactID();
    
    public void setContactID(String contactID);    
	
    public String getEmail();
    
    public void setEmail(String email);
    
    public String getName();
    
    public void setName(String name);
    
    public String getFirstName();
    
    public void setFirstName(String firstName);
    
    public String getLastName();
    
    public void setLastName(String lastName);
    
    public String getHomePhone();
    
    public void setHomePhone(String homePhone);    
    
}
