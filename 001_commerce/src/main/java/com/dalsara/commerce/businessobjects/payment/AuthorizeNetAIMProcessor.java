package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.daos.payment.PaymentDAO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import net.authorize.Environment;
import net.authorize.api.contract.v1.ArrayOfSetting;
import net.authorize.api.contract.v1.CreateTransactionRequest;
import net.authorize.api.contract.v1.CreateTransactionResponse;
import net.authorize.api.contract.v1.CreditCardType;
import net.authorize.api.contract.v1.CustomerAddressType;
import net.authorize.api.contract.v1.CustomerDataType;
import net.authorize.api.contract.v1.ExtendedAmountType;
import net.authorize.api.contract.v1.MerchantAuthenticationType;
import net.authorize.api.contract.v1.MessageTypeEnum;
import net.authorize.api.contract.v1.MessagesType;
import net.authorize.api.contract.v1.NameAndAddressType;
import net.authorize.api.contract.v1.OpaqueDataType;
import net.authorize.api.contract.v1.OrderType;
import net.authorize.api.contract.v1.PaymentType;
import net.authorize.api.contract.v1.SettingType;
import net.authorize.api.contract.v1.TransactionRequestType;
import net.authorize.api.contract.v1.TransactionResponse;
import net.authorize.api.contract.v1.TransactionTypeEnum;
import net.authorize.api.controller.CreateTransactionController;
import net.authorize.api.controller.base.ApiOperationBase;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides API bindings to process a transaction using the Authorize.net XML
 * API.
 */
public class AuthorizeNetAIMProcessor extends BasePaymentProcessor implements PaymentProcessor
{

  static Log log = LogFactory.getLog(AuthorizeNetAIMProcessor.class);

  /**
   * Configures request based on input parameters and submits the request to the
   * payment processor, then configures an appropriate response based on the
   * results.
   *
   * @param parameters Request parameters provided to the processor.
   * @return Response to the caller.
   */
  @Override
  public Map process(Map parameters) throws Exception
  {
    log.info("Processing payment.");
    Map response;

    // This setting must be present. Any value other than "AUTH_CAPTURE" results in an auth-only
    // transaction.
    String authorizeNetTxType = getSettings().getValue("authorizeNetTxType");

    if (authorizeNetTxType.equals("AUTH_CAPTURE"))
    {
      parameters.put("TransactionType", TransactionTypeEnum.AUTH_CAPTURE_TRANSACTION.value());
    }
    else
    {
      parameters.put("TransactionType", TransactionTypeEnum.AUTH_ONLY_TRANSACTION.value());
    }

    response = processTransaction(parameters);

    return response;
  }

  /**
   * Configures request based on input parameters and submits the request to the
   * payment processor, then configures an appropriate response based on the
   * results.
   *
   * @param parameters Request parameters provided to the processor.
   * @return Response to the caller.
   */
  public Map processAuthOnly(Map parameters) throws Exception
  {
    log.info("Processing auth capture.");
    Map response;

    // Whatever transaction type the caller passed is overwritten, so this method always sends an
    // authorization only.
    parameters.put("TransactionType", TransactionTypeEnum.AUTH_ONLY_TRANSACTION.value());

    response = processTransaction(parameters);

    return response;
  }

  /**
   * Configures request based on input parameters and submits the request to the
   * payment processor, then configures an appropriate response based on the
   * results.
   *
   * @param parameters Request parameters provided to the processor.
   * @return Response to the caller.
   */
  public Map processAuthCapture(Map parameters) throws Exception
  {
    log.info("Processing auth capture.");
    Map response;

    parameters.put("TransactionType", TransactionTypeEnum.AUTH_CAPTURE_TRANSACTION.value());

    response = processTransaction(parameters);

    return response;
  }

  /**
   * Configures request based on input parameters and submits the request to the
   * payment processor, then configures an appropriate response based on the
   * results.
   *
   * @param parameters Request parameters provided to the processor.
   * @return Response to the caller.
   */
  public Map processPriorAuthCapture(Map parameters) throws Exception
  {
    log.info("Processing prior auth capture.");
    Map response;

    // A prior-auth capture settles an earlier authorization. It relies on "x_trans_id" being set
    // in the parameters.
    parameters.put("TransactionType", TransactionTypeEnum.PRIOR_AUTH_CAPTURE_TRANSACTION.value());

    response = processTransaction(parameters);

    return response;
  }

