/*
 * Bundles one payment profile's customer and payment profile IDs, card number, expiration date and
 * billing address with the SDK masked profile they came from. The constructor turns the SDK
 * address into an AuthorizeNetCIMAddress, so the address getter and setter deal only in that
 * wrapper. AuthorizeNetCIMResultGetProfile builds one of these for each usable payment profile it
 * reads.
 */
package com.dalsara.commerce.businessobjects.payment.authorizeNetCIM;

import AuthNet.Rebill.CustomerAddressType;
import AuthNet.Rebill.CustomerPaymentProfileMaskedType;

/**
 * <p>AuthorizeNetCIMPaymentProfileMin</p>
 * <p>Simple class that associates some data with a payment and the payment's customer profile ID</p>
 */
public class AuthorizeNetCIMPaymentProfileMin
{
	/**
	 * Both IDs default to 0 until the constructor or a setter assigns them.
	 */
	private long customerProfileId = 0;
	private long customerPaymentProfileId = 0;
	private String cardNumber = null;
	private String expirationDate = null;
	private AuthorizeNetCIMAddress address = null;
	/**
	 * Kept beside the copied fields; setting the card number, expiration date or address here
	 * leaves this object unchanged, and the reverse also holds.
	 */
	private CustomerPaymentProfileMaskedType customerPaymentProfileMaskedType = null;

	public long getCustomerPaymentProfileId() {
		return customerPaymentProfileId;
	}

	public void setCustomerPaymentProfileId(long customerPaymentProfileId) {
		this.customerPaymentProfileId = customerPaymentProfileId;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public AuthorizeNetCIMAddress getAddress() {
		return address;
	}

	public void setAddress(AuthorizeNetCIMAddress address) {
		this.address = address;
	}

	public AuthorizeNetCIMPaymentProfileMin(long customerProfileId, long customerPaymentProfileId, String cardNumber,
			String expirationDate, CustomerAddressType address, CustomerPaymentProfileMaskedType customerPaymentProfileMaskedType) {

		this.customerProfileId = customerProfileId;
		this.customerPaymentProfileId = customerPaymentProfileId;
		this.cardNumber = cardNumber;
		this.expirationDate = expirationDate;
		this.customerPaymentProfileMaskedType = customerPaymentProfileMaskedType;
		// Only the wrapper is stored; the raw address type passed in is not kept.
		setAddress(new AuthorizeNetCIMAddress(address));
	}

	public void setCustomerPaymentProfileMaskedType(CustomerPaymentProfileMaskedType customerPaymentProfileMaskedType) {
		this.customerPaymentProfileMaskedType = customerPaymentProfileMaskedType;
	}

	public CustomerPaymentProfileMaskedType getCustomerPaymentProfileMaskedType() {
		return customerPaymentProfileMaskedType;
	}

	public void setCustomerProfileId(long customerProfileId) {
		this.customerProfileId = customerProfileId;
	}

	public long getCustomerProfileId() {
		return customerProfileId;
	}
	
	
}
