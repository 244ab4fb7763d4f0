package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.order.BillingAddressForm;
import com.dalsara.commerce.daos.payment.PaymentDAO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.authorize.Environment;
import net.authorize.api.contract.v1.ArrayOfSetting;
import net.authorize.api.contract.v1.CreateCustomerPaymentProfileRequest;
import net.authorize.api.contract.v1.CreateCustomerPaymentProfileResponse;
import net.authorize.api.contract.v1.CreateCustomerProfileRequest;
import net.authorize.api.contract.v1.CreateCustomerProfileResponse;
import net.authorize.api.contract.v1.CreateTransactionRequest;
import net.authorize.api.contract.v1.CreateTransactionResponse;
import net.authorize.api.contract.v1.CustomerDataType;
import net.authorize.api.contract.v1.CustomerPaymentProfileExType;
import net.authorize.api.contract.v1.CustomerPaymentProfileMaskedType;
import net.authorize.api.contract.v1.CustomerPaymentProfileType;
import net.authorize.api.contract.v1.CustomerProfilePaymentType;
import net.authorize.api.contract.v1.CustomerProfileType;
import net.authorize.api.contract.v1.CustomerTypeEnum;
import net.authorize.api.contract.v1.DeleteCustomerPaymentProfileRequest;
import net.authorize.api.contract.v1.DeleteCustomerPaymentProfileResponse;
import net.authorize.api.contract.v1.GetCustomerProfileRequest;
import net.authorize.api.contract.v1.GetCustomerProfileResponse;
import net.authorize.api.contract.v1.GetHostedPaymentPageRequest;
import net.authorize.api.contract.v1.GetHostedPaymentPageResponse;
import net.authorize.api.contract.v1.GetHostedProfilePageRequest;
import net.authorize.api.contract.v1.GetHostedProfilePageResponse;
import net.authorize.api.contract.v1.GetTransactionDetailsRequest;
import net.authorize.api.contract.v1.GetTransactionDetailsResponse;
import net.authorize.api.contract.v1.GetUnsettledTransactionListRequest;
import net.authorize.api.contract.v1.GetUnsettledTransactionListResponse;
import net.authorize.api.contract.v1.MerchantAuthenticationType;
import net.authorize.api.contract.v1.MessageTypeEnum;
import net.authorize.api.contract.v1.Paging;
import net.authorize.api.contract.v1.PaymentProfile;
import net.authorize.api.contract.v1.SettingType;
import net.authorize.api.contract.v1.TransactionGroupStatusEnum;
import net.authorize.api.contract.v1.TransactionListOrderFieldEnum;
import net.authorize.api.contract.v1.TransactionListSorting;
import net.authorize.api.contract.v1.TransactionDetailsType;
import net.authorize.api.contract.v1.TransactionRequestType;
import net.authorize.api.contract.v1.TransactionResponse;
import net.authorize.api.contract.v1.TransactionTypeEnum;
import net.authorize.api.contract.v1.UpdateCustomerPaymentProfileRequest;
import net.authorize.api.contract.v1.UpdateCustomerPaymentProfileResponse;
import net.authorize.api.contract.v1.ValidationModeEnum;
import net.authorize.api.controller.CreateCustomerPaymentProfileController;
import net.authorize.api.controller.CreateCustomerProfileController;
import net.authorize.api.controller.CreateTransactionController;
import net.authorize.api.controller.DeleteCustomerPaymentProfileController;
import net.authorize.api.controller.GetCustomerProfileController;
import net.authorize.api.controller.GetHostedPaymentPageController;
import net.authorize.api.controller.GetHostedProfilePageController;
import net.authorize.api.controller.GetTransactionDetailsController;
import net.authorize.api.controller.GetUnsettledTransactionListController;
import net.authorize.api.controller.UpdateCustomerPaymentProfileController;
import net.authorize.api.controller.base.ApiOperationBase;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 *  This class processes real time payments using the Authorize.net API, including Accept.js payments,
 *  Accept Hosted payment pages and customer payment profiles.
 */
public class AuthorizeNetAPIProcessor extends BasePaymentProcessor implements PaymentProcessor {

    /**
     * Static logger shared by all instances. It is registered under the AuthorizeNetAIMProcessor
     * class, so messages from this class appear under that category name.
     */
    static Log log = LogFactory.getLog(AuthorizeNetAIMProcessor.class);

    /**
     * Processes a payment request. The transaction type is taken from the authorizeNetTxType setting.
     * A request carrying an "action" parameter is treated as an Accept Hosted response.
     *
     * @param parameters a Map containing the payment info that needs to be processed.
     * @return a Map containing any results and/or errors
     * @throws Exception if the payment could not be processed
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Map process(Map parameters) throws Exception {
        // Dispatch depends on the "action" key alone. Any non-null value sends the call down the
        // Accept Hosted path, even when the value is not transactResponse, and in that case
        // processAcceptHostedResponse returns its badTransactResponse error without contacting the
        // gateway.
        log.info("Processing payment.");
        if (parameters.get("action") != null) { // existance of this param indicates a Accept Hosted response.
            return processAcceptHostedResponse(parameters);
        }
        // no action, so this must be a direct payment from an (incl. AcceptJS) API endpoint...
        String authorizeNetTxType = getSettings().getValue("authorizeNetTxType");
        // Only the exact value AUTH_CAPTURE selects authorize-and-capture. Any other value, such
        // as AUTH_ONLY, falls through to authorize-only. The setting must be configured because
        // equals is called on it directly. The chosen type is written into the caller's map, which
        // initTransactionRequest later reads and processSuccessResponse stores as value1.
        if (authorizeNetTxType.equals("AUTH_CAPTURE")) {
            parameters.put("TransactionType", TransactionTypeEnum.AUTH_CAPTURE_TRANSACTION.value());
        } else {
            parameters.put("TransactionType", TransactionTypeEnum.AUTH_ONLY_TRANSACTION.value());
        }
        // From here the request follows the same path as the explicit aliases, including the
        // optional save to an existing customer profile.
        return processTransaction(parameters);
    }

    /**
     * Handles the transaction response posted back from the Accept Hosted payment page. The response's
     * customerId must match the reference id stored in the session before the hosted page was launched,
     * and its total amount must match the current order total; otherwise an error is returned.
     *
     * @param parameters a Map containing the payment info that needs to be processed.
     * @return a Map containing any results and/or errors
     * @throws Exception if the payment could not be recorded
     */
    @SuppressWarnings({ "unused", "rawtypes", "unchecked" })
    public Map processAcceptHostedResponse(Map parameters) throws Exception {

        // responseAsMap holds the JSON parsed from the "response" parameter. amt is its
        // totalAmount, parsed once here and reused by both the order-total check and the gateway
        // confirmation.
        Map responseAsMap = null;
        BigDecimal amt = null; // called total amount in the response but it is just the amt
        // Both conditions must hold. A missing response, or an action with any other value, skips
        // every check and falls through to the badTransactResponse return at the end.
        if (parameters.get("action").equals("transactResponse") && parameters.get("response") != null) {
            // apparently we are at least minimally configured right, but, is AcceptHosted active?
            if (!getSettings().getValue("authorizeNetIntegrationMethod").startsWith("AcceptHosted")) {
                // The startsWith test accepts every AcceptHosted variant, including
                // AcceptHostedIframe, which hostedPaymentPage matches by exact equality instead.
                return processErrorResponse(parameters, "AcceptHostedNotActive",
                        "AcceptHosted not active. Please contact an administrator to see if your payment was processed.");
            }
            // extract and validate the response...
            try {
                // JSON parsing and the amount conversion share one try block. Malformed JSON, a
                // missing totalAmount, a non-numeric amount, or an amount sent as a JSON number
                // (which fails the String cast) all end as badTransactResponse. A parsed amount
                // keeps the scale it was sent with, so "25.00" has scale 2.
                ObjectMapper om = new ObjectMapper();
                TypeReference<HashMap<String, Object>> typeRef
                        = new TypeReference<HashMap<String, Object>>() {};
                responseAsMap = om.readValue((String) parameters.get("response"), typeRef);
                amt = new BigDecimal((String) responseAsMap.get("totalAmount"));
            } catch (Exception e) {
                return processErrorResponse(parameters, "badTransactResponse",
                        "Invalid transaction response. Please contact an administrator to see if your payment was processed.");
            }
            // The reference id stored by hostedPaymentPage must exist and equal the response's
            // customerId, which that method sent to the gateway as the transaction's customer id.
            // A response from another session, or one arriving after the stored id was consumed,
            // fails here.
            if (getUser().getCustomMap() == null
                    || (getUser().getCustomMap() != null && getUser().getCustomMap().get("AcceptHostedCustomerId") == null)
                    || (getUser().getCustomMap() != null && !getUser().getCustomMap().get("AcceptHostedCustomerId").equals(responseAsMap.get("customerId")))) {
                return processErrorResponse(parameters, "InvalidRefId",
                        "Invalid reference id in the response. Please contact an administrator to see if your payment was processed.");
            }
            // The id is removed before the remaining checks, which makes it single-use. Once
            // execution reaches this line, a later total or gateway failure cannot be retried with
            // the same response: the next attempt finds no stored id and returns InvalidRefId.
            Object refId = getUser().getCustomMap().remove("AcceptHostedCustomerId");
            // The order total is passed through roundForMoney, set to two decimals with HALF_UP,
            // and compared with compareTo, which ignores scale. An order total of 25.0 becomes
            // 25.00 and matches a response amount of "25.00" or "25", but not "25.01". A missing
            // order or total also fails.
            if (getUser().getOrder() == null
                    || (getUser().getOrder() != null && getUser().getOrder().getTotal() == null)
                    || (getUser().getOrder() != null && new BigDecimal(utils().roundForMoney(getUser().getOrder().getTotal()).doubleValue())
                            .setScale(2, RoundingMode.HALF_UP).compareTo(amt) != 0)) {
                return processErrorResponse(parameters, "InvalidOrderTotal",
                        "Invalid order total. Please contact an administrator to see if your payment was processed.");
            }
            // The posted values are checked against the gateway's own record of the transaction
            // before anything is stored. A failed lookup or any mismatch returns
            // UnconfirmedTransaction, and the reference id has already been removed at this point.
            if (!isConfirmedByGateway(parameters, responseAsMap, refId, amt)) {
                return processErrorResponse(parameters, "UnconfirmedTransaction",
                        "Transaction could not be confirmed. Please contact an administrator to see if your payment was processed.");
            }
            // A TransactionType already present in the parameters is kept. Otherwise it is derived
            // from authorizeNetTxType exactly as in process, so value1 of the stored payment
            // always has a transaction type.
            if (parameters.get("TransactionType") == null) {
                String authorizeNetTxType = getSettings().getValue("authorizeNetTxType");
                if (authorizeNetTxType.equals("AUTH_CAPTURE")) {
                    parameters.put("TransactionType", TransactionTypeEnum.AUTH_CAPTURE_TRANSACTION.value());
                } else {
                    parameters.put("TransactionType", TransactionTypeEnum.AUTH_ONLY_TRANSACTION.value());
                }
            }
            // All checks have passed. The payment is built from the parsed response rather than
            // from a new transaction request.
            return processSuccessAcceptHostedResponse(parameters, responseAsMap);
        }
        // Reached when action is not transactResponse or the response parameter is null.
        return processErrorResponse(parameters, "badTransactResponse",
                "Invalid transaction response. Please contact an administrator to see if your payment was processed.");
    }

