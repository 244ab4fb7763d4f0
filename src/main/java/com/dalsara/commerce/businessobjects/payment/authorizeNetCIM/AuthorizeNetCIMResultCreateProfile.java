package com.dalsara.commerce.businessobjects.payment.authorizeNetCIM;

import java.util.HashSet;
import java.util.Set;

/**
 * This superset of AuthorizeNetCIMResult is used to return the IDs needed from the createProfile method in the
 * AuthorizeNetCIMProcessor
 * 
 * @see AuthorizeNetCIMResult
 * @see AuthorizeNetCIMProcessor
 *
 */
public class AuthorizeNetCIMResultCreateProfile extends AuthorizeNetCIMResult {
	
	/**
	 * Sets hold no duplicate IDs and keep no order, so callers must not rely on the order in which
	 * IDs were returned.
	 */
	Set<Long> paymentProfileIDs = new HashSet<Long>();
	Set<Long> shippingAddressIDs = new HashSet<Long>();
	
	public Set<Long> getPaymentProfileIDs() {
		return paymentProfileIDs;
	}
	public void setPaymentProfileIDs(Set<Long> paymentProfileIDs) {
		this.paymentProfileIDs = paymentProfileIDs;
	}
	public Set<Long> getShippingAddressIDs() {
		return shippingAddressIDs;
	}
	public void setShippingAddressIDs(Set<Long> shippingAddressIDs) {
		this.shippingAddressIDs = shippingAddressIDs;
	}

}
