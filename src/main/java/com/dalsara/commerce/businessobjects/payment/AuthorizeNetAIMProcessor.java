/*
 * Adds no members, so all of its behaviour comes from AuthorizeNetAPIProcessor, exposed under the
 * PaymentProcessor type.
 */
package com.dalsara.commerce.businessobjects.payment;

public class AuthorizeNetAIMProcessor extends com.dalsara.commerce.businessobjects.payment.AuthorizeNetAPIProcessor implements PaymentProcessor {

}
