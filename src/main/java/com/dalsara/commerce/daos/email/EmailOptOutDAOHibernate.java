/*
 * Hibernate-backed access for a single EmailOptOut held in a field, which the caller sets before
 * each operation and which loads replace. Each call opens a session from the inherited DAO
 * factory, commits only when its flag is true, and logs then wraps Hibernate errors in
 * DataAccessException. Inserting stamps only the creation time, saves, evicts the instance and
 * reloads it by ID so the field reflects the stored row.
 */
package com.dalsara.commerce.daos.email;

import com.dalsara.commerce.businessobjects.email.EmailOptOut;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class EmailOptOutDAOHibernate extends BaseDAO implements DAOInterface, EmailOptOutDAO {
	
	static Log log = LogFactory.getLog(EmailOptOutDAOHibernate.class);
	
	private EmailOptOut emailOptOut = null;
		
	public EmailOptOut getEmailOptOut() {
		return emailOptOut;
	}

	public void setEmailOptOut(EmailOptOut emailOptOut) {
		this.emailOptOut = emailOptOut;
	}

	public void loadEmailOptOutFromID() throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			// The held opt-out must be non-null and carry an ID; get yields null when no row
			// matches.
			EmailOptOut record = (EmailOptOut)session.get(EmailOptOut.class, new Integer(getEmailOptOut().getEmailOptOutID())); 		
			if (record != null) {
				PropertyUtils.copyProperties(this.getEmailOptOut(), record);
			}
			// After a miss the field becomes null, so later calls on this object need a new
			// opt-out set first.
			setEmailOptOut(record);
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}

	public void insertEmailOptOut() throws Exception {
		// The no-argument forms pass false, leaving the commit to whoever owns the factory's
		// transaction.
		insertEmailOptOut(false);	
	}
	
	public void insertEmailOptOut(boolean commit) throws Exception {
		Session session = getDaoFactory().startSession();		
		try {
			getEmailOptOut().setCreatedTime(formatDateTime(new Date()));
			session.save(getEmailOptOut());
			if (commit) {
				getDaoFactory().commitTransaction();
			}
			if (getEmailOptOut() != null) {
				// Eviction forces the reload below to fetch the row instead of returning this same
				// cached instance.
				session.evict(getEmailOptOut());
			}
			loadEmailOptOutFromID();
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}			
			throw new DataAccessException(he);
		}
	}

	public void updateEmailOptOut() throws DataAccessException {		
		updateEmailOptOut(false);
	}

	public void updateEmailOptOut(boolean commit) throws DataAccessException {
		Session session = getDaoFactory().startSession();		
		try {
			session.update(getEmailOptOut());
			if (commit) {
				getDaoFactory().commitTransaction();
			}
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}			
			throw new DataAccessException(he);
		}		
	}
	
	public void deleteEmailOptOut() throws Exception {
		deleteEmailOptOut(false);
	}
	
	public void deleteEmailOptOut(boolean commit) throws Exception {
		Session session = getDaoFactory().startSession();		
		try {
			// The field is swapped for the session-bound instance of the same ID before delete
			// removes it.
			setEmailOptOut((EmailOptOut)session.load(EmailOptOut.class, new Integer(getEmailOptOut().getEmailOptOutID())));						
			session.delete(getEmailOptOut());
			if (commit) {
				getDaoFactory().commitTransaction();
			}
		} catch (HibernateException he) {
			log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
}
