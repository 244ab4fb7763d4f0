/*
 * Declares what a CRESecure payment processor adds to PaymentProcessor: completing a payment from
 * a submitted form or a raw parameter map, building a form URL for an order, charging an
 * authorization, validating a transaction and updating a customer address book.
 */
package com.dalsara.commerce.businessobjects.payment.cresecure;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerAddress;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.payment.PaymentProcessor;
import com.dalsara.commerce.customer.payment.cresecure.CRESecureCompleteForm;

import java.util.Map;

public interface CRESecureProcessor extends PaymentProcessor {

    
    /**
     * The two process overloads take either the typed completion form or a raw parameter map, and
     * both return an untyped Map.
     */
    Map process(CRESecureCompleteForm commerceForm) throws Exception;
    
    Map process(Map parameterMap) throws Exception;
    
    void fillCustomerAddressFromPayment(CustomerAddress address, CRESecureCompleteForm baseForm);
    
    String prepareFormURL(Order order, Customer customer, String email) throws Exception;
    
    Map requestTransactionResults(String HTTP_POST_input);
    
    CRESecureAuthorizationResult chargeNewAuthorization(Order order, Customer customer, String authToken) throws Exception;
    
    CRESecureValidationResult validateTransaction(Order order, String cres_id) throws Exception;
    
    Map transactionReversal();
    
    Map updateCustomerAddressBook(int baseID, CRESecureCompleteForm baseForm) throws Exception;
}
