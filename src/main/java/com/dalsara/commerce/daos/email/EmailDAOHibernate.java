/*
 * Hibernate-backed Email access that keeps one Email in a field, which the caller sets before each
 * operation and which loads replace. Each operation opens a session through the inherited DAO
 * factory, works on the held Email, commits only when asked, and logs Hibernate failures before
 * wrapping them in DataAccessException. Inserts stamp both timestamps, save, then reload the row
 * so the field holds the stored state.
 */
package com.dalsara.commerce.daos.email;

import com.dalsara.commerce.businessobjects.email.Email;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class EmailDAOHibernate extends BaseDAO implements DAOInterface, EmailDAO {
	
	static Log log = LogFactory.getLog(EmailDAOHibernate.class);
	
	private Email email = null;
		
	public Email getEmail() {
		return email;
	}

	public void setEmail(Email email) {
		this.email = email;
	}

	public void loadEmailFromID() throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			// The ID is read from the held Email, so one must be set first; session.get returns
			// null when no row has this ID.
			Email record = (Email)session.get(Email.class, new Integer(getEmail().getEmailID())); 		
			if (record != null) {
				PropertyUtils.copyProperties(this.getEmail(), record);
			}
			// The field is replaced by the persistent record, so after a miss it becomes null.
			setEmail(record);
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}			
			throw new DataAccessException(he);
		}
	}

	public void insertEmail() throws Exception {
		// Passing false leaves the work in the factory's open transaction for the caller to commit
		// later.
		insertEmail(false);	
	}
	
	public void insertEmail(boolean commit) throws Exception {
		Session session = getDaoFactory().startSession();		
		try {
			getEmail().setCreatedTime(formatDateTime(new Date()));
			getEmail().setLastActionTime(formatDateTime(new Date()));
			session.save(getEmail());
			if (commit) {
				getDaoFactory().commitTransaction();
			}
			// Evicting the saved instance makes the reload below read the row afresh rather than
			// return this same cached object.
			if (getEmail() != null) {
				session.evict(getEmail());
			}
			loadEmailFromID();
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}			
			throw new DataAccessException(he);
		}
	}

	public void updateEmail() throws DataAccessException {		
		updateEmail(false);
	}

	public void updateEmail(boolean commit) throws DataAccessException {
		Session session = getDaoFactory().startSession();		
		try {
			session.update(getEmail());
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
	
	public void deleteEmail() throws Exception {
		deleteEmail(false);
	}
	
	public void deleteEmail(boolean commit) throws Exception {
		Session session = getDaoFactory().startSession();		
		try {
			// load resolves the held ID to an instance bound to this session, which delete then
			// removes.
			setEmail((Email)session.load(Email.class, new Integer(getEmail().getEmailID())));						
			session.delete(getEmail());
			if (commit) {
				getDaoFactory().commitTransaction();
			}
		} catch (HibernateException he) {
			log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
}
