package com.dalsara.commerce.daos.payment;

import com.dalsara.commerce.businessobjects.payment.Payment;
import com.dalsara.commerce.daos.core.DAOInterface;

/**
 * An interface class for Payment DAO.
 */
public interface PaymentDAO extends DAOInterface {

    /**
     * Usual accessor method to get the Payment business object.
     * @return Payment 
     */
    Payment getPayment();
 
    /**
     * Usual accessor method to set the Payment business object.
     * @param payment  
     */
    void setPayment(Payment payment);

    /**
     * Load Payment business object
     * @throws Exception
     */
    void loadPaymentFromID() throws Exception;

    /**
     * Insert Payment business object
     * @throws Exception
     */
    void insertPayment() throws Exception;

    /**
     * Insert Payment business object and optionally perform commit
     * @param commit Perform commit if 'true'
     * @throws Exception
     */
    void insertPayment(boolean commit) throws Exception;

    /**
     * Updates Payment business object
     * @throws Exception
     */
    void updatePayment() throws Exception;

    /**
     * Updates Payment business object and optionally perform commit
     * @param commit Perform commit if 'true'
     * @throws Exception
     */
    void updatePayment(boolean commit) throws Exception;

    /**
     * Deletes the Payment business object.
     * @throws Exception
     */
    void deletePayment() throws Exception;

    /**
     * Deletes the Payment business object and optionally perform commit
     * @param commit Perform commit if 'true'
     * @throws Exception
     */
    void deletePayment(boolean commit) throws Exception;
}
