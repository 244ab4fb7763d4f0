package com.dalsara.commerce.daos.payment;

import com.dalsara.commerce.businessobjects.payment.Payment;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * A Hibernate implementation for Payment DAO.
 */
public class PaymentDAOHibernate extends BaseDAO implements DAOInterface, PaymentDAO {

	static Log log = LogFactory.getLog(PaymentDAOHibernate.class);
	private Payment payment = null;

	/**
	 * Usual accessor method to get the Payment business object.
	 * @return Payment
	 */
	public Payment getPayment() {
		return payment;
	}

	/**
	 * Usual accessor method to set the Payment business object.
	 * @param payment the Payment business object
	 */
	public void setPayment(Payment payment) {
		this.payment = payment;
	}

	/**
	 * Load Payment business object
	 * @throws Exception
	 */
	public void loadPaymentFromID() throws Exception {
		//begin transaction.
		Session session = getDaoFactory().startSession();
		try {
			Payment record = (Payment) session.get(Payment.class, new Integer(getPayment().getPaymentID()));
			// get returns null for an unknown ID. The held payment is then replaced by null, so
			// callers must check getPayment afterwards.
			if (record != null) {
				if (record.getCreditCardNumber() != null) {
					// The stored card number is kept encrypted. Its readable form goes into a
					// separate field, using the configured encryption type and key file.
					record.setDecryptedNumber(getDAOUtils().getDecrypted(record.getCreditCardNumber(),
						getSettings().getValue("paymentEncryptionType"),
						getAppSettings().getProperty("twoWayKeyFile")));
				}
				PropertyUtils.copyProperties(getPayment(), record);
			}
			setPayment(record);
		}
		 catch (HibernateException he) {
			 //Log the exception
			 if(log.isErrorEnabled()) {
				 log.error("Hibernate error: "+he.toString());
			 }
			 //throw most likely user error to user
			 throw new DataAccessException(he);
		}
	}

	/**
	 * Get credit card number from the DB by id
	 * @return String number
	 * @throws DataAccessException
	 */
	public String loadNumberByID() throws DataAccessException {
		//begin transaction.
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "payment.selectNumberFromID");
			q.setInteger("paymentID", getPayment().getPaymentID());
			// Returns the stored, still encrypted card number, or null when no row matches the
			// held payment's ID.
			String number = (String)q.uniqueResult();
			return number;
		}
		 catch (HibernateException he) {
			 //Log the exception
			 if(log.isErrorEnabled()) {
				 log.error("Hibernate error: "+he.toString());
			 }
			 //throw most likely user error to user
			 throw new DataAccessException(he);
		}
	}

	/**
	 * Insert Payment business object
	 * @throws DataAccessException
	 */
	public void insertPayment() throws DataAccessException {
		insertPayment(false);
	}

	/**
	 * Insert Payment business object and optionally perform commit
	 * @param commit Perform commit if 'true'
	 * @throws DataAccessException
	 */
	public void insertPayment(boolean commit) throws DataAccessException {
		// The readable number is encrypted into the stored field before the save. When it is null,
		// the stored field is saved as it is.
		if (getPayment().getDecryptedNumber() != null) {
			getPayment().setCreditCardNumber(getDAOUtils().getEncrypted(getPayment().getDecryptedNumber(),
				getSettings().getValue("paymentEncryptionType"),
				getAppSettings().getProperty("twoWayKeyFile"),
				getSettings().getValue("oneWayEncryptionAlgorithm")));
		}
		//begin transaction.
		Session session = getDaoFactory().startSession();
		try {
			session.save(getPayment());
			if(commit) {
				//commit transaction.
				getDaoFactory().commitTransaction();
			}
		}
		 catch (HibernateException he) {
			 //Log the exception
			 if(log.isErrorEnabled()) {
				 log.error("Hibernate error: "+he.toString());
			 }
			 //throw most likely user error to user
			 throw new DataAccessException(he);
		}
	}

	/**
	 * Updates Payment business object
	 * @throws DataAccessException
	 */
	public void updatePayment() throws DataAccessException {
		updatePayment(false);
	}

	/**
	 * Updates Payment business object and optionally perform commit
	 * @param commit Perform commit if 'true'
	 * @throws DataAccessException
	 */
	public void updatePayment(boolean commit) throws DataAccessException {
		String encType = getSettings().getValue("paymentEncryptionType");
		// Re-encrypts only when the readable number holds a real value. The type must be set and
		// not one-way, and the number must be non-empty and not one of the two placeholder
		// strings.
		if (encType != null && !encType.equals("oneWay") && getPayment().getDecryptedNumber() != null &&
			getPayment().getDecryptedNumber().length() > 0 &&
			!getPayment().getDecryptedNumber().equals("[oneWayEncryption]") &&
			!getPayment().getDecryptedNumber().equals("[keyPairNoStoreEncryption]")) {
			getPayment().setCreditCardNumber(getDAOUtils().getEncrypted(getPayment().getDecryptedNumber(),
			encType, getAppSettings().getProperty("twoWayKeyFile"),
			getSettings().getValue("oneWayEncryptionAlgorithm")));
		}
		else {
			// Otherwise the stored number is read back from the database, so the update keeps the
			// existing value instead of a placeholder or an empty one.
			try {
				String number = loadNumberByID();
				getPayment().setCreditCardNumber(number);
			}
			catch (Exception e) {}
		}
		//begin transaction.
		Session session = getDaoFactory().startSession();
		try {
			session.update(getPayment());
			if(commit) {
				//commit transaction.
				getDaoFactory().commitTransaction();
			}
		}
		 catch (HibernateException he) {
			 //Log the exception
			 if(log.isErrorEnabled()) {
				 log.error("Hibernate error: "+he.toString());
			 }
			 //throw most likely user error to user
			 throw new DataAccessException(he);
		}
	}

	/**
	 * Deletes the Payment business object.
	 * @throws DataAccessException
	 */
	public void deletePayment() throws DataAccessException {
		deletePayment(false);
	}

	/**
	 * Deletes the Payment business object and optionally perform commit
	 * @param commit Perform commit if 'true'
	 * @throws DataAccessException
	 */
	public void deletePayment(boolean commit) throws DataAccessException {
		//begin transaction.
		Session session = getDaoFactory().startSession();
		try {
			// The payment is reloaded by ID so the delete works on an instance from this session.
			// Only the ID of the held payment is used.
			this.setPayment((Payment)session.load(Payment.class,
				new Integer(getPayment().getPaymentID())));
			session.delete(getPayment());
			if(commit) {
				//commit transaction.
				getDaoFactory().commitTransaction();
			}
		}
		 catch (HibernateException he) {
			 //Log the exception
			 if(log.isErrorEnabled()) {
				 log.error("Hibernate error: "+he.toString());
			 }
			 //throw most likely user error to user
			 throw new DataAccessException(he);
		}
	}
}
