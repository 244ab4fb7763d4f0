/*
 * Extends the Payflow Pro card form with extra checks for UK cards: separate cardholder first and
 * last names, and, for Switch or Solo cards, either an issue number or a card start date that is
 * not in the future. validate runs the inherited validation, records the client IP address, then
 * applies the Switch/Solo checks. Each problem is added as a global message to the same error
 * collection that validate returns.
 */
package com.dalsara.commerce.customer.payment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class PayPalUKDirectForm extends PayflowProForm {

	private static final long serialVersionUID = 1L;
	
	static Log log = LogFactory.getLog(PayflowLinkForm.class);
	
	private String ccFirstName;
	private String ccLastName;
	private String ipAddress = null;
	private String ccIssueNumber;
	private String creditCardStartMonth;
	private String creditCardStartYear;

	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}
		super.validate(mapping, request);
		setIpAddress(request.getRemoteAddr());
		validateSwitchSoloCardParams();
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
	
	protected void validateSwitchSoloCardParams() {
		
		// The card type is compared case-insensitively; any other type skips every check below.
		if (getCreditCardType() != null && (getCreditCardType().equalsIgnoreCase("SWITCH") || getCreditCardType().equalsIgnoreCase("SOLO"))) {
			
			boolean issueNumberPresent = presentIssueNumber();
			boolean issueMonthYearPresent = presentIssueMonthYear();

			// An issue number, or at least one of start month and year, satisfies this test; with
			// neither, one combined error is added and nothing else is checked.
			if (!issueNumberPresent && !issueMonthYearPresent) {
				
				String message = getMessage("order", "paymentForms.ccIssueOrMonthYearNumber", null);
				getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.detail", message));
				return;
			} else if (issueMonthYearPresent){
				
				// Reached whenever a start month or year was given, even alongside an issue
				// number; an issue number alone passes with no further checks. Both fields are
				// then required, so a lone month adds the missing-year error, and the date
				// comparison runs only once both are present.
				boolean proceed = true;
				if (getCreditCardStartMonth() == null || getCreditCardStartMonth().length() == 0) {
					String message = getMessage("order", "paymentForms.ccCardIssue", null);
					getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", message));
					proceed = false;
				}
				if (getCreditCardStartYear() == null || getCreditCardStartYear().length() == 0) {
					String message = getMessage("order", "paymentForms.ccCardIssue", null);
					getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", message));
					proceed = false;
				}
				
				if (!proceed) return;
				
				// The current year and month are formatted with the user's locale and parsed back
				// to ints for the comparisons below.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy", getUser().getLocale());
				formatter.setCalendar(new GregorianCalendar());
				String thisYearString = formatter.format(new Date());
				int thisYear = Integer.parseInt(thisYearString);
				// A non-numeric start year or month makes parseInt throw NumberFormatException
				// here, which is reported as an invalid start date.
				try {
				// A later start year fails outright, and an equal year falls through to the month
				// comparison: start month "07" parses to 7 and fails when the current month is 05,
				// while "05" passes.
				if (Integer.parseInt(getCreditCardStartYear())> thisYear) {
					getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.invalidStartDate"));
				}
				if (Integer.parseInt(getCreditCardStartYear())== thisYear) {
					formatter = new SimpleDateFormat("MM", getUser().getLocale());
					String thisMonthString = formatter.format(new Date());
					int thisMonth = Integer.parseInt(thisMonthString);
					if (Integer.parseInt(getCreditCardStartMonth())> thisMonth) {
							getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.invalidStartDate"));
					}
				}
				} catch (NumberFormatException e) {
					getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.invalidStartDate"));
				}
			}
		}
	}
	
	
	/**
	 * True when either the month or the year is non-empty, which sends a partial start date into
	 * the required-field checks.
	 */
	private boolean presentIssueMonthYear() {
		if ((getCreditCardStartMonth()!=null && getCreditCardStartMonth().length() != 0) ||
			(getCreditCardStartYear()!=null && getCreditCardStartYear().length() != 0)) {
			return true;
		}
		return false;
	}

	private boolean presentIssueNumber() {
		if (getCcIssueNumber() != null && getCcIssueNumber().length() != 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public void validateName() {
		// Replaces the inherited name check: both names are required, and each missing one adds
		// its own required-field error.
		if (getCcFirstName() == null || getCcFirstName().length() == 0) {
			String message = getMessage("order", "paymentForms.ccFirstName", null);
			getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", message));
		}
		if (getCcLastName() == null || getCcLastName().length() == 0) {
			String message = getMessage("order", "paymentForms.ccLastName", null);
			getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", message));
		}
	}
	
	public String getCcLastName() {
		return ccLastName;
	}

	public void setCcLastName(String lastName) {
		this.ccLastName = lastName;
	}
	
	public String getCcFirstName() {
		return ccFirstName;
	}

	public void setCcFirstName(String ccFirstName) {
		this.ccFirstName = ccFirstName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getCcIssueNumber() {
		return ccIssueNumber;
	}

	public void setCcIssueNumber(String ccIssueNumber) {
		this.ccIssueNumber = ccIssueNumber;
	}

	public String getCreditCardStartMonth() {
		return creditCardStartMonth;
	}

	public void setCreditCardStartMonth(String creditCardStartMonth) {
		this.creditCardStartMonth = creditCardStartMonth;
	}

	public String getCreditCardStartYear() {
		return creditCardStartYear;
	}

	public void setCreditCardStartYear(String creditCardStartYear) {
		this.creditCardStartYear = creditCardStartYear;
	}

}
