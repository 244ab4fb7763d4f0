/*
 * Audited contract for one payment made against an order, with revisions in AudPayment. The order
 * is reachable both as a reference and as orderID; amount, status and created time sit alongside
 * card details, a gateway payment profile ID, purchase-order fields and nine generic string slots
 * value1 to value9 with a companion valueFieldLabels string.
 */
package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.order.Order;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * One payment of an order. The stored card number is encrypted; decryptedNumber is not stored: the
 * payment DAO fills it on load and encrypts it into creditCardNumber on insert and update.
 */
@Audited
@AuditTable(value="AudPayment")
public interface Payment extends BusinessObject {
	public int getPaymentID();
	public void setPaymentID(int paymentID);
	public int getOrderID();
	public void setOrderID(int orderID);
	public Order getOrder();
	public void setOrder(Order order);
	public Double getAmount();
	public void setAmount(Double amount);
	public String getStatus();
	public void setStatus(String status);
	/**
	 * created is kept as a String, not a date type, so its format is whatever the writer supplies.
	 */
	public String getCreated();
	public void setCreated(String created);
	/**
	 * The processor is recorded as a class name string rather than an object reference.
	 */
	public String getProcessorClassName();
	public void setProcessorClassName(String processorClassName);
	/**
	 * Three card-number properties exist: creditCardNumber is the stored form,
	 * creditCardNumberDisplay a separate display string, and decryptedNumber the transient plain
	 * value.
	 */
	public String getCreditCardNumber();
	public void setCreditCardNumber(String creditCardNumber);
	public String getCreditCardNumberDisplay();
	public void setCreditCardNumberDisplay(String creditCardNumberDisplay);
	public String getCreditCardName();
	public void setCreditCardName(String creditCardName);
	public String getCreditCardType();
	public void setCreditCardType(String creditCardType);
	public String getCreditCardDate();
	public void setCreditCardDate(String creditCardDate);
	public String getPaymentProfileID();
	public void setPaymentProfileID(String paymentProfileID);
	public String getValue1();
	public void setValue1(String value1);
	public String getValue2();
	public void setValue2(String value2);
	public String getValue3();
	public void setValue3(String value3);
	public String getValue4();
	public void setValue4(String value4);
	public String getValue5();
	public void setValue5(String value5);
	public String getValue6();
	public void setValue6(String value6);
	public String getValue7();
	public void setValue7(String value7);
	public String getValue8();
	public void setValue8(String value8);
	public String getValue9();
	public void setValue9(String value9);
	public String getValueFieldLabels();
	public void setValueFieldLabels(String valueFieldLabels);
	public String getPurchaseOrderNumber();
	public void setPurchaseOrderNumber(String purchaseOrderNumber);
	public String getPurchaseOrderNotes();
	public void setPurchaseOrderNotes(String purchaseOrderNotes);
	public String getDecryptedNumber();
	public void setDecryptedNumber(String decryptedNumber);
}
