package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.customer.core.BaseForm;

/**
 *
 * ActionForm used to process PayPal Express.
 *
 *
 */
public class PayPalExpressForm extends BaseForm {
	private static final long serialVersionUID = -7907816107803321615L;
}
