/*
 * Subscribes people from the contact form, customer registration and checkout to a MailChimp list
 * through the MailChimp client library's lists subscribe method. Each entry point reads its own
 * behavior and list-ID settings and passes them to processIntegration, which applies the same
 * rules as the Constant Contact processor: dontSubscribe never adds, subscribeAll adds any valid
 * email, subscribeOptIns adds only when emailerOptInApproval is "Yes". A map with Code and Message
 * comes back, or null when nothing is attempted; MailChimp API errors are reported in that map
 * rather than thrown.
 */
package com.dalsara.commerce.businessobjects.order;

import com.ecwid.mailchimp.MailChimpClient;
import com.ecwid.mailchimp.MailChimpException;
import com.ecwid.mailchimp.MailChimpObject;
import com.ecwid.mailchimp.method.v2_0.lists.Email;
import com.ecwid.mailchimp.method.v2_0.lists.SubscribeMethod;
import com.dalsara.commerce.customer.core.FormUtils;
import com.dalsara.emailer.businessobjects.core.BasicEmailerProcessor;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MailChimpProcessor extends BasicEmailerProcessor {
    static Log log = LogFactory.getLog(MailChimpProcessor.class);

    /**
     * These account operations are not carried out for MailChimp; each simply returns null.
     */
    public Map register(Map parameters) throws Exception { return null; }
    public Map createClient(Map parameters) throws Exception { return null; }
    public Map updateAccessAndBilling(Map parameters) throws Exception { return null; }
    public Map deleteClient(Map parameters) throws Exception { return null; }

    public Map processContactForm(Map parameters) throws Exception {
        String behavior=(String) getSettings().getValue("mailChimpContactForm");
        String listID=(String) getSettings().getValue("mailChimpContactFormListID");
        return processIntegration(behavior,listID,parameters);
    }

    public Map processCustomerRegistration(Map parameters) throws Exception {
        String behavior=(String) getSettings().getValue("mailChimpCustomerRegistration");
        String listID=(String) getSettings().getValue("mailChimpCustomerRegistrationListID");
        return processIntegration(behavior,listID,parameters);
    }

    public Map processCheckoutAddresses(Map parameters) throws Exception {
        String behavior=(String) getSettings().getValue("mailChimpCheckout");
        String listID=(String) getSettings().getValue("mailChimpCheckoutListID");
        return processIntegration(behavior,listID,parameters);
    }

    public Map processIntegration(String behavior,String listID,Map parameters) throws Exception {
        // Starts as success; only a MailChimpException from the subscribe call changes Code and
        // Message.
        Map result = new HashMap();
	    result.put("Code","0");
		result.put("Message","Success");

        if (log.isDebugEnabled()) log.debug("parameters: "+parameters);
        String emailerOptInApproval=(String) parameters.get("emailerOptInApproval");
        boolean optedIn=(emailerOptInApproval!=null && emailerOptInApproval.equals("Yes"));

        String email=(String) parameters.get("Email");
        FormUtils formUtils = (FormUtils) getBusinessObjectFactory().createUtilsObject("formUtilsImplementer");
        boolean validEmail=(email!=null && formUtils.isValidEmail(email));

        // Example: behavior subscribeAll with a valid email passes even when emailerOptInApproval
        // is absent; an invalid or missing email returns null after logging.
        if (!behavior.equals("dontSubscribe") && validEmail && (behavior.equals("subscribeAll") || optedIn)) {

            if (behavior.equals("subscribeAll") || (behavior.equals("subscribeOptIns") && optedIn)) {

                String mailChimpAPIKey = (String) getSettings().getValue("mailChimpAPIKey");
                String firstName = (String) parameters.get("First Name");
                String lastName = (String) parameters.get("Last Name");

                // A new client per subscription, closed in the finally block whether or not the
                // call fails.
                MailChimpClient mailChimpClient = new MailChimpClient();

                Email _email = new Email();
                _email.email = email;

                SubscribeMethod subscribeMethod = new SubscribeMethod();
                subscribeMethod.apikey = mailChimpAPIKey;
                subscribeMethod.id = listID;
                subscribeMethod.email = _email;
                // With double_optin false MailChimp adds the address directly instead of sending a
                // confirmation email first.
                subscribeMethod.double_optin = false;
                // Merge variables go out only when both names are present; with either missing the
                // subscription carries just the email.
                if (firstName != null && lastName != null) subscribeMethod.merge_vars = new MergeVars(email, firstName, lastName);
                // Lets an address already on the list be updated rather than rejected.
                subscribeMethod.update_existing = true;

                try {
                    mailChimpClient.execute(subscribeMethod);
                    log.info("Subscribed "+email+" to MailChimp list");
                } catch (MailChimpException e) {
                    log.warn("Exception in adding to list - "+e.message);
                    result.put("Code",Integer.toString(e.code));
                    result.put("Message",e.message);
                } finally {
                    mailChimpClient.close();
                }

                return result;
            }
        } else {
            if (log.isInfoEnabled()) log.info("Not adding contact: email="+validEmail+" behavior="+behavior+" optedIn="+optedIn);
            return null;
        }

        // Reached when the behavior is neither subscribeAll nor subscribeOptIns but the contact
        // opted in; success is reported without calling MailChimp.
        return result;
    }

    // Merge variables sent with a subscription; field names match MailChimp's uppercase merge tags.
    public static class MergeVars extends MailChimpObject {
        private static final long serialVersionUID = 1L;
        @Field public String EMAIL;
        @Field public String FNAME;
        @Field public String LNAME;

        public MergeVars() {
        }
        /**
         * EMAIL repeats the subscriber's address alongside the first and last names.
         */
        public MergeVars(String email, String fname, String lname) {
            this.EMAIL = email;
            this.FNAME = fname;
            this.LNAME = lname;
        }
    }
}
