package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.customer.core.ActionUtils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Payment form that adds Payflow Pro transaction fields to the basic payment checks. The fields
 * are filled from configured templates while the form is validated.
 */
public class PayflowProForm extends BasicPaymentForm {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 3257846563064918321L;

	/**
	 * Log for logging
	 */
	static Log log = LogFactory.getLog(PayflowProForm.class);

	/**
	 * Payflow Pro form variables
	 */
	private String comment1 = null;
	private String comment2 = null;
	private String certPath = null;
	private String custRef = null;
	private String customerCode = null;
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

	public String getCertPath() {
		return certPath;
	}

	public void setCertPath(String certPath) {
		this.certPath = certPath;
	}

	public String getCustRef() {
		return custRef;
	}

	public void setCustRef(String custRef) {
		this.custRef = custRef;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getPoNumber() {
		return poNumber;
	}

	public void setPoNumber(String poNumber) {
		this.poNumber = poNumber;
	}

	/**
	 * Validate the properties that have been set from this HTTP request,
	 *  returning an ActionErrors object that encapsulates any validation
	 *  errors that have been found.  If no errors are found, return null
	 *  or an ActionErrors object with no recorded error messages.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param request The servlet request we are processing
	 *
	 * @return ActionError  Error message returned here and displayed to the screen
	 */

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		if(log.isInfoEnabled()) {
			log.info("Starting validation.");
		}

		// Properties must be initialized before both validation steps, because both read the
		// settings, the servlet and the shared error list.
		initializeProperties(mapping, request);
		super.validate(mapping, request);
		return payflowValidate();

	}

	/**
	 * Fills the Payflow Pro fields from settings templates. It adds no errors of its own, so it
	 * returns only what super.validate recorded.
	 */
	public ActionErrors payflowValidate() {

		// Each template is parsed on its own. If one throws, its setter is never called, so that
		// field keeps its earlier value (null if never set). The exception is only logged at debug
		// level and never becomes a validation error.
		ActionUtils actionUtils = (ActionUtils)getBusinessObjectFactory().
			createUtilsObject("actionUtilsImplementer");

		// Set the transaction data
		setCertPath(getServlet().getServletContext().getRealPath("/WEB-INF/conf/keys"));
		if(log.isDebugEnabled()) {
			log.debug("Cert path: " + getCertPath());
		}

		try {
			setComment1(actionUtils.parseGenericTemplate(this, getSettings().getValue("payflowProComment1")));
		} catch(Exception ex) {
			if(log.isDebugEnabled()) {
				log.debug(ex.toString());
			}
		}

		try {
			setComment2(actionUtils.parseGenericTemplate(this, getSettings().getValue("payflowProComment2")));
		} catch(Exception ex) {
			if(log.isDebugEnabled()) {
				log.debug(ex.toString());
			}
		}

		try {
			setCustRef(actionUtils.parseGenericTemplate(this, getSettings().getValue("payflowProCustRef")));
		} catch(Exception ex) {
			if(log.isDebugEnabled()) {
				log.debug(ex.toString());
			}
		}

		try {
			setCustomerCode(actionUtils.parseGenericTemplate(this, getSettings().getValue("payflowProCustomerCode")));
		} catch(Exception ex) {
			if(log.isDebugEnabled()) {
				log.debug(ex.toString());
			}
		}

		try {
			setPoNumber(actionUtils.parseGenericTemplate(this, getSettings().getValue("payflowProPONumber")));
		} catch(Exception ex) {
			if(log.isDebugEnabled()) {
				log.debug(ex.toString());
			}
		}

		if(log.isDebugEnabled()) {
			log.debug("comment1: " + getComment1());
			log.debug("comment2: " + getComment2());
			// The customer code is logged under the label "invoice", and the customer reference is
			// not logged.
			log.debug("invoice: " + getCustomerCode());
			log.debug("ponum: " + getPoNumber());
		}

		if(log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}

		if(log.isInfoEnabled() && !getErrors().isEmpty()) {
			log.info("Validation error(s): " + getErrors().toString());
		}

		return getErrors();

	}

}
