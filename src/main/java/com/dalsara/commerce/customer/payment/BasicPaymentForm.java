package com.dalsara.commerce.customer.payment;

import com.octo.captcha.module.config.CaptchaModuleConfigHelper;
import com.octo.captcha.module.struts.CaptchaServicePlugin;
import com.octo.captcha.service.CaptchaService;
import com.dalsara.commerce.businessobjects.core.RecaptchaProcessor;
import com.dalsara.commerce.customer.core.BaseForm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Validates card details: name, expiry, security code, type, number, then the CAPTCHA. Several
 * checks strip non-digits and write the cleaned value back into the form.
 */
public class BasicPaymentForm extends BaseForm {
	private static final long serialVersionUID = 3762536711011381557L;

	// ========================================================================
	// Static Fields
	// ========================================================================

	// Commons Logging instance.
	static Log log = LogFactory.getLog(BasicPaymentForm.class);

	// ========================================================================
	// Fields
	// ========================================================================

	// jcaptcha - the entered text from image input
	private String textFromImage = null;

	// entered credit card name
	private String creditCardName = null;
	
	// credit card type
	private String creditCardType = null;

	// credit card number
	private String decryptedNumber = null;

	// credit card security code
	private String creditCardSecurityCode = null;

	// expiration month
	private String creditCardExpirationMonth = null;

	// expiration year
	private String creditCardExpirationYear = null;

	// credit card expiration year followed by the month
	private String creditCardDate = null;
	
	// ========================================================================
	// Public Methods
	// ========================================================================

	/**
	 * Accessor method for the textFromImage property.
	 * 
	 * @return String containing the value of the textFromImage property
	 */
	public String getTextFromImage() {
		return textFromImage;
	}

	/**
	 * Setter method for the textFromImage property.
	 * @param textFromImage containing the new value for the textFromImage property
	 */
	public void setTextFromImage(String textFromImage) {
		this.textFromImage = textFromImage;
	}

	/**
	 * Accessor method for the creditCardExpirationMonth property.
	 * @return String containing the value of the creditCardExpirationMonth property
	 */
	public String getCreditCardExpirationMonth() {
		return creditCardExpirationMonth;
	}
	
	/**
	 * Accessor method for the creditCardExpirationYear property.
	 * @return String containing the value of the creditCardExpirationYear property
	 */
	public String getCreditCardExpirationYear() {
		return creditCardExpirationYear;
	}	

	/**
	 * Accessor method for the decryptedNumber property.
	 * @return String containing the value of the decryptedNumber property
	 */
	public String getDecryptedNumber() {
		return decryptedNumber;
	}

	/**
	 * Setter method for the decryptedNumber property.
	 * @param decryptedNumber containing the new value for the decryptedNumber property
	 */
	public void setDecryptedNumber(String decryptedNumber) {
		this.decryptedNumber = decryptedNumber;
	}

	/**
	 * Accessor method for the creditCardSecurityCode property.
	 * @return String containing the value of the creditCardSecurityCode property
	 */
	public String getCreditCardSecurityCode() {
		return creditCardSecurityCode;
	}
	

	/**
	 * Accessor method for the creditCardType property.
	 * @return String containing the value of the creditCardType property
	 */
	public String getCreditCardType() {
		return creditCardType;
	}
	
	/**
	 * Accessor method for the creditCardDate property.
	 * @return String containing the value of the creditCardDate property
	 */
	public String getCreditCardDate() {
		return creditCardDate;
	}
	
	/**
	 * Setter method for the creditCardDate property.
	 * @param creditCardDate containing the new value for the creditCardDate property
	 */
	public void setCreditCardDate(String creditCardDate) {
		this.creditCardDate = creditCardDate;
	}

	/**
	 * Setter method for the creditCardExpirationMonth property.
	 * @param month containing the new value for the creditCardExpirationMonth property
	 */
	public void setCreditCardExpirationMonth(String month) {
		creditCardExpirationMonth = month;
	}
	
	/**
	 * Setter method for the creditCardExpirationYear property.
	 * @param year containing the new value for the creditCardExpirationYear property
	 */
	public void setCreditCardExpirationYear(String year) {
		creditCardExpirationYear = year;
	}
	
	/**
	 * Setter method for the creditCardSecurityCode property.
	 * @param string containing the new value for the creditCardSecurityCode property
	 */
	public void setCreditCardSecurityCode(String string) {
		creditCardSecurityCode = string;
	}