  /**
   * Configures request based on input parameters and submits the request to the
   * payment processor, then configures an appropriate response based on the
   * results.
   *
   * @param parameters Request parameters provided to the processor.
   * @return Response to the caller.
   */
  @Override
  public Map processVoid(Map parameters) throws Exception
  {
    log.info("Processing void.");
    Map response;

    // A void also relies on "x_trans_id" to name the transaction being cancelled.
    parameters.put("TransactionType", TransactionTypeEnum.VOID_TRANSACTION.value());

    response = processTransaction(parameters);

    return response;
  }

  /**
   * Configures and submits the request to the payment processor, then
   * configures an appropriate response based on the results.
   *
   * @param parameters Request parameters provided to the processor.
   * @return Response to the caller.
   */
  protected Map processTransaction(Map parameters) throws Exception
  {
    log.info("Processing transaction.");

    // These are static settings on the SDK base class, so they apply to every controller created
    // afterwards. Each transaction sets them again before it builds a request.
    ApiOperationBase.setEnvironment(configureEnvironment(parameters)); // Environment.PRODUCTION, Environment.SANDBOX
    ApiOperationBase.setMerchantAuthentication(configureMerchantAuthentication(parameters));

    TransactionRequestType txnRequest = initTransactionRequest(parameters);
    txnRequest.setPayment(configurePayment(parameters));
    configureTotals(txnRequest, parameters);
    configureReferenceFields(txnRequest, parameters);
    configureTransactionSettings(txnRequest, parameters);

    // Addresses are only sent when there is an order to take them from.
    if (getUser() != null && getUser().getOrder() != null)
    {
      // TODO: iterate over billing addresses
      txnRequest.setBillTo(configureBillingAddress(parameters));
    }
    // The ship-to address is built only from the first delivery of the order. Its fields are read
    // from firstDelivery(), which is non-null here.
    if (getUser() != null && getUser().getOrder() != null && getUser().getOrder().firstDelivery() != null)
    {
      // TODO: iterate over shipping addresses from (order)deliveries
      txnRequest.setShipTo(configureShippingAddress(parameters));
    }

    CreateTransactionRequest apiRequest = new CreateTransactionRequest();
    apiRequest.setTransactionRequest(txnRequest);
    CreateTransactionController controller = new CreateTransactionController(apiRequest);
    controller.execute();

    CreateTransactionResponse response = controller.getApiResponse();

    return processResponse(response, parameters);
  }

  /**
   * Configures the endpoint for the transaction.
   *
   * @param parameters Request parameters provided to the processor.
   */
  protected Environment configureEnvironment(Map parameters)
  {
    // Only the exact value "1" selects the sandbox. A missing setting or any other value sends the
    // request to production.
    String testMode = getSettings().getValue("authorizeNetTestRequest");
    if (testMode != null && testMode.equals("1"))
    {
      return Environment.SANDBOX;
    }
    else
    {
      return Environment.PRODUCTION;
    }
  }

  /**
   * Provides API login identification.
   *
   * @param parameters Request parameters provided to the processor.
   */
  protected MerchantAuthenticationType configureMerchantAuthentication(Map parameters)
  {
    MerchantAuthenticationType merchantAuthenticationType = new MerchantAuthenticationType();
    merchantAuthenticationType.setName(getSettings().getValue("authorizeNetLoginID"));
    merchantAuthenticationType.setTransactionKey(getSettings().getValue("authorizeNetTxKey"));
    return merchantAuthenticationType;
  }

