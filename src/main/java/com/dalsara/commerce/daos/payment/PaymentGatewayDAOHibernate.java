package com.dalsara.commerce.daos.payment;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.payment.Payment;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * A Hibernate implementation for Payment GatewayDAO.
 */
public class PaymentGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements PaymentGatewayDAO {

	static Log log = LogFactory.getLog(PaymentGatewayDAOHibernate.class);

	/**
	 * Gets payments based on conditions as specified in the
	 * parameters map.   Also gets total number items that fulfill 
	 * required conditions.
	 * @param parameters parameters to limit the list.
	 * @return Map<ListType, Object> map containing items list and total number item.
	 * @throws Exception
	 */
	public Map loadPaymentsAndCount(Map parameters) throws Exception {
		return loadItemsAndCount(parameters);
	}

	/**
	 * Get's a set of items based on parameters and then does something
	 * based on the command in parameters.
	 * @param parameters Map of parameters to be used in finding the list to run operations on
	 * @param bof BusinessObjectFactory
	 * @return Map 
	 * @throws Exception
	 */
	public Map editDeletePayments(Map parameters, BusinessObjectFactory bof) throws Exception {
		return editDeleteItems(parameters, bof);
	}

	/**
	 * Gets payments based on the address values
	 * @param value1 String
	 * @param value2 String
	 * @return Collection<Payment> 
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public Collection getPaymentsFromValues(String value1, String value2) throws Exception {
		//begin transaction.
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "payment.selectPaymentsFromValues");
			q.setString("value1", value1);
			q.setString("value2", value2);
			// A LinkedHashSet removes duplicate rows but keeps the order the query returned them
			// in.
			return new LinkedHashSet<Payment>(q.list());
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
	 * Gets statistics for number and age of encrypted credit card records
	 * @return Collection<Long> 
	 * @throws DataAccessException
	 */
	@SuppressWarnings("unchecked")
	public Collection loadCardInfoStatistics() throws DataAccessException {
		// Five counts in a fixed order: last 24 hours, last 7 days, last 30 days, last 90 days,
		// then all records. Position is the only label each count carries.
		Collection stats = new ArrayList();
		//begin transaction
		Session session = this.getDaoFactory().startSession();
		try {
			// The same query is run again with a new start date for each window.
			Query q = this.getNamedQuery(session, "payment.selectRecentCardInfoCount");
			Calendar start = Calendar.getInstance();
			start.add(Calendar.HOUR_OF_DAY, -24);
			q.setString("startDate", this.formatDateTime(new Date(start.getTimeInMillis())));
			stats.add(q.uniqueResult());
			// Each window starts from a fresh Calendar so the offsets do not add up. Reusing start
			// would give 24 hours, then 8 days, then 38 days, then 128 days.
			start = Calendar.getInstance();
			start.add(Calendar.DATE, -7);
			q.setString("startDate", this.formatDateTime(new Date(start.getTimeInMillis())));
			stats.add(q.uniqueResult());
			start = Calendar.getInstance();
			start.add(Calendar.DATE, -30);
			q.setString("startDate", this.formatDateTime(new Date(start.getTimeInMillis())));
			stats.add(q.uniqueResult());
			start = Calendar.getInstance();
			start.add(Calendar.DATE, -90);
			q.setString("startDate", this.formatDateTime(new Date(start.getTimeInMillis())));
			stats.add(q.uniqueResult());
			q = this.getNamedQuery(session, "payment.selectAllCardInfoCount");
			stats.add(q.uniqueResult());
			return stats;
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
	 * Purges credit card info from old records
	 * @param commit Perform commit operation
	 * @param data Map string's containing date period
	 * @return int#records affected 
	 * @throws DataAccessException
	 */
	public int purgeCardInfo(boolean commit, Map data) throws DataAccessException {
		//begin transaction
		Session session = this.getDaoFactory().startSession();
		try {
			Query q = this.getNamedQuery(session, "payment.purgeCreditCardInfo");
			Calendar start = Calendar.getInstance();
			// Both values must be numeric strings. A missing key or a non-number throws
			// NumberFormatException, which is not caught below. Example: 30 days and 12 hours
			// gives a cutoff 30.5 days before now.
			start.add(Calendar.DATE, -1*Integer.parseInt((String)data.get("olderThanDays")));
			start.add(Calendar.HOUR_OF_DAY, -1*Integer.parseInt((String)data.get("olderThanHours")));
			q.setString("startDate", this.formatDateTime(new Date(start.getTimeInMillis())));
			// The count of updated rows is returned whether or not the commit happens here.
			int updateCount = q.executeUpdate();
			if(commit) {
				//commit transaction
				this.getDaoFactory().commitTransaction();
			}
			return updateCount;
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
	 * Gets payments that don't have CIM profiles based on creation date.
	 * @param cutoffDate the date of the payment
	 * @return Collection<Payment> collection of payments
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public Collection<Payment> loadPaymentsWithNoCIMProfileByDate(String cutoffDate) throws Exception {
		//begin transaction.
		Session session = getDaoFactory().startSession();
		try {
			Query q = this.getNamedQuery(session, "payment.selectPaymentsWithNoCIMProfileByDate");
			q.setString("cutoffDate", cutoffDate);
			return new LinkedHashSet<Payment>(q.list());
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
	 * Find payments that don't have CIM profiles base on creation date.
	 * @param createdStart the from value
	 * @param createdEnd   the to value
	 * @return List<Object[]>
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<Object[]> loadPaymentsWithNoProfileByDate(String createdStart, String createdEnd) throws Exception {
		//begin transaction.
		Session session = getDaoFactory().startSession();
		try {
			Query q = this.getNamedQuery(session, "payment.selectPaymentsWithNoProfileByDate");
			q.setString("createdStart", createdStart);
			q.setString("createdEnd", createdEnd);
			// Each row is an Object array whose columns are set by the named query.
			List<Object[]> list = q.list();
			return list;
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
