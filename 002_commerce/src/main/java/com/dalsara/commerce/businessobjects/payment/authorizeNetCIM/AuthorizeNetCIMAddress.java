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
	private String faxNumber = null;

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
		faxNumber = a.getFaxNumber();
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}
}