  /**
   * Configures the type of transaction.
   *
   * @param parameters Request parameters provided to the processor.
   */
  protected TransactionRequestType initTransactionRequest(Map parameters)
  {
    TransactionRequestType txnRequest = new TransactionRequestType();
    txnRequest.setCurrencyCode(getSettings().getValue("currencyCode"));
    txnRequest.setTransactionType((String) parameters.get("TransactionType"));
    // The reference transaction ID comes from "x_trans_id". Prior-auth captures and voids need it
    // to name the original transaction.
    txnRequest.setRefTransId((String) parameters.get("x_trans_id"));
    return txnRequest;
  }

  /**
   * Configures the credit card and related details.
   *
   * @param parameters Request parameters provided to the processor.
   */
  protected PaymentType configurePayment(Map parameters)
  {
    PaymentType paymentType = new PaymentType();
    // In Accept.js mode only the opaque token is sent, and the card number, expiry and security
    // code parameters are ignored.
    if ("1".equals(getSettings().getValue("authorizeNetEnableAcceptJS")))
    {
      OpaqueDataType opaqueData = new OpaqueDataType();
      opaqueData.setDataDescriptor((String) parameters.get("acceptJsDataDesc"));
      opaqueData.setDataValue((String) parameters.get("acceptJsDataValue"));
      paymentType.setOpaqueData(opaqueData);
    }
    else
    {
      CreditCardType creditCard = new CreditCardType();
      creditCard.setCardNumber((String) parameters.get("decryptedNumber"));
      if (parameters.get("creditCardExpirationMonth") != null && parameters.get("creditCardExpirationYear") != null)
      {
        // The month and year are joined without a separator or padding. For example, "12" and
        // "2025" give "122025".
        creditCard.setExpirationDate(parameters.get("creditCardExpirationMonth").toString() + parameters.get("creditCardExpirationYear").toString());
      }
      if (parameters.get("creditCardSecurityCode") != null)
      {
        creditCard.setCardCode((String) parameters.get("creditCardSecurityCode"));
      }
      paymentType.setCreditCard(creditCard);
    }
    return paymentType;
  }

  /**
   * Configures the totals for the transaction.
   *
   * @param parameters Request parameters provided to the processor.
   */
  protected void configureTotals(TransactionRequestType txnRequest, Map parameters)
  {
    // 1. Total = txnRequest.x_amount (note that ExtendedAmountType is not used 
    // since the Total element has no expectation to itemize other values):
    if (getUser() != null && getUser().getOrder() != null && parameters.get("x_amount") == null && getUser().getOrder().getTotal() != null)
    {
      // The order total is used only when no explicit "x_amount" was passed in. When there is no
      // order and no "x_amount", no amount is set on the request at all.
      Double total = getUser().getOrder().getTotal();
      total = utils().roundForMoney(total);
      // The rounded amount is also stored under "amount", which processSuccessResponse copies into
      // the payment's second value field. Example: a total of 12.5 is sent and stored as 12.50.
      parameters.put("amount", new BigDecimal(total).setScale(2, RoundingMode.HALF_UP));
      txnRequest.setAmount(new BigDecimal(total).setScale(2, RoundingMode.HALF_UP));
    }
    else if (parameters.get("x_amount") != null)
    {
      // "x_amount" must be a String holding a decimal number, or this line throws. The value is
      // scaled to two places, so "7.125" becomes 7.13 under HALF_UP.
      parameters.put("amount", new BigDecimal((String) parameters.get("x_amount")).setScale(2, RoundingMode.HALF_UP));
      txnRequest.setAmount(new BigDecimal((String) parameters.get("x_amount")).setScale(2, RoundingMode.HALF_UP));
    }

    // 2. Shipping = txnRequest.x_freight:
    ExtendedAmountType freight = new ExtendedAmountType();
    freight.setName("Freight");
    // Freight follows the same precedence as the total: the order's shipping is used unless
    // "x_freight" is given. When neither exists, no shipping element is sent.
    if (getUser() != null && getUser().getOrder() != null && parameters.get("x_freight") == null && getUser().getOrder().getShipping() != null)
    {
      Double shipping = getUser().getOrder().getShipping();
      shipping = utils().roundForMoney(shipping);
      freight.setAmount(new BigDecimal(shipping).setScale(2, RoundingMode.HALF_UP));
      txnRequest.setShipping(freight);

    }
    else if (parameters.get("x_freight") != null)
    {
      freight.setAmount(new BigDecimal((String) parameters.get("x_freight")).setScale(2, RoundingMode.HALF_UP));
      txnRequest.setShipping(freight);
    }

    // 3. Tax = txnRequest.x_tax:
    ExtendedAmountType tax = new ExtendedAmountType();
    tax.setName("tax");
    // Tax follows the same precedence: the order's tax is used unless "x_tax" is given. When
    // neither exists, no tax element is sent.
    if (getUser() != null && getUser().getOrder() != null && parameters.get("x_tax") == null && getUser().getOrder().getTax() != null)
    {
      Double taxAmount = getUser().getOrder().getTax();
      taxAmount = utils().roundForMoney(taxAmount);
      tax.setAmount(new BigDecimal(taxAmount).setScale(2, RoundingMode.HALF_UP));
      txnRequest.setTax(tax);

    }
    else if (parameters.get("x_tax") != null)
    {
      tax.setAmount(new BigDecimal((String) parameters.get("x_tax")).setScale(2, RoundingMode.HALF_UP));
      txnRequest.setTax(tax);
    }

    // 4. Duty = N/A
    // 5. Lines Items = N/A
  }

