/*
 * Contract for a stateful access object that holds one Template and loads, inserts, updates or
 * deletes it by its ID, with overloads whose flag commits immediately.
 */
package com.dalsara.commerce.daos.email;

import com.dalsara.commerce.businessobjects.email.Template;
import com.dalsara.commerce.daos.core.DAOInterface;

public interface TemplateDAO extends DAOInterface {
	public Template getTemplate();

	public void setTemplate(Template template);
	
	public void loadTemplateFromID() throws Exception;
	
	public void insertTemplate() throws Exception;
	
	public void insertTemplate(boolean commit) throws Exception;
	
	public void updateTemplate() throws Exception;
	
	public void updateTemplate(boolean commit) throws Exception;

	public void deleteTemplate() throws Exception;
	
	public void deleteTemplate(boolean commit) throws Exception;
}
