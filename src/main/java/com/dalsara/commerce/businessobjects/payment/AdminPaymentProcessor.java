/*
 * Declares the administrative payment operations: listing with a count, add, load by id, edit,
 * combined edit/delete, and delete, all driven by a parameter Map. It also declares card
 * information statistics and a purge that returns an int.
 */
package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Collection;
import java.util.Map;

public interface AdminPaymentProcessor extends BusinessProcessor {
    public Map loadPaymentsAndCount(Map parameters) throws Exception;
    public Map addPayment(Map parameters) throws Exception;
    public Payment loadPaymentFromID(Map parameters) throws Exception;
    public Map editPayment(Map parameters) throws Exception;
    public Map editDeletePayments(Map parameters) throws Exception;
    public void deletePayment(Map parameters) throws Exception;
    public Collection loadCardInfoStatistics() throws Exception;
	/**
	 * Takes its criteria from the parameter Map and returns an int.
	 */
	public int purgeCardInfo(Map parameters) throws Exception;   
}