  protected void configureReferenceFields(TransactionRequestType txnRequest, Map parameters)
  {

    txnRequest.setPoNumber((String) parameters.get("poNumber"));

    OrderType order = new OrderType();
    order.setInvoiceNumber((String) parameters.get("invoiceNumber"));
    order.setDescription((String) parameters.get("description"));
    txnRequest.setOrder(order);

    // Merchant assigned customer ID, used for tracking individual users.
    CustomerDataType customer = new CustomerDataType();
    customer.setId((String) parameters.get("customerID"));
    txnRequest.setCustomer(customer);

    txnRequest.setCustomerIP((String) parameters.get("ipAddress"));
  }

  protected void configureTransactionSettings(TransactionRequestType txnRequest, Map parameters)
  {

    ArrayOfSetting settings = new ArrayOfSetting();

    // emailCustomer  
    // Whether the gateway sends the customer a transaction receipt.
    SettingType emailCustomer = new SettingType();
    emailCustomer.setSettingName("emailCustomer");
    String emailCust = getSettings().getValue("authorizeNetEmailCustomer");
    // Only "1" turns receipts on. Any other value, including a missing setting, sends "FALSE".
    if (emailCust != null && emailCust.equals("1"))
    {
      emailCustomer.setSettingValue("TRUE");
    }
    else
    {
      emailCustomer.setSettingValue("FALSE");
    }
    settings.getSetting().add(emailCustomer);

    // Attach the transaction settings to the transaction request.
    txnRequest.setTransactionSettings(settings);

    // duplicateWindow 
    // This setting indicates the number of seconds subsequent to the original
    // transaction that the duplicate window runs for this transaction.
    SettingType duplicateWindow = new SettingType();
    duplicateWindow.setSettingName("duplicateWindow");
    duplicateWindow.setSettingValue(getSettings().getValue("authorizeNetDupeTxTimeout"));
    // The settings list was already attached to the request above. Adding to it afterwards still
    // sends this setting, because the request holds the same list object.
    settings.getSetting().add(duplicateWindow);
  }

