/*
 * Validates a checkout billing form that may also carry card data. validate first sets up the form
 * from the mapping and request and checks the billing fields. When a card number was entered, it
 * then runs the expiry, security code, type, number and captcha checks in that order. Last it
 * compares the submitted CSRF token with the session's. Every check adds to one shared errors
 * collection, which validate returns. The captcha step comes last because it only runs while that
 * collection is still empty.
 */
package com.dalsara.commerce.customer.order;

import com.octo.captcha.module.config.CaptchaModuleConfigHelper;
import com.octo.captcha.module.struts.CaptchaServicePlugin;
import com.octo.captcha.service.CaptchaService;
import com.dalsara.commerce.businessobjects.core.RecaptchaProcessor;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CIMBillingAddressForm extends BillingAddressForm
{
   private static final long serialVersionUID = 5645613191430737809L;

   static Log log = LogFactory.getLog(CIMBillingAddressForm.class);

   public String cimPaymentProfileID = null;

   public String getCimPaymentProfileID()
   {
      return cimPaymentProfileID;
   }

   public void setCimPaymentProfileID(String cimPaymentProfileID)
   {
      this.cimPaymentProfileID = cimPaymentProfileID;
   }

   private String creditCardName = null;
   private String creditCardType = null;
   /**
    * Card number as entered. Whether it is non-blank decides if validate runs any card checks, and
    * validateNumber later replaces it with its digits only.
    */
   private String decryptedNumber = null;
   private String creditCardSecurityCode = null;

   private String creditCardExpirationMonth = null;
   private String creditCardExpirationYear = null;
   /**
    * Filled by validateDate as the year string followed by the month string exactly as entered, so
    * a one-digit month stays one digit in the result.
    */
   private String creditCardDate = null;

   /**
    * Answer to the legacy image captcha. It is lowercased before the check and set to null when
    * the check fails or throws.
    */
   private String textFromImage = null;

   public String getTextFromImage()
   {
      return textFromImage;
   }

   public void setTextFromImage(String textFromImage)
   {
      this.textFromImage = textFromImage;
   }

   public String getCreditCardExpirationMonth()
   {
      return creditCardExpirationMonth;
   }

   public String getCreditCardExpirationYear()
   {
      return creditCardExpirationYear;
   }

   public String getDecryptedNumber()
   {
      return decryptedNumber;
   }

   public void setDecryptedNumber(String decryptedNumber)
   {
      this.decryptedNumber = decryptedNumber;
   }

   public String getCreditCardSecurityCode()
   {
      return this.creditCardSecurityCode;
   }

   public String getCreditCardType()
   {
      return creditCardType;
   }

   public String getCreditCardDate()
   {
      return creditCardDate;
   }

   public void setCreditCardDate(String creditCardDate)
   {
      this.creditCardDate = creditCardDate;
   }

   public void setCreditCardExpirationMonth(String month)
   {
      this.creditCardExpirationMonth = month;
   }

   public void setCreditCardExpirationYear(String year)
   {
      this.creditCardExpirationYear = year;
   }

   public void setCreditCardSecurityCode(String securityCode)
   {
      this.creditCardSecurityCode = securityCode;
   }

   public void setCreditCardType(String creditCardType)
   {
      this.creditCardType = creditCardType;
   }

   public String getCreditCardName()
   {
      return creditCardName;
   }

   public void setCreditCardName(String creditCardName)
   {
      this.creditCardName = creditCardName;
   }

   public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
   {
      if (log.isInfoEnabled())
      {
         log.info("Starting validation.");
      }

      // Runs before any check so that the errors, request and settings used below belong to this
      // request.
      this.initializeProperties(mapping, request);
      this.validateBillingFields();

      // A number made only of separators, such as "----", passes this test, but validateNumber
      // strips it to empty and reports it as required.
      if (StringUtils.isNotBlank(this.getDecryptedNumber()))
      {
         this.validateDate();
         this.validateSecurityCode();
         // Runs before validateNumber strips non-digits, so a missing type is derived from the
         // number as typed.
         this.validateType();
         this.validateNumber();
         // Called last because it does nothing once any earlier check has added an error.
         this.validateJcaptcha();
      }

      // CSRF check
      if (this.getCsrfToken() == null || this.getCsrfToken().length() == 0 || !this.getCsrfToken().equals(this.getRequest().getSession().getAttribute("csrfToken")))
      {
         // Reached when the submitted token is null or empty, or differs from the session's
         // csrfToken attribute. This includes the case where the session holds no token at all.
         this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.csrfError"));
      }

      if (log.isDebugEnabled())
      {
         log.debug("Finished validation.");
      }
      if (log.isInfoEnabled() && !this.getErrors().isEmpty())
      {
         log.info("Validation error(s): " + this.getErrors().toString());
      }

      // An empty collection means the form passed every check.
      return this.getErrors();
   }

   /**
    * Fills in the card type from the number only when the user gave none. A type the user chose is
    * kept, and validateNumber checks it against the number.
    */
   public void validateType()
   {
      if (this.getCreditCardType() == null || this.getCreditCardType().length() == 0)
      {
         this.setCreditCardType(this.formUtils().deriveCardType(this.getDecryptedNumber()));
      }
   }

   /**
    * Both missing month and missing year are reported before returning, so the user sees each
    * missing part at once.
    */
   public void validateDate()
   {
      boolean proceed = true;

      if (this.getCreditCardExpirationMonth() == null || this.getCreditCardExpirationMonth().length() == 0)
      {
         String message = this.getMessage("order", "paymentForms.ccExpirationMonth", null);
         this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
         proceed = false;
      }
      if (this.getCreditCardExpirationYear() == null || this.getCreditCardExpirationYear().length() == 0)
      {
         String message = this.getMessage("order", "paymentForms.ccExpirationYear", null);
         this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
         proceed = false;
      }

      if (!proceed)
      {
         return;
      }

      // Gets the current year by formatting today as "yyyy" in the user's locale and parsing the
      // result. A non-numeric expiry year makes the parseInt calls below throw
      // NumberFormatException, which this method does not catch.
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy", this.getUser().getLocale());
      formatter.setCalendar(new java.util.GregorianCalendar());
      String thisYearString = formatter.format(new java.util.Date());
      int thisYear = Integer.parseInt(thisYearString);

      if (Integer.parseInt(this.getCreditCardExpirationYear()) < thisYear)
      {
         this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.invalidExpirationDate"));
      }

      // Only a card expiring this year needs the month check. For example, month "3" when the
      // current month is 5 gives 3 < 5 and is reported as expired.
      if (Integer.parseInt(this.getCreditCardExpirationYear()) == thisYear)
      {
         formatter = new SimpleDateFormat("MM", this.getUser().getLocale());
         String thisMonthString = formatter.format(new java.util.Date());
         int thisMonth = Integer.parseInt(thisMonthString);

         if (Integer.parseInt(this.getCreditCardExpirationMonth()) < thisMonth)
         {
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.invalidExpirationDate"));
         }
      }

      // Set even when an expiry error was just added.
      this.setCreditCardDate(this.getCreditCardExpirationYear() + this.getCreditCardExpirationMonth());
   }

   public void validateSecurityCode()
   {
      if (this.getCreditCardSecurityCode() != null)
      {
         // Keeps digits only, so " 12-3 " becomes "123".
         this.setCreditCardSecurityCode(this.getCreditCardSecurityCode().replaceAll("\\D", ""));
      }

      String isSecurityCodeRequired = null;

      try
      {
         isSecurityCodeRequired = this.getSettings().getValue("securityCodeRequired");
      }
      catch (Exception e)
      {
         /* treated as not required */
      }

      // Only the exact value "1" makes the code required. With any other value, a code of any
      // length is accepted.
      if (isSecurityCodeRequired != null && isSecurityCodeRequired.equals("1"))
      {
         String message = this.getMessage("order", "paymentForms.ccSecurityCode", null);

         if (this.getCreditCardSecurityCode() == null || this.getCreditCardSecurityCode().length() == 0)
         {
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
         }
         else if (this.getCreditCardSecurityCode() != null && this.getCreditCardSecurityCode().length() != 3 && this.getCreditCardSecurityCode().length() != 4)
         {
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.invalid", message));
         }
      }
   }

   /**
    * Returns after the first failure, so this adds at most one card-number error: required,
    * invalid, or type mismatch.
    */
   public void validateNumber()
   {
      if (this.getDecryptedNumber() != null)
      {
         this.setDecryptedNumber(this.getDecryptedNumber().replaceAll("\\D", ""));
      }

      if (this.getDecryptedNumber() == null || this.getDecryptedNumber().length() == 0)
      {
         this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.cardNumberRequired"));
         return;
      }

      if (!this.formUtils().isCreditCardValid(this.getDecryptedNumber()))
      {
         this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.invalidCardNumber"));
         return;
      }

      // The mismatch check runs only when a type is set, either chosen by the user or derived
      // earlier by validateType.
      if (this.getCreditCardType() != null && this.getCreditCardType().length() > 0 && !formUtils().doCardTypeAndNumberMatch(this.getCreditCardType(), this.getDecryptedNumber()))
      {
         this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.cardTypeMismatch"));
         return;
      }
   }

   public void validateJcaptcha()
   {
      try
      {
         // Both settings set to "1" selects the legacy image captcha. If only
         // useImageVerificationWithCCInfo is "1", reCAPTCHA is used instead. Otherwise no captcha
         // is checked.
         String useLegacyCaptchaMethod = this.getSettings().getValue("useLegacyCaptchaMethod");
         String useImageVerificationWithCCInfo = this.getSettings().getValue("useImageVerificationWithCCInfo");

         if (this.getErrors().isEmpty() && useImageVerificationWithCCInfo != null && useImageVerificationWithCCInfo.equals("1") && useLegacyCaptchaMethod != null && useLegacyCaptchaMethod.equals("1"))
         {
            if (this.getTextFromImage() != null)
            {
               this.setTextFromImage(this.getTextFromImage().toLowerCase());
            }

            CaptchaService service = CaptchaServicePlugin.getInstance().getService();
            String captchaID = CaptchaModuleConfigHelper.getId(this.getRequest());

            // Fails when the request has no captcha ID, the answer is empty, or the service
            // rejects it for that ID.
            if (captchaID == null || this.getTextFromImage() == null || this.getTextFromImage().length() == 0 || !service.validateResponseForID(captchaID, this.getTextFromImage()))
            {
               this.setTextFromImage(null);

               this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.invalidCaptcha"));
            }
         }
         else if (this.getErrors().isEmpty() && useImageVerificationWithCCInfo != null && useImageVerificationWithCCInfo.equals("1"))
         {
            RecaptchaProcessor rp = this.getBusinessObjectFactory().createObject(RecaptchaProcessor.class);
            Map<String, String> params = new HashMap<String, String>();
            // Sends only the g-recaptcha-response request parameter to the processor.
            params.put("response", this.getRequest().getParameter("g-recaptcha-response"));
            Map response = rp.verifyRecaptcha(params);

            // A Boolean false from the verifier fails the check, as do a null map and a missing
            // success key. Any other success value passes.
            if (response == null || response.get("success") == null || (response.get("success").equals(false)))
            {
               this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.invalidReCaptcha"));
            }
         }
      }
      catch (Exception e)
      {
         // Any exception here, including a failed settings lookup, is reported as a reCAPTCHA
         // error, even when the legacy method was selected.
         log.error(e.toString(), e);
         this.setTextFromImage(null);

         this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.invalidReCaptcha"));
      }
   }
}