	/**
	 * Setter method for the creditCardType property.
	 * @param string containing the new value for the creditCardType property
	 */
	public void setCreditCardType(String string) {
		creditCardType = string;
	}

	/**
	 * Accessor method for the creditCardName property.
	 * @return String containing the value of the creditCardName property
	 */
	public String getCreditCardName() {
		return creditCardName;
	}

	/**
	 * Setter method for the creditCardName property.
	 * @param creditCardName containing the new value for the creditCardName property
	 */
	public void setCreditCardName(String creditCardName) {
		this.creditCardName = creditCardName;
	}

	/**
	 * @see org.apache.struts.action.ActionForm#validate(ActionMapping, HttpServletRequest)
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isInfoEnabled()) {
			log.info("Starting validation.");
		}
		initializeProperties(mapping, request);

		// Order matters. validateType fills in a derived type before validateNumber compares type
		// and number. validateJcaptcha runs last because it only checks the CAPTCHA when no other
		// error has been recorded.
		validateName();
		validateDate();
		validateSecurityCode();
		validateType();
		validateNumber();
		validateJcaptcha();
		
		if (log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}
		if (log.isInfoEnabled() && !getErrors().isEmpty()) {
			log.info("Validation error(s): " + getErrors().toString());
		}
		return getErrors();
	}

	/**
	 * If a name hasn't been provided, then add an error
	 */
	public void validateName() {
		// An empty string counts as missing, but a whitespace-only name does not.
		if (getCreditCardName() == null || getCreditCardName().length() == 0) {
			String message = getMessage("order", "paymentForms.ccName", null);
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
		}
	}

	/**
	 * If a credit card type has not been set yet, this will set the credit card
	 * type based on the card number entered into the decrypted number field.
	 */
	public void validateType() {
		// A type chosen by the customer is kept. A type is derived only when none was given.
		if (getCreditCardType() == null || getCreditCardType().length() == 0) {
			if (getDecryptedNumber() != null) {
				// For example, "1234-5678 9" becomes "123456789" before the type is derived.
				setDecryptedNumber(getDecryptedNumber().replaceAll("\\D", ""));
			}
			setCreditCardType(formUtils().deriveCardType(getDecryptedNumber()));
		}
	}

	/**
	* Performs validation for a credit card expiration date.
	*/
	public void validateDate() {
		// proceed lets both missing-field errors be recorded before stopping, so every missing
		// part is reported at once.
		boolean proceed = true;
		if (getCreditCardExpirationMonth() == null || getCreditCardExpirationMonth().length() == 0) {
			String message = getMessage("order", "paymentForms.ccExpirationMonth", null);
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
			proceed = false;
		}

		if (getCreditCardExpirationYear() == null || getCreditCardExpirationYear().length() == 0) {
			String message = getMessage("order", "paymentForms.ccExpirationYear", null);
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
			proceed = false;
		}
		if (!proceed) {
			return;
		}

		// Both fields are non-empty at this point. They must be numeric, since parseInt throws on
		// anything else.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy", getUser().getLocale());
		formatter.setCalendar(new GregorianCalendar());
		String thisYearString = formatter.format(new Date());
		int thisYear = Integer.parseInt(thisYearString);
		if (Integer.parseInt(getCreditCardExpirationYear()) < thisYear) {
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.invalidExpirationDate"));
		}
		// The month is compared only in the current year. The current month itself still passes
		// because the test is strictly less than.
		if (Integer.parseInt(getCreditCardExpirationYear()) == thisYear) {
			formatter = new SimpleDateFormat("MM", getUser().getLocale());
			String thisMonthString = formatter.format(new Date());
			int thisMonth = Integer.parseInt(thisMonthString);
			if (Integer.parseInt(getCreditCardExpirationMonth()) < thisMonth) {
				getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.invalidExpirationDate"));
			}
		}

		// This is plain concatenation, so year "YYYY" with month "MM" gives "YYYYMM", and a
		// one-digit month gives five characters. It is set even when an expiry error was added
		// above.
		setCreditCardDate(getCreditCardExpirationYear() + getCreditCardExpirationMonth());
	}

