/*
 * Handles the relay post that Authorize.Net's Direct Post Method sends after a payment attempt,
 * and picks the receipt URL the customer is sent to. execute reads the gateway settings, wraps the
 * posted fields in an SDK Result checked with the login ID and MD5 key, and, holding the session
 * lock, either sets up the user's order and runs the DPM processor or goes straight to an error
 * URL. processError and processSuccess append the gateway's codes to the receipt URL, which
 * execute stores as the "ReturnURL" request attribute before forwarding. The "success" forward is
 * taken only when confirmation emails and immediate order completion are both enabled; every other
 * exit uses "successNoEmails".
 */
package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.administrator.ordermanagement.OrderManagementUtils;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderBean;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.businessobjects.payment.AuthorizeNetDPMProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseForm;
import com.dalsara.commerce.customer.order.CheckoutAction;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.authorize.ResponseField;
import net.authorize.sim.Result;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Extends CheckoutAction, which supplies processOrderComplete.
 */
public class AuthorizeNetDPMRelayResponseAction extends CheckoutAction
{
  /**
   * Implement commons logging.
   */
  static Log log = LogFactory.getLog(AuthorizeNetDPMRelayResponseAction.class);

  /**
   * processes the transaction return notification from auth.net
   * 
   * @param mapping ActionMapping reference.
   * @param form ActionForm reference.
   * @param request  Request object.
   * @param response Response object.
   * 
   */
  @Override
  @SuppressWarnings({ "unchecked", "deprecation" })
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception
  {
    if (log.isInfoEnabled())
    {
      log.info("Starting AuthorizeNETDPM Relay Response Action.");
    }
    // A fresh BaseForm is used instead of the form argument; initializeProperties gives it the
    // settings, user, request and business object factory used below.
    BaseForm baseForm = new BaseForm();
    baseForm.initializeProperties(mapping, request);

    String log_id = baseForm.getSettings().getValue("authorizeNetDPMLoginID");
    // The query string built later is appended to this base, the secure URL followed by
    // "/AuthorizeNetDPM.do".
    String receiptPageURL = baseForm.getSettings().getValue("customerSecureURL") + "/AuthorizeNetDPM.do";
    // When this is "1" the stored order is loaded and completed now; any other value only records
    // the invoice number as a bare order.
    String completeOrder = baseForm.getSettings().getValue("authorizeNetDPMDelayOrderProcessing");

    // Locking the session keeps two relays for the same session from interleaving their changes to
    // the user's order and customer.
    synchronized (baseForm.getRequest().getSession())
    {
      // The gateway signs the relay with the MD5-Hash value the merchant set there, a secret
      String MD5_KEY = baseForm.getSettings().getValue("authorizeNetDPMMD5Key");
      // A null Result is handled below as a failure with no gateway codes.
      Result result = Result.createResult(log_id, MD5_KEY, request.getParameterMap());
      StringBuffer receiptURLBuffer = new StringBuffer(receiptPageURL);
      String returnURL = "";

      ActionUtils actionUtils = (ActionUtils)baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
      // The same map is later given to loadOrderFromID and processor.process, so the "orderID"
      // entry added below reaches both.
      Map transactionParameters = actionUtils.buildParameterMap(request);

      String responseCode = (String)transactionParameters.get(ResponseField.RESPONSE_CODE.getFieldName());
      String responseReasonText = (String)transactionParameters.get(ResponseField.RESPONSE_REASON_TEXT.getFieldName());

      if (result == null)
      {
        // With no Result there are no gateway codes to report, so only the status goes into the
        // query.
        receiptURLBuffer.append("?ssStatus=failure");
        returnURL = receiptURLBuffer.toString();
        request.setAttribute("ReturnURL", returnURL);
        if (log.isWarnEnabled())
          log.warn("AuthorizeDPM result was null on relay response");
        return mapping.findForward("successNoEmails");
      }

      if (result.isApproved())
      {
        OrderManagementUtils orderManagement = (OrderManagementUtils)baseForm.getBusinessObjectFactory()
                .createUtilsObject("orderManagementUtilsImplementer");
        OrderProcessor orderProcessor = (OrderProcessor)baseForm.getBusinessObjectFactory()
                .createObject("orderProcessorImplementer");
        CustomerProcessor customerProcessor = (CustomerProcessor)baseForm.getBusinessObjectFactory()
                .createObject("customerProcessorImplementer");

        if (log.isDebugEnabled()) 
        {
          log.debug("Loading the order");
        }
        
        // The invoice number is copied under the "orderID" key in the shared map.
        String orderID = (String)transactionParameters.get(ResponseField.INVOICE_NUMBER.getFieldName());
        transactionParameters.put("orderID", orderID);

        if (completeOrder.equals("1")) {
          Order order = orderProcessor.loadOrderFromID(
                        transactionParameters);
          // The attribute is set before the null check, so a missing order is stored as null too.
          baseForm.getRequest().setAttribute("order", order);
          
          if (order == null) {
            if (log.isErrorEnabled())
              log.error("Authorize approved transaction, but invalid order number! OrderID  " + orderID);
            returnURL = processError(result, receiptURLBuffer, "failure");
            request.setAttribute("ReturnURL", returnURL);
            return mapping.findForward("successNoEmails");
          }

          baseForm.getUser().setOrder(order);
          baseForm.getUser().setEnteredCouponCodes(orderManagement.findCouponCodes(order));

          // A null or zero customer ID sets the user's customer to null, clearing any customer
          // left from earlier in the session.
          if ((order.getCustomerID() != null) && (order.getCustomerID().intValue() != 0))
          {
            Map parameters = new HashMap();
            parameters.put("customerID", order.getCustomerID());
            Customer customer = customerProcessor.loadCustomerFromID(parameters);
            baseForm.getUser().setCustomer(customer);
          }
          else
          {
              baseForm.getUser().setCustomer(null);
          }
        }
        else {
          Order order = new OrderBean();
          // An absent or non-numeric invoice number makes parseInt throw, and execute passes the
          // exception on.
          order.setOrderID(Integer.parseInt(orderID));
          baseForm.getUser().setOrder(order);
        }

        AuthorizeNetDPMProcessor processor = (AuthorizeNetDPMProcessor)baseForm.getBusinessObjectFactory()
                    .createObject("authorizeNetDPMProcessorImplementer");

        // Per the log messages, "0" means success, "1" an exception and "2" a validation error;
        // any other code matches no branch, leaving returnURL empty and ReturnURL unset before the
        // email check.
        Map resultParameters = processor.process(transactionParameters);
        String resultCode = (String)resultParameters.get("resultCode");

        if (resultCode.equals("0"))
        {
          if (log.isInfoEnabled())
            log.info("DPM processing successful.");
          if (completeOrder.equals("1")) {
            // Order completion runs only in the immediate mode, after the processor reports
            // success.
            processOrderComplete(baseForm);
          }
          returnURL = processSuccess(result, receiptURLBuffer);

          request.setAttribute("ReturnURL", returnURL);
        }
        if (resultCode.equals("1"))
        {
          if (log.isInfoEnabled())
          {
            log.info("DPM processing failed - exception.");
          }
          returnURL = processError(result, receiptURLBuffer, "failure");
          request.setAttribute("ReturnURL", returnURL);
          return mapping.findForward("successNoEmails");
        }
        if (resultCode.equals("2"))
        {
          if (log.isInfoEnabled())
          {
            log.info("DPM processing failed - validation error.");
          }
          returnURL = processError(result, receiptURLBuffer, "failure");
          request.setAttribute("ReturnURL", returnURL);
          return mapping.findForward("successNoEmails");
        } 
      }
      else
      {
        // A Result that is not approved gets the gateway's codes in the query with
        // ssStatus=success.
        returnURL = processError(result, receiptURLBuffer, "success");
        request.setAttribute("ReturnURL", returnURL);
        if (log.isDebugEnabled())
          log.debug("ReturnURL = " + returnURL);
        return mapping.findForward("successNoEmails");
      }

      if (log.isInfoEnabled())
        log.info("ReturnURL - " + returnURL);

      String email = baseForm.getSettings().getValue("authorizeNetDPMEmailCustomerConfirmationWhen");

      // Both settings must be "1"; emails therefore need the order loaded in the immediate mode.
      if ((email.equals("1")) && (completeOrder.equals("1"))) {
        // The "success" forward reads the form and user from these attributes.
        request.setAttribute("baseForm", baseForm);
        request.setAttribute("user", baseForm.getUser());
        return mapping.findForward("success");
      }

      return mapping.findForward("successNoEmails");
    }
  }
  