    /**
     * Looks up the transaction at Authorize.net and checks that it was approved (or held for review)
     * for the given reference id and amount.
     */
    @SuppressWarnings("rawtypes")
    private boolean isConfirmedByGateway(Map parameters, Map responseAsMap, Object refId, BigDecimal amt) {
        // A missing transId, reference id or amount fails confirmation without any call to the
        // gateway.
        Object transId = responseAsMap.get("transId");
        if (transId == null || refId == null || amt == null) {
            return false;
        }
        // Sets the shared environment and credentials itself, because on the Accept Hosted path
        // this lookup runs without any earlier processTransaction call.
        ApiOperationBase.setEnvironment(configureEnvironment(parameters));
        ApiOperationBase.setMerchantAuthentication(configureMerchantAuthentication(parameters));
        GetTransactionDetailsRequest apiRequest = new GetTransactionDetailsRequest();
        apiRequest.setTransId(transId.toString());
        GetTransactionDetailsController controller = new GetTransactionDetailsController(apiRequest);
        controller.execute();
        GetTransactionDetailsResponse response = controller.getApiResponse();
        // A failed, empty or non-OK lookup returns false instead of throwing, so the caller can
        // return its UnconfirmedTransaction error.
        if (response == null || response.getMessages() == null
                || response.getMessages().getResultCode() != MessageTypeEnum.OK
                || response.getTransaction() == null) {
            return false;
        }
        TransactionDetailsType transaction = response.getTransaction();
        // Codes 1 and 4 are the ones processResponse treats as approved and held for review. All
        // conditions must hold: the same transaction id, a customer id equal to the session
        // reference id, and an authorized amount numerically equal to amt. compareTo ignores
        // scale, so 25.00 matches 25.0 but not 25.01.
        int responseCode = transaction.getResponseCode();
        return (responseCode == 1 || responseCode == 4)
                && transId.toString().equals(transaction.getTransId())
                && transaction.getCustomer() != null
                && refId.equals(transaction.getCustomer().getId())
                && transaction.getAuthAmount() != null
                && transaction.getAuthAmount().compareTo(amt) == 0;
    }

    /**
     * Process an auth only payment transaction. Alias for the handy naming convention.
     *
     * @see #process(Map)
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Map processAuthOnly(Map parameters) throws Exception {
        // Overwrites any TransactionType already in the map and ignores the authorizeNetTxType
        // setting, unlike process and the Accept Hosted path.
        log.info("Processing auth only.");
        parameters.put("TransactionType", TransactionTypeEnum.AUTH_ONLY_TRANSACTION.value());
        return processTransaction(parameters);
    }

    /**
     * Process an auth capture payment transaction. Alias for the handy naming convention.
     *
     * @see #process(Map)
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Map processAuthCapture(Map parameters) throws Exception {
        // Forces authorize-and-capture whatever the authorizeNetTxType setting says, replacing any
        // TransactionType the caller supplied.
        log.info("Processing auth capture.");
        parameters.put("TransactionType", TransactionTypeEnum.AUTH_CAPTURE_TRANSACTION.value());
        return processTransaction(parameters);
    }

    /**
     * Process an prior auth auth capture payment transaction. Alias for the handy naming convention.
     *
     * @see #process(Map)
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Map processPriorAuthCapture(Map parameters) throws Exception {
        // The caller must supply x_trans_id: initTransactionRequest copies it into refTransId,
        // which tells the gateway which earlier authorization this capture refers to.
        log.info("Processing prior auth capture.");
        parameters.put("TransactionType", TransactionTypeEnum.PRIOR_AUTH_CAPTURE_TRANSACTION.value());
        return processTransaction(parameters);
    }

    /**
     * Void a payment transaction; x_trans_id is required. Alias for the handy naming convention.
     *
     * @see #process(Map)
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Map processVoid(Map parameters) throws Exception {
        // initTransactionRequest copies x_trans_id into refTransId. configureTotals still runs, so
        // an amount is still sent whenever the user has an order total or x_amount is given.
        log.info("Processing void.");
        parameters.put("TransactionType", TransactionTypeEnum.VOID_TRANSACTION.value());
        return processTransaction(parameters);
    }

    /**
     * Process a payment transaction.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected Map processTransaction(Map parameters) throws Exception {
        // The environment and credentials are stored in ApiOperationBase's static fields.
        // createTransation reads the environment back from there for configureSolution, so these
        // calls must stay ahead of it.
        log.info("Processing transaction.");
        Environment env = configureEnvironment(parameters);
        ApiOperationBase.setEnvironment(env);
        MerchantAuthenticationType merchnatAuthentication = configureMerchantAuthentication(parameters);
        ApiOperationBase.setMerchantAuthentication(merchnatAuthentication);
        // this block allows current transactions to be saved to an existing customer profile.
        if ("1".equals(getSettings().getValue("authorizeNetEnableCustomerProfiles"))) {
            if (StringUtils.isBlank((String) parameters.get("paymentProfileID"))) {
                if ("true".equals(parameters.get("savePaymentInformation")) && getUser().getCustomer() != null
                        && StringUtils.isNotBlank(getUser().getCustomer().getCimProfileID())) {
                    // user wants to save their payment info to the customer profile
                    parameters.put("customerProfileID", getUser().getCustomer().getCimProfileID());
                    // When the gateway returns no new id, paymentProfileID is set to null and
                    // stays blank, so createTransation takes its card branch and charges the
                    // submitted card details directly.
                    Map createPaymentProfileResult = createPaymentProfile(parameters);
                    String newPaymentProfileID = (String) createPaymentProfileResult.get("newPaymentProfileID");
                    parameters.put("paymentProfileID", newPaymentProfileID);
                    // now that we have a new paymentProfileID, parameters will be configured properly below...
                }
            }
        }
        // The result map comes from processResponse through either the success or the error
        // builder.
        Map result = createTransation(parameters);
        return result;
    }

    /**
     * Actually create the transaction.
     */
    @SuppressWarnings("rawtypes")
    protected Map createTransation(Map parameters) throws Exception {
        // Takes TransactionType, currency and x_trans_id from initTransactionRequest.
        // configureSolution reads the environment from ApiOperationBase, so the caller must
        // already have set it.
        TransactionRequestType txnRequest = initTransactionRequest(parameters);
        txnRequest.setSolution(configureSolution(ApiOperationBase.getEnvironment()));
        // With profiles enabled and a paymentProfileID present, only the stored profile is sent,
        // with no card data or billing address. Otherwise the card or Accept.js data goes out with
        // a createProfile flag and, when an order exists, a billing address merged from the
        // parameters and the order. With profiles disabled, any paymentProfileID in the parameters
        // is ignored here.
        if ("1".equals(getSettings().getValue("authorizeNetEnableCustomerProfiles"))
                && StringUtils.isNotBlank((String) parameters.get("paymentProfileID"))) {
            txnRequest.setProfile(configureProfileBeingUsedForPayment(parameters));
        } else {
            txnRequest.setPayment(configurePayment(parameters));
            txnRequest.setProfile(configureThatAProfileIsBeingRequested(parameters));
            if (getUser() != null && getUser().getOrder() != null) {
                txnRequest.setBillTo(configureBillingAddress(parameters));
            }
        }
        // configureTotals also stores the charged amount under "amount" in the parameters map, and
        // processSuccessResponse later copies it onto the payment. These three configure calls do
        // not depend on one another's output.
        configureTotals(txnRequest, parameters);
        configureReferenceFields(txnRequest, parameters);
        configureTransactionSettings(txnRequest, parameters);
        // A shipping address is sent only when the order has a first delivery, which
        // configureShippingAddress needs because it dereferences it without checking.
        if (getUser() != null && getUser().getOrder() != null && getUser().getOrder().firstDelivery() != null) {
            // Code intended for physical goods which need to be shipped.
            txnRequest.setShipTo(configureShippingAddress(parameters));
        }
        CreateTransactionRequest apiRequest = new CreateTransactionRequest();
        apiRequest.setTransactionRequest(txnRequest);
        CreateTransactionController controller = new CreateTransactionController(apiRequest);
        // execute sends the request using the static environment and credentials. A null response
        // is passed on and treated as a failure by processResponse.
        controller.execute();
        CreateTransactionResponse response
                = (CreateTransactionResponse) controller.getApiResponse();
        // The parameters go along so that success can copy them onto the payment and error results
        // can be built.
        return processResponse(response, parameters);
    }

    /**
     * Allow for storage of online customer credit card information.
     */
    @SuppressWarnings("unused")
    public Map createPaymentProfile(Map parameters) {
        // Stores a new card or Accept.js payment on a customer profile and returns its id under
        // newPaymentProfileID, along with the first gateway message.
        Environment env = configureEnvironment(parameters);
        ApiOperationBase.setEnvironment(env);
        ApiOperationBase.setMerchantAuthentication(configureMerchantAuthentication(parameters));
        CreateCustomerPaymentProfileRequest apiRequest = new CreateCustomerPaymentProfileRequest();
        String customerProfileID = null;
        // A non-blank customerProfileID parameter wins. Otherwise the logged-in customer's CIM id
        // is used, which requires a customer to be present.
        if (StringUtils.isNotBlank((String) parameters.get("customerProfileID"))) {
            customerProfileID = (String) parameters.get("customerProfileID");
        } else {
            customerProfileID = getUser().getCustomer().getCimProfileID();
        }
        apiRequest.setCustomerProfileId(customerProfileID);
        apiRequest.setMerchantAuthentication(configureMerchantAuthentication(parameters));
        // The order id becomes the refId when an order exists; order 1234 is sent as "1234".
        if (getUser().getOrder() != null) {
            apiRequest.setRefId(Integer.toString(getUser().getOrder().getOrderID()));
        }
        CustomerPaymentProfileType paymentProfileType = new CustomerPaymentProfileType();
        // The billing address and payment are built with the same helpers a transaction uses, so
        // keys such as billingFirstName, decryptedNumber and acceptJsDataValue apply here too. The
        // customer type is always INDIVIDUAL.
        paymentProfileType.setBillTo(configureBillingAddress(parameters));
        paymentProfileType.setCustomerType(CustomerTypeEnum.INDIVIDUAL);
        paymentProfileType.setPayment(configurePayment(parameters));
        apiRequest.setPaymentProfile(paymentProfileType);
        CreateCustomerPaymentProfileController controller = new CreateCustomerPaymentProfileController(apiRequest);
        controller.execute();
        CreateCustomerPaymentProfileResponse response = (CreateCustomerPaymentProfileResponse) controller.getApiResponse();
        // Make sure that all objects are not null before attempting to retrieve data from them.
        String resultCode = null;
        String messageCode = null;
        String resultMessage = null;
        // Only the first gateway message is kept. resultCode is the result enum's string value,
        // and messageCode with resultMessage come from that first message.
        if (response != null && response.getMessages() != null) {
            MessageTypeEnum responseCode = response.getMessages().getResultCode();
            resultCode = response.getMessages().getResultCode().value();
            log.info("Create Payment Profile Result Code: " + responseCode);
            if (response.getMessages() != null && response.getMessages().getMessage() != null
                    && response.getMessages().getMessage().get(0) != null) {
                messageCode = response.getMessages().getMessage().get(0).getCode();
                resultMessage = response.getMessages().getMessage().get(0).getText();
                log.info("Create Payment Profile Message Code: " + resultCode);
                log.info("Create Payment Profile Message Text: " + resultMessage);
            }
        }
        // The id is null when the gateway did not create a profile. processTransaction relies on
        // that null to fall back to a direct card charge.
        String newPaymentProfileID = response.getCustomerPaymentProfileId();
        log.info("newPaymentProfileID: " + newPaymentProfileID);
        Map result = new HashMap();
        result.put("resultCode", resultCode);
        result.put("messageCode", messageCode);
        result.put("resultMessage", resultMessage);
        result.put("newPaymentProfileID", newPaymentProfileID);
        return result;
    }

