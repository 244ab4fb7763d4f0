/*
 * Plain holder of one subscriber's contact fields, opt-in flag and raw XML, with no logic beyond
 * its getters and setters.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

/**
 * A Constant Contact subscriber: the contact fields, whether the contact opted in, and the
 * contact's XML as Constant Contact last returned it.
 */
public class ConstantContactContact extends BaseBusinessObject implements EmailerSubscriber, Serializable {

	private static final long serialVersionUID = 1L;

	private String contactID;
	private String email;
	private String name;
	private String firstName;
	private String lastName;
	private String homePhone;
	/**
	 * Starts false; its getter is named getOptedIn rather than isOptedIn.
	 */
	private boolean optedIn;
	/**
	 * Nothing here keeps xml and the separate fields in step, so setting one leaves the others
	 * unchanged.
	 */
	private String xml;

	public String getContactID() { return contactID; }
	public void setContactID(String contactID) { this.contactID = contactID; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	/**
	 * name is stored apart from firstName and lastName and is not built from them here.
	 */
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	public String getHomePhone() { return homePhone; }
	public void setHomePhone(String homePhone) { this.homePhone = homePhone; }
	public boolean getOptedIn() { return optedIn; }
	public void setOptedIn(boolean optedIn) { this.optedIn = optedIn; }
	public String getXml() { return xml; }
	public void setXml(String xml) { this.xml = xml; }
}
