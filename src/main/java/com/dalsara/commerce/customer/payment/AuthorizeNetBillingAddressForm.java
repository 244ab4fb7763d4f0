/*
 * Holds and checks the card, Accept.js token and captcha input submitted with a billing address,
 * on top of the inherited billing form. validate initializes the inherited state, runs the
 * inherited billing checks, then the card checks only when a card number was submitted, and last
 * the CSRF check. Every check adds to the one shared error collection that validate returns, so
 * several problems are reported together. The integration method setting switches the card checks:
 * with "AcceptJS" the date, security code and number checks are skipped and the Accept.js token
 * check applies instead. validateJcaptcha checks either a legacy image captcha or reCAPTCHA
 * depending on settings.
 */
package com.dalsara.commerce.customer.payment;

import com.octo.captcha.module.config.CaptchaModuleConfigHelper;
import com.octo.captcha.module.struts.CaptchaServicePlugin;
import com.octo.captcha.service.CaptchaService;
import com.dalsara.commerce.businessobjects.core.RecaptchaProcessor;
import com.dalsara.commerce.customer.order.BillingAddressForm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class AuthorizeNetBillingAddressForm extends BillingAddressForm {
    private static final long serialVersionUID = 5645613191430737809L;
    static Log log = LogFactory.getLog(AuthorizeNetBillingAddressForm.class);
    public String cimPaymentProfileID = null;
    private String creditCardName = null;
    private String creditCardType = null;
    /**
     * Card number as submitted; validateNumber rewrites it to digits only.
     */
    private String decryptedNumber = null;
    private String creditCardSecurityCode = null;
    private String creditCardExpirationMonth = null;
    private String creditCardExpirationYear = null;
    /**
     * Filled only by validateDate, as expiration year followed by month with no separator, i.e.
     * YYYYMM for a four-digit year and two-digit month.
     */
    private String creditCardDate = null;
    /**
     * Captcha answer; lowercased before the legacy check and cleared when a captcha check fails.
     */
    private String textFromImage = null;
    // Accept.js properties
    private String acceptJsDataValue = null;
    private String acceptJsDataDesc = null;


    public AuthorizeNetBillingAddressForm() {
        super();
    }

    public String getCimPaymentProfileID() {
        return cimPaymentProfileID;
    }

    public void setCimPaymentProfileID(String cimPaymentProfileID) {
        this.cimPaymentProfileID = cimPaymentProfileID;
    }

    public String getTextFromImage() {
        return textFromImage;
    }

    public void setTextFromImage(String textFromImage) {
        this.textFromImage = textFromImage;
    }

    public String getCreditCardExpirationMonth() {
        return creditCardExpirationMonth;
    }

    public String getCreditCardExpirationYear() {
        return creditCardExpirationYear;
    }

    public String getDecryptedNumber() {
        return decryptedNumber;
    }

    public void setDecryptedNumber(String decryptedNumber) {
        this.decryptedNumber = decryptedNumber;
    }

    public String getCreditCardSecurityCode() {
        return creditCardSecurityCode;
    }

    public String getCreditCardType() {
        return creditCardType;
    }

    public String getCreditCardDate() {
        return creditCardDate;
    }

    public void setCreditCardDate(String creditCardDate) {
        this.creditCardDate = creditCardDate;
    }

    public void setCreditCardExpirationMonth(String month) {
        this.creditCardExpirationMonth = month;
    }

    public void setCreditCardExpirationYear(String year) {
        this.creditCardExpirationYear = year;
    }

    public void setCreditCardSecurityCode(String string) {
        creditCardSecurityCode = string;
    }

    public void setCreditCardType(String string) {
        creditCardType = string;
    }

    public String getCreditCardName() {
        return creditCardName;
    }

    public void setCreditCardName(String creditCardName) {
        this.creditCardName = creditCardName;
    }

    public String getAcceptJsDataValue() {
        return acceptJsDataValue;
    }

    public void setAcceptJsDataValue(String acceptJsDataValue) {
        this.acceptJsDataValue = acceptJsDataValue;
    }

    public String getAcceptJsDataDesc() {
        return acceptJsDataDesc;
    }

    public void setAcceptJsDataDesc(String acceptJsDataDesc) {
        this.acceptJsDataDesc = acceptJsDataDesc;
    }

    @Override
    public ActionErrors validate(ActionMapping mapping,
            HttpServletRequest request) {
        if (log.isInfoEnabled()) {
            log.info("Starting validation.");
        }
        // Runs before any check reads settings, errors, the user or the request.
        initializeProperties(mapping, request);
        validateBillingFields();
        // A blank number skips every card check, the Accept.js token check included, so only the
        // billing fields and the CSRF token are validated.
        if (StringUtils.isNotBlank(getDecryptedNumber())) {
            if (validateCardAndCode()) {
                validateDate();
            }
            validateAcceptJsParams();
            if (validateCardAndCode()) {
                validateSecurityCode();
            }
            // Runs whatever the integration method, and before validateNumber so a type derived
            // from the number is the one later matched against it.
            validateType();
            if (validateCardAndCode()) {
                validateNumber();
            }
        }
        // check CSRF token
        if ((getCsrfToken() == null)
                || (getCsrfToken().length() == 0)
                || (!getCsrfToken()
                        .equals(getRequest().getSession().getAttribute("csrfToken")))) {
            // The token must be non-empty and equal the session's "csrfToken" attribute; a missing
            // session value, or one that is not an equal String, never matches.
            getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("errors.csrfError"));
        }
        if (log.isDebugEnabled()) {
            log.debug("Finished validation.");
        }
        if (log.isInfoEnabled() && !getErrors().isEmpty()) {
            log.info("Validation error(s): " + getErrors().toString());
        }
        // Struts treats a non-empty result as a validation failure; it is the shared collection
        // every check above wrote into.
        return getErrors();
    }

    /**
     * True for every integration method except "AcceptJS", an unset one included, so the card data
     * checks run by default.
     */
    protected boolean validateCardAndCode() {
        return !"AcceptJS"
                .equals(getSettings().getValue("authorizeNetIntegrationMethod"));
    }

    protected void validateAcceptJsParams() {
        // Check presence of AcceptJS Data Value and Data Desc
        if ("AcceptJS"
                .equals(getSettings().getValue("authorizeNetIntegrationMethod"))) {
            // Both Accept.js values are required; isEmpty fails only null or "", so whitespace
            // passes, and the error text comes from the payment message bundle.
            if (StringUtils.isEmpty(getAcceptJsDataValue())
                    || StringUtils.isEmpty(getAcceptJsDataDesc())) {
                String message = getMessage("payment",
                        "payment.errorAuthorizeNetAPIProcessorNoNonce",
                        null);
                getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.detail", message));
            }
        }
    }

    /**
     * Never adds an error: an empty type is replaced by the one formUtils derives from the number,
     * and a supplied type is kept as is.
     */
    public void validateType() {
        // make sure there's a type
        if ((getCreditCardType() == null) || (getCreditCardType().length() == 0)) {
            // derive the type from the number
            setCreditCardType(formUtils().deriveCardType(getDecryptedNumber()));
        }
    }

    public void validateDate() {
        // Both missing fields are reported before returning, so a form lacking both gets two
        // required errors.
        boolean proceed = true;
        if ((getCreditCardExpirationMonth() == null)
                || (getCreditCardExpirationMonth().length() == 0)) {
            String message = getMessage("order", "paymentForms.ccExpirationMonth", null);
            getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("errors.required", message));
            proceed = false;
        }
        if ((getCreditCardExpirationYear() == null)
                || (getCreditCardExpirationYear().length() == 0)) {
            String message = getMessage("order", "paymentForms.ccExpirationYear", null);
            getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("errors.required", message));
            proceed = false;
        }
        if (!proceed) {
            return;
        }
        // Formatting with a Gregorian calendar gives a Gregorian year whatever calendar the user's
        // locale would otherwise use.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy", getUser().getLocale());
        formatter.setCalendar(new GregorianCalendar());
        String thisYearString = formatter.format(new Date());
        int thisYear = Integer.parseInt(thisYearString);
        if ((Integer.parseInt(getCreditCardExpirationYear())) < thisYear) {
            getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("errors.invalidExpirationDate"));
        }
        // The entered year and month must parse as decimal integers. A past year is expired; in
        // the current year the month must not be below today's, e.g. month 5 when today's month is
        // 6 is rejected while 6 passes.
        if ((Integer.parseInt(getCreditCardExpirationYear())) == (thisYear)) {
            formatter = new SimpleDateFormat("MM", getUser().getLocale());
            String thisMonthString = formatter.format(new Date());
            int thisMonth = Integer.parseInt(thisMonthString);
            if ((Integer.parseInt(getCreditCardExpirationMonth())) < (thisMonth)) {
                getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.invalidExpirationDate"));
            }
        }
        // Set even when an expiration error was just added.
        setCreditCardDate(getCreditCardExpirationYear() + getCreditCardExpirationMonth());
    }

    public void validateSecurityCode() {
        if (getCreditCardSecurityCode() != null) {
            // Non-digits are stripped before the length test, so "12 3" becomes "123" and passes;
            // this happens even when the code is not required.
            setCreditCardSecurityCode(getCreditCardSecurityCode().replaceAll("\\D", ""));
        }
        String isSecurityCodeRequired = null;
        // A failure reading the setting is swallowed and leaves the code optional.
        try {
            isSecurityCodeRequired = getSettings().getValue("securityCodeRequired");
        } catch (Exception e) {
        }
        // Only a setting of exactly "1" makes the code required; then an empty code gets a
        // required error and any length other than 3 or 4 digits an invalid error.
        if ((isSecurityCodeRequired != null) && (isSecurityCodeRequired.equals("1"))) {
            String message = getMessage("order", "paymentForms.ccSecurityCode", null);
            if ((getCreditCardSecurityCode() == null)
                    || (getCreditCardSecurityCode().length() == 0)) {
                getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.required", message));
            } else if ((getCreditCardSecurityCode() != null)
                    && (getCreditCardSecurityCode().length() != 3
                            && getCreditCardSecurityCode().length() != 4)) {
                getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.invalid", message));
            }
        }

    }

    public void validateNumber() {
        if (getDecryptedNumber() != null) {
            // Separators are stripped first, so "1234-5678" is checked as "12345678"; a value made
            // only of separators becomes empty and gets the required error.
            setDecryptedNumber(getDecryptedNumber().replaceAll("\\D", ""));
        }
        // make sure it isn't blank
        if ((getDecryptedNumber() == null) || (getDecryptedNumber().length() == 0)) {
            getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("errors.cardNumberRequired"));
        } else {
            // check the number itself
            if (!formUtils().isCreditCardValid(getDecryptedNumber())) {
                // An invalid number stops here, so the type match is never tested on it.
                getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.invalidCardNumber"));
                return;
            } else if ((getCreditCardType() != null) && (getCreditCardType().length() > 0)) {
                // the card seems valid so make sure the number matches the type
                if (!formUtils().doCardTypeAndNumberMatch(getCreditCardType(),
                        getDecryptedNumber())) {
                    // Tested only when a type is set, whether supplied or derived by validateType.
                    getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                            new ActionMessage("errors.cardTypeMismatch"));
                    return;
                }
            }
        }
    }

    public void validateJcaptcha() {
        try {
            // only check the captcha when there are no other validation errors
            String useLegacyCaptchaMethod = getSettings()
                    .getValue("useLegacyCaptchaMethod");
            String useImageVerificationWithCCInfo = getSettings()
                    .getValue("useImageVerificationWithCCInfo");
            // Runs only when no earlier error was recorded. The legacy image captcha needs both
            // useImageVerificationWithCCInfo and useLegacyCaptchaMethod set to "1"; image
            // verification alone selects reCAPTCHA.
            if ((getErrors().isEmpty()) && (useImageVerificationWithCCInfo != null)
                    && useImageVerificationWithCCInfo.equals("1")
                    && useLegacyCaptchaMethod != null && useLegacyCaptchaMethod.equals("1")) {
                if (getTextFromImage() != null) {
                    setTextFromImage(getTextFromImage().toLowerCase());
                }
                CaptchaService service = CaptchaServicePlugin.getInstance().getService();
                String captchaID = CaptchaModuleConfigHelper.getId(getRequest());
                // The captcha ID from the request and a non-empty answer must both be present and
                // accepted by the captcha service; any failure clears the answer.
                if ((captchaID == null) || (getTextFromImage() == null)
                        || (getTextFromImage().length() == 0)
                        || !service.validateResponseForID(captchaID, getTextFromImage())) {
                    setTextFromImage(null);
                    getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                            new ActionMessage("errors.invalidCaptcha"));
                }
            }

            // for reCaptcha
            else if ((getErrors().isEmpty()) && (useImageVerificationWithCCInfo != null)
                    && (useImageVerificationWithCCInfo.equals("1"))) {

                RecaptchaProcessor rp = getBusinessObjectFactory()
                        .createObject(RecaptchaProcessor.class);
                Map<String, String> params = new HashMap<String, String>();
                // The token is read straight from the "g-recaptcha-response" request parameter,
                // not from a form property.
                params.put("response", getRequest().getParameter("g-recaptcha-response"));
                Map response = rp.verifyRecaptcha(params);
                // Only a null result, a missing "success" value or Boolean.FALSE count as failure;
                // any other success value passes.
                if (response == null || response.get("success") == null
                        || response.get("success").equals(Boolean.FALSE)) {
                    getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                            new ActionMessage("errors.invalidReCaptcha"));
                }
            }
        } catch (Exception e) {
            // Any exception on either path, captcha-service errors included, is logged and
            // reported as a reCAPTCHA error with the answer cleared.
            log.error(e.toString(), e);
            setTextFromImage(null);
            getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("errors.invalidReCaptcha"));
        }
    }
}
