/*
 * Read-side Template access: listing and bulk edits go to inherited admin gateway routines, while
 * the capped full list and the lookup by code run Hibernate named queries in a session from the
 * DAO factory.
 */
package com.dalsara.commerce.daos.email;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.email.Template;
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

public class TemplateGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements TemplateGatewayDAO {
	
	static Log log = LogFactory.getLog(TemplateGatewayDAOHibernate.class);

	public Map loadTemplatesAndCount(Map parameters) throws Exception {
	    return loadItemsAndCount(parameters);		
	}
		
	public void editDeleteTemplates(Map parameters, BusinessObjectFactory businessObjectFactory) throws Exception {
		editDeleteItems(parameters, businessObjectFactory);		
	}
	
	public Collection<Template> loadAllTemplates() throws DataAccessException {
	    // Used when the maxAdminRecordsToDisplay setting is absent; a set value such as "200"
	    // replaces it, and a non-numeric one throws NumberFormatException.
	    int maxRecords = 1000;
	    String maxAdminRecordsToDisplay = getSettings().getValue("maxAdminRecordsToDisplay");
		if (maxAdminRecordsToDisplay != null) {
			maxRecords = Integer.parseInt(maxAdminRecordsToDisplay);
		}
		Collection<Template> templates = null;
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "template.selectAll");
			q.setMaxResults(maxRecords);
			// LinkedHashSet keeps query order and drops equal entities.
			templates = new LinkedHashSet<Template>(q.list());
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
		return templates;
	}
		
	public Template loadTemplateFromCode(String code) throws Exception {
		Template template = null;
		// Hibernate failures are logged and rethrown as DataAccessException.
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "template.selectFromCode");
			q.setString("code", code);
			// uniqueResult gives null when no template has this code and throws a
			// HibernateException, wrapped below, when more than one does.
			template = (Template)q.uniqueResult();
			return template;			
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}
}
