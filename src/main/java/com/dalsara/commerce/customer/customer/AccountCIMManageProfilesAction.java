/*
 * Handles the account page for managing stored CIM payment profiles. Under a lock on the session
 * it checks that a customer is logged in and that the store allows profile management. It then
 * makes sure the customer has a CIM profile ID, creating one and saving it through updateCustomer
 * when the stored ID is missing or zero. In API mode it stops there with success. Otherwise it
 * fetches a hosted-page token and the stored profile, may delete the payment profile named by
 * deleteID, and puts the token and remaining profiles into request attributes. Failures go through
 * setErrorMessageAndForward, which records a global error and picks the forward.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMPaymentProfileMin;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMProcessor;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMResult;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMResultCreateProfile;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMResultGetProfile;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.net.SocketException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class AccountCIMManageProfilesAction extends BaseAction {

    static Log log = LogFactory.getLog(AccountCIMManageProfilesAction.class);
    
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
            HttpServletResponse response) throws Exception {
        
        if (log.isInfoEnabled()) { log.info("Starting action."); }
        
        BaseForm baseForm = (BaseForm) form;
        // Binds the form to the servlet, mapping and request before any of its user, settings,
        // request or errors getters are read below.
        baseForm.setServlet(getServlet());
        baseForm.initializeProperties(mapping, request);

        // Serializes the rest against other code that locks the same session object, so concurrent
        // requests from one session don't each see a zero profile ID and each create a profile.
        synchronized(request.getSession()) {
            
            // Set before the login check, so the attribute is also present on the notLoggedIn
            // forward.
            request.setAttribute("originalRequest", "/AccountCIMManageProfiles.do");
            
            // check to see if user is logged-in
            if (baseForm.getUser().getCustomer() == null) {
                return setErrorMessageAndForward(baseForm, mapping, "errors.userNotLoggedIn", "notLoggedIn");
            }
            String authorizeNetCIMManageProfiles = baseForm.getSettings().getValue("authorizeNetCIMManageProfiles");
            // Only the exact value "1" enables this page; a missing setting or any other value,
            // such as "true", ends in fatalError.
            if (authorizeNetCIMManageProfiles == null || !authorizeNetCIMManageProfiles.equals("1")) {
                return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesNotAllowed", "fatalError");
            }
        
            String authorizeNetCIMHostedMethod = baseForm.getSettings().getValue("authorizeNetCIMHostedMethod");
            boolean useAPI = false;
            // This is an exact, case-sensitive match; any other value, including null, keeps
            // useAPI false and takes the hosted-page path further down.
            if ("API Only".equals(authorizeNetCIMHostedMethod)){
                if (log.isInfoEnabled()) { log.info("Using API cim"); }
                useAPI = true;
                baseForm.getRequest().setAttribute("fromPage", "account");
            } 
        
            // Create objects
            Customer customer = baseForm.getUser().getCustomer();
            Order order = baseForm.getUser().getOrder();
            AuthorizeNetCIMProcessor cimProcessor = (AuthorizeNetCIMProcessor) baseForm.getBusinessObjectFactory().createObject(AuthorizeNetCIMProcessor.class);    
            cimProcessor.initialize();
            
            // Get CIM profile
            String internalErrorMessage = null;
            AuthorizeNetCIMResultCreateProfile profile = null;
            List<Map<String, String>> messages = null;
            String validProfileIDStr = null;
            // A missing or non-numeric deleteID parameter becomes 0, which the later deleteID > 0
            // test treats as no deletion requested.
            long deleteID = 0;
            try {
                deleteID = Long.parseLong(request.getParameter("deleteID"));
            } catch (Exception ex) {
                // ignore exception and use the default value
                deleteID = 0;
            }
            if (customer == null || customer.getCustomerID() <= 0) {
                return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesCustomerNotAllowed", "fatalError");
            }     
            // A null or non-numeric stored profile ID parses to 0, so it is handled the same as
            // having no profile yet.
            long cimProfileID = 0;
            try {
                cimProfileID = Long.parseLong(customer.getCimProfileID());
            } catch (Exception ex) {
                // ignore exception and use the default value
                cimProfileID = 0;
            }
            if (cimProfileID <= 0) {
                // A negative stored ID blocks profile management with nonFatalError instead of
                // creating a new profile.
                if (cimProfileID < 0) {
                    return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesCustomerNotAllowed", "nonFatalError");
                }
                // No stored profile yet: create one and store it
                try {
                    profile = cimProcessor.createCustomerProfile(customer, null, order);
                }
                catch (Exception e) {
                    if (log.isErrorEnabled()) { log.error(e); }
                    // Any exception from profile creation is reported as a communication error,
                    // and the customer keeps the old stored ID.
                    return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesCommunicationError", "nonFatalError");
                }
                // There are three outcomes. An error flag or a non-positive ID only collects
                // messages for logging and leaves the stored ID unchanged, so the validProfileID
                // check below ends in fatalError. A positive ID is saved.
                if (profile.getError()) {
                    internalErrorMessage = "Error creating new customer profile.";
                    messages = profile.getMessages();
                } else if (profile.getProfileID() > 0) {
                    CustomerProcessor customerProcessor = (CustomerProcessor) baseForm.getBusinessObjectFactory().createObject(CustomerProcessor.class);
                    // Only the new profile ID is passed to updateCustomer. The session's customer
                    // object is then set too, so the re-read of the profile ID below sees the new
                    // value.
                    Map parameters = new HashMap();
                    parameters.put("cimProfileID", Long.toString(profile.getProfileID()));
                    customerProcessor.updateCustomer(parameters);
                    customer.setCimProfileID(Long.toString(profile.getProfileID()));
                } else {
                    internalErrorMessage = "No Error, but returning profile id is 0??";
                    messages = profile.getMessages();
                }
            }
            if (StringUtils.isNotBlank(internalErrorMessage) || (messages != null && messages.size()>0)) {    
                logProfileErrors(internalErrorMessage, messages, customer, "createCustomerProfile");
            }
            
            validProfileIDStr = customer.getCimProfileID();
            
            // Test for valid profileID
            long validProfileID = 0;
            try {
                validProfileID = Long.parseLong(validProfileIDStr);
            } catch (Exception ex) {
                // ignore exception and use the default value
               validProfileID = 0;
            }
            // Example: creation failed and the stored value is still "0" or null, so
            // validProfileID is 0 and the page ends in fatalError.
            if (validProfileID <= 0) {
                return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesUnableToCreateProfile", "fatalError");
            }
            
            // If using API then get out of here we have everything we need
            if (useAPI) {
                // In API mode the success view gets neither a hosted-page token nor the payment
                // profile list from this action.
                if (log.isInfoEnabled()) { log.info("Returning after validProfileID using API"); }
                return mapping.findForward("success");
            }
            
            // Getting CIM token
            
            Map<String, String> results = null;
            // Only SocketException is caught here; any other exception from getHostedProfilePage
            // propagates out of execute, unlike the two other processor calls.
            try {
                results = cimProcessor.getHostedProfilePage(validProfileID, "account");
            }
            catch (SocketException se) {
                if (log.isErrorEnabled()) { log.error(se); }
                return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesCommunicationError", "nonFatalError");
            }
            if (results == null) {
                if (log.isInfoEnabled()) { log.info("Error getting hosted page: no results from gethostedProfilePage()"); }
                return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesCommunicationError", "nonFatalError");
            }
            String xmlResultCode = results.get("xmlResultCode");
            String xmlMessageCode = results.get("xmlMessageCode");
            String xmlMessageText = results.get("xmlMessageText");
            String token = results.get("token");
            // Both conditions must hold: a result code equal to "Ok" ignoring case, and a
            // non-blank token. For example, "OK" with a token passes, while "Ok" with an empty
            // token gives GetProfileError.
            if (!"Ok".equalsIgnoreCase(xmlResultCode) || !StringUtils.isNotBlank(token)) {
                if (log.isInfoEnabled()) {
                    log.info("Error getting hosted page - result code : " + xmlResultCode);
                    log.info("Error getting hosted page - message code : " + xmlMessageCode);
                    log.info("Error getting hosted page - message text : " + xmlMessageText);
                    if (StringUtils.isBlank(token)) {
                        log.info("Error getting hosted page - token is blank");
                    }      
                }
                return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesGetProfileError", "nonFatalError");
            }

            baseForm.getRequest().setAttribute("cimAccountToken", token);
            
            // Get stored customer profile info. Get CustomerPaymentProfile information
            AuthorizeNetCIMResultGetProfile getProfileResult = null;
            try {
                getProfileResult = cimProcessor.getCustomerProfile(validProfileID);
            }
            catch (Exception e) {
                if (log.isErrorEnabled()) { log.error(e); }
                return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesCommunicationError", "nonFatalError");
            }
            if (getProfileResult.getError()) {
                logProfileErrors("Error getting profile inforamtion.", getProfileResult.getMessages(), customer, "getCustomerProfile");
                return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesGetProfileError", "nonFatalError");
            }
            // The returned profile must be the one requested: asking for 42 and getting 43, or
            // getting 0, ends in ProfileMismatch with fatalError.
            if (getProfileResult.getProfileID() <= 0 || getProfileResult.getProfileID() != validProfileID) {
                logProfileErrors("Returned profileID does not match the sent profileID", getProfileResult.getMessages(), customer, "getCustomerProfile");
                return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesProfileMismatch", "fatalError");
            }
            // With no payment profiles the cimPaymentProfiles attribute is not set at all, and the
            // page still forwards to success.
            if (getProfileResult.getPaymentProfiles() != null && getProfileResult.getPaymentProfiles().size()>0) {
                Collection<AuthorizeNetCIMPaymentProfileMin> paymentProfiles = getProfileResult.getPaymentProfiles();
                String authorizeNetCIMAllowDeletePayments = baseForm.getSettings().getValue("authorizeNetCIMAllowDeletePayments");
                // Deletion needs both a positive deleteID and the
                // authorizeNetCIMAllowDeletePayments setting equal to "1"; a deleteID that matches
                // no listed profile is ignored.
                if (deleteID > 0 && "1".equals(authorizeNetCIMAllowDeletePayments)) {
                    for (AuthorizeNetCIMPaymentProfileMin p : paymentProfiles) {
                        // Only an ID found among this customer's listed payment profiles is sent
                        // for deletion, and the break after the first match means at most one
                        // profile is deleted.
                        if (p.getCustomerPaymentProfileId() == deleteID) {
                            AuthorizeNetCIMResult deletePaymentResult = null;
                            try {
                                deletePaymentResult = cimProcessor.deleteCustomerPaymentProfile(validProfileID, deleteID);
                            } catch (Exception ex) {
                                // After an exception the result stays null, so the null check
                                // below logs a second entry and the profile stays in the list.
                                logProfileErrors("Exception deleting payment profile: " + ex.getMessage(), null, customer, "deleteCustomerPaymentProfile");
                            }
                            if (deletePaymentResult == null || deletePaymentResult.getError()) {
                                logProfileErrors("Error deleting payment profile", deletePaymentResult == null ? null : deletePaymentResult.getMessages(), customer, "deleteCustomerPaymentProfile");
                            } else {
                                paymentProfiles.remove(p);
                            }
                            break;
                        }
                    }
                } 
                baseForm.getRequest().setAttribute("cimPaymentProfiles", paymentProfiles);
            }

        }

        return mapping.findForward("success");

    }
    
    /**
     * Appends the message key as a global error to whatever errors the form already holds, saves
     * the whole set on the request, and returns the forward with the given name.
     */
    private ActionForward setErrorMessageAndForward(BaseForm baseForm, ActionMapping mapping, String code, String forward) {
        baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(code));
        saveErrors(baseForm.getRequest(), baseForm.getErrors());
        
        if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
            log.info("Validation error(s): " + baseForm.getErrors().toString());
        }
        
        return mapping.findForward(forward);
    }
    
    /**
     * Writes nothing unless info logging is on. The customer line appears only for a positive
     * customer ID. Each message map becomes "code: text" with nulls and surrounding spaces
     * removed, so code " E1 " with a null text gives "E1: ".
     */
    private void logProfileErrors(String internalErrorMessage, List<Map<String, String>> messages, Customer customer, String command) {
            if (log.isInfoEnabled()) { 
                if (customer != null && customer.getCustomerID() > 0)
                    log.info("CIM error " + command + " - customer: " + customer.getCustomerID());
                log.info(StringUtils.stripToEmpty(internalErrorMessage)); 
                if (messages !=null) {
                    for (Map<String, String> message : messages) {
                        log.info(StringUtils.stripToEmpty(message.get("code")) + ": " + StringUtils.stripToEmpty(message.get("text")));
                    }
                }
            }      
    }
}
