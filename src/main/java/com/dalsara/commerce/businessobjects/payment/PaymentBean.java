/*
 * Plain field-per-property implementation of Payment. Each getter returns its field and each
 * setter stores its argument as given, with one exception: setOrder also copies the order's ID
 * into orderID. No field has an initializer, so IDs start at 0 and every other property starts
 * null, and the bean does no encryption, masking or validation of the card values it holds.
 */
package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.order.Order;

import java.io.Serializable;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * Payment bean; Envers writes its revisions to the AudPayment table.
 */
@Audited
@AuditTable(value="AudPayment")
public class PaymentBean extends BaseBusinessObject implements Payment, Serializable {

	/**
	 * Explicit version, so Java serialization does not compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private int paymentID;
	private int orderID;
	private Order order;
	private Double amount;
	private String status;
	private String created;
	private String processorClassName;
	/**
	 * Holds whatever the DAO put there; the bean itself never derives it from decryptedNumber or
	 * the other way round.
	 */
	private String creditCardNumber;
	private String creditCardNumberDisplay;
	private String creditCardName;
	private String creditCardType;
	private String creditCardDate;
	private String paymentProfileID;
	private String value1;
	private String value2;
	private String value3;
	private String value4;
	private String value5;
	private String value6;
	private String value7;
	private String value8;
	private String value9;
	private String valueFieldLabels;
	private String purchaseOrderNumber;
	private String purchaseOrderNotes;
	/**
	 * Not tied to creditCardNumber in this class: setting one leaves the other unchanged.
	 */
	private String decryptedNumber;

	public int getPaymentID() { return paymentID; }
	public void setPaymentID(int paymentID) { this.paymentID = paymentID; }
	public int getOrderID() { return orderID; }
	/**
	 * Setting orderID directly leaves the order reference as it was, so the two can disagree until
	 * setOrder is called.
	 */
	public void setOrderID(int orderID) { this.orderID = orderID; }
	public Order getOrder() { return order; }
	/**
	 * Copies the ID only for a non-null order: setOrder of an order with ID 42 sets orderID to 42,
	 * while setOrder(null) clears the reference but leaves orderID at its previous value.
	 */
	public void setOrder(Order order) { this.order = order; if (order != null) orderID = order.getOrderID(); }
	public Double getAmount() { return amount; }
	/**
	 * amount is a Double wrapper and starts null, so it must be checked before unboxing into
	 * arithmetic.
	 */
	public void setAmount(Double amount) { this.amount = amount; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getCreated() { return created; }
	public void setCreated(String created) { this.created = created; }
	public String getProcessorClassName() { return processorClassName; }
	public void setProcessorClassName(String processorClassName) { this.processorClassName = processorClassName; }
	public String getCreditCardNumber() { return creditCardNumber; }
	public void setCreditCardNumber(String creditCardNumber) { this.creditCardNumber = creditCardNumber; }
	public String getCreditCardNumberDisplay() { return creditCardNumberDisplay; }
	public void setCreditCardNumberDisplay(String creditCardNumberDisplay) { this.creditCardNumberDisplay = creditCardNumberDisplay; }
	public String getCreditCardName() { return creditCardName; }
	public void setCreditCardName(String creditCardName) { this.creditCardName = creditCardName; }
	public String getCreditCardType() { return creditCardType; }
	public void setCreditCardType(String creditCardType) { this.creditCardType = creditCardType; }
	public String getCreditCardDate() { return creditCardDate; }
	public void setCreditCardDate(String creditCardDate) { this.creditCardDate = creditCardDate; }
	public String getPaymentProfileID() { return paymentProfileID; }
	public void setPaymentProfileID(String paymentProfileID) { this.paymentProfileID = paymentProfileID; }
	public String getValue1() { return value1; }
	public void setValue1(String value1) { this.value1 = value1; }
	public String getValue2() { return value2; }
	public void setValue2(String value2) { this.value2 = value2; }
	public String getValue3() { return value3; }
	public void setValue3(String value3) { this.value3 = value3; }
	public String getValue4() { return value4; }
	public void setValue4(String value4) { this.value4 = value4; }
	public String getValue5() { return value5; }
	public void setValue5(String value5) { this.value5 = value5; }
	public String getValue6() { return value6; }
	public void setValue6(String value6) { this.value6 = value6; }
	public String getValue7() { return value7; }
	public void setValue7(String value7) { this.value7 = value7; }
	public String getValue8() { return value8; }
	public void setValue8(String value8) { this.value8 = value8; }
	public String getValue9() { return value9; }
	public void setValue9(String value9) { this.value9 = value9; }
	public String getValueFieldLabels() { return valueFieldLabels; }
	public void setValueFieldLabels(String valueFieldLabels) { this.valueFieldLabels = valueFieldLabels; }
	public String getPurchaseOrderNumber() { return purchaseOrderNumber; }
	public void setPurchaseOrderNumber(String purchaseOrderNumber) { this.purchaseOrderNumber = purchaseOrderNumber; }
	public String getPurchaseOrderNotes() { return purchaseOrderNotes; }
	public void setPurchaseOrderNotes(String purchaseOrderNotes) { this.purchaseOrderNotes = purchaseOrderNotes; }
	public String getDecryptedNumber() { return decryptedNumber; }
	/**
	 * Stores the plain value as given; the bean never encrypts or clears it.
	 */
	public void setDecryptedNumber(String decryptedNumber) { this.decryptedNumber = decryptedNumber; }
}