    /**
     * Setup the AuthorizeNet test environment.
     */
    protected net.authorize.Environment configureEnvironment(Map parameters) {
        // Only the exact value "1" selects the sandbox; a missing setting or any other value
        // selects production. The parameters argument is never read, which is why several callers
        // pass null.
        String testMode = getSettings().getValue("authorizeNetTestRequest");
        if (testMode != null && testMode.equals("1")) {
            return net.authorize.Environment.SANDBOX;
        } else {
            return net.authorize.Environment.PRODUCTION;
        }
    }

    /**
     * Get the merchant authentication setup.
     */
    protected net.authorize.api.contract.v1.MerchantAuthenticationType configureMerchantAuthentication(Map parameters) {
        // Built afresh on each call from the authorizeNetLoginID and authorizeNetTxKey settings.
        // The parameters argument is not read.
        net.authorize.api.contract.v1.MerchantAuthenticationType merchantAuthenticationType
                = new net.authorize.api.contract.v1.MerchantAuthenticationType();
        merchantAuthenticationType.setName(getSettings().getValue("authorizeNetLoginID"));
        merchantAuthenticationType.setTransactionKey(getSettings().getValue("authorizeNetTxKey"));
        return merchantAuthenticationType;
    }

    /**
     * Basic initialization for a transaction request.
     */
    protected net.authorize.api.contract.v1.TransactionRequestType initTransactionRequest(Map parameters) {
        // TransactionType must already be in the parameters. refTransId stays null unless the
        // caller supplied x_trans_id, as void and prior-auth capture need.
        net.authorize.api.contract.v1.TransactionRequestType txnRequest
                = new net.authorize.api.contract.v1.TransactionRequestType();
        txnRequest.setCurrencyCode(getSettings().getValue("currencyCode"));
        txnRequest.setTransactionType((String) parameters.get("TransactionType"));
        txnRequest.setRefTransId((String) parameters.get("x_trans_id"));
        return txnRequest;
    }

    /**
     * Identification of the application developer.
     */
    protected net.authorize.api.contract.v1.SolutionType configureSolution(net.authorize.Environment env) {
        // The id depends only on whether the environment is the sandbox. Every other environment,
        // including production, gets the second id.
        net.authorize.api.contract.v1.SolutionType solutionType = new net.authorize.api.contract.v1.SolutionType();
        if (env == net.authorize.Environment.SANDBOX) {
            solutionType.setId("AAA100302");
        } else {
            solutionType.setId("AAA172581");
        }
        return solutionType;
    }

    /**
     * For use with existing, stored online customer payment profiles.
     */
    @SuppressWarnings("unchecked")
    protected net.authorize.api.contract.v1.CustomerProfilePaymentType configureProfileBeingUsedForPayment(Map parameters) {
        // Charges a stored payment profile instead of sending card data.
        net.authorize.api.contract.v1.CustomerProfilePaymentType profileType
                = new net.authorize.api.contract.v1.CustomerProfilePaymentType();
        String customerProfileID = null;
        // The customer profile id follows the same rule as createPaymentProfile: the parameter
        // first, then the logged-in customer's CIM id.
        if (StringUtils.isNotBlank((String) parameters.get("customerProfileID"))) {
            customerProfileID = (String) parameters.get("customerProfileID");
        } else {
            customerProfileID = getUser().getCustomer().getCimProfileID();
        }
        String paymentProfileID = (String) parameters.get("paymentProfileID");
        // note that this is only the security code and NOT the decrypted card number.
        String creditCardSecurityCode = (String) parameters.get("creditCardSecurityCode");
        profileType.setCustomerProfileId(customerProfileID);
        PaymentProfile paymentProfile = new PaymentProfile();
        paymentProfile.setPaymentProfileId(paymentProfileID);
        // The security code is attached only when it is non-empty, so a stored profile can also be
        // charged without one.
        if (creditCardSecurityCode != null && creditCardSecurityCode.length() > 0) {
            paymentProfile.setCardCode(creditCardSecurityCode);
        }
        profileType.setPaymentProfile(paymentProfile);
        return profileType;
    }

    /**
     * Requests creation of a customer profile if the customer has none yet, the setting
     *  "authorizeNetEnableCustomerProfiles" is enabled and savePaymentInformation is "true".
     */
    @SuppressWarnings("unused")
    protected net.authorize.api.contract.v1.CustomerProfilePaymentType configureThatAProfileIsBeingRequested(Map parameters) {
        // Builds the profile part of a direct card transaction, telling the gateway whether to
        // create a new customer profile from it.
        net.authorize.api.contract.v1.CustomerProfilePaymentType profileType
                = new net.authorize.api.contract.v1.CustomerProfilePaymentType();
        // createProfile is TRUE only when all four conditions hold. A customer who already has a
        // CIM id gets FALSE even when saving was asked for, because processTransaction saves to
        // the existing profile instead. When it is TRUE, processSuccessResponse reads the new ids
        // from the response's profile section.
        if (getUser().getCustomer() != null
                && StringUtils.isBlank(getUser().getCustomer().getCimProfileID())
                && "1".equals(getSettings().getValue("authorizeNetEnableCustomerProfiles"))
                && "true".equals(parameters.get("savePaymentInformation"))) {
            profileType.setCreateProfile(Boolean.TRUE);
        } else {
            profileType.setCreateProfile(Boolean.FALSE);
        }
        return profileType;
    }

    /**
     * Payment info. This can come from the Accept.js library or from a submission more or less directly from
     * the login'd customer.
     */
    protected net.authorize.api.contract.v1.PaymentType configurePayment(Map parameters) {
        // Builds the payment element for transactions and for creating or editing payment
        // profiles.
        net.authorize.api.contract.v1.PaymentType paymentType = new net.authorize.api.contract.v1.PaymentType();
        // Accept.js data is used only when both the descriptor and the value are non-blank, and
        // then no card fields are sent at all. If either is blank, the card branch runs and sends
        // decryptedNumber as the card number, which may be null.
        if (StringUtils.isNotBlank((String) parameters.get("acceptJsDataDesc"))
                && StringUtils.isNotBlank((String) parameters.get("acceptJsDataValue"))) {
            net.authorize.api.contract.v1.OpaqueDataType opaqueData = new net.authorize.api.contract.v1.OpaqueDataType();
            opaqueData.setDataDescriptor((String) parameters.get("acceptJsDataDesc"));
            opaqueData.setDataValue((String) parameters.get("acceptJsDataValue"));
            paymentType.setOpaqueData(opaqueData);
        }
        // otherwise, fall back to the credit card details
        else {
            net.authorize.api.contract.v1.CreditCardType creditCard = new net.authorize.api.contract.v1.CreditCardType();
            creditCard.setCardNumber((String) parameters.get("decryptedNumber"));
            // Month and year are joined as given, with no padding or separator, so "07" and "2027"
            // give "072027". Both must be present, or no expiration date is sent.
            if ((parameters.get("creditCardExpirationMonth") != null)
                    && (parameters.get("creditCardExpirationYear") != null)) {
                creditCard.setExpirationDate(parameters.get("creditCardExpirationMonth").toString()
                        + parameters.get("creditCardExpirationYear").toString());
            }
            // The security code is sent whenever it is present, even as an empty string.
            if (parameters.get("creditCardSecurityCode") != null) {
                creditCard.setCardCode((String) parameters.get("creditCardSecurityCode"));
            }
            paymentType.setCreditCard(creditCard);
        }
        return paymentType;
    }

    /**
     * Totals, taxes, shipping, etc...
     */
    @SuppressWarnings("unchecked")
    protected void configureTotals(net.authorize.api.contract.v1.TransactionRequestType txnRequest, Map parameters) {
        // The same precedence applies to amount, freight and tax: an explicit x_ parameter wins,
        // otherwise the order's value is used when an order exists, and otherwise the field is
        // left off the request.
        if (getUser() != null && getUser().getOrder() != null && parameters.get("x_amount") == null) {
            if (getUser().getOrder().getTotal() != null) {
                Double total = getUser().getOrder().getTotal();
                total = utils().roundForMoney(total);
                // new BigDecimal(double) takes the exact binary value, so 19.99 becomes
                // 19.98999999999999843… and setScale(2, HALF_UP) brings it back to 19.99. The same
                // value is stored in parameters as "amount" for processSuccessResponse.
                parameters.put("amount", new BigDecimal(total.doubleValue()).setScale(2, RoundingMode.HALF_UP));
                txnRequest.setAmount(new BigDecimal(total.doubleValue()).setScale(2, RoundingMode.HALF_UP));
            }
        } else if (parameters.get("x_amount") != null) {
            // x_amount must be a numeric string, and "12.5" becomes 12.50. A non-numeric value
            // throws NumberFormatException out of the transaction before anything is sent.
            parameters.put("amount", new BigDecimal((String) parameters.get("x_amount")).setScale(2, RoundingMode.HALF_UP));
            txnRequest.setAmount(new BigDecimal((String) parameters.get("x_amount")).setScale(2, RoundingMode.HALF_UP));
        }
        net.authorize.api.contract.v1.ExtendedAmountType freight
                = new net.authorize.api.contract.v1.ExtendedAmountType();
        // Shipping is sent as an extended amount named "Freight", set only when an amount is found
        // by the same precedence rules.
        freight.setName("Freight");
        if (getUser() != null && getUser().getOrder() != null && parameters.get("x_freight") == null) {
            if (getUser().getOrder().getShipping() != null) {
                Double shipping = getUser().getOrder().getShipping();
                shipping = utils().roundForMoney(shipping);
                freight.setAmount(new BigDecimal(shipping.doubleValue()).setScale(2, RoundingMode.HALF_UP));
                txnRequest.setShipping(freight);
            }
        } else if (parameters.get("x_freight") != null) {
            freight.setAmount(new BigDecimal((String) parameters.get("x_freight")).setScale(2, RoundingMode.HALF_UP));
            txnRequest.setShipping(freight);
        }
        net.authorize.api.contract.v1.ExtendedAmountType tax
                = new net.authorize.api.contract.v1.ExtendedAmountType();
        // Tax follows the same pattern, using x_tax or the order's tax rounded to two decimals.
        tax.setName("tax");
        if (getUser() != null && getUser().getOrder() != null && parameters.get("x_tax") == null) {
            if (getUser().getOrder().getTax() != null) {
                Double tax_amount = getUser().getOrder().getTax();
                tax_amount = utils().roundForMoney(tax_amount);
                tax.setAmount(new BigDecimal(tax_amount.doubleValue()).setScale(2, RoundingMode.HALF_UP));
                txnRequest.setTax(tax);
            }
        } else if (parameters.get("x_tax") != null) {
            tax.setAmount(new BigDecimal((String) parameters.get("x_tax")).setScale(2, RoundingMode.HALF_UP));
            txnRequest.setTax(tax);
        }
    }

