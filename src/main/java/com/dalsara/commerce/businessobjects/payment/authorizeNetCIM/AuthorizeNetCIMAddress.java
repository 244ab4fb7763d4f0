/*
 * Read-only holder for a bill-to address: the constructor is the only writer, copying nine fields,
 * so values are fixed once built. Unlike the processor's own address conversion it takes no fax
 * number.
 */
package com.dalsara.commerce.businessobjects.payment.authorizeNetCIM;

import AuthNet.Rebill.CustomerAddressType;

/**
 * <p>AuthorizeNetCIMAddress</p>
 * <p>The bill-to address of a CIM payment profile, copied from the CIM address type; a null
 * address gives all-null fields.</p>
 */
public class AuthorizeNetCIMAddress
{
	private String firstName = null;
	private String lastName = null;
	private String company = null;
	private String address = null;
	private String city = null;
	private String state = null;
	private String zip = null;
	private String country = null;
	private String phoneNumber = null;

	/**
	 * Strings are copied as the source returns them, untrimmed, and may be null individually even
	 * when the source is present.
	 */
	public AuthorizeNetCIMAddress(CustomerAddressType a) {
		if (a == null) return;
		firstName = a.getFirstName();
		lastName = a.getLastName();
		company = a.getCompany();
		address = a.getAddress();
		city = a.getCity();
		state = a.getState();
		zip = a.getZip();
		country = a.getCountry();
		phoneNumber = a.getPhoneNumber();
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getCompany() {
		return company;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

	public String getCountry() {
		return country;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