  /**
   * Configures billing address.
   *
   * @param parameters Request parameters provided to the processor.
   */
  protected CustomerAddressType configureBillingAddress(Map parameters)
  {
    CustomerAddressType billTo = new CustomerAddressType();
    if (getUser().getOrder().getFirstName() != null)
    {
      billTo.setFirstName(getUser().getOrder().getFirstName());
    }
    if (getUser().getOrder().getLastName() != null)
    {
      billTo.setLastName(getUser().getOrder().getLastName());
    }
    if (getUser().getOrder().getOrganization() != null)
    {
      billTo.setCompany(getUser().getOrder().getOrganization());
    }
    if (getUser().getOrder().getAddress1() != null)
    {
      billTo.setAddress(getUser().getOrder().getAddress1());
    }
    if (getUser().getOrder().getAddress2() != null)
    {
      // When address2 is present, it is joined to address1 with a space, because the gateway takes
      // a single address line.
      billTo.setAddress(getUser().getOrder().getAddress1() + " " + getUser().getOrder().getAddress2());
    }
    if (getUser().getOrder().getCity() != null)
    {
      billTo.setCity(getUser().getOrder().getCity());
    }
    if (getUser().getOrder().getState() != null)
    {
      billTo.setState(getUser().getOrder().getState());
    }
    if (getUser().getOrder().getPostalCode() != null)
    {
      billTo.setZip(getUser().getOrder().getPostalCode());
    }
    if (getUser().getOrder().getCountry() != null)
    {
      billTo.setCountry(getUser().getOrder().getCountry());
    }
    if (getUser().getOrder().getPhone1() != null)
    {
      billTo.setPhoneNumber(getUser().getOrder().getPhone1());
    }
    if (getUser().getOrder().getPhone2() != null)
    {
      billTo.setFaxNumber(getUser().getOrder().getPhone2());
    }
    if (getUser().getOrder().getEmail1() != null)
    {
      billTo.setEmail(getUser().getOrder().getEmail1());
    }
    return billTo;
  }

  /**
   * Configures shipping/delivery address.
   *
   * @param parameters Request parameters provided to the processor.
   */
  protected NameAndAddressType configureShippingAddress(Map parameters)
  {
    CustomerAddressType shipTo = new CustomerAddressType();
    if (getUser().getOrder().firstDelivery().getFirstName() != null)
    {
      shipTo.setFirstName(getUser().getOrder().firstDelivery().getFirstName());
    }
    if (getUser().getOrder().firstDelivery().getLastName() != null)
    {
      shipTo.setLastName(getUser().getOrder().firstDelivery().getLastName());
    }
    if (getUser().getOrder().firstDelivery().getOrganization() != null)
    {
      shipTo.setCompany(getUser().getOrder().firstDelivery().getOrganization());
    }
    if (getUser().getOrder().firstDelivery().getAddress1() != null)
    {
      shipTo.setAddress(getUser().getOrder().firstDelivery().getAddress1());
    }
    if (getUser().getOrder().firstDelivery().getAddress2() != null)
    {
      // When address2 is present, it is joined to address1 with a space into the single address
      // line.
      shipTo.setAddress(getUser().getOrder().firstDelivery().getAddress1() + " " + getUser().getOrder().firstDelivery().getAddress2());
    }
    if (getUser().getOrder().firstDelivery().getCity() != null)
    {
      shipTo.setCity(getUser().getOrder().firstDelivery().getCity());
    }
    if (getUser().getOrder().firstDelivery().getState() != null)
    {
      shipTo.setState(getUser().getOrder().firstDelivery().getState());
    }
    if (getUser().getOrder().firstDelivery().getPostalCode() != null)
    {
      shipTo.setZip(getUser().getOrder().firstDelivery().getPostalCode());
    }
    if (getUser().getOrder().firstDelivery().getCountry() != null)
    {
      shipTo.setCountry(getUser().getOrder().firstDelivery().getCountry());
    }
    if (getUser().getOrder().firstDelivery().getPhone1() != null)
    {
      shipTo.setPhoneNumber(getUser().getOrder().firstDelivery().getPhone1());
    }
    if (getUser().getOrder().firstDelivery().getPhone2() != null)
    {
      shipTo.setFaxNumber(getUser().getOrder().firstDelivery().getPhone2());
    }
    if (getUser().getOrder().firstDelivery().getEmail1() != null)
    {
      shipTo.setEmail(getUser().getOrder().firstDelivery().getEmail1());
    }
    return shipTo;
  }

