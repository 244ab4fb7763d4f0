/*
 * Holds the fields of a completed hosted payment as posted strings. Struts fills them by bean
 * property name, and each field marked @Expose is written out when a Gson set to exclude unmarked
 * fields turns the form into JSON; the static log and serialVersionUID carry no mark and are left
 * out.
 */
package com.dalsara.commerce.customer.payment.cresecure;

import com.dalsara.commerce.customer.core.BaseForm;
import com.google.gson.annotations.Expose;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The values the CRE Secure hosted form posts back when a payment completes. The exposed fields
 * are stored as JSON with the payment.
 */
public class CRESecureCompleteForm extends BaseForm
{
	private static final long serialVersionUID = 1L;

	static Log log = LogFactory.getLog(CRESecureCompleteForm.class);


	/**
	 * Under Gson's default naming each field name becomes its JSON key, so renaming a field
	 * changes the stored JSON, while renaming its getter and setter changes which posted parameter
	 * fills it.
	 */
	@Expose private String tokenId;
	@Expose private String ccNumber;
	@Expose private String ccType;
	/**
	 * Expiry month and year stay strings, so a posted leading zero, e.g. 05, is kept as is.
	 */
	@Expose private String expMonth;
	@Expose private String expYear;
	@Expose private String name;
	@Expose private String address1;
	@Expose private String address2;
	@Expose private String city;
	@Expose private String province;
	/**
	 * The underscore is kept in the field and accessors: setPostal_code makes the bean property
	 * postal_code, the name a posted parameter has to match.
	 */
	@Expose private String postal_code;
	@Expose private String country;
	@Expose private String transId;
	@Expose private String appCode;
	@Expose private String approvalCode;
	/**
	 * With two leading capitals, bean introspection keeps the property name AVSMatch rather than
	 * aVSMatch, so getAVSMatch and setAVSMatch bind a parameter named AVSMatch; CVVMatch below
	 * works the same way.
	 */
	@Expose private String AVSMatch;
	@Expose private String CVVMatch;
	@Expose private String status;
	@Expose private String customerPaymentProfileId;

	public String getTokenId() { return tokenId; }
	public void setTokenId(String tokenId) { this.tokenId = tokenId; }
	public String getCcNumber() { return ccNumber; }
	public void setCcNumber(String ccNumber) { this.ccNumber = ccNumber; }
	public String getCcType() { return ccType; }
	public void setCcType(String ccType) { this.ccType = ccType; }
	public String getExpMonth() { return expMonth; }
	public void setExpMonth(String expMonth) { this.expMonth = expMonth; }
	public String getExpYear() { return expYear; }
	public void setExpYear(String expYear) { this.expYear = expYear; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAddress1() { return address1; }
	public void setAddress1(String address1) { this.address1 = address1; }
	public String getAddress2() { return address2; }
	public void setAddress2(String address2) { this.address2 = address2; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getPostal_code() { return postal_code; }
	public void setPostal_code(String postal_code) { this.postal_code = postal_code; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getTransId() { return transId; }
	public void setTransId(String transId) { this.transId = transId; }
	public String getAppCode() { return appCode; }
	public void setAppCode(String appCode) { this.appCode = appCode; }
	public String getApprovalCode() { return approvalCode; }
	public void setApprovalCode(String approvalCode) { this.approvalCode = approvalCode; }
	public String getAVSMatch() { return AVSMatch; }
	public void setAVSMatch(String AVSMatch) { this.AVSMatch = AVSMatch; }
	public String getCVVMatch() { return CVVMatch; }
	public void setCVVMatch(String CVVMatch) { this.CVVMatch = CVVMatch; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getCustomerPaymentProfileId() { return customerPaymentProfileId; }
	public void setCustomerPaymentProfileId(String customerPaymentProfileId) { this.customerPaymentProfileId = customerPaymentProfileId; }
}
