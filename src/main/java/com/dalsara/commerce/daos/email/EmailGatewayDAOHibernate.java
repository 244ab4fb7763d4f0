/*
 * Read-side Email access over Hibernate named queries, for admin listings and for counting stored
 * emails. Listing and bulk edit calls pass straight to the inherited admin gateway routines; the
 * other methods open a session from the DAO factory, bind parameters into a named query and return
 * either a capped, ordered set or a single count. Hibernate errors are logged and rethrown as
 * DataAccessException.
 */
package com.dalsara.commerce.daos.email;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.email.Email;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class EmailGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements EmailGatewayDAO {
	
	static Log log = LogFactory.getLog(EmailGatewayDAOHibernate.class);

	/**
	 * Delegates to the inherited paging routine; the returned map's keys are defined there.
	 */
	public Map loadEmailsAndCount(Map parameters) throws Exception {
	    return loadItemsAndCount(parameters);		
	}
		
	public void editDeleteEmails(Map parameters, BusinessObjectFactory businessObjectFactory) throws Exception {
		editDeleteItems(parameters, businessObjectFactory);		
	}
	
	public Collection<Email> loadAllEmails() throws DataAccessException {
	    // Default cap on returned rows when the maxAdminRecordsToDisplay setting is absent.
	    int maxRecords = 1000;
	    String maxAdminRecordsToDisplay = getSettings().getValue("maxAdminRecordsToDisplay");
		if (maxAdminRecordsToDisplay != null) {
			// A setting of "250" caps the query at 250 rows; a non-numeric value throws
			// NumberFormatException before any session is opened.
			maxRecords = Integer.parseInt(maxAdminRecordsToDisplay);
		}
		Collection<Email> emails = null;
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "email.selectAll");
			q.setMaxResults(maxRecords);
			// LinkedHashSet keeps the query's row order while dropping entities that compare
			// equal.
			emails = new LinkedHashSet<Email>(q.list());
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
		return emails;
	}
		
	public Integer emailsCountByTypeAndOrderID(String type, int orderID) throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "email.emailsCountByTypeAndOrderID");
			// Parameter names must match the placeholders in the named query, or Hibernate rejects
			// the bind.
			q.setString("type", type);
			q.setInteger("orderID", orderID);
			// The named count query yields a Long, narrowed here to int; counts above
			// Integer.MAX_VALUE would wrap.
			return new Integer(((Long)q.uniqueResult()).intValue());			
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}
	
	public Integer emailsCountByTypeAndCustomerID(String type, int customerID) throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "email.emailsCountByTypeAndCustomerID");
			q.setString("type", type);
			q.setInteger("customerID", customerID);
			return new Integer(((Long)q.uniqueResult()).intValue());			
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}

	public Integer emailsCountByTypeAndEmailAddress(String type, String emailAddress) throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "email.emailsCountByTypeAndEmailAddress");
			q.setString("type", type);
			q.setString("emailAddress", emailAddress);
			return new Integer(((Long)q.uniqueResult()).intValue());			
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}
	
	public Integer emailsCountByTypeAndEmailAddressAfterCreatedTime(String type, String emailAddress, String createdTime) throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			// Same pattern as the other counts, with a third, string-typed createdTime parameter.
			Query q = getNamedQuery(session, "email.emailsCountByTypeAndEmailAddressAfterCreatedTime");
			q.setString("type", type);
			q.setString("emailAddress", emailAddress);
			q.setString("createdTime", createdTime);
			return new Integer(((Long)q.uniqueResult()).intValue());			
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}
}
