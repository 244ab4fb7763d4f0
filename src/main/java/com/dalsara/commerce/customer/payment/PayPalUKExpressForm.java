package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.customer.core.BaseForm;

/**
 * 
 * ActionForm used to process PayPal Express (UK version).
 * 
 * 
 */
public class PayPalUKExpressForm extends BaseForm {
	private static final long serialVersionUID = -6483192001192081260L;
}