    /**
     * Miscellaneous fields for reference.
     */
    @SuppressWarnings("unchecked")
    protected void configureReferenceFields(net.authorize.api.contract.v1.TransactionRequestType txnRequest, Map parameters) {
        // The PO number, invoice number and description pass through escapeForIFrameCommunicator,
        // and null values stay null.
        txnRequest.setPoNumber(escapeForIFrameCommunicator((String) parameters.get("poNumber")));

        net.authorize.api.contract.v1.OrderType order = new net.authorize.api.contract.v1.OrderType();
        order.setInvoiceNumber(escapeForIFrameCommunicator((String) parameters.get("invoiceNumber")));
        order.setDescription(escapeForIFrameCommunicator((String) parameters.get("description")));
        txnRequest.setOrder(order);

        // The logged-in customer's numeric id is preferred, so customer 42 is sent as "42". Guests
        // fall back to the customerID parameter. In hostedPaymentPage this customer element is
        // later replaced by the session reference id.
        net.authorize.api.contract.v1.CustomerDataType customer = new net.authorize.api.contract.v1.CustomerDataType();
        if (getUser().getCustomer() != null) {
            customer.setId(Integer.toString(getUser().getCustomer().getCustomerID()));
        } else {
            customer.setId((String) parameters.get("customerID"));
        }
        txnRequest.setCustomer(customer);
        // The customer IP is taken from the ipAddress parameter and sent unchanged.
        txnRequest.setCustomerIP((String) parameters.get("ipAddress"));
    }

    /**
     * Transaction settings, such as if a customer gets an email etc.
     */
    @SuppressWarnings("unused")
    protected void configureTransactionSettings(net.authorize.api.contract.v1.TransactionRequestType txnRequest, Map parameters) {
        // Adds the emailCustomer and duplicateWindow settings to the transaction.
        net.authorize.api.contract.v1.ArrayOfSetting settings = new net.authorize.api.contract.v1.ArrayOfSetting();
        net.authorize.api.contract.v1.SettingType emailCustomer = new net.authorize.api.contract.v1.SettingType();
        emailCustomer.setSettingName("emailCustomer");
        String emailCust = getSettings().getValue("authorizeNetEmailCustomer");
        // Only the exact value "1" sends TRUE; a missing setting or any other value sends FALSE.
        if (emailCust != null && emailCust.equals("1")) {
            emailCustomer.setSettingValue("TRUE");
        } else {
            emailCustomer.setSettingValue("FALSE");
        }
        settings.getSetting().add(emailCustomer);
        // The list is attached before duplicateWindow is added. This still works because
        // txnRequest holds the same ArrayOfSetting object, and its live list receives the later
        // add.
        txnRequest.setTransactionSettings(settings);
        net.authorize.api.contract.v1.SettingType duplicateWindow = new net.authorize.api.contract.v1.SettingType();
        duplicateWindow.setSettingName("duplicateWindow");
        // The duplicate-window value is sent exactly as configured, with no parsing or default.
        duplicateWindow.setSettingValue(getSettings().getValue("authorizeNetDupeTxTimeout"));
        settings.getSetting().add(duplicateWindow);
    }

    /**
     * Builds the billing address from the parameters, falling back to the current order.
     */
    protected net.authorize.api.contract.v1.CustomerAddressType configureBillingAddress(Map parameters) {
        // Each field takes its billing parameter when that is non-null, otherwise the order's
        // value when an order exists, and is otherwise left unset. Every value except the first
        // phone number passes through escapeForIFrameCommunicator.
        net.authorize.api.contract.v1.CustomerAddressType billTo = new net.authorize.api.contract.v1.CustomerAddressType();
        if (parameters.get("billingFirstName") != null) {
            billTo.setFirstName(escapeForIFrameCommunicator((String) parameters.get("billingFirstName")));
        } else if (getUser().getOrder() != null && getUser().getOrder().getFirstName() != null) {
            billTo.setFirstName(escapeForIFrameCommunicator(getUser().getOrder().getFirstName()));
        }
        if (parameters.get("billingLastName") != null) {
            billTo.setLastName(escapeForIFrameCommunicator((String) parameters.get("billingLastName")));
        } else if (getUser().getOrder() != null && getUser().getOrder().getLastName() != null) {
            billTo.setLastName(escapeForIFrameCommunicator(getUser().getOrder().getLastName()));
        }
        if (parameters.get("billingOrganization") != null) {
            billTo.setCompany(escapeForIFrameCommunicator((String) parameters.get("billingOrganization")));
        } else if (getUser().getOrder() != null && getUser().getOrder().getOrganization() != null) {
            billTo.setCompany(escapeForIFrameCommunicator(getUser().getOrder().getOrganization()));
        }
        if (parameters.get("billingAddress1") != null) {
            billTo.setAddress(escapeForIFrameCommunicator((String) parameters.get("billingAddress1")));
        } else if (getUser().getOrder() != null && getUser().getOrder().getAddress1() != null) {
            billTo.setAddress(escapeForIFrameCommunicator(getUser().getOrder().getAddress1()));
        }
        if (parameters.get("billingAddress2") != null) {
            // A second address line replaces the address set above with both lines joined by a
            // space, so "12 Main St" and "Apt 4" become "12 Main St Apt 4".
            // copyPaymentPaymentProfileToAddressForm later hands this joined string back as
            // billingAddress1.
            billTo.setAddress(escapeForIFrameCommunicator(
                    (parameters.get("billingAddress1") + " "
                    + parameters.get("billingAddress2"))));
        } else if (getUser().getOrder() != null && getUser().getOrder().getAddress2() != null) {
            billTo.setAddress(escapeForIFrameCommunicator(
                    (getUser().getOrder().getAddress1() + " "
                    + getUser().getOrder().getAddress2())));
        }
        if (parameters.get("billingCity") != null) {
            billTo.setCity(escapeForIFrameCommunicator((String) parameters.get("billingCity")));
        } else if (getUser().getOrder() != null && getUser().getOrder().getCity() != null) {
            billTo.setCity(escapeForIFrameCommunicator(getUser().getOrder().getCity()));
        }
        if (parameters.get("billingState") != null) {
            billTo.setState(escapeForIFrameCommunicator((String) parameters.get("billingState")));
        } else if (getUser().getOrder() != null && getUser().getOrder().getState() != null) {
            billTo.setState(escapeForIFrameCommunicator(getUser().getOrder().getState()));
        }
        if (parameters.get("billingPostalCode") != null) {
            billTo.setZip(escapeForIFrameCommunicator((String) parameters.get("billingPostalCode")));
        } else if (getUser().getOrder() != null && getUser().getOrder().getPostalCode() != null) {
            billTo.setZip(escapeForIFrameCommunicator(getUser().getOrder().getPostalCode()));
        }
        if (parameters.get("billingCountry") != null) {
            billTo.setCountry(escapeForIFrameCommunicator((String) parameters.get("billingCountry")));
        } else if (getUser().getOrder() != null && getUser().getOrder().getCountry() != null) {
            billTo.setCountry(escapeForIFrameCommunicator(getUser().getOrder().getCountry()));
        }
        if (parameters.get("billingPhone1") != null) {
            // The first phone is sent as the phone number without escaping.
            billTo.setPhoneNumber((String) parameters.get("billingPhone1"));
        } else if (getUser().getOrder() != null && getUser().getOrder().getPhone1() != null) {
            billTo.setPhoneNumber(getUser().getOrder().getPhone1());
        }
        if (parameters.get("billingPhone2") != null) {
            // The second phone number is sent as the fax number.
            billTo.setFaxNumber(escapeForIFrameCommunicator((String) parameters.get("billingPhone2")));
        } else if (getUser().getOrder() != null && getUser().getOrder().getPhone2() != null) {
            billTo.setFaxNumber(escapeForIFrameCommunicator(getUser().getOrder().getPhone2()));
        }
        if (parameters.get("billingEmail1") != null) {
            // The email falls back to the order's first email address.
            billTo.setEmail(escapeForIFrameCommunicator((String) parameters.get("billingEmail1")));
        } else if (getUser().getOrder() != null && getUser().getOrder().getEmail1() != null) {
            billTo.setEmail(escapeForIFrameCommunicator(getUser().getOrder().getEmail1()));
        }
        return billTo;
    }

    /**
     * Builds the shipping address from the order's first delivery.
     */
    protected net.authorize.api.contract.v1.NameAndAddressType configureShippingAddress(Map parameters) {
        // Requires an order with a first delivery; both callers check for one first. The object is
        // created as a CustomerAddressType so that phone, fax and email can be set, and it is
        // returned through the NameAndAddressType signature.
        net.authorize.api.contract.v1.CustomerAddressType shipTo = new net.authorize.api.contract.v1.CustomerAddressType();
        if (getUser().getOrder().firstDelivery().getFirstName() != null) {
            shipTo.setFirstName(escapeForIFrameCommunicator(getUser().getOrder().firstDelivery().getFirstName()));
        }
        if (getUser().getOrder().firstDelivery().getLastName() != null) {
            shipTo.setLastName(escapeForIFrameCommunicator(getUser().getOrder().firstDelivery().getLastName()));
        }
        if (getUser().getOrder().firstDelivery().getOrganization() != null) {
            shipTo.setCompany(escapeForIFrameCommunicator(getUser().getOrder().firstDelivery().getOrganization()));
        }
        if (getUser().getOrder().firstDelivery().getAddress1() != null) {
            shipTo.setAddress(escapeForIFrameCommunicator(getUser().getOrder().firstDelivery().getAddress1()));
        }
        if (getUser().getOrder().firstDelivery().getAddress2() != null) {
            // As with billing, a second line replaces the address with both lines joined by a
            // space.
            shipTo.setAddress(escapeForIFrameCommunicator(
                    (getUser().getOrder().firstDelivery().getAddress1() + " "
                    + getUser().getOrder().firstDelivery().getAddress2())));
        }
        if (getUser().getOrder().firstDelivery().getCity() != null) {
            shipTo.setCity(escapeForIFrameCommunicator(getUser().getOrder().firstDelivery().getCity()));
        }
        if (getUser().getOrder().firstDelivery().getState() != null) {
            shipTo.setState(escapeForIFrameCommunicator(getUser().getOrder().firstDelivery().getState()));
        }
        if (getUser().getOrder().firstDelivery().getPostalCode() != null) {
            shipTo.setZip(escapeForIFrameCommunicator(getUser().getOrder().firstDelivery().getPostalCode()));
        }
        if (getUser().getOrder().firstDelivery().getCountry() != null) {
            shipTo.setCountry(escapeForIFrameCommunicator(getUser().getOrder().firstDelivery().getCountry()));
        }
        if (getUser().getOrder().firstDelivery().getPhone1() != null) {
            // Here the first phone is escaped, and the second phone again becomes the fax number.
            shipTo.setPhoneNumber(escapeForIFrameCommunicator(getUser().getOrder().firstDelivery().getPhone1()));
        }
        if (getUser().getOrder().firstDelivery().getPhone2() != null) {
            shipTo.setFaxNumber(escapeForIFrameCommunicator(getUser().getOrder().firstDelivery().getPhone2()));
        }
        if (getUser().getOrder().firstDelivery().getEmail1() != null) {
            shipTo.setEmail(escapeForIFrameCommunicator(getUser().getOrder().firstDelivery().getEmail1()));
        }
        return shipTo;
    }

    /**
     * Replaces '&' and '=' in the value with words.
     */
    protected String escapeForIFrameCommunicator(String value) {
        // A null value passes through unchanged, so optional fields stay unset instead of becoming
        // text.
        if (value == null) {
            return null;
        }
        // replaceAll treats its pattern as a regex, but neither character is special in one, so
        // every occurrence is replaced literally. For example, "Smith & Sons" becomes "Smith and
        // Sons" and "a=b" becomes "aequalsb".
        value = value.replaceAll("&", "and");
        value = value.replaceAll("=", "equals");
        return value;
    }

