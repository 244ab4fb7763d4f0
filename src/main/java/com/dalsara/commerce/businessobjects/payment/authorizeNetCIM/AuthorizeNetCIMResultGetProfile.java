/*
 * Extends the CIM result with the fetched profile's merchant customer ID, description and usable
 * payment profiles. initialize first records messages and the error flag through the parent, then
 * copies the profile's fields, then walks its payment profiles and wraps each usable one in an
 * AuthorizeNetCIMPaymentProfileMin. Entries that are null, have an ID of 0 or less, lack credit
 * card data, or have a blank card number or expiration date are skipped without notice, so the
 * list can be shorter than what the profile holds.
 */
package com.dalsara.commerce.businessobjects.payment.authorizeNetCIM;

import AuthNet.Rebill.ArrayOfCustomerPaymentProfileMaskedType;
import AuthNet.Rebill.CustomerAddressType;
import AuthNet.Rebill.CustomerPaymentProfileMaskedType;
import AuthNet.Rebill.CustomerProfileMaskedType;
import AuthNet.Rebill.MessagesTypeMessage;
import AuthNet.Rebill.PaymentMaskedType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * This superset of AuthorizeNetCIMResult is used to return the IDs of payment profiles
 * 
 * @see AuthorizeNetCIMResult
 * @see AuthorizeNetCIMProcessor
 * @see AuthorizeNetCIMPaymentProfileMin
 *
 */
public class AuthorizeNetCIMResultGetProfile extends AuthorizeNetCIMResult {
	
	private String merchantCustomerID = null;
	private String description = null;
	/**
	 * Starts empty, and is null only if the setter passes null; initialize appends to it rather
	 * than replacing it, so calling initialize twice duplicates entries, as it does for messages.
	 */
	private Collection<AuthorizeNetCIMPaymentProfileMin> paymentProfiles = new ArrayList<AuthorizeNetCIMPaymentProfileMin>();
	
	
	public String getMerchantCustomerID() {
		return merchantCustomerID;
	}
	public void setMerchantCustomerID(String merchantCustomerID) {
		this.merchantCustomerID = merchantCustomerID;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Collection<AuthorizeNetCIMPaymentProfileMin> getPaymentProfiles() {
		return paymentProfiles;
	}
	public void setPaymentProfiles(Collection<AuthorizeNetCIMPaymentProfileMin> paymentProfiles) {
		this.paymentProfiles = paymentProfiles;
	}

	public void initialize(List<MessagesTypeMessage> cimMessages, boolean error, CustomerProfileMaskedType profile) {
		super.initialize(cimMessages, error);
		// With a null profile only the messages and error flag are set; the profile ID keeps its
		// earlier value (0 by default) and the list is untouched.
		if (profile != null)
		{
			// Set first because each profile built below reads its customer profile ID back
			// through getProfileID().
			setProfileID(profile.getCustomerProfileId());
			setDescription(profile.getDescription());
			setMerchantCustomerID(profile.getMerchantCustomerId());

			ArrayOfCustomerPaymentProfileMaskedType arrayOfCustomerPaymentProfileMaskedType = profile.getPaymentProfiles();
			if (arrayOfCustomerPaymentProfileMaskedType != null) {
				List<CustomerPaymentProfileMaskedType> customerPaymentProfileMaskedTypes = arrayOfCustomerPaymentProfileMaskedType
						.getCustomerPaymentProfileMaskedType();
				if (customerPaymentProfileMaskedTypes != null && customerPaymentProfileMaskedTypes.size() > 0) {
					for (int i = 0; i < customerPaymentProfileMaskedTypes.size(); i++) {
						CustomerPaymentProfileMaskedType customerPaymentProfileMaskedType = customerPaymentProfileMaskedTypes.get(i);
						if (customerPaymentProfileMaskedType != null
								&& customerPaymentProfileMaskedType.getCustomerPaymentProfileId() > 0) {
							CustomerAddressType customerAddressType = customerPaymentProfileMaskedType.getBillTo();
							PaymentMaskedType paymentMaskedType = customerPaymentProfileMaskedType.getPayment();
							if (paymentMaskedType != null && paymentMaskedType.getCreditCard() != null) {

								String cardNumber = paymentMaskedType.getCreditCard().getCardNumber();
								String expirationDate = paymentMaskedType.getCreditCard().getExpirationDate();

								// isNotBlank rejects null, empty and whitespace-only strings, so a
								// card number of "   " drops the entry.
								if (StringUtils.isNotBlank(cardNumber) && StringUtils.isNotBlank(expirationDate)) {
									AuthorizeNetCIMPaymentProfileMin paymentProfile = new AuthorizeNetCIMPaymentProfileMin(
											getProfileID(), customerPaymentProfileMaskedType.getCustomerPaymentProfileId(), cardNumber,
											expirationDate, customerAddressType, customerPaymentProfileMaskedType);

									getPaymentProfiles().add(paymentProfile);
								}

							}
						}
					}
				}
			}
		}
	}
	
}
