package com.dalsara.commerce.customer.payment;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Builds on PayflowProForm to submit ACH payments.
 */
public class PayflowProACHForm extends PayflowProForm {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 610713101752844498L;

	/**
	 * Log for logging
	 */
	static Log log = LogFactory.getLog(PayflowProACHForm.class);

	/**
	 * Valid account types
	 */
	public static final String ACCT_TYPE_CHECKING = "C";
	public static final String ACCT_TYPE_SAVINGS = "S";
	/**
	 * An account type is valid only if it exactly equals one of these codes. The match is
	 * case-sensitive, so "c" is rejected.
	 */
	public static final String[] validAcctTypes = {
		ACCT_TYPE_CHECKING,
		ACCT_TYPE_SAVINGS};

	/**
	 * ACH validation settings
	 */
	public static final boolean isABARoutingNumberRequired = true;
	public static final boolean isAccountNumberRequired = true;
	public static final boolean isAccountTypeRequired = true;

	/**
	 * Class variables
	 */
	private String nameOnAccount = null;
	private String ABARoutingNumber = null;
	private String acctNumber = null;
	private String acctType = null;
	private String checkNum = null;

	/**
	 * Overrides the validate() method -> validates the ACH form
	 *
	 * @param mapping The action mapping
	 * @param request The servlet request
	 * @return actionErrors The errors generated from any validation problems
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		if(log.isDebugEnabled()) {
			log.info("Starting validation.");
		}

		// The ACH checks add their errors to getErrors() before payflowValidate runs, and execute
		// returns whatever payflowValidate returns.
		initializeProperties(mapping, request);
		payflowProACHValidate();
		return payflowValidate();

	}

	/**
	 * Validates the Payflow Pro ACH form -> calls sub-validations methods
	 */
	protected void payflowProACHValidate() {

		// Always validate name on account
		validateNameOnAccount();

		// Validate ABA routing number
		if(isABARoutingNumberRequired) {
			validateABANumber();
		}

		// Validate account type
		if(isAccountTypeRequired) {
			validateAcctType();
		}

		// Validate account number
		if(isAccountNumberRequired) {
			validateAcctNumber();
		}

	}

	/**
	 * Validates account holder name
	 */
	protected void validateNameOnAccount() {

		String message = getMessage("order", "paymentForms.ACHName", null);
		// An error is added when the name is null or empty. A name of only spaces passes.
		boolean isPresent = getNameOnAccount() == null || getNameOnAccount().length() == 0;

		if (isPresent) {
			getErrors().add(
				ActionMessages.GLOBAL_MESSAGE,
				new ActionMessage("errors.required", message));
		}

	}

	/**
	 * Validates ABA routing number
	 */
	protected void validateABANumber() {

		String message = getMessage("order", "paymentForms.ACHABANumber", null);
		// The digits-only value is written back to the form. For example, "12-34 5" is stored as
		// "12345". A valid routing number has 1 to 9 digits.
		setABARoutingNumber(validateNumberCommon(getABARoutingNumber(), true, 0, 9, message));

	}

	/**
	 * Validates account number
	 */
	protected void validateAcctNumber() {

		String message = getMessage("order", "paymentForms.ACHAcctNumber", null);
		// The digits-only value is written back to the form. A valid account number has 1 to 17
		// digits.
		setAcctNumber(validateNumberCommon(getAcctNumber(), true, 0, 17, message));

	}

	/**
	 * Validates account type
	 */
	protected void validateAcctType() {


		// A null account type matches no entry, so it falls through to the invalid error.
		for (int i = 0; i < validAcctTypes.length; i++) {
			if (validAcctTypes[i].equals(getAcctType())) {
				return;
			}
		}

		String message = getMessage("order", "paymentForms.ACHAcctType", null);
		getErrors().add(
			ActionMessages.GLOBAL_MESSAGE,
			new ActionMessage("errors.invalid", message));

	}

	/**
	 * Common number validation routine
	 *
	 * @param number The number to be validated
	 * @param isReq The validation set of rules to apply
	 * @param minLength The minimum allowable length
	 * @param maxLength The maximum allowable length
	 * @param message The message to be displayed on invalid numbers
	 * @return number The validated/formatted parameter number
	 */
	public String validateNumberCommon(String number, boolean isReq, int minLength, int maxLength, String message) {

		// Keep only numbers -> no spaces and chars are allowed
		if(number != null) {
			// Every non-digit is removed without being reported. For example, "12a3" becomes
			// "123".
			number = number.replaceAll("\\D", "");
		}

		// Validate
		if(isReq) {
			// Input with no digits, such as "abc", is reported as required, not invalid. When
			// isReq is false, no check runs at all.
			if(number == null || number.length() == 0) {
				getErrors().add(
					ActionMessages.GLOBAL_MESSAGE,
					new ActionMessage("errors.required", message));
			} else if(number.length() > maxLength || number.length() < minLength) {
				getErrors().add(
					ActionMessages.GLOBAL_MESSAGE,
					new ActionMessage("errors.invalid", message));
			}
		}

		// A null input is returned as null.
		return number;

	}

	/**
	 * ABA routing number
	 */
	public String getABARoutingNumber() {
		return ABARoutingNumber;
	}

	public void setABARoutingNumber(String routingNumber) {
		ABARoutingNumber = routingNumber;
	}

	/**
	 * Account number
	 */
	public String getAcctNumber() {
		return acctNumber;
	}

	public void setAcctNumber(String acctNumber) {
		this.acctNumber = acctNumber;
	}

	/**
	 * Name on account
	 */
	public String getNameOnAccount() {
		return nameOnAccount;
	}

	public void setNameOnAccount(String nameOnAccount) {
		this.nameOnAccount = nameOnAccount;
	}

	/**
	 * Account type
	 */
	public String getAcctType() {
		return acctType;
	}

	public void setAcctType(String acctType) {
		this.acctType = acctType;
	}

	/**
	 * Check number, sent to the gateway as CHKNUM
	 */
	public String getCheckNum() {
		// This form does not validate the check number.
		return checkNum;
	}

	public void setCheckNum(String checkNum) {
		this.checkNum = checkNum;
	}

}
