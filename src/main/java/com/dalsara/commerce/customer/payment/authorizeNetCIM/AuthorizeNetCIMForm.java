/*
 * Struts form for paying with stored Authorize.Net CIM payment profiles, used in two phases.
 * Before the payment page is shown, preparePaymentFormHook finds or creates a CIM profile ID. It
 * uses the logged-in customer's ID or, failing that, one for the current order. It hands the
 * profile type, a hosted-page token and the saved payment profiles to the page as request
 * attributes, optionally deleting one profile named by the deleteID parameter. On submit, validate
 * has a CIM processor confirm the chosen profile ID and type, then fills description, invoice and
 * purchase order numbers from configured templates.
 */
package com.dalsara.commerce.customer.payment.authorizeNetCIM;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMPaymentProfileMin;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMProcessor;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMResult;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMResultCreateProfile;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMResultGetProfile;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class AuthorizeNetCIMForm
        extends BaseForm
{

    private static final long serialVersionUID = 9144509955375520836L;

    /**
     * Shared by every instance; every log call in this class is guarded by a level check, so
     * message strings are only built when that level is enabled.
     */
    static Log                log              = LogFactory
                                                       .getLog(AuthorizeNetCIMForm.class);

    /**
     * The selected payment profile ID as submitted; validate requires it to be non-blank and sends
     * it to the processor under the key cimPaymentProfileID.
     */
    private String            cimPaymentProfileID = null;
    /**
     * These three are rebuilt near the end of validate by parsing configured templates against
     * this form; when a parse throws, the field keeps whatever it held before.
     */
    private String            description      = null;
    private String            invoiceNumber    = null;
    private String            purchaseOrderNumber = null;
    /**
     * Set only by validate after the processor reports success, from its creditCardNumberDisplay
     * result.
     */
    private String            creditCardNumberDisplay = null;
    private String            cimAnon               = null;

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {

        this.description = description;
    }

    public String getInvoiceNumber()
    {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber)
    {

        this.invoiceNumber = invoiceNumber;
    }

    public String getPurchaseOrderNumber()
    {
        return purchaseOrderNumber;
    }

    public void setPurchaseOrderNumber(String ponum)
    {

        purchaseOrderNumber = ponum;
    }

    public String getCimPaymentProfileID()
    {
        return cimPaymentProfileID;
    }

    public void setCimPaymentProfileID(String id)
    {

        cimPaymentProfileID = id;
    }

    /**
     * validate compares this case-insensitively, and any value other than order or customer adds a
     * global error.
     */
    private String cimPaymentProfileType = null;

    // either 'customer' or 'order', the owner of the cim payment profile ID
    public String getCimPaymentProfileType()
    {
        return cimPaymentProfileType;
    }

    public void setCimPaymentProfileType(String cimPaymentProfileType)
    {

        this.cimPaymentProfileType = cimPaymentProfileType;
    }

    // returned credit card number, displayable format
    public String getCreditCardNumberDisplay()
    {
        return creditCardNumberDisplay;
    }

    public void setCreditCardNumberDisplay(String creditCardNumberDisplay)
    {

        this.creditCardNumberDisplay = creditCardNumberDisplay;
    }

    public String getCimAnon()
    {
        return cimAnon;
    }

    public void setCimAnon(String cimAnon)
    {
        this.cimAnon = cimAnon;
    }

    /**
     * With validating true this only reads the hosted-method setting and returns. Otherwise it
     * needs baseForm's request, because every result reaches the page as a request attribute.
     */
    public void preparePaymentFormHook(Boolean validating, BaseForm baseForm)
            throws Exception
    {
        // Only the exact value API Only selects the API flow; any other value, including a missing
        // setting, selects the hosted-page flow that fetches a token.
        String authorizeNetCIMHostedMethod = baseForm.getSettings().getValue("authorizeNetCIMHostedMethod");

        boolean useAPI = false;

        if ("API Only".equals(authorizeNetCIMHostedMethod))
        {

            useAPI = true;
        }

        if (!validating)
        {
            // a request is needed to pass results along to the page

            if (baseForm == null || baseForm.getRequest() == null)
            {
                if (log.isInfoEnabled())
                {
                    log.info("Request is null.");
                }

                // The failure is raised as an exception carrying a localized message rather than
                // added to the form errors, so the caller has to handle it.
                String message = getMessage("payment",
                        "errorCIMMethodNotAvailable", null);

                throw new Exception(message);
            }

            // Locking on the session makes concurrent requests that share this session object run
            // the lookup-and-create steps one at a time, instead of each creating its own CIM
            // profile.
            synchronized (baseForm.getRequest().getSession())
            {

                // Stays customer unless there is no logged-in customer, in which case it becomes
                // order; it is the value passed to the page as cimPaymentProfileType.
                String profileType = "customer";

                // find out if we have a customer
                Customer customer = null;

                Order order = null;

                if (baseForm.getUser() != null
                        && baseForm.getUser().getCustomer() != null)
                {

                    customer = baseForm.getUser().getCustomer();
                }

                if (baseForm.getUser() != null
                        && baseForm.getUser().getOrder() != null)
                {

                    order = baseForm.getUser().getOrder();
                }

                // One processor is created and initialized here and reused for every CIM call in
                // this method.
                AuthorizeNetCIMProcessor cimProcessor = baseForm
                        .getBusinessObjectFactory().createObject(
                                AuthorizeNetCIMProcessor.class);

                cimProcessor.initialize();

                String internalErrorMessage = null;

                // Holds the code and text maps from a failed CIM call, handed to logProfileErrors
                // for logging.
                List<Map<String, String>> messages = null;

                String xmlResultCode;
                String xmlMessageCode;
                String xmlMessageText;
                String token;

                Map<String, String> results;
                // does this user have a CIM profile ID we need to use?

                String validProfileIDStr = null;

                // Zero or less means no usable profile; the page attributes below are set only
                // when this ends up positive.
                long validProfileID = 0;

                long deleteID = 0;

                try
                {
                    // A missing or non-numeric deleteID parameter throws and is treated as 0,
                    // which turns the delete step off; for example deleteID=abc gives 0, while
                    // deleteID=42 targets payment profile 42.
                    deleteID = Long.parseLong((String) baseForm.getRequest()
                            .getParameter("deleteID"));
                } catch (Exception parseTargetID)
                {

                    // a deleteID in the request isn't required to initialize
                    // the
                    // form
                    deleteID = 0;
                }

                // if we don't have a logged in customer, an anonymous order
                // profile is used

                boolean tryAnonymous = false;

                // A customer ID above 0 marks a logged-in customer; guests and customers without
                // an ID take the order path in the else branch.
                if (customer != null && customer.getCustomerID() > 0)
                {
                    // we have a valid logged in user/customer
                    // is there a valid cim profile ID?

                    long cimProfileID = 0;

                    try
                    {
                        // Null, blank or non-numeric stored values fail to parse and count as 0,
                        // so they lead to a new profile being created.
                        cimProfileID = Long.parseLong(customer
                                .getCimProfileID());
                    } catch (Exception parseCIM)
                    {

                        // a missing or unparsable cim profile ID counts as none
                        cimProfileID = 0;
                    }

                    // The stored value picks one of three cases: negative bars CIM for this
                    // customer, 0 creates a profile, and positive is used as it stands.
                    if (cimProfileID <= 0)
                    {
                        // we have a customer but no customer profile ID
                        if (cimProfileID < 0)
                        {

                            // this customer is not permitted to use cim
                            // payments

                            internalErrorMessage = "This payment method is not allowed.";

                            // A negative ID leaves tryAnonymous false, so no order profile is
                            // tried and validProfileID stays negative, which skips every page
                            // attribute below.
                            logProfileErrors(internalErrorMessage, messages,
                                    customer, order, "createCustomerProfile");

                        }
                        else
                        {

                            // we have a customer, but a 0-result cim profile ID
                            // so we should try and generate a new CIM profile
                            // ID

                            AuthorizeNetCIMResultCreateProfile profile = cimProcessor
                                    .createCustomerProfile(customer, null, order);

                            // A failed create sets tryAnonymous, so an anonymous order profile is
                            // attempted further down instead.
                            if (profile.getError())
                            {

                                // error!
                                internalErrorMessage = "Error creating new customer profile.";

                                messages = profile.getMessages();

                                tryAnonymous = true;

                            }
                            else if (profile.getProfileID() > 0)
                            {

                                // set this profile ID for this user in the DB
                                CustomerProcessor customerProcessor = baseForm
                                        .getBusinessObjectFactory()
                                        .createObject(CustomerProcessor.class);

                                // The map carries only the new ID under the key cimProfileID; no
                                // customer ID is put into it.
                                Map parameters = new HashMap();

                                parameters.put("cimProfileID", Long.toString(profile
                                        .getProfileID()));

                                // The ID is persisted first, then copied onto the session's
                                // customer, so that validProfileIDStr, read from the customer just
                                // below, picks up the new ID in this same request.
                                customerProcessor.updateCustomer(parameters);

                                // update the user in this session (not in the
                                // DB)
                                customer.setCimProfileID(Long.toString(profile
                                        .getProfileID()));

                            }
                            else
                            {

                                // no error, but profile id is 0
                                internalErrorMessage = "No Error, but returning profile id is 0??";

                                messages = profile.getMessages();

                                tryAnonymous = true;
                            }

                            logProfileErrors(internalErrorMessage, messages,
                                    customer, order, "createCustomerProfile");

                        }
                    }

                    // After a successful create this is the new ID; after a failure it is still
                    // the value that parsed to 0 above, so it yields 0 again and lets the
                    // anonymous fallback run.
                    validProfileIDStr = customer.getCimProfileID();
                }
                else
                {
                    // no valid customer ID, so use any saved profile ID
                    // from the order

                    if (order != null
                            && StringUtils.isNotBlank(order.getPaymentProfileID()))
                    {
                        // A profile created earlier for this order is reused, so a guest reloading
                        // the page keeps one order profile instead of getting a new one each time.
                        validProfileIDStr = order.getPaymentProfileID();
                    }

                    // create anonymous profile
                    tryAnonymous = true;

                    profileType = "order";
                }

                try
                {
                    // A null or non-numeric string becomes 0 here; for example, a guest with no
                    // saved order profile ends up with 0.
                    validProfileID = Long.parseLong(validProfileIDStr);
                } catch (Exception toLong)
                {
                    validProfileID = 0;
                }

                // Runs for guests without a saved order profile and for customers whose profile
                // creation failed or returned 0. Clearing the message state first keeps the
                // earlier customer error out of this attempt's log.
                if (validProfileID < 1 && tryAnonymous == true)
                {

                    internalErrorMessage = null;

                    messages = null;

                    AuthorizeNetCIMResultCreateProfile profile = cimProcessor
                            .createCustomerProfile(order);

                    if (profile.getError())
                    {

                        // error!
                        internalErrorMessage = "Error creating new order payment profile.";

                        messages = profile.getMessages();

                        logProfileErrors(internalErrorMessage, messages,
                                customer, order, "createCustomerProfile");

                    }
                    else if (profile.getProfileID() > 0)
                    {

                        // set the profile ID for this order in memory
                        order.setPaymentProfileID(Long.toString(profile
                                .getProfileID()));

                        validProfileID = profile.getProfileID();

                    }
                    else
                    {

                        // no error, but profile id is 0
                        internalErrorMessage = "No Error, but returning order payment profile id is 0??";

                        messages = profile.getMessages();

                        logProfileErrors(internalErrorMessage, messages,
                                customer, order, "createCustomerProfile");
                    }
                }

                // The API flow fetches no token and no profile list; the page only learns the
                // profile type, and only when a positive ID was found.
                if (useAPI)
                {
                    // API scenario: with a valid profile ID, only the
                    // profile type is passed along
                    if (validProfileID > 0)
                    {
                        baseForm.getRequest().setAttribute(
                                "cimPaymentProfileType", profileType);
                    }
                    else
                    {

                        if (log.isInfoEnabled())
                        {
                            log
                                    .info("Unable to find or create a valid customer profile ID.");
                        }
                    }

                }
                else // using hosted form method, prepare a page token for use
                     // on checkout page
                {

                    if (validProfileID > 0)
                    {
                        // The result map is read for the keys xmlResultCode, xmlMessageCode,
                        // xmlMessageText and token.
                        results = cimProcessor.getHostedProfilePage(
                                validProfileID, "checkout");

                        if (results == null)
                        {

                            if (log.isInfoEnabled())
                            {
                                log
                                        .info("Error getting hosted page: no results from gethostedProfilePage()");
                            }

                        }
                        else
                        {

                            // get details, and log if token blank or
                            // problems exist
                            xmlResultCode = results.get("xmlResultCode");

                            xmlMessageCode = results.get("xmlMessageCode");

                            xmlMessageText = results.get("xmlMessageText");

                            token = results.get("token");

                            // Success needs both a result code equal to Ok, ignoring case, and a
                            // non-blank token; any other combination only logs the values.
                            if ("Ok".equalsIgnoreCase(xmlResultCode)
                                    && StringUtils.isNotBlank(token))
                            {

                                // set the page token so the HTML JSP knows
                                baseForm.getRequest().setAttribute("cimToken",
                                        token);

                                baseForm.getRequest().setAttribute(
                                        "cimPaymentProfileType", profileType);

                                // we got a valid result from the API call with
                                // a token
                                // now we'll display the payment profiles if
                                // they exist

                                /**
                                 * an additional call to getCustomerProfile is
                                 * needed to retrieve a list of payment
                                 * profiles
                                 */

                                AuthorizeNetCIMResultGetProfile getProfileResult = cimProcessor
                                        .getCustomerProfile(validProfileID);

                                // The profile list is used only when the returned profile ID is
                                // positive and equals the one requested. On an error or a mismatch
                                // only a log entry is written, and the token attribute set above
                                // stays in place.
                                if (getProfileResult.getError())
                                {

                                    logProfileErrors(
                                            "Error getting profile inforamtion.",
                                            getProfileResult.getMessages(),
                                            customer, order,
                                            "getCustomerProfile");

                                }
                                else if (getProfileResult.getProfileID() > 0
                                        && getProfileResult.getProfileID() == validProfileID)
                                {

                                    // we have a list

                                    if (getProfileResult.getPaymentProfiles() != null
                                            && getProfileResult
                                                    .getPaymentProfiles().size() > 0)
                                    {

                                        // This collection is filtered and then reversed in place,
                                        // so the later cast needs the processor to have returned a
                                        // List.
                                        Collection<AuthorizeNetCIMPaymentProfileMin> collPaymentProfileMin = getProfileResult
                                                .getPaymentProfiles();

                                        // Deleting is allowed only when this setting is exactly 1;
                                        // with any other value deleteID is ignored.
                                        String authorizeNetCIMAllowDeletePayments = baseForm
                                                .getSettings()
                                                .getValue(
                                                        "authorizeNetCIMAllowDeletePayments");

                                        // if deleteID exists, and deleting
                                        // payments is allowed
                                        if (deleteID > 0
                                                && "1"
                                                        .equals(authorizeNetCIMAllowDeletePayments))
                                        {

                                            // attempt to find and delete it
                                            for (AuthorizeNetCIMPaymentProfileMin paymentProfileMin : collPaymentProfileMin)
                                            {

                                                // Matching is against the payment profiles listed
                                                // for this customer profile, so a deleteID that is
                                                // not among them finds nothing and deletes nothing.
                                                if (paymentProfileMin
                                                        .getCustomerPaymentProfileId() == deleteID)
                                                {

                                                    // call the delete method and
                                                    // get a response
                                                    AuthorizeNetCIMResult deletePaymentResult = null;

                                                    try
                                                    {
                                                        // An exception here is logged and leaves the result
                                                        // null, which keeps the entry in the list.
                                                        deletePaymentResult = cimProcessor
                                                                .deleteCustomerPaymentProfile(
                                                                        validProfileID,
                                                                        deleteID);
                                                    } catch (Exception e)
                                                    {
                                                        logProfileErrors(
                                                                "Exception deleting payment profile: "
                                                                        + e
                                                                                .getMessage(),
                                                                null, customer,
                                                                order,
                                                                "deleteCustomerPaymentProfile");
                                                    }

                                                    // An error result also keeps the entry in the list;
                                                    // only a non-null result without an error removes
                                                    // it.
                                                    if (deletePaymentResult != null
                                                            && deletePaymentResult
                                                                    .getError())
                                                    {

                                                        logProfileErrors(
                                                                "Error deleting payment profile",
                                                                deletePaymentResult
                                                                        .getMessages(),
                                                                customer, order,
                                                                "deleteCustomerPaymentProfile");

                                                    }
                                                    else if (deletePaymentResult != null)
                                                    {
                                                        // drop the deleted
                                                        // profile from the list
                                                        collPaymentProfileMin
                                                                .remove(paymentProfileMin);
                                                    }
                                                    // Stopping right after the removal keeps the
                                                    // for-each iterator from advancing over the changed
                                                    // collection, which would throw
                                                    // ConcurrentModificationException; at most one
                                                    // profile is deleted per request.
                                                    break;
                                                }

                                            }
                                        }

                                        // Reverses the processor's order in place; for example,
                                        // profiles returned as A, B, C are shown as C, B, A. The
                                        // cast throws ClassCastException if the collection is not
                                        // a List.
                                        Collections
                                                .reverse((List) collPaymentProfileMin);

                                        // Set even when the deletion emptied the list, so the page
                                        // can receive an empty collection.
                                        baseForm.getRequest().setAttribute(
                                                "cimPaymentProfiles",
                                                collPaymentProfileMin);

                                    }

                                }
                                else
                                {

                                    logProfileErrors(
                                            "Returned profileID does not match the sent profileID",
                                            getProfileResult.getMessages(),
                                            customer, order,
                                            "getCustomerProfile");

                                }

                            }
                            else
                            {

                                // log the failed result

                                if (log.isInfoEnabled())
                                {
                                    log
                                            .info("Error getting hosted page - result code : "
                                                    + xmlResultCode);
                                    log
                                            .info("Error getting hosted page - message code : "
                                                    + xmlMessageCode);
                                    log
                                            .info("Error getting hosted page - message text : "
                                                    + xmlMessageText);
                                    if (StringUtils.isBlank(token))
                                    {
                                        log
                                                .info("Error getting hosted page - token is blank");
                                    }
                                }
                            }

                        }
                    }
                    else
                    {
                        // we don't have a valid ID
                        if (log.isInfoEnabled())
                        {
                            log
                                    .info("Unable to find or create a valid customer profile ID.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes nothing unless info logging is enabled. Each call logs the command with the customer
     * ID and order ID when those are positive, then the trimmed internal message (empty when
     * null), then one code: text line per message map, with null parts shown as empty.
     */
    public void logProfileErrors(String internalErrorMessage,
            List<Map<String, String>> messages, Customer customer, Order order,
            String command)
    {

        if (log.isInfoEnabled())
        {

            // final common logging
            if (customer != null && customer.getCustomerID() > 0)
            {

                log.info("CIM error " + command + " - customer: "
                        + customer.getCustomerID());
            }

            if (order != null && order.getOrderID() > 0)
            {

                log.info("CIM error " + command + " - order: "
                        + order.getOrderID());
            }

            log.info(StringUtils.stripToEmpty(internalErrorMessage));

            if (messages != null)
            {

                for (Map<String, String> message : messages)
                {

                    log.info(StringUtils.stripToEmpty(message.get("code"))
                            + ": "
                            + StringUtils.stripToEmpty(message.get("text")));
                }
            }
        }
    }

    /**
     * @return errors
     */
    @Override
    public ActionErrors validate(ActionMapping mapping,
            HttpServletRequest request)
    {

        // validate current form
        if (log.isInfoEnabled())
        {
            log.info("Starting validation.");
        }

        // Called with the mapping and request ahead of every getErrors, getSettings and factory
        // call below.
        initializeProperties(mapping, request);

        // _must_ be a valid profile ID and a valid profile type
        if (StringUtils.isBlank(getCimPaymentProfileID()))
        {

            String message = super.getMessage("payment",
                    "payment.errorCIMPaymentProfileIDRequired", null);

            // The key string is the value of Struts ActionMessages.GLOBAL_MESSAGE, so these errors
            // are not tied to a single field.
            getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.detail",
                            message));
        }

        // The check ignores case: Order and CUSTOMER pass, while null or any other word fails.
        if (!"order".equalsIgnoreCase(getCimPaymentProfileType())
                && !"customer".equalsIgnoreCase(getCimPaymentProfileType()))
        {
            String message = super.getMessage("payment",
                    "payment.errorCIMPaymentProfileTypeRequired", null);

            getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.detail",
                            message));
        }

        AuthorizeNetCIMProcessor cimProcessor = null;

        try
        {

            // create a map of inbound parameters
            Map results;

            Map params = new HashMap();

            params.put("cimPaymentProfileID", getCimPaymentProfileID());

            params.put("cimPaymentProfileType", getCimPaymentProfileType());

            // create a new cimProcessor
            cimProcessor = (AuthorizeNetCIMProcessor) getBusinessObjectFactory()
                    .createObject("authorizeNetCIMProcessorImplementer");

            // Unlike the hook, which creates the processor by class, this one is looked up by the
            // implementer name and cast; a failed lookup or cast lands in the catch below.
            cimProcessor.initialize();

            // have the cim processor check out the profile ID provided by the
            // user
            results = cimProcessor.validatePaymentMethod(params);

            // Only a resultCode of exactly the string 0 counts as success; any other code,
            // including a missing one, takes the error branch.
            if (results != null && "0".equals(results.get("resultCode")))
            {
                // success, everything is fine

                setCreditCardNumberDisplay((String) results
                        .get("creditCardNumberDisplay"));

            }
            else
            {

                // get the error body via specific result code to non-specific
                // result message

                String resultCode = (String) results.get("resultCode");

                String resultMessage = (String) results.get("resultMessage");

                // base message
                String className = cimProcessor.getClass().getName().replaceFirst(
                        "(.*)\\.", "");

                // The greedy pattern strips everything through the last dot, leaving the simple
                // class name; for example, a processor class p.q.CimImpl returning code 2 gives
                // the key payment.errorCimImpl2.
                String messageKey = "payment.error" + className + resultCode;

                String message = super.getMessage("payment", messageKey, null);

                // When the lookup for that key comes back null or empty, a resultMessage becomes
                // the argument of payment.processingErrorArg; without one, the plain
                // payment.processingError is used.
                if (message == null || message.length() == 0)
                {

                    if (resultMessage == null)
                    {

                        message = super.getMessage("payment",
                                "payment.processingError", null);

                    }
                    else
                    {

                        String param[] = { resultMessage };

                        message = super.getMessage("payment",
                                "payment.processingErrorArg", param);
                    }
                }

                getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                        new ActionMessage(
                                "errors.detail", message));

            }

        } catch (Exception e)
        {
            // Any exception from creating, initializing or calling the processor, or from reading
            // its results, ends here as one generic processing error; the exception text goes only
            // to the log.
            if (log.isErrorEnabled())
            {
                log.error("Exception trying to validate CIM payment data: " + e);
            }

            String message = super.getMessage("payment",
                    "payment.processingError", null);

            getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.detail", message));
        }

        // Template parsing runs whether or not the checks above failed, so these three fields are
        // refreshed on every submit.
        ActionUtils actionUtils = (ActionUtils) getBusinessObjectFactory()
                .createUtilsObject("actionUtilsImplementer");

        // parse the template fields against the form values
        try
        {
            // Each template is parsed in its own try, so one failing template does not stop the
            // other two; a failure leaves that field unchanged and is logged only at debug level.
            this.setDescription(actionUtils.parseGenericTemplate(this, this
                    .getSettings().getValue("authorizeNetCIMDescription")));
        } catch (Exception e)
        {
            if (log.isDebugEnabled())
                log.debug(e.toString());
        }
        try
        {
            this.setInvoiceNumber(actionUtils.parseGenericTemplate(this, this
                    .getSettings().getValue("authorizeNetCIMInvoiceNum")));
        } catch (Exception e)
        {
            if (log.isDebugEnabled())
                log.debug(e.toString());
        }

        try
        {
            this
                    .setPurchaseOrderNumber(actionUtils.parseGenericTemplate(
                            this, this.getSettings().getValue(
                                    "authorizeNetCIMPONumber")));
        } catch (Exception e)
        {
            if (log.isDebugEnabled())
                log.debug(e.toString());
        }

        if (log.isDebugEnabled())
        {
            log.debug("description: " + this.getDescription());
            log.debug("invoice: " + this.getInvoiceNumber());
            log.debug("ponum: " + this.getPurchaseOrderNumber());
        }

        if (log.isDebugEnabled())
        {
            log.debug("Finished validation.");
        }

        if (log.isInfoEnabled())
        {
            if (!this.getErrors().isEmpty())
            {
                log.info("Validation error(s): " + this.getErrors().toString());
            }
        }

        // Holds every error added above; Struts treats a non-empty set as a failed submit and does
        // not run the action.
        return this.getErrors();
    }
}