  /**
   * Appends "?" then the response code, reason code and reason text from the Result, then
   * ssStatus, and returns the whole URL. For example, a response code of 2 with reason 2 and
   * status "failure" gives the base URL plus "?", the three field name=value pairs joined by "&",
   * then "&ssStatus=failure". The buffer must hold no query yet, since this starts with "?"; each
   * exit in execute calls at most one of the two URL builders.
   */
  private String processError(Result result, StringBuffer receiptURLBuffer, String ssStatus)
  {
    receiptURLBuffer.append("?");
    receiptURLBuffer.append(ResponseField.RESPONSE_CODE.getFieldName()).append("=");
    receiptURLBuffer.append(result.getResponseCode().getCode());

    receiptURLBuffer.append("&");
    receiptURLBuffer.append(ResponseField.RESPONSE_REASON_CODE.getFieldName()).append("=");
    receiptURLBuffer.append(result.getReasonResponseCode().getResponseReasonCode());

    receiptURLBuffer.append("&");
    receiptURLBuffer.append(ResponseField.RESPONSE_REASON_TEXT.getFieldName()).append("=");
    receiptURLBuffer.append((String)result.getResponseMap().get(ResponseField.RESPONSE_REASON_TEXT.getFieldName()));

    receiptURLBuffer.append("&ssStatus=" + ssStatus);

    return receiptURLBuffer.toString();
  }

  	/**
  	 * Builds the same query as processError, adds the gateway's transaction ID and always ends
  	 * with ssStatus=success.
  	 */
  	private String processSuccess(Result result,
	    StringBuffer receiptURLBuffer)
	{
		receiptURLBuffer.append("?");
		receiptURLBuffer.append(ResponseField.RESPONSE_CODE.getFieldName()).append("=");
		receiptURLBuffer.append(result.getResponseCode().getCode());
		
		receiptURLBuffer.append("&");
		receiptURLBuffer.append(ResponseField.RESPONSE_REASON_CODE.getFieldName()).append("=");
		receiptURLBuffer.append(result.getReasonResponseCode().getResponseReasonCode());
		
		receiptURLBuffer.append("&");
		receiptURLBuffer.append(ResponseField.RESPONSE_REASON_TEXT.getFieldName()).append("=");
		receiptURLBuffer.append((String)result.getResponseMap().get(ResponseField.RESPONSE_REASON_TEXT.getFieldName()));
		
		receiptURLBuffer.append("&").append(ResponseField.TRANSACTION_ID.getFieldName()).append("=");
		receiptURLBuffer.append((String)result.getResponseMap().get(ResponseField.TRANSACTION_ID.getFieldName()));
		
		receiptURLBuffer.append("&ssStatus=success");

	    return receiptURLBuffer.toString();
	}
}