    /**
     * Check the API response.
     */
    @SuppressWarnings({ "rawtypes", "unused" })
    protected Map processResponse(CreateTransactionResponse response, Map parameters) throws Exception {
        // Check to see if the API request was successfully received and acted upon
        String resultCode = null;
        // The result is decided in layers: no response, then an API-level ERROR, then no
        // transaction response, then the transaction's own response code.
        String messageCode = null;
        String resultMessage = null;
        if (response != null) {
            // If API Response is OK, go ahead and check the transaction response
            if (response.getMessages() != null) {
                // resultCode starts as the API result's string value. Transaction-level codes
                // overwrite it below when they are present.
                resultCode = response.getMessages().getResultCode().value();
                MessageTypeEnum responseCode = response.getMessages().getResultCode();
                log.info("Result Code: " + responseCode);
                if (response.getMessages() != null && response.getMessages().getMessage() != null
                        && response.getMessages().getMessage().get(0) != null) {
                    messageCode = response.getMessages().getMessage().get(0).getCode();
                    resultMessage = response.getMessages().getMessage().get(0).getText();
                    log.info("Result Code: " + resultCode);
                    log.info("Message Code: " + messageCode);
                    log.info("Message Text: " + resultMessage);
                }
                // An API-level ERROR returns at once with the first message's code and text,
                // before the transaction response is read.
                if (responseCode != null && responseCode == MessageTypeEnum.ERROR) {
                    return processErrorResponse(parameters, messageCode, resultMessage);
                }
            }
            TransactionResponse transResponse = response.getTransactionResponse();
            if (transResponse != null) {
                log.info("Transaction ID: " + transResponse.getTransId());
                log.info("Response Code: " + transResponse.getResponseCode());
                if (transResponse.getMessages() != null && transResponse.getMessages().getMessage() != null
                        && transResponse.getMessages().getMessage().get(0) != null) {
                    // Transaction messages are read first and errors second, so when both exist,
                    // the error code and text are the ones passed to processErrorResponse.
                    resultCode = transResponse.getMessages().getMessage().get(0).getCode();
                    resultMessage = transResponse.getMessages().getMessage().get(0).getDescription();
                    log.info("Transaction Response Code: " + resultCode);
                    log.info("Transaction Response Description: " + resultMessage);
                }
                if (transResponse.getErrors() != null && transResponse.getErrors().getError() != null
                        && transResponse.getErrors().getError().get(0) != null) {
                    resultCode = transResponse.getErrors().getError().get(0).getErrorCode();
                    resultMessage = transResponse.getErrors().getError().get(0).getErrorText();
                    log.info("Transaction Error Code: " + resultCode);
                    log.info("Transaction Error Description: " + resultMessage);
                }
                // Response codes are compared as strings. Codes "1" and "4" (held for review) both
                // record a payment. "2" returns the gathered code with the fixed text "Credit Card
                // Declined". "3" and any unrecognised code return the code and message gathered
                // above.
                if (transResponse.getResponseCode() != null && transResponse.getResponseCode().equals("1")) {
                    log.info("Payment Approved");
                    return processSuccessResponse(parameters, response);
                } else if (transResponse.getResponseCode() != null && transResponse.getResponseCode().equals("2")) {
                    log.info("Payment Declined");
                    return processErrorResponse(parameters, resultCode, "Credit Card Declined");
                } else if (transResponse.getResponseCode() != null && transResponse.getResponseCode().equals("3")) {
                    log.info("Payment Error");
                    return processErrorResponse(parameters, resultCode, resultMessage);
                } else if (transResponse.getResponseCode() != null && transResponse.getResponseCode().equals("4")) {
                    log.info("Held for Review - treating as successful");
                    return processSuccessResponse(parameters, response);
                } else {
                    // treating all other responses as a failure...
                    log.info("Not a recognized transaction response code - treating as a failure: "
                            + transResponse.getResponseCode());
                    return processErrorResponse(parameters, resultCode, resultMessage);
                }
            } else {
                // Any codes gathered from the API messages are kept, so a missing transaction
                // response can still report the gateway's message.
                log.info("Null Transaction Response - treating as a failure");
                return processErrorResponse(parameters, resultCode, resultMessage);
            }
        } else {
            // With no response, resultCode stays null and processErrorResponse replaces it with
            // "10000".
            log.info("Null Response - treating as a failure");
            return processErrorResponse(parameters, resultCode, resultMessage);
        }

    }

    /**
     * Success
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected Map processSuccessResponse(Map parameters, CreateTransactionResponse response) throws Exception {
        Map result = new HashMap();
        result.put("resultCode", "0"); // system result code
        // The message is the first transaction message's description, so a success response must
        // carry at least one.
        result.put("resultMessage", response.getTransactionResponse().getMessages().getMessage().get(0).getDescription());
        Payment payment = (Payment) getBusinessObjectFactory()
                .createObject("paymentImplementer");
        // BeanUtils copies each map entry whose key matches a writable Payment property, such as
        // decryptedNumber, onto the payment. Entries with no matching property are skipped.
        BeanUtils.copyProperties(payment, parameters);
        payment.setStatus("Received");
        payment.setCreated(formatDateTime(new Date()));
        payment.setProcessorClassName(this.getClass().getName());
        String creditCardNumberDisplay = null;
        String decryptedNumber = payment.getDecryptedNumber();
        // Only numbers longer than four digits get a display value: twelve X's plus the last four
        // digits, so "4111111111111111" becomes "XXXXXXXXXXXX1111". Accept.js payments usually
        // carry no decryptedNumber and get no display value here.
        if (decryptedNumber != null && decryptedNumber.length() > 4) {
            creditCardNumberDisplay = "XXXXXXXXXXXX" + decryptedNumber.substring((decryptedNumber.length() - 4), decryptedNumber.length());
            payment.setCreditCardNumberDisplay(creditCardNumberDisplay);
        }
        // The labels name value1 through value8 in order. value3 to value7 come from the
        // transaction response, and value8 holds the Accept.js data value when one was sent.
        payment.setValueFieldLabels("TRANSACTION_TYPE,AMOUNT,CARD_CODE,RESPONSE_CODE,AVS_CODE,AUTHCODE,TRANSACTION_ID,NONCE");
        payment.setValue1((String) parameters.get("TransactionType"));
        // amount is the BigDecimal that configureTotals stored. Without an order total or x_amount
        // it is absent, and the payment amount and value2 stay unset.
        if (parameters.get("amount") != null) {
            payment.setAmount(((BigDecimal) parameters.get("amount")).doubleValue());
            payment.setValue2(((BigDecimal) parameters.get("amount")).toString());
        }
        payment.setValue3(response.getTransactionResponse().getCavvResultCode());
        payment.setValue4(response.getTransactionResponse().getResponseCode());
        payment.setValue5(response.getTransactionResponse().getAvsResultCode());
        payment.setValue6(response.getTransactionResponse().getAuthCode());
        payment.setValue7(response.getTransactionResponse().getTransId());
        // A paymentProfileID from the parameters wins. Otherwise the first payment-profile id that
        // the gateway created alongside the transaction is used, which happens when createProfile
        // was requested.
        if (StringUtils.isNotBlank((String) parameters.get("paymentProfileID"))) {
            payment.setPaymentProfileID((String) parameters.get("paymentProfileID"));
        } else if (response.getProfileResponse() != null
                && response.getProfileResponse().getCustomerPaymentProfileIdList() != null
                && response.getProfileResponse().getCustomerPaymentProfileIdList().getNumericString() != null
                && response.getProfileResponse().getCustomerPaymentProfileIdList().getNumericString().size() > 0) {
            payment.setPaymentProfileID(response.getProfileResponse().getCustomerPaymentProfileIdList().getNumericString().get(0));
        }
        if (StringUtils.isNotBlank((String) parameters.get("acceptJsDataValue"))) {
            payment.setValue8((String) parameters.get("acceptJsDataValue"));
        }
        // A customer-profile id in the response is stored in the order's paymentProfileID field,
        // which requires an order. When saving was asked for, it is also persisted as cimProfileID
        // through CustomerProcessor and set on the in-memory customer. Later requests in the
        // session then save to that profile instead of asking for a new one.
        if (response.getProfileResponse() != null && response.getProfileResponse().getCustomerProfileId() != null) {
            getUser().getOrder().setPaymentProfileID(response.getProfileResponse().getCustomerProfileId());
            // Save the Authorize.net profile id on the customer.
            if ("true".equals(parameters.get("savePaymentInformation"))
                    && getUser().getCustomer() != null) {
                CustomerProcessor customerProcessor
                        = getBusinessObjectFactory().createObject(CustomerProcessor.class);
                customerProcessor.updateCustomer(
                        Collections.singletonMap("cimProfileID", response.getProfileResponse().getCustomerProfileId()));
                getUser().getCustomer().setCimProfileID(response.getProfileResponse().getCustomerProfileId());
            }
        }
        // The payment and order are linked in both directions. The order's payment set, created on
        // first use, keeps insertion order. The payment is then inserted through the DAO.
        payment.setOrder(getUser().getOrder());
        if (getUser().getOrder().getPayments() == null) {
            getUser().getOrder().setPayments(new LinkedHashSet());
        }
        getUser().getOrder().getPayments().add(payment);
        PaymentDAO paymentDAO = (PaymentDAO) getDaoFactory().createDAO("paymentDAOImplementer");
        paymentDAO.setPayment(payment);
        paymentDAO.insertPayment(false);
        result.put("newPayment", payment);
        return result;
    }

    /**
     * Records a payment from a validated Accept Hosted response and adds it to the current order.
     *
     * @return a Map with the result code "0" and the new payment
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected Map processSuccessAcceptHostedResponse(Map parameters, Map responseAsMap) throws Exception {
        // Builds and stores the payment for an Accept Hosted response that
        // processAcceptHostedResponse has already validated. No transaction request is sent.
        Map result = new HashMap();
        result.put("resultCode", "0"); // system result code
        result.put("resultMessage", "AcceptHosted response.");
        Payment payment = (Payment) getBusinessObjectFactory()
                .createObject("paymentImplementer");
        BeanUtils.copyProperties(payment, parameters);
        payment.setStatus("Received");
        payment.setCreated(formatDateTime(new Date()));
        payment.setProcessorClassName(this.getClass().getName());
        // Card display and type are stored exactly as the hosted page sent them, without the
        // masking that processSuccessResponse applies.
        payment.setCreditCardNumberDisplay((String) responseAsMap.get("accountNumber"));
        payment.setCreditCardType((String) responseAsMap.get("accountType"));
        payment.setValueFieldLabels("TRANSACTION_TYPE,AMOUNT,CARD_CODE,RESPONSE_CODE,AVS_CODE,AUTHCODE,TRANSACTION_ID,NONCE");
        payment.setValue1((String) parameters.get("TransactionType"));
        // totalAmount was already checked by the caller. It is parsed again here and keeps its
        // sent scale, so "25.00" gives value2 "25.00".
        if (responseAsMap.get("totalAmount") != null) {
            BigDecimal amount = new BigDecimal((String) responseAsMap.get("totalAmount"));
            payment.setAmount(amount.doubleValue());
            payment.setValue2(amount.toString());
        }
        // value3, value5 and value8 stay empty on this path. value9 holds the whole parsed
        // response as HashMap.toString text in key=value form, not as JSON.
        payment.setValue4((String) responseAsMap.get("responseCode"));
        payment.setValue6((String) responseAsMap.get("authorization"));
        payment.setValue7((String) responseAsMap.get("transId"));
        payment.setValue9(responseAsMap.toString());
        // The order must exist; the caller's total check guarantees this. The payment is added to
        // the order's payment set and inserted in the same way as a direct payment.
        payment.setOrder(getUser().getOrder());
        if (getUser().getOrder().getPayments() == null) {
            getUser().getOrder().setPayments(new LinkedHashSet());
        }
        getUser().getOrder().getPayments().add(payment);
        PaymentDAO paymentDAO = (PaymentDAO) getDaoFactory().createDAO("paymentDAOImplementer");
        paymentDAO.setPayment(payment);
        paymentDAO.insertPayment(false);
        result.put("newPayment", payment);
        return result;
    }

    /**
     * Failure
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected Map processErrorResponse(Map parameters, String code, String message) throws Exception {
        Map result = new HashMap();
        // A null code, such as one from a null gateway response, becomes "10000", so the result's
        // code is never null. The message may still be null.
        if (code == null) {
            code = "10000";
        }
        result.put("resultCode", code); // system result code
        result.put("resultMessage", message);
        return result;
    }

    /**
     * Retrieves a page of unsettled transactions, newest first.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Map retrieveUnsettledTransactionList(int limit, int offset) {
        // configureEnvironment and configureMerchantAuthentication ignore their argument, so null
        // is passed.
        Environment env = configureEnvironment(null);
        ApiOperationBase.setEnvironment(env);
        MerchantAuthenticationType merchnatAuthentication = configureMerchantAuthentication(null);
        ApiOperationBase.setMerchantAuthentication(merchnatAuthentication);
        GetUnsettledTransactionListRequest apiRequest = new GetUnsettledTransactionListRequest();
        // Any status is requested, sorted newest first by submit time. limit and offset are passed
        // to the gateway unchanged.
        apiRequest.setStatus(TransactionGroupStatusEnum.ANY);
        Paging paging = new Paging();
        paging.setLimit(limit);
        paging.setOffset(offset);
        apiRequest.setPaging(paging);
        TransactionListSorting sorting = new TransactionListSorting();
        sorting.setOrderBy(TransactionListOrderFieldEnum.SUBMIT_TIME_UTC);
        sorting.setOrderDescending(true);
        apiRequest.setSorting(sorting);
        GetUnsettledTransactionListController controller = new GetUnsettledTransactionListController(apiRequest);
        controller.execute();
        GetUnsettledTransactionListResponse response = controller.getApiResponse();
        String resultCode = null;
        String messageCode = null;
        String resultMessage = null;
        // The total count is logged, and only the first message is reported in the result.
        if (response != null) {
            log.info("GetUnsettledTransactionList Number of results: " + response.getTotalNumInResultSet());
            if (response.getMessages() != null) {
                resultCode = response.getMessages().getResultCode().value();
                MessageTypeEnum responseCode = response.getMessages().getResultCode();
                log.info("GetUnsettledTransactionList Result Code: " + responseCode);
                if (response.getMessages() != null && response.getMessages().getMessage() != null
                        && response.getMessages().getMessage().get(0) != null) {
                    messageCode = response.getMessages().getMessage().get(0).getCode();
                    resultMessage = response.getMessages().getMessage().get(0).getText();
                    log.info("GetUnsettledTransactionList resultCode: " + resultCode);
                    log.info("GetUnsettledTransactionList Message Code: " + messageCode);
                    log.info("GetUnsettledTransactionList Message Text: " + resultMessage);
                }
            }
        }
        Map result = new HashMap();
        result.put("resultCode", resultCode);
        result.put("messageCode", messageCode);
        result.put("resultMessage", resultMessage);
        // The SDK's transaction-list object is returned as is, so callers walk its list
        // themselves.
        result.put("transactions", response.getTransactions());
        return result;
    }

    /**
     * Allow for storage of online customer information.
     */
    @SuppressWarnings({ "unused", "rawtypes", "unchecked" })
    public Map createCustomerProfile(Customer customer, Map parameters) throws Exception {
        // Creates a gateway customer profile for the given customer and saves the new id as
        // cimProfileID.
        Environment env = configureEnvironment(parameters);
        ApiOperationBase.setEnvironment(env);
        ApiOperationBase.setMerchantAuthentication(configureMerchantAuthentication(parameters));
        CreateCustomerProfileRequest apiRequest = new CreateCustomerProfileRequest();
        // The credentials are also set on the request itself. They are built with null parameters
        // because configureMerchantAuthentication does not read them.
        apiRequest.setMerchantAuthentication(configureMerchantAuthentication(null));
        // Customer 42 gives both the refId and the merchant customer id "c-42".
        apiRequest.setRefId("c-" + Integer.toString(customer.getCustomerID()));
        CustomerProfileType customerProfile = new CustomerProfileType();
        customerProfile.setMerchantCustomerId("c-" + Integer.toString(customer.getCustomerID()));
        // stripToEmpty turns null into "" and trims surrounding whitespace, so the email and
        // description are never null.
        customerProfile.setEmail(StringUtils.stripToEmpty(customer.getEmail1()));
        customerProfile.setDescription(StringUtils.stripToEmpty(customer.getUserName()));
        apiRequest.setProfile(customerProfile);
        CreateCustomerProfileController controller = new CreateCustomerProfileController(apiRequest);
        controller.execute();
        CreateCustomerProfileResponse response = (CreateCustomerProfileResponse) controller.getApiResponse();
        String resultCode = null;
        String messageCode = null;
        String resultMessage = null;
        if (response != null) {
            if (response.getMessages() != null) {
                MessageTypeEnum responseCode = response.getMessages().getResultCode();
                resultCode = response.getMessages().getResultCode().value();
                log.info("Create Payment Profile Result Code: " + responseCode);
                if (response.getMessages() != null && response.getMessages().getMessage() != null
                        && response.getMessages().getMessage().get(0) != null) {
                    messageCode = response.getMessages().getMessage().get(0).getCode();
                    resultMessage = response.getMessages().getMessage().get(0).getText();
                    log.info("Create Payment Profile Message Code: " + resultCode);
                    log.info("Create Payment Profile Message Text: " + resultMessage);
                }
            }
        }
        String newProfileID = response.getCustomerProfileId();
        log.info("newProfileID: " + newProfileID);
        // Only a non-empty new id is saved, passed to CustomerProcessor.updateCustomer as a single
        // cimProfileID entry.
        if (newProfileID != null && newProfileID.length() > 0) {
            CustomerProcessor customerProcessor
                    = getBusinessObjectFactory().createObject(CustomerProcessor.class);
            customerProcessor.updateCustomer(
                    Collections.singletonMap("cimProfileID", newProfileID));
        }
        // The new id is returned under newProfileID together with the first gateway message.
        Map result = new HashMap();
        result.put("resultCode", resultCode);
        result.put("messageCode", messageCode);
        result.put("resultMessage", resultMessage);
        result.put("newProfileID", newProfileID);
        return result;
    }

