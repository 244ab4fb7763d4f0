/*
 * Administrative operations on stored payments: listing with a count, adding, loading, editing,
 * bulk edit/delete, deleting, card statistics and purging card data. Most methods log the acting
 * administrator's name when info logging is on and an administrator is set, then hand the work to
 * a DAO. Single-payment calls build a Payment from the factory, fill it from the request map with
 * BeanUtils.copyProperties and pass it through PaymentDAO; listing, bulk and card-data calls go to
 * PaymentGatewayDAO. editPayment relies on loadPaymentFromID to fetch the stored record before
 * applying changes.
 */
package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.daos.payment.PaymentDAO;
import com.dalsara.commerce.daos.payment.PaymentGatewayDAO;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Standard admin payment processor.
 */
public class BasicAdminPaymentProcessor
    extends BaseBusinessProcessor
    implements AdminPaymentProcessor {

  static Log log = LogFactory.getLog(BasicPaymentProcessor.class);

  /**
   * @inheritDoc
   */
  public Map loadPaymentsAndCount(Map parameters) throws Exception {
    // The administrator check guards the name lookup, so a call without an administrator still
    // runs but logs nothing.
    if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
      log.info(getUser().getAdministrator().getUserName() +
          ": Loading payments and count");
    }
    PaymentGatewayDAO gatewayDAO =
        (PaymentGatewayDAO)getDaoFactory().createDAO(PaymentGatewayDAO.class);
    return gatewayDAO.loadPaymentsAndCount(parameters);
  }

  /**
   * @inheritDoc
   */
  public Map addPayment(Map parameters) throws Exception {
    if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
      String code = (String)parameters.get("code");
      log.info(getUser().getAdministrator().getUserName() +
          ": Adding payment: " + code);
    }
    Map results = new HashMap();
    Payment payment =
        (Payment)getBusinessObjectFactory().createObject("paymentImplementer");
    // An empty amount is dropped so it isn't copied onto the payment.
    if (parameters.get("amount") != null &&
        parameters.get("amount").equals("")) {
      // This changes the caller's map, so the amount key is gone from it after the call.
      parameters.remove("amount");
    }
    BeanUtils.copyProperties(payment, parameters);
    payment.setCreated(formatDateTime(new Date()));
    // The order is a new object holding only the order ID copied from the parameters; no stored
    // order is loaded.
    Order order =  (Order)getBusinessObjectFactory().createObject("orderImplementer");
    order.setOrderID(payment.getOrderID());
    payment.setOrder(order);

    PaymentDAO dao =
        (PaymentDAO)getDaoFactory().createDAO("paymentDAOImplementer");
    dao.setPayment(payment);
    dao.insertPayment(true);
    // The returned record is the payment the DAO holds after the insert.
    results.put("newRecord", dao.getPayment());
    return results;
  }

  /**
   * @inheritDoc
   */
  public Payment loadPaymentFromID(Map parameters) throws Exception {
    if (log.isInfoEnabled() &&
        getUser().getAdministrator() != null) {
      log.info(getUser().getAdministrator().getUserName() +
          ": Loading payment from id");
    }
    Payment payment =
        (Payment)getBusinessObjectFactory().createObject("paymentImplementer");
    PaymentDAO dao = (PaymentDAO)getDaoFactory().createDAO("paymentDAOImplementer");
    // Only properties present in the map are set, such as the ID the DAO looks up; the result is
    // whatever the DAO holds after the load.
    BeanUtils.copyProperties(payment, parameters);
    dao.setPayment(payment);
    dao.loadPaymentFromID();
    return dao.getPayment();
  }

  /**
   * @inheritDoc
   */
  public Map editPayment(Map parameters) throws Exception {
    if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
      String code = (String)parameters.get("code");
      log.info(getUser().getAdministrator().getUserName() +
          ": Editing payment: " + code);
    }
    Map results = new HashMap();
    // The stored record is loaded first and the parameters laid over it, so properties missing
    // from the map keep their stored values.
    Payment payment = loadPaymentFromID(parameters);
    // An empty amount is dropped so it isn't copied onto the payment.
    if (parameters.get("amount") != null &&
        parameters.get("amount").equals("")) {
      parameters.remove("amount");
    }
    BeanUtils.copyProperties(payment, parameters);
    PaymentDAO dao =
        (PaymentDAO)getDaoFactory().createDAO("paymentDAOImplementer");
    dao.setPayment(payment);
    dao.updatePayment(true);
    results.put("updatedRecord", dao.getPayment());
    return results;
  }

  /**
   * @inheritDoc
   */
  public Map editDeletePayments(Map parameters)
      throws Exception {
    if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
      log.info(getUser().getAdministrator().getUserName() +
          ": Editing/deleting multiple payments");
    }
    PaymentGatewayDAO dao =
        (PaymentGatewayDAO)getDaoFactory().
        createDAO(PaymentGatewayDAO.class);
    // The business object factory is passed along with the request map, and the DAO's result map
    // is returned as is.
    Map results = dao.editDeletePayments(parameters,getBusinessObjectFactory());
    return results;
  }

  /**
   * @inheritDoc
   */
  public void deletePayment(Map parameters) throws Exception {
    if (log.isInfoEnabled() &&
        getUser().getAdministrator() != null) {
      String code = (String)parameters.get("paymentID");
      log.info(getUser().getAdministrator().getUserName() +
          ": Deleting payment: " + code);
    }
    // The payment to delete is identified only by the properties copied from the map; it is not
    // loaded first.
    Payment payment =
        (Payment)getBusinessObjectFactory().createObject("paymentImplementer");
    BeanUtils.copyProperties(payment, parameters);
    PaymentDAO dao =
        (PaymentDAO)getDaoFactory().createDAO("paymentDAOImplementer");
    dao.setPayment(payment);
    dao.deletePayment(true);
  }

  /**
   * @inheritDoc
   */
  public Collection loadCardInfoStatistics() throws Exception {
    // Unlike the other methods, this one writes no log entry.
    PaymentGatewayDAO dao =
        (PaymentGatewayDAO)getDaoFactory().createDAO("paymentGatewayDAOImplementer");
    return dao.loadCardInfoStatistics();
  }

  /**
   * @inheritDoc
   */
  public int purgeCardInfo(Map parameters) throws Exception {
    if (log.isInfoEnabled() &&
        getUser().getAdministrator() != null) {
      log.info(getUser().getAdministrator().getUserName() +
          ": Purging card information: " + parameters);
    }
    PaymentGatewayDAO dao =
        (PaymentGatewayDAO)getDaoFactory().createDAO("paymentGatewayDAOImplementer");
    // Returns the count reported by the DAO; the whole parameter map is written to the log above.
    return dao.purgeCardInfo(true, parameters);
  }

}
