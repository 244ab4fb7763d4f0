/*
 * Validates a hosted-link payment form, then fills five descriptive fields (description, two
 * comments, invoice number and PO number) by rendering templates named in the settings. validate
 * runs initializeProperties and the inherited validation first. The template steps add no errors,
 * so the returned errors are only those the inherited validation recorded.
 */
package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.customer.core.ActionUtils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/*
 * Form used to process Payflow Link payments.
 */
public class PayflowLinkForm extends BasicPaymentForm {
	private static final long serialVersionUID = 3257282539436914481L;

	static Log log = LogFactory.getLog(PayflowLinkForm.class);

	private String description = null;

	private String comment1 = null;

	private String comment2 = null;

	private String invoiceNumber = null;

	private String poNumber = null;

	public String getComment1() {
		return comment1;
	}

	public void setComment1(String comment1) {
		this.comment1 = comment1;
	}

	public String getComment2() {
		return comment2;
	}

	public void setComment2(String comment2) {
		this.comment2 = comment2;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getPoNumber() {
		return poNumber;
	}

	public void setPoNumber(String poNumber) {
		this.poNumber = poNumber;
	}

	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isInfoEnabled()) {
			log.info("Starting validation.");
		}
		initializeProperties(mapping, request);
		super.validate(mapping, request);
		// One utilities object, obtained from the business object factory under the name
		// actionUtilsImplementer, serves all five templates.
		ActionUtils actionUtils = (ActionUtils) getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
		// Each template is rendered in its own try block. A failure in one is logged at debug
		// level and leaves only that field unchanged (null on a fresh form), while the others are
		// still filled.
		try {
			// The form itself is passed to the renderer together with the template text read from
			// the settings key.
			setDescription(actionUtils.parseGenericTemplate(this, getSettings().getValue("payflowLinkDescription")));
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug(e.toString());
			}
		}
		try {
			setComment1(actionUtils.parseGenericTemplate(this, getSettings().getValue("payflowLinkComment1")));
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug(e.toString());
			}
		}
		try {
			setComment2(actionUtils.parseGenericTemplate(this, getSettings().getValue("payflowLinkComment2")));
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug(e.toString());
			}
		}
		try {
			setInvoiceNumber(actionUtils.parseGenericTemplate(this, getSettings().getValue("payflowLinkInvoiceNumber")));
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug(e.toString());
			}
		}
		try {
			setPoNumber(actionUtils.parseGenericTemplate(this, getSettings().getValue("payflowLinkPONumber")));
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug(e.toString());
			}
		}
		// Logged after all five fields are set, so the output shows every field, including any
		// left null by a failed template.
		if (log.isDebugEnabled()) {
			log.debug("description: " + getDescription());
			log.debug("comment1: " + getComment1());
			log.debug("comment2: " + getComment2());
			log.debug("invoice: " + getInvoiceNumber());
			log.debug("ponum: " + getPoNumber());
		}
		if (log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}
		if (log.isInfoEnabled()) {
			if (!getErrors().isEmpty()) {
				log.info("Validation error(s): " + getErrors().toString());
			}
		}
		return getErrors();
	}
}