    /**
     * Get all payment profiles for a customer.
     */
    @SuppressWarnings("unused")
    public List<CustomerPaymentProfileMaskedType> retrievePaymentProfiles(String cimProfileID, boolean includeExpired) {
        // Collects the customer's payment profiles, optionally dropping expired cards. The list is
        // empty, not null, when the profile has none.
        List<CustomerPaymentProfileMaskedType> paymentProfiles = new ArrayList<CustomerPaymentProfileMaskedType>();
        Environment env = configureEnvironment(null);
        ApiOperationBase.setEnvironment(env);
        MerchantAuthenticationType merchnatAuthentication = configureMerchantAuthentication(null);
        ApiOperationBase.setMerchantAuthentication(merchnatAuthentication);
        GetCustomerProfileRequest apiRequest = new GetCustomerProfileRequest();
        apiRequest.setCustomerProfileId(cimProfileID);
        // Unmasked expiration dates are requested so that the expiry filter below can parse them
        // as yyyy-MM.
        apiRequest.setUnmaskExpirationDate(Boolean.TRUE);
        GetCustomerProfileController controller = new GetCustomerProfileController(apiRequest);
        controller.execute();
        GetCustomerProfileResponse response = (GetCustomerProfileResponse) controller.getApiResponse();
        // Make sure that all objects are not null before attempting to retrieve data from them.
        String resultCode = null;
        String messageCode = null;
        String resultMessage = null;
        // The messages are only logged. The result depends solely on the profile data, and an
        // error response simply yields an empty list.
        if (response != null && response.getMessages() != null) {
            MessageTypeEnum responseCode = response.getMessages().getResultCode();
            resultCode = response.getMessages().getResultCode().value();
            log.info("Create Payment Profile Result Code: " + responseCode);
            if (response.getMessages() != null && response.getMessages().getMessage() != null
                    && response.getMessages().getMessage().get(0) != null) {
                messageCode = response.getMessages().getMessage().get(0).getCode();
                resultMessage = response.getMessages().getMessage().get(0).getText();
                log.info("Retrieve Payment Profiles resultCode: " + resultCode);
                log.info("Retrieve Payment Profiles Message Code: " + messageCode);
                log.info("Retrieve Payment Profiles Message Text: " + resultMessage);
            }
        }
        // Profiles with no payment are always skipped, and non-card payments are always kept.
        // Cards are kept without any date check when includeExpired is true.
        if (response.getProfile() != null && response.getProfile().getPaymentProfiles() != null) {
            for (CustomerPaymentProfileMaskedType profile : response.getProfile().getPaymentProfiles()) {
                if (profile.getPayment() != null && profile.getPayment().getCreditCard() != null) {
                    if (includeExpired) {
                        paymentProfiles.add(profile);
                    } else {
                        // While filtering, a card with a missing or unparsable expiration date is
                        // left out. Parse failures are logged, not thrown.
                        if (profile.getPayment().getCreditCard().getExpirationDate() != null) {
                            String expirationDateStr = profile.getPayment().getCreditCard().getExpirationDate();
                            try {
                                // The date parses to the first day of its month, and one month is
                                // added before the comparison. So "2024-05" becomes 1 June 2024,
                                // and the card counts as expired only once now is past that,
                                // staying valid through its whole expiry month.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
                                Date expirationDate = formatter.parse(expirationDateStr);
                                Calendar now = Calendar.getInstance(getUser().getLocale());
                                Calendar cal = Calendar.getInstance(getUser().getLocale());
                                cal.setTime(expirationDate);
                                cal.add(Calendar.MONTH, 1);
                                if (cal.before(now)) {
                                    log.info("Skipping expired credit card profile: " + expirationDateStr);
                                } else {
                                    paymentProfiles.add(profile);
                                }
                            } catch (ParseException e) {
                                log.error("Error parsing dateTime: " + expirationDateStr, e);
                            }
                        }
                    }
                } else if (profile.getPayment() != null) {
                    paymentProfiles.add(profile);
                }
            }
            // The logged count is the number of profiles kept after filtering.
            log.info("Found existing payment profiles: " + paymentProfiles.size());
        }
        return paymentProfiles;
    }

    /**
     * Retrieves a single payment profile.
     */
    public CustomerPaymentProfileMaskedType retrievePaymentProfile(String cimProfileID, String cimPaymentProfileID) throws Exception {
        // Returns the first profile whose id equals cimPaymentProfileID, or null when none
        // matches. Because it reuses retrievePaymentProfiles, a profile without payment data can
        // never be found, and each call fetches the whole customer profile from the gateway.
        CustomerPaymentProfileMaskedType paymentProfile = null;
        // read all profiles, including expired ones, and pick the one with the matching id
        List<CustomerPaymentProfileMaskedType> profiles = retrievePaymentProfiles(cimProfileID, true);
        for (CustomerPaymentProfileMaskedType thisProfile : profiles) {
            if (thisProfile.getCustomerPaymentProfileId().equals(cimPaymentProfileID)) {
                paymentProfile = thisProfile;
                break;
            }
        }
        return paymentProfile;
    }