	/**
	 * Perform security code validation.
	 *
	 * The code is only required when the 'securityCodeRequired' setting is "1";
	 * it must then be 3 or 4 digits long. Errors are added to the ActionErrors list.
	 */
	public void validateSecurityCode() {
		// Stripping first means "12 3" counts as the 3-digit code "123", and letters alone leave
		// an empty code.
		if (getCreditCardSecurityCode() != null){
			// make sure we're just validating numeric entry
			setCreditCardSecurityCode(getCreditCardSecurityCode().replaceAll("\\D", ""));
		}
		String isSecurityCodeRequired = null;
		try {
			isSecurityCodeRequired = getSettings().getValue("securityCodeRequired");
		} catch (Exception e) {
			// setting unavailable; treat the code as not required
		}
		if (isSecurityCodeRequired != null && isSecurityCodeRequired.equals("1")) {
	  			String message = getMessage("order", "paymentForms.ccSecurityCode", null);
		  		if (getCreditCardSecurityCode() == null || getCreditCardSecurityCode().length() == 0) {
		  			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));		  			
		  		} else {
		  			// Length is checked after stripping. Any 3- or 4-digit code passes, and the
		  			// digits themselves are not checked.
		  			if (this.getCreditCardSecurityCode() != null && this.getCreditCardSecurityCode().length() != 3 && this.getCreditCardSecurityCode().length() != 4) {
		  				getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.invalid", message));
		  			}
		  		}
		}
	}
	
	/**
	 * Validates the credit card number, removing any non-digit characters first.
	 */
	public void validateNumber() {
		// Stripping happens here too, because validateType strips only when it has to derive the
		// type.
		if (getDecryptedNumber() != null) {
			setDecryptedNumber(getDecryptedNumber().replaceAll("\\D", ""));
		}
		if (getDecryptedNumber() == null || getDecryptedNumber().length() == 0) {
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.cardNumberRequired"));
		} else {
			boolean isCardValid = formUtils().isCreditCardValid(getDecryptedNumber());
			// Returning early keeps a type-mismatch error from being added on top of an
			// invalid-number error.
			if (!isCardValid) {
				getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.invalidCardNumber"));
				return;
			}
			// The match is checked only when a type exists, whether entered or derived by
			// validateType.
			if (getCreditCardType() != null && getCreditCardType().length() > 0 && !formUtils().doCardTypeAndNumberMatch(getCreditCardType(), getDecryptedNumber())) {
				getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.cardTypeMismatch"));
				return;
			}
		}
	}

	/**
	 * Compare the user entered text with what was stored in the session for the CAPTCHA,
	 * or verify the reCAPTCHA response when the legacy method isn't used.
	 */
	public void validateJcaptcha() {
		try {
			String useLegacyCaptchaMethod = getSettings().getValue("useLegacyCaptchaMethod");
			String useImageVerificationWithCCInfo = getSettings().getValue("useImageVerificationWithCCInfo");
			// Both CAPTCHA paths need useImageVerificationWithCCInfo "1" and an empty error list.
			// useLegacyCaptchaMethod "1" selects the image CAPTCHA; anything else selects
			// reCAPTCHA.
			if (getErrors().isEmpty() && useImageVerificationWithCCInfo != null && useImageVerificationWithCCInfo.equals("1") && useLegacyCaptchaMethod != null && useLegacyCaptchaMethod.equals("1")) {
				if (this.getTextFromImage() != null) {
					// The entered text is compared in lower case.
					this.setTextFromImage(this.getTextFromImage().toLowerCase());
				}
				
				CaptchaService service = CaptchaServicePlugin.getInstance().getService();
				String captchaID = CaptchaModuleConfigHelper.getId(getRequest());
				if (captchaID == null || this.getTextFromImage() == null || this.getTextFromImage().length() == 0 || !service.validateResponseForID(captchaID, this.getTextFromImage())) {
					// Clearing the entered text keeps the rejected answer from being carried back
					// into the form.
					this.setTextFromImage(null);
					getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.invalidCaptcha"));
				}
			} else if (getErrors().isEmpty() && useImageVerificationWithCCInfo != null && useImageVerificationWithCCInfo.equals("1")) {
				Map<String, String> params = new HashMap<String, String>();
		        params.put("response", getRequest().getParameter("g-recaptcha-response"));
		        Map response = null;
				RecaptchaProcessor rp = getBusinessObjectFactory().createObject(RecaptchaProcessor.class);
	            response =  rp.verifyRecaptcha(params);
	        	// A null response, a missing "success" entry, or Boolean false all count as
	        	// failure.
	        	if(response == null || response.get("success") == null || response.get("success").equals(false)) {
	        		getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.invalidReCaptcha"));
	        	}
			}
		} catch (Exception e) {
			// Any exception on either path is reported as a reCAPTCHA error, even when the legacy
			// image check was in use.
			log.error(e.toString(), e);
			this.setTextFromImage(null);
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.invalidReCaptcha"));
		}
	}
}