  /**
   * Configures a response based on the payment processor's API response.
   */
  protected Map processResponse(CreateTransactionResponse response, Map parameters) throws Exception
  {
    String resultCode = null;
    String resultMessage = null;

    if (response != null)
    {
      // Return an error if the API itself reported one, otherwise go on to
      // check the transaction response
      if (response.getMessages() != null)
      {
        MessageTypeEnum responseCode = response.getMessages().getResultCode();
        log.info("Result Code: " + responseCode);
        // Only the first message is read. Any later messages in the list are ignored.
        if (response.getMessages() != null && response.getMessages().getMessage() != null && response.getMessages().getMessage().get(0) != null)
        {
          resultCode = ((MessagesType.Message) response.getMessages().getMessage().get(0)).getCode();
          resultMessage = ((MessagesType.Message) response.getMessages().getMessage().get(0)).getText();
          log.info("Message Code: " + resultCode);
          log.info("Message Text: " + resultMessage);
        }
        // An API-level error returns here, before the transaction response is read. Other result
        // codes fall through to the transaction response, even when no message was present.
        if (responseCode != null && responseCode == MessageTypeEnum.ERROR)
        {
          return processErrorResponse(parameters, resultCode, resultMessage);
        }
      }

      TransactionResponse transResponse = response.getTransactionResponse();
      if (transResponse != null)
      {
        log.info("Transaction ID: " + transResponse.getTransId());
        log.info("Response Code: " + transResponse.getResponseCode());
        // The first transaction message becomes the result text, which is passed on for error code
        // 3 and for unrecognized codes.
        if (transResponse.getMessages() != null && transResponse.getMessages().getMessage() != null && transResponse.getMessages().getMessage().get(0) != null)
        {
          resultCode = transResponse.getMessages().getMessage().get(0).getCode();
          resultMessage = transResponse.getMessages().getMessage().get(0).getDescription();
          log.info("Transaction Response Code: " + resultCode);
          log.info("Transaction Response Description: " + resultMessage);
        }
        // When the gateway reports a transaction error, its code and text replace any message read
        // above, so errors take precedence over informational messages.
        if (transResponse.getErrors() != null && transResponse.getErrors().getError() != null && transResponse.getErrors().getError().get(0) != null)
        {
          resultCode = transResponse.getErrors().getError().get(0).getErrorCode();
          resultMessage = transResponse.getErrors().getError().get(0).getErrorText();
          log.info("Transaction Error Code: " + resultCode);
          log.info("Transaction Error Description: " + resultMessage);
        }

        // The gateway's response code decides the outcome: 1 is approved, 2 is declined, 3 is an
        // error, 4 is held for review. Any other value, including null, is treated as a failure.
        if (transResponse.getResponseCode() != null && transResponse.getResponseCode().equals("1"))
        {
          // approved
          log.info("Payment Approved");
          return processSuccessResponse(parameters, response);
        }
        else if (transResponse.getResponseCode() != null && transResponse.getResponseCode().equals("2"))
        {
          // declined
          log.info("Payment Declined");
          // For a decline, the caller always gets the fixed text "Credit Card Declined" rather
          // than the gateway's message, but the gateway's code is kept.
          return processErrorResponse(parameters, resultCode, "Credit Card Declined");
        }
        else if (transResponse.getResponseCode() != null && transResponse.getResponseCode().equals("3"))
        {
          // error
          log.info("Payment Error");
          return processErrorResponse(parameters, resultCode, resultMessage);
        }
        else if (transResponse.getResponseCode() != null && transResponse.getResponseCode().equals("4"))
        {
          // held for review - treat as success
          log.info("Held for Review - treating as successful");
          // A transaction held for review is recorded and persisted the same way as an approval,
          // so the caller sees it as a successful payment.
          return processSuccessResponse(parameters, response);
        }
        else
        {
          // fall thru - unrecognized response code - treat as error
          log.info("Not a recognized transaction response code - treating as a failure: " + transResponse.getResponseCode());
          return processErrorResponse(parameters, resultCode, resultMessage);

        }
      }
      else
      {
        // fall thru - null tx response - treat as error
        log.info("Null Transaction Response - treating as a failure");
        return processErrorResponse(parameters, resultCode, resultMessage);
      }

    }
    else
    {
      // fall thru - null response - treat as error
      log.info("Null Response - treating as a failure");
      // A null response, for example when the call did not complete, is reported as a failure
      // using the default error code.
      return processErrorResponse(parameters, resultCode, resultMessage);
    }
  }