    /**
     * Copies the billing address of a payment profile into a billing address form.
     */
    public void copyPaymentPaymentProfileToAddressForm(CustomerPaymentProfileMaskedType paymentProfile,
                                                       BillingAddressForm form) {
        // Copies the name, company, address, city, state, postal code, country and first phone. An
        // address joined from two lines by configureBillingAddress comes back whole in
        // billingAddress1. Nothing changes when the profile has no billTo.
        if (paymentProfile.getBillTo() != null) {
            form.setBillingAddress1(paymentProfile.getBillTo().getAddress());
            form.setBillingCity(paymentProfile.getBillTo().getCity());
            form.setBillingOrganization(paymentProfile.getBillTo().getCompany());
            form.setBillingCountry(paymentProfile.getBillTo().getCountry());
            form.setBillingFirstName(paymentProfile.getBillTo().getFirstName());
            form.setBillingLastName(paymentProfile.getBillTo().getLastName());
            form.setBillingPhone1(paymentProfile.getBillTo().getPhoneNumber());
            form.setBillingState(paymentProfile.getBillTo().getState());
            form.setBillingPostalCode(paymentProfile.getBillTo().getZip());
        }
    }

    /**
     * Edit a customer payment profile.
     */
    @SuppressWarnings({ "unused", "rawtypes" })
    public Map editPaymentProfile(Map parameters) {

        // Replaces an existing payment profile's billing address and payment with values built
        // from the parameters.
        Environment env = configureEnvironment(parameters);
        ApiOperationBase.setEnvironment(env);
        ApiOperationBase.setMerchantAuthentication(configureMerchantAuthentication(parameters));
        UpdateCustomerPaymentProfileRequest apiRequest = new UpdateCustomerPaymentProfileRequest();
        String customerProfileID = null;
        // The customer profile id comes from the parameter or from the logged-in customer, as in
        // createPaymentProfile.
        if (StringUtils.isNotBlank((String) parameters.get("customerProfileID"))) {
            customerProfileID = (String) parameters.get("customerProfileID");
        } else {
            customerProfileID = getUser().getCustomer().getCimProfileID();
        }
        apiRequest.setCustomerProfileId(customerProfileID);
        apiRequest.setMerchantAuthentication(configureMerchantAuthentication(parameters));
        if (getUser().getOrder() != null) {
            apiRequest.setRefId(Integer.toString(getUser().getOrder().getOrderID()));
        }
        CustomerPaymentProfileExType paymentProfileType = new CustomerPaymentProfileExType();
        //remember to set the paymentProfileID that you need to update
        paymentProfileType.setCustomerPaymentProfileId((String) parameters.get("paymentProfileID"));
        // Billing and payment are rebuilt entirely from the parameters, with the order's values
        // filling billing gaps. Fields the caller leaves out are sent unset rather than kept from
        // the stored profile.
        paymentProfileType.setBillTo(configureBillingAddress(parameters));
        paymentProfileType.setCustomerType(CustomerTypeEnum.INDIVIDUAL);
        paymentProfileType.setPayment(configurePayment(parameters));
        apiRequest.setPaymentProfile(paymentProfileType);
        //Use this object to indicate whether you want to perform validation on the payment profile you are updating.
        apiRequest.setValidationMode(ValidationModeEnum.NONE);

        UpdateCustomerPaymentProfileController controller = new UpdateCustomerPaymentProfileController(apiRequest);
        controller.execute();
        UpdateCustomerPaymentProfileResponse response = (UpdateCustomerPaymentProfileResponse) controller.getApiResponse();
        String resultCode = null;
        String messageCode = null;
        String resultMessage = null;
        // Only the gateway's result and first message are returned; no profile data comes back.
        if (response != null) {
            if (response.getMessages() != null) {
                resultCode = response.getMessages().getResultCode().value();
                MessageTypeEnum responseCode = response.getMessages().getResultCode();
                log.info("Update Payment Profile Result Code: " + responseCode);
                if (response.getMessages() != null && response.getMessages().getMessage() != null
                        && response.getMessages().getMessage().get(0) != null) {
                    messageCode = response.getMessages().getMessage().get(0).getCode();
                    resultMessage = response.getMessages().getMessage().get(0).getText();
                    log.info("Update Payment Profile resultCode: " + resultCode);
                    log.info("Update Payment Profile Message Code: " + messageCode);
                    log.info("Update Payment Profile Message Text: " + resultMessage);
                }
            }
        }
        Map result = new HashMap();
        result.put("resultCode", resultCode);
        result.put("messageCode", messageCode);
        result.put("resultMessage", resultMessage);
        return result;
    }

    /**
     * Delete a customer payment profile.
     */
    @SuppressWarnings({ "unused", "rawtypes" })
    public Map deletePaymentProfile(Map parameters) {
        // Removes one payment profile from a customer profile and reports the gateway's first
        // message.
        Environment env = configureEnvironment(parameters);
        ApiOperationBase.setEnvironment(env);
        ApiOperationBase.setMerchantAuthentication(configureMerchantAuthentication(parameters));
        // Create the API Request object
        DeleteCustomerPaymentProfileRequest apiRequest = new DeleteCustomerPaymentProfileRequest();
        String customerProfileID = null;
        // The customer profile id comes from the parameter or from the logged-in customer, as in
        // the other profile methods.
        if (StringUtils.isNotBlank((String) parameters.get("customerProfileID"))) {
            customerProfileID = (String) parameters.get("customerProfileID");
        } else {
            customerProfileID = getUser().getCustomer().getCimProfileID();
        }
        apiRequest.setCustomerProfileId(customerProfileID);
        apiRequest.setMerchantAuthentication(configureMerchantAuthentication(parameters));
        // paymentProfileID names the payment profile to delete within the resolved customer
        // profile.
        apiRequest.setCustomerPaymentProfileId((String) parameters.get("paymentProfileID"));
        DeleteCustomerPaymentProfileController controller = new DeleteCustomerPaymentProfileController(apiRequest);
        controller.execute();
        DeleteCustomerPaymentProfileResponse response = (DeleteCustomerPaymentProfileResponse) controller.getApiResponse();
        String resultCode = null;
        String messageCode = null;
        String resultMessage = null;
        if (response != null) {
            if (response.getMessages() != null) {
                resultCode = response.getMessages().getResultCode().value();
                MessageTypeEnum responseCode = response.getMessages().getResultCode();
                log.info("Delete Payment Profile Result Code: " + responseCode);
                if (response.getMessages() != null && response.getMessages().getMessage() != null
                        && response.getMessages().getMessage().get(0) != null) {
                    messageCode = response.getMessages().getMessage().get(0).getCode();
                    resultMessage = response.getMessages().getMessage().get(0).getText();
                    log.info("Delete Payment Profile resultCode: " + resultCode);
                    log.info("Delete Payment Profile Message Code: " + messageCode);
                    log.info("Delete Payment Profile Message Text: " + resultMessage);
                }
            }
        }
        Map result = new HashMap();
        result.put("resultCode", resultCode);
        result.put("messageCode", messageCode);
        result.put("resultMessage", resultMessage);
        return result;
    }

    // ----------------------------------------------------------------------------
    //   Hosted Payment Page Implementation
    // ----------------------------------------------------------------------------

    /**
     * Requests a token for a hosted customer profile page.
     */
    @SuppressWarnings({ "unused", "rawtypes" })
    public Map hostedProfilePage(Map parameters) {
        // Requests a token for the gateway-hosted page where a customer manages stored payment
        // profiles.
        Environment env = configureEnvironment(parameters);
        ApiOperationBase.setEnvironment(env);
        ApiOperationBase.setMerchantAuthentication(configureMerchantAuthentication(parameters));
        GetHostedProfilePageRequest apiRequest = new GetHostedProfilePageRequest();
        // The id comes from the cimProfileID parameter, a different key from the customerProfileID
        // used by the other profile methods, and there is no fallback to the logged-in customer.
        apiRequest.setCustomerProfileId((String) parameters.get("cimProfileID"));
        ArrayOfSetting alist = new ArrayOfSetting();
        String authorizeNetHostedIFrameCommunicatorUrl = getSettings().getValue("authorizeNetHostedIFrameCommunicatorUrl");
        String customerSecureURL = getSettings().getValue("customerSecureURL");

        SettingType setting = new SettingType();
        setting.setSettingName("hostedProfileIFrameCommunicatorUrl");
        // The communicator URL is the customerSecureURL setting with the communicator path
        // appended directly, with no separator added between them.
        setting.setSettingValue(customerSecureURL + authorizeNetHostedIFrameCommunicatorUrl);
        alist.getSetting().add(setting);

        String hostedProfileBillingAddressRequired = getSettings().getValue("authorizeNetHostedRequireBillingAddress");
        setting = new SettingType();
        setting.setSettingName("hostedProfileBillingAddressRequired");
        // Only "0" turns the requirement off; a missing setting or any other value sends "true".
        setting.setSettingValue("0".equals(hostedProfileBillingAddressRequired) ? "false" : "true");
        alist.getSetting().add(setting);

        apiRequest.setHostedProfileSettings(alist);
        GetHostedProfilePageController controller = new GetHostedProfilePageController(apiRequest);
        controller.execute();

        GetHostedProfilePageResponse response = controller.getApiResponse();
        String resultCode = null;
        String messageCode = null;
        String resultMessage = null;
        String accountHostedPageToken = null;
        // The token is read whenever a response exists, whatever the result code, so resultCode
        // must be checked along with it.
        if (response != null) {
            accountHostedPageToken = response.getToken();
            if (response.getMessages() != null) {
                resultCode = response.getMessages().getResultCode().value();
                MessageTypeEnum responseCode = response.getMessages().getResultCode();
                log.info("GetHostedProfilePage Result Code: " + responseCode);
                if (response.getMessages() != null && response.getMessages().getMessage() != null
                        && response.getMessages().getMessage().get(0) != null) {
                    messageCode = response.getMessages().getMessage().get(0).getCode();
                    resultMessage = response.getMessages().getMessage().get(0).getText();
                    log.info("GetHostedProfilePage resultCode: " + resultCode);
                    log.info("GetHostedProfilePage Message Code: " + messageCode);
                    log.info("GetHostedProfilePage Message Text: " + resultMessage);
                }
            }
        }
        Map result = new HashMap();
        result.put("resultCode", resultCode);
        result.put("messageCode", messageCode);
        result.put("resultMessage", resultMessage);
        result.put("accountHostedPageToken", accountHostedPageToken);
        return result;
    }

