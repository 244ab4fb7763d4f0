/*
 * Hibernate-backed access for one Template held in a field that the caller sets first and that
 * loads replace. Each call opens a session from the inherited DAO factory, commits only when
 * asked, and turns Hibernate errors into DataAccessException after logging. Unlike the email
 * access objects, inserting sets no timestamps: it saves, evicts and reloads the template by ID.
 */
package com.dalsara.commerce.daos.email;

import com.dalsara.commerce.businessobjects.email.Template;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class TemplateDAOHibernate extends BaseDAO implements DAOInterface, TemplateDAO {
	
	static Log log = LogFactory.getLog(TemplateDAOHibernate.class);
	
	private Template template = null;
	
	public Template getTemplate() {
		return template;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}

	public void loadTemplateFromID() throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			// Requires a held template with an ID; get returns null for an unknown ID, which then
			// clears the field below.
			Template record = (Template)session.get(Template.class, new Integer(getTemplate().getTemplateID())); 		
			if (record != null) {
				PropertyUtils.copyProperties(this.getTemplate(), record);
			}
			setTemplate(record);
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}			
			throw new DataAccessException(he);
		}
	}

	public void insertTemplate() throws Exception {
		// Passing false leaves committing to the owner of the factory's transaction.
		insertTemplate(false);
	}
	
	public void insertTemplate(boolean commit) throws Exception {
		Session session = getDaoFactory().startSession();	
		try {
			session.save(getTemplate());
			if (commit) {
				getDaoFactory().commitTransaction();
			}
			if (getTemplate() != null) {
				// Evicting lets the reload below read the stored row rather than hand back this
				// cached instance.
				session.evict(getTemplate());
			}
			loadTemplateFromID();
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}			
			throw new DataAccessException(he);
		}		
	}

	public void updateTemplate() throws DataAccessException {
		updateTemplate(false);		
	}

	public void updateTemplate(boolean commit) throws DataAccessException {
		Session session = getDaoFactory().startSession();		
		try {
			session.update(getTemplate());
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
	
	public void deleteTemplate() throws Exception {
		deleteTemplate(false);
	}
	
	public void deleteTemplate(boolean commit) throws Exception {
		Session session = getDaoFactory().startSession();		
		try {
			// The held template is replaced by the session-bound instance for its ID, which delete
			// then removes.
			setTemplate((Template)session.load(Template.class, new Integer(getTemplate().getTemplateID())));						
			session.delete(getTemplate());
			if (commit) {
				getDaoFactory().commitTransaction();
			}
		} catch (HibernateException he) {
			log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}		
	}
}
