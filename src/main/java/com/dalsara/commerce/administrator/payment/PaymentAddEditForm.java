/*
 * Holds one payment's fields as plain strings for the add and edit pages. The accessors store and
 * return values as given, with no trimming, parsing or checks. validate adds no rules of its own:
 * it runs initializeProperties for the mapping and request and returns whatever the form's
 * getErrors() holds.
 */
package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Form Bean for Adding and Editing Payments. decryptedNumber holds the readable card number; the
 * payment DAO encrypts it into the stored number.
 */
public class PaymentAddEditForm extends BaseAdministratorForm {

	/**
	 * Fixed serialization version; changing it makes forms serialized under the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	static Log log = LogFactory.getLog(PaymentAddEditForm.class);


	/**
	 * Every field starts null and stays null until its setter is called.
	 */
	private String paymentID = null;
	private String orderID = null;
	/**
	 * The amount is kept as text; nothing here checks that it is a number.
	 */
	private String amount = null;
	private String status = null;
	/**
	 * The creation value is text too, in whatever format the setter receives.
	 */
	private String created = null;
	/**
	 * Held as a name only; nothing here loads or checks a class by it.
	 */
	private String processorClassName = null;
	private String decryptedNumber = null;
	/**
	 * Kept apart from decryptedNumber; setting one never changes the other.
	 */
	private String creditCardNumberDisplay = null;
	private String creditCardName = null;
	private String creditCardType = null;
	private String creditCardDate = null;
	private String paymentProfileID = null;
	/**
	 * value1 to value9 are nine separate string slots, each with its own accessor pair; nothing
	 * here ties them to valueFieldLabels.
	 */
	private String value1 = null;
	private String value2 = null;
	private String value3 = null;
	private String value4 = null;
	private String value5 = null;
	private String value6 = null;
	private String value7 = null;
	private String value8 = null;
	private String value9 = null;
	/**
	 * A single string, not one per slot.
	 */
	private String valueFieldLabels = null;

	/**
	 * Each accessor pair is a plain field read or write.
	 */
	public String getPaymentID() {
		return paymentID;
	}
	public void setPaymentID(String paymentID) {
		this.paymentID = paymentID;
	}
	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getProcessorClassName() {
		return processorClassName;
	}
	public void setProcessorClassName(String processorClassName) {
		this.processorClassName = processorClassName;
	}
	public String getDecryptedNumber() {
		return decryptedNumber;
	}
	public void setDecryptedNumber(String decryptedNumber) {
		this.decryptedNumber = decryptedNumber;
	}
	public String getCreditCardNumberDisplay() {
		return creditCardNumberDisplay;
	}
	public void setCreditCardNumberDisplay(String creditCardNumberDisplay) {
		this.creditCardNumberDisplay = creditCardNumberDisplay;
	}
	public String getCreditCardName() {
		return creditCardName;
	}
	public void setCreditCardName(String creditCardName) {
		this.creditCardName = creditCardName;
	}
	public String getCreditCardType() {
		return creditCardType;
	}
	public void setCreditCardType(String creditCardType) {
		this.creditCardType = creditCardType;
	}
	public String getCreditCardDate() {
		return creditCardDate;
	}
	public void setCreditCardDate(String creditCardDate) {
		this.creditCardDate = creditCardDate;
	}
	public String getPaymentProfileID() {
		return paymentProfileID;
	}
	public void setPaymentProfileID(String paymentProfileID) {
		this.paymentProfileID = paymentProfileID;
	}
	public String getValue1() {
		return value1;
	}
	public void setValue1(String value1) {
		this.value1 = value1;
	}
	public String getValue2() {
		return value2;
	}
	public void setValue2(String value2) {
		this.value2 = value2;
	}
	public String getValue3() {
		return value3;
	}
	public void setValue3(String value3) {
		this.value3 = value3;
	}
	public String getValue4() {
		return value4;
	}
	public void setValue4(String value4) {
		this.value4 = value4;
	}
	public String getValue5() {
		return value5;
	}
	public void setValue5(String value5) {
		this.value5 = value5;
	}
	public String getValue6() {
		return value6;
	}
	public void setValue6(String value6) {
		this.value6 = value6;
	}
	public String getValue7() {
		return value7;
	}
	public void setValue7(String value7) {
		this.value7 = value7;
	}
	public String getValue8() {
		return value8;
	}
	public void setValue8(String value8) {
		this.value8 = value8;
	}
	public String getValue9() {
		return value9;
	}
	public void setValue9(String value9) {
		this.value9 = value9;
	}
	public String getValueFieldLabels() {
		return valueFieldLabels;
	}
	public void setValueFieldLabels(String valueFieldLabels) {
		this.valueFieldLabels = valueFieldLabels;
	}

	/**
	 * None of the payment fields is read here.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}
		initializeProperties(mapping, request);
		// Returns the form's own errors object rather than a new empty one.
		return getErrors();
	}
}