    /**
     * Requests a token for a hosted payment page for the current order.
     */
    @SuppressWarnings({ "unused", "rawtypes", "unchecked" })
    public Map hostedPaymentPage(Map parameters) {

        // Builds a full transaction request for the current order and asks the gateway for a
        // hosted payment page token. The payment itself arrives later through
        // processAcceptHostedResponse.
        Environment env = configureEnvironment(parameters);
        ApiOperationBase.setEnvironment(env);
        ApiOperationBase.setMerchantAuthentication(configureMerchantAuthentication(parameters));
        GetHostedPaymentPageRequest apiRequest = new GetHostedPaymentPageRequest();

        // The transaction type is chosen exactly as in process and written into the caller's map,
        // where initTransactionRequest reads it.
        String authorizeNetTxType = getSettings().getValue("authorizeNetTxType");
        if (authorizeNetTxType.equals("AUTH_CAPTURE")) {
            parameters.put("TransactionType", TransactionTypeEnum.AUTH_CAPTURE_TRANSACTION.value());
        } else {
            parameters.put("TransactionType", TransactionTypeEnum.AUTH_ONLY_TRANSACTION.value());
        }
        TransactionRequestType txnRequest = initTransactionRequest(parameters);
        txnRequest.setSolution(configureSolution(ApiOperationBase.getEnvironment()));

        // With profiles enabled, only a customer profile id is attached, taken from the parameter
        // or from the logged-in customer, with no payment profile. Guests, or customers without a
        // CIM id, get no profile element.
        if ("1".equals(getSettings().getValue("authorizeNetEnableCustomerProfiles"))) {
            CustomerProfilePaymentType profileType = new CustomerProfilePaymentType();
            String cimProfileID = null;
            if (StringUtils.isNotBlank((String) parameters.get("customerProfileID"))) {
                cimProfileID = (String) parameters.get("customerProfileID");
            } else if (getUser().getCustomer() != null) {
                cimProfileID = getUser().getCustomer().getCimProfileID();
            }
            if (StringUtils.isNotBlank(cimProfileID)) {
                profileType.setCustomerProfileId(cimProfileID);
                txnRequest.setProfile(profileType);
            }
        }

        // The billing address is sent only when the user has an order.
        if (getUser() != null && getUser().getOrder() != null) {
            txnRequest.setBillTo(configureBillingAddress(parameters));
        }

        // Order matters here: configureCustomerIdInSessionAndTransactionRequest runs after
        // configureReferenceFields and replaces the customer element it set. The gateway therefore
        // records the session reference id that processAcceptHostedResponse and
        // isConfirmedByGateway compare later. Each call stores a fresh id, so only the most
        // recently requested page can complete.
        configureTotals(txnRequest, parameters);
        configureReferenceFields(txnRequest, parameters);
        configureCustomerIdInSessionAndTransactionRequest(txnRequest);
        configureTransactionSettings(txnRequest, parameters);
        if (getUser() != null && getUser().getOrder() != null && getUser().getOrder().firstDelivery() != null) {
            // Code intended for physical goods which need to be shipped.
            txnRequest.setShipTo(configureShippingAddress(parameters));
        }
        // The transaction request must be complete before it is attached. The hosted-page settings
        // below are sent separately.
        apiRequest.setTransactionRequest(txnRequest);

        ArrayOfSetting alist = new ArrayOfSetting();
        SettingType hostedPaymentButton, hostedPaymentStyle, hostedPaymentPayment, hostedPaymentBillingAddress, hostedPaymentCustomer;

        String authorizeNetHostedPayText = getSettings().getValue("authorizeNetHostedPayText");
        String authorizeNetIntegrationMethod = getSettings().getValue("authorizeNetIntegrationMethod");
        String authorizeNetHostedIFrameCommunicatorUrl = getSettings().getValue("authorizeNetHostedIFrameCommunicatorUrl");
        String authorizeNetHostedBgColor = getSettings().getValue("authorizeNetHostedBgColor");
        String securityCodeRequired = getSettings().getValue("securityCodeRequired");
        String authorizeNetHostedShowCreditCard = getSettings().getValue("authorizeNetHostedShowCreditCard");
        String authorizeNetHostedShowBankAccount = getSettings().getValue("authorizeNetHostedShowBankAccount");
        String useImageVerificationWithCCInfo = getSettings().getValue("useImageVerificationWithCCInfo");
        String authorizeNetHostedShowBillingAddress = getSettings().getValue("authorizeNetHostedShowBillingAddress");
        String authorizeNetHostedRequireBillingAddress = getSettings().getValue("authorizeNetHostedRequireBillingAddress");
        String authorizeNetHostedShowEmail = getSettings().getValue("authorizeNetHostedShowEmail");
        String authorizeNetHostedRequireEmail = getSettings().getValue("authorizeNetHostedRequireEmail");
        String authorizeNetHostedAddPaymentProfile = getSettings().getValue("authorizeNetHostedAddPaymentProfile");
        String customerSecureURL = getSettings().getValue("customerSecureURL");

        // Button text and background color are sent only when they are configured and non-blank.
        if (StringUtils.isNotBlank(authorizeNetHostedPayText)) {
            Map hostedPaymentButtonOptions = new HashMap();
            hostedPaymentButtonOptions.put("text", authorizeNetHostedPayText);
            hostedPaymentButton = createJsonSetting("hostedPaymentButtonOptions", hostedPaymentButtonOptions);
            alist.getSetting().add(hostedPaymentButton);
        }

        if (StringUtils.isNotBlank(authorizeNetHostedBgColor)) {
            Map hostedPaymentStyleOptions = new HashMap();
            hostedPaymentStyleOptions.put("bgColor", authorizeNetHostedBgColor);
            hostedPaymentStyle = createJsonSetting("hostedPaymentStyleOptions", hostedPaymentStyleOptions);
            alist.getSetting().add(hostedPaymentStyle);
        }

        Map hostedPaymentPaymentOptions = new HashMap();
        // These flags default to true: only the exact value "0" turns one off, so an unset setting
        // shows or requires the option. Each options map is serialized to JSON by
        // createJsonSetting.
        hostedPaymentPaymentOptions.put("cardCodeRequired", !"0".equals(securityCodeRequired));
        hostedPaymentPaymentOptions.put("showCreditCard", !"0".equals(authorizeNetHostedShowCreditCard));
        hostedPaymentPaymentOptions.put("showBankAccount", !"0".equals(authorizeNetHostedShowBankAccount));
        hostedPaymentPayment = createJsonSetting("hostedPaymentPaymentOptions", hostedPaymentPaymentOptions);
        alist.getSetting().add(hostedPaymentPayment);

        // Captcha works the other way round and is added only when the setting is exactly "1".
        if ("1".equals(useImageVerificationWithCCInfo)) {
            Map hostedPaymentSecurityOptions = new HashMap();
            hostedPaymentSecurityOptions.put("captcha", true);
            SettingType hostedPaymentSecurity = createJsonSetting("hostedPaymentSecurityOptions", hostedPaymentSecurityOptions);
            alist.getSetting().add(hostedPaymentSecurity);
        }

        Map hostedPaymentBillingAddressOptions = new HashMap();
        // The billing-address and customer options follow the same rule, where only "0" turns a
        // flag off.
        hostedPaymentBillingAddressOptions.put("show", !"0".equals(authorizeNetHostedShowBillingAddress));
        hostedPaymentBillingAddressOptions.put("required", !"0".equals(authorizeNetHostedRequireBillingAddress));
        hostedPaymentBillingAddress = createJsonSetting("hostedPaymentBillingAddressOptions", hostedPaymentBillingAddressOptions);
        alist.getSetting().add(hostedPaymentBillingAddress);

        Map hostedPaymentCustomerOptions = new HashMap();
        hostedPaymentCustomerOptions.put("showEmail", !"0".equals(authorizeNetHostedShowEmail));
        hostedPaymentCustomerOptions.put("requiredEmail", !"0".equals(authorizeNetHostedRequireEmail));
        hostedPaymentCustomerOptions.put("addPaymentProfile", !"0".equals(authorizeNetHostedAddPaymentProfile));
        hostedPaymentCustomer = createJsonSetting("hostedPaymentCustomerOptions", hostedPaymentCustomerOptions);
        alist.getSetting().add(hostedPaymentCustomer);

        // Only the exact method AcceptHostedIframe adds these two settings, while
        // processAcceptHostedResponse accepts any method that starts with AcceptHosted. The
        // setting must be configured because equals is called on it.
        if (authorizeNetIntegrationMethod.equals("AcceptHostedIframe")) {
            // In the iFrame the receipt is hidden and the response goes through the iFrame communicator.
            Map hostedPaymentReturnOptions = new HashMap();
            hostedPaymentReturnOptions.put("showReceipt", false);
            SettingType hostedPaymentReturn = createJsonSetting("hostedPaymentReturnOptions", hostedPaymentReturnOptions);
            alist.getSetting().add(hostedPaymentReturn);

            Map hostedPaymentIFrameCommunicatorOptions = new HashMap();
            // The URL is built the same way as in hostedProfilePage, from the secure base URL
            // followed by the communicator path.
            hostedPaymentIFrameCommunicatorOptions.put("url", customerSecureURL + authorizeNetHostedIFrameCommunicatorUrl);
            SettingType hostedPaymentIFrameCommunicatorUrl = createJsonSetting("hostedPaymentIFrameCommunicatorUrl", hostedPaymentIFrameCommunicatorOptions);
            alist.getSetting().add(hostedPaymentIFrameCommunicatorUrl);
        }

        apiRequest.setHostedPaymentSettings(alist);

        GetHostedPaymentPageController controller = new GetHostedPaymentPageController(apiRequest);
        controller.execute();
        GetHostedPaymentPageResponse response = controller.getApiResponse();
        String resultCode = null;
        String messageCode = null;
        String resultMessage = null;
        String hostedPageToken = null;

        // As in hostedProfilePage, the token is read whenever a response exists, so resultCode
        // must be checked before it is used.
        if (response != null) {
            hostedPageToken = response.getToken();
            if (response.getMessages() != null) {
                resultCode = response.getMessages().getResultCode().value();
                MessageTypeEnum responseCode = response.getMessages().getResultCode();
                log.info("GetHostedPaymentPage Result Code: " + responseCode);
                if (response.getMessages() != null && response.getMessages().getMessage() != null
                        && response.getMessages().getMessage().get(0) != null) {
                    messageCode = response.getMessages().getMessage().get(0).getCode();
                    resultMessage = response.getMessages().getMessage().get(0).getText();
                    log.info("GetHostedPaymentPage resultCode: " + resultCode);
                    log.info("GetHostedPaymentPage Message Code: " + messageCode);
                    log.info("GetHostedPaymentPage Message Text: " + resultMessage);
                }
            }
        }
        Map result = new HashMap();
        result.put("resultCode", resultCode);
        result.put("messageCode", messageCode);
        result.put("resultMessage", resultMessage);
        result.put("hostedPageToken", hostedPageToken);
        return result;
    }

    // Stores a random reference id in the session and sends it as the customer id, so the
    // Accept Hosted response can be matched to this session.
    private String configureCustomerIdInSessionAndTransactionRequest(TransactionRequestType txnRequest) {
        // The random UUID string is cut to its first 20 characters, hyphens included, so
        // "123e4567-e89b-12d3-a456-426614174000" gives "123e4567-e89b-12d3-a".
        String refId = UUID.randomUUID().toString().substring(0, 20);
        // The user's custom map is created on first use so the id has somewhere to live between
        // the page request and the response.
        if (getUser().getCustomMap() == null) {
            getUser().setCustomMap(new HashMap());
        }
        // This overwrites any id stored by an earlier page request. processAcceptHostedResponse
        // removes the id once a response matches it.
        getUser().getCustomMap().put("AcceptHostedCustomerId", refId);
        CustomerDataType customer = new CustomerDataType();
        customer.setId(refId);
        txnRequest.setCustomer(customer);
        return refId;
    }

    /**
     * Creates a setting whose value is the options map written as JSON.
     **/
    @SuppressWarnings({ "rawtypes" })
    private SettingType createJsonSetting(String settingName, Map options) {
        // The name is set before serialization, so if writeValueAsString fails the setting keeps
        // its name with no value and is still added to the request.
        SettingType setting = new SettingType();
        try {
            setting.setSettingName(settingName);
            ObjectMapper mapper = new ObjectMapper();
            // Jackson writes String and Boolean entries as JSON values, so a map holding text "Pay
            // now" becomes {"text":"Pay now"}. Key order follows the HashMap's iteration order.
            setting.setSettingValue(mapper.writeValueAsString(options));
        } catch (Exception e) {
            log.error("Exception creating JSON string (swallowing): ", e);
        }
        return setting;
    }
}
