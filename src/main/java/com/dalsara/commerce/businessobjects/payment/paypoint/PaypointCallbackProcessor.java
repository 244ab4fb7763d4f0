package com.dalsara.commerce.businessobjects.payment.paypoint;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.payment.Payment;
import com.dalsara.commerce.daos.payment.PaymentDAO;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/***
 * PaypointCallbackProcessor is the Business Class which processes the result from Paypoint.net and
 * records the payment on the order accordingly.
 *
 */

public class PaypointCallbackProcessor
        extends BaseBusinessProcessor
        implements IPaypointCallbackProcessor {

    static Log log = LogFactory.getLog(PaypointProcessor.class);

    /***
     * processCallback() checks the callback against the user's current order and, when the
     * payment was accepted (code "A") for at least the order's total, adds the payment to the
     * order. The returned map holds "resultCode" and, on failure, "resultMessage".
     */
    public Map processCallback(Map parameters)
            throws Exception {
        Map result = new HashMap();
        result.put("resultCode", "1");
        int orderID = 0;

        try {
            orderID = Integer.parseInt(parameters.get("trans_id").toString());
        } catch (Exception e) {
            if (log.isWarnEnabled())
                log.warn("trans_id is not valid");
        }

        if (log.isInfoEnabled())
            log.info("orderID:" + orderID);

        if (orderID >= 1 && getUser().getOrder() != null && orderID == getUser().getOrder().getOrderID()) {
            if (getUser().getOrder().getCompleted() != null) {
                result.put("resultCode", "6");
                result.put("resultMessage", "Order already completed.");
                return result;
            }

            String authCode = (String) parameters.get("code");

            if (authCode == null) {
                result.put("resultCode", "4");
                result.put("resultMessage", "Invalid result code.");
                return result;
            }

            if (authCode.equals("A")) {
                // The totals are brought up to date as completing the order does; a paid amount that is
                // missing or below the total is refused
                updateOrderTotals();
                String amount = (String) parameters.get("amount");
                if (amount == null || Double.parseDouble(amount) < getUser().getOrder().getTotal().doubleValue()) {
                    result.put("resultCode", "5");
                    result.put("resultMessage", "Invalid payment amount.");
                    return result;
                }
                addPayment(getUser().getOrder(), parameters, orderID, false);
                result.put("resultCode", "0");
                return result;
            } else {
                result.put("resultCode", "5");

                if (parameters.get("message") != null && !parameters.get("message").equals(""))
                    result.put("resultMessage", parameters.get("message"));
                else
                    result.put("resultMessage", "Invalid payment");

                return result;
            }
        }

        result.put("resultCode", "2");
        result.put("resultMessage", "Invalid order id.");

        return result;
    }


    /***
     * addPayment() is the method which adds the details of the payment object to the order Object
     * and stores the payment.
     */
    protected void addPayment(Order order, Map parameters, int orderID, boolean isError)
            throws
            Exception {
        Payment payment = (Payment) getBusinessObjectFactory().createObject("paymentImplementer");
        payment.setCreditCardNumberDisplay("XXXX");
        payment.setProcessorClassName("com.dalsara.commerce.businessobjects.payment.paypoint.PaypointProcessor");
        if (isError)
            payment.setStatus("Error");
        else
            payment.setStatus("Received");
        payment.setValue1("paypoint");
        payment.setValue2(Integer.toString(orderID));
        payment.setValue3((String) parameters.get("amount"));
        payment.setValue4(formatDateTime(new Date()));
        payment.setValue5((String) parameters.get("auth_code"));
        payment.setValue6((String) parameters.get("code"));
        payment.setValue7((String) parameters.get("cv2avs"));
        payment.setValue8((String) parameters.get("message"));
        payment.setValue9((String) parameters.get("resp_code"));
        payment.setValueFieldLabels("order-source,trans_id,amount,timestamp,auth_code,code,cv2avs,message,resp_code");


        payment.setOrder(order);
        if (order.getPayments() == null)
            order.setPayments(new LinkedHashSet());

        order.getPayments().add(payment);

        PaymentDAO paymentDAO = (PaymentDAO) getDaoFactory().createDAO("paymentDAOImplementer");
        paymentDAO.setPayment(payment);
        paymentDAO.insertPayment(false);
    }
}
