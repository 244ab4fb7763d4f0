/*
 * Read-side EmailOptOut access: listing and bulk edits pass to inherited admin gateway routines,
 * while the other two methods run Hibernate named queries in a session from the DAO factory,
 * logging and wrapping failures as DataAccessException.
 */
package com.dalsara.commerce.daos.email;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.email.EmailOptOut;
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

public class EmailOptOutGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements EmailOptOutGatewayDAO {
	
	static Log log = LogFactory.getLog(EmailOptOutGatewayDAOHibernate.class);

	public Map loadEmailOptOutsAndCount(Map parameters) throws Exception {
	    return loadItemsAndCount(parameters);		
	}
		
	public void editDeleteEmailOptOuts(Map parameters, BusinessObjectFactory businessObjectFactory) throws Exception {
		editDeleteItems(parameters, businessObjectFactory);		
	}
	
	public Collection<EmailOptOut> loadAllEmailOptOuts() throws DataAccessException {
	    // Default row cap; the maxAdminRecordsToDisplay setting overrides it, e.g. "50" limits the
	    // result to 50, and a non-numeric value throws NumberFormatException.
	    int maxRecords = 1000;
	    String maxAdminRecordsToDisplay = getSettings().getValue("maxAdminRecordsToDisplay");
		if (maxAdminRecordsToDisplay != null) {
			maxRecords = Integer.parseInt(maxAdminRecordsToDisplay);
		}
		Collection<EmailOptOut> emailOptOuts = null;
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "emailOptOut.selectAll");
			q.setMaxResults(maxRecords);
			// LinkedHashSet preserves query order and drops equal entities.
			emailOptOuts = new LinkedHashSet<EmailOptOut>(q.list());
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
		return emailOptOuts;
	}
	
	/**
	 * The argument order is type then address, although the method name lists email first.
	 */
	public Integer optOutsCountByEmailAndType(String type, String emailAddress) throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			// Parameter names bound below must match the placeholders of this named query.
			Query q = getNamedQuery(session, "emailOptOut.optOutsCountByEmailAndType");
			q.setString("type", type);
			q.setString("emailAddress", emailAddress);
			// The count arrives as a Long and is narrowed to int.
			return new Integer(((Long)q.uniqueResult()).intValue());			
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}
}
