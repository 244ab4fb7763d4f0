package com.dalsara.commerce.customer.payment;

/**
 * Payment form for Authorize.Net DPM.
 */
public class AuthorizeNetDPMForm extends BasicPaymentForm {
    /**
     * Serialization version ID.
     */
    private static final long serialVersionUID = 1L;



}
