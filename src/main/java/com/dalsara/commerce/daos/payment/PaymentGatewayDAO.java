package com.dalsara.commerce.daos.payment;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.payment.Payment;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * An interface class for Payment GatewayDAO.
 */
public interface PaymentGatewayDAO extends DAOInterface {

    /**
     * Gets payments based on conditions as specified in the
     * parameters map.   Also gets total number items that fulfill 
     * required conditions.
     * @param parameters parameters to limit the list.
     * @return Map<ListType, Object> map containing items list and total number item.
     * @throws Exception
     */
    Map loadPaymentsAndCount(Map parameters) throws Exception;

    /**
     * Get's a set of items based on parameters and then does something
     * based on the command in parameters.
     * @param parameters Map of parameters to be used in finding the list to run operations on
     * @param bof BusinessObjectFactory
     * @return Map 
     * @throws Exception
     */
    Map editDeletePayments(Map parameters, BusinessObjectFactory bof) throws Exception;

    /**
     * Gets payments based on the address values
     * @param eMail String
     * @param lastName String
     * @return Collection<Payment> 
     * @throws Exception
     */
    Collection getPaymentsFromValues(String eMail, String lastName) throws Exception;

    /**
     * Gets statistics for number and age of encrypted credit card records
     * @return Collection<Long> 
     * @throws Exception
     */
    Collection loadCardInfoStatistics() throws Exception;

    /**
     * Purges credit card info from old records
     * @param commit Perform commit operation
     * @param data Map string's containing date period
     * @return int#records affected 
     * @throws Exception
     */
    int purgeCardInfo(boolean commit, Map data) throws Exception;

    /**
     * Gets payment that don't have CIM profiles based on payment creation date.
     * @param cutoffDate the date of the payment
     * @return Collection<Payment> collection of payments
     * @throws Exception
     */
    Collection<Payment> loadPaymentsWithNoCIMProfileByDate(String cutoffDate) throws Exception;

    /**
     * Find payments that don't have CIM profiles base on creation date.
     * @param from the from value
     * @param to   the to value
     * @return List<Object[]>
     * @throws Exception
     */
    List<Object[]> loadPaymentsWithNoProfileByDate(String from, String to) throws Exception;
}