  /**
   * Processes a successful payment.
   *
   * @param parameters Payment-related request parameters.
   * @return Map of payment-related parameters to the caller.
   */
  protected Map processSuccessResponse(Map parameters, CreateTransactionResponse response) throws Exception
  {
    Map result = new HashMap();
    // "0" is the success code the caller checks. Error results carry the gateway's code or the
    // default code instead.
    result.put("resultCode", "0");
    // This reads the first transaction message. The response code 1 or 4 is expected to come with
    // at least one message.
    result.put("resultMessage", response.getTransactionResponse().getMessages().getMessage().get(0).getDescription());

    Payment payment = (Payment) getBusinessObjectFactory().createObject("paymentImplementer");
    // Parameter keys that match payment bean properties, such as the decrypted card number, are
    // copied onto the payment before the fields below are set.
    BeanUtils.copyProperties(payment, parameters);
    payment.setStatus("Received");
    payment.setCreated(formatDateTime(new Date()));

    // getClass().getName() runtime / instantiated class
    // getClass().getSuperclass().getName() extended from this class
    payment.setProcessorClassName(getClass().getName());

    // Masked credit card number: 
    // XXXXXXXXXXXX1111
    String creditCardNumberDisplay = null;
    String decryptedNumber = payment.getDecryptedNumber();
    if (decryptedNumber != null)
    {
      // Only the last four characters are kept. The number must be at least four characters long
      // for this substring to succeed.
      creditCardNumberDisplay = "XXXXXXXXXXXX" + decryptedNumber.substring(decryptedNumber.length() - 4, decryptedNumber.length());
      payment.setCreditCardNumberDisplay(creditCardNumberDisplay);
    }

    // The value fields 1 - 8. These are a denormalization.
    // TODO: Mapped in .properties and displayed on invoice.
    // TODO: Mapped in (l10n).properties and displayed expanded on invoice.
    payment.setValueFieldLabels("TRANSACTION_TYPE,AMOUNT,CARD_CODE,RESPONSE_CODE,AVS_CODE,AUTHCODE,TRANSACTION_ID,NONCE");
    payment.setValue1((String) parameters.get("TransactionType"));
    if (parameters.get("amount") != null)
    {
      payment.setValue2(((BigDecimal) parameters.get("amount")).toString());
    }
    payment.setValue3(response.getTransactionResponse().getCavvResultCode());
    payment.setValue4(response.getTransactionResponse().getResponseCode());
    payment.setValue5(response.getTransactionResponse().getAvsResultCode());
    payment.setValue6(response.getTransactionResponse().getAuthCode());
    payment.setValue7(response.getTransactionResponse().getTransId());

    // This value is set only in Accept.js mode. Otherwise the parameter is absent and the field
    // stays null.
    payment.setValue8((String) parameters.get("acceptJsDataValue"));

    payment.setOrder(getUser().getOrder());
    if (getUser().getOrder().getPayments() == null)
    {
      // The payment set is created on demand as a LinkedHashSet, so payments keep the order in
      // which they were added.
      getUser().getOrder().setPayments(new LinkedHashSet());
    }
    getUser().getOrder().getPayments().add(payment);
    PaymentDAO paymentDAO = (PaymentDAO) getDaoFactory().createDAO("paymentDAOImplementer");
    paymentDAO.setPayment(payment);
    // The payment is persisted only on success or on a review hold. Errors and declines return
    // without storing anything.
    paymentDAO.insertPayment(false);

    result.put("newPayment", payment);

    return result;
  }

  /**
   * Processes an erred payment.
   *
   * @param parameters Payment-related request parameters.
   * @return Map of payment-related parameters to the caller.
   */
  protected Map processErrorResponse(Map parameters, String code, String message) throws Exception
  {
    Map result = new HashMap();
    if (code == null)
    {
      // When the gateway gave no code, for example because the response was null, the caller still
      // receives a non-null error code.
      code = "10000";
    }
    result.put("resultCode", code);
    result.put("resultMessage", message);
    return result;
  }
}
