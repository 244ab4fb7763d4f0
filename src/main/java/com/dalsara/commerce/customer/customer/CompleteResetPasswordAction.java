/*
 * Completes a token-based password reset when the advanced lost-password setting is on. It hands
 * the token and the new password to the customer processor and turns any non-zero result code into
 * a page error. It then picks an email address for the customer and sends a confirmation, either
 * through the processor's own sender or, when a custom subject is configured, as a multipart
 * message built from store SMTP settings and templates. Every failure path saves errors on the
 * request and forwards to "failure". Success saves a message, flags the request and forwards to
 * "success".
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is the Struts action that allows a customer to complete the reset password flow
 * to change password
 *
 */
public class CompleteResetPasswordAction extends BaseAction {

    static Log log = LogFactory.getLog(CompleteResetPasswordAction.class);
    
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception {

        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }

        CompleteResetPasswordForm baseForm =
            (CompleteResetPasswordForm) form;
        
        // The whole flow is switched by this setting; any value other than "1" answers with HTTP
        // 404 and the "failureOff" forward before the token is looked at.
        String useAdvancedLostPassword = baseForm.getSettings().getValue("useAdvancedLostPassword");

        if (!useAdvancedLostPassword.equals("1")) {
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return mapping.findForward("failureOff");            
        }

        // The processor implementation is chosen by the business object factory under this key
        // rather than constructed here.
        CustomerProcessor customerProcessor =
            (CustomerProcessor) baseForm.getBusinessObjectFactory().createObject(
                "customerProcessorImplementer");

        // The returned map carries a "resultCode", where "0" means success, and on success a
        // "customer" entry that the email steps below depend on.
        Map result = customerProcessor.resetPassword(
            baseForm.getPasswordToken(), baseForm.getDecryptedPassword());

        // Any result code other than "0" is used directly as the message key of the error shown to
        // the user.
        if (result != null && result.get("resultCode") != null
                && !result.get("resultCode").equals("0")) {
            
            String resultCode = (String) result.get("resultCode");
            
            // This key alone takes an argument, the configured count of earlier passwords checked,
            // so with the setting "5" the message can name 5 as the number of previous passwords.
            if (resultCode.equals("errors.sameAsPreviousPassword")) {
                
                baseForm
                    .getErrors()
                    .add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
                        new org.apache.struts.action.ActionMessage(
                            resultCode,
                            baseForm.getSettings().getValue("numberOfPreviousPasswordsToCheckCustomer")));
                
            } else {
                
                baseForm
                .getErrors()
                .add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
                    new org.apache.struts.action.ActionMessage(resultCode));
            }
            
            saveErrors(baseForm.getRequest(), baseForm.getErrors());

            if (log.isInfoEnabled() && !(baseForm.getErrors().isEmpty())) {
                log.info("Validation error(s): "
                        + baseForm.getErrors().toString());
            }

            return mapping.findForward("failure");

        }

        // Address choice: the user name is used when it is a valid email, otherwise email1,
        // otherwise the request ends with a "validEmailNotFound" error and the "failure" forward.
        Customer customer = (Customer) result.get("customer");
        String validEmail = null;
        
        if (baseForm.formUtils().isValidEmail(customer.getUserName())) {
            validEmail = customer.getUserName();
        } else if (baseForm.formUtils().isValidEmail(customer.getEmail1())) {
            validEmail = customer.getEmail1();
        } else {
            
            baseForm.getErrors().add(
                    org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
                    new org.apache.struts.action.ActionMessage(
                        "errors.validEmailNotFound"));
            saveErrors(baseForm.getRequest(), baseForm.getErrors());

            return mapping.findForward("failure");            
            
        }
        
        // A blank subject setting selects the processor's built-in email, which receives only the
        // customer; the address chosen above is used only by the templated branch.
        if (StringUtils.isBlank(baseForm.getSettings().getValue("passwordResetEmailSubject"))) {

            customerProcessor.sendCompleteResetPasswordEmail(customer);
            
        } else {
            
            try {
                
                // Subject, text and HTML bodies each pass through the template parser with the
                // customer and form, then go out as one multipart message using the store's sender
                // and SMTP settings, each trimmed of surrounding whitespace.
                ActionUtils actionUtils = (ActionUtils) baseForm.
                    getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");

                String fromEmail = baseForm.getSettings().getValue("storeEmailAddress");
                String smtpServer = baseForm.getSettings().getValue("storeSMTPServer");
                String smtpUsername = baseForm.getSettings().getValue("storeSMTPUsername");
                String smtpPassword = baseForm.getSettings().getValue("storeSMTPPassword");
                String smtpPort = baseForm.getSettings().getValue("storeSMTPPort");
                String characterEncoding = baseForm.getSettings().getValue("characterEncoding");
                String subject = baseForm.getSettings().getValue("passwordResetEmailSubject");
                String textMessage = baseForm.getSettings().getValue("passwordResetEmailTextTemplate");
                String htmlMessage = baseForm.getSettings().getValue("passwordResetEmailHTMLTemplate");
                
                subject = actionUtils.parseLostPasswordTemplateAdvanced(customer, baseForm, subject, "");
                textMessage = actionUtils.parseLostPasswordTemplateAdvanced(customer, baseForm, textMessage, "");
                htmlMessage = actionUtils.parseLostPasswordTemplateAdvanced(customer, baseForm, htmlMessage, "");
                
                actionUtils.sendMultipartEmail(validEmail, "", "", fromEmail.trim(),
                        smtpServer, subject, textMessage, htmlMessage, smtpUsername.trim(),
                        smtpPassword.trim(), smtpPort.trim(), characterEncoding.trim());

            } catch (Exception e) {

                // Any exception while building or sending the templated email, including one
                // raised by a missing setting, is logged and reported as a sending error, and the
                // action fails.
                if (log.isErrorEnabled()) {
                    log.error(e.toString(), e);
                }

                baseForm
                        .getErrors()
                        .add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
                                new org.apache.struts.action.ActionMessage(
                                        "errors.sendingEmail"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());

                return mapping.findForward("failure");

            }
            
        }

        // Reached only when the result code was success and the email step did not fail.
        baseForm
            .getMessages()
            .add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
                    new org.apache.struts.action.ActionMessage(
                            "messages.passwordWasReset"));
        saveMessages(baseForm.getRequest(), baseForm.getMessages());      

        // Flag the successful reset for the success page
        baseForm.getRequest().setAttribute("resetPasswordSuccess", "true");
        
        return mapping.findForward("success");

    }

}
