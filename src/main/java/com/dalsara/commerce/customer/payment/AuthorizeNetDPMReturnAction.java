package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.businessobjects.payment.Payment;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseForm;
import com.dalsara.commerce.customer.order.CheckoutAction;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.authorize.ResponseField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Handles the customer's return after the DPM relay response. It reads ssStatus and the response
 * fields from the ReturnURL built by AuthorizeNetDPMRelayResponseAction.
 */
public class AuthorizeNetDPMReturnAction extends CheckoutAction
{
	
  /**
   * Implement commons logging.
   */
  static Log log = LogFactory.getLog(AuthorizeNetDPMReturnAction.class);

  @Override
  @SuppressWarnings("unchecked")
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    if (log.isInfoEnabled())
      log.info("Starting AuthorizeNetDPMReturnAction action.");

    // Unlike the relay action, this uses the submitted form, so the session user and its order are
    // available.
    BaseForm baseForm = (BaseForm)form;
    baseForm.initializeProperties(mapping, request);

    synchronized (baseForm.getRequest().getSession())
    {
      // No order on session, we don't want anything to do with this!
      if (baseForm.getUser().getOrder() == null)
      {
        if (log.isInfoEnabled())
          log.info("Session timeout upon returning from DPM");

        baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("messages.sessionTimeout"));
        saveErrors(baseForm.getRequest(), baseForm.getErrors());
        return baseForm.getMapping().findForward("failureSessionTimeout");
      }

      ActionUtils actionUtils = (ActionUtils)baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
      Map parameters = actionUtils.buildParameterMap(request);

      // Get return parameters
      String ssStatus = (String)parameters.get("ssStatus");
      String responseCode = (String)parameters.get(ResponseField.RESPONSE_CODE.getFieldName());
      String responseReasonText = (String)parameters.get(ResponseField.RESPONSE_REASON_TEXT.getFieldName());

      if (log.isInfoEnabled())
        log.info("ssStatus = " + ssStatus);

      // The receipt page returns this if it has an error during processing
      if ((ssStatus == null) || (ssStatus.length() == 0) || (ssStatus.equals("failure")))
      {
        // A missing, empty or "failure" status is thrown instead of being shown as a payment
        // error. The relay sends "failure" for a null result or a processing error.
        throw new Exception("There was an error in the payment process");
      }

      // We got a success return.
      if (ssStatus.equals("success"))
      {
        if (log.isDebugEnabled())
          log.debug("responseCode = " + responseCode);

        // NOTE: We need to verify that the transaction has been approved here.
        // If it has been approved, submit order complete to the API

        // Approved Response Codes
        if ((responseCode.equals("1")) || responseCode.equals("3") && responseReasonText.indexOf("This transaction has been approved") != -1)
        {

          // Call the Order processor to load the order and verify that the
          // order id is a valid order id
          Map orderParameters = new HashMap();
          // Reloaded by ID because, when processing is delayed, the session may hold only the stub
          // OrderBean set during the relay.
          orderParameters.put("orderID", Integer.toString(baseForm.getUser().getOrder().getOrderID()));

          if (log.isInfoEnabled())
            log.info("orderID = " + baseForm.getUser().getOrder().getOrderID());

          OrderProcessor orderProcessor = (OrderProcessor)baseForm.getBusinessObjectFactory().createObject("orderProcessorImplementer");
          Order order = orderProcessor.loadOrderFromID(orderParameters);

          // The loaded order replaces the session order, so a failed load leaves the user with no
          // order.
          baseForm.getUser().setOrder(order);

          if (baseForm.getUser().getOrder() == null)
          {
            if (log.isInfoEnabled())
              log.info("Successful response but could not pick up order");

            // The order does not exist, so we cannot process this order
            // complete and we will have to report an error to the customer
            baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("messages.sessionTimeout"));
            saveErrors(baseForm.getRequest(), baseForm.getErrors());
            return baseForm.getMapping().findForward("failureSessionTimeout");
          }

          // The order counts as paid only if one of its payments has getValue7 equal, ignoring
          // case, to the trimmed returned transaction ID.
          boolean paymentReceived = false;
          String transId = (String)parameters.get(ResponseField.TRANSACTION_ID.getFieldName());
          String completeOrder = baseForm.getSettings().getValue("authorizeNetDPMDelayOrderProcessing");

          Collection payments = baseForm.getUser().getOrder().getPayments();

          if ((payments != null) && (!payments.isEmpty()))
          {
            for (Iterator i = payments.iterator(); i.hasNext();)
            {
              Payment p = (Payment)i.next();

              if (p.getValue7().equalsIgnoreCase(transId.trim()))
                paymentReceived = true;
            }

          }

          // Bad transaction id
          if (!paymentReceived)
          {
            if (log.isInfoEnabled())
              log.info("No payments associated with order.");

            baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("messages.sessionTimeout"));

            saveErrors(baseForm.getRequest(), baseForm.getErrors());
            return baseForm.getMapping().findForward("failureSessionTimeout");
          }

          String email = baseForm.getSettings().getValue("authorizeNetDPMEmailCustomerConfirmationWhen");

          // Complete the order here if it was not completed on the relay response
          if (completeOrder.equals("0"))
          {
            // The relay deferred completion, so it happens here. The email flag is forced to "0"
            // so the confirmation emails are sent now.
            processOrderComplete(baseForm);
            email = "0";
          }

          // Normal response
          request.setAttribute("user", baseForm.getUser());
          request.setAttribute("baseForm", baseForm);

          // Skip the order emails if they were already sent on the relay response
          if (email.equals("1"))
          {
            // "1" means the relay already forwarded to the email-sending success view.
            return mapping.findForward("successOrderCompleteNoEmail");
          }

          return mapping.findForward("successOrderComplete");
        }
      }

      // Response Message for display in the error
      String resultMessage = responseCode + " - " + responseReasonText;

      // Reached for unapproved response codes under a "success" status and for any other ssStatus
      // value. For example, code 2 with reason text T shows "2 - T".
      baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.detail", resultMessage));
      saveErrors(baseForm.getRequest(), baseForm.getErrors());

      // Ajax one page checkout returns to its payment form
      String useAjaxOnePageCheckout = baseForm.getSettings().getValue("useAjaxOnePageCheckout");
      // The null check lets an absent setting fall back to the standard failure forward.
      if (useAjaxOnePageCheckout != null && useAjaxOnePageCheckout.equals("1"))
        return baseForm.getMapping().findForward("failurePaymentProcessPaymentForm");
      return baseForm.getMapping().findForward("failurePaymentProcess");
    }
  }
}
