/*
 * Contract for queries over many Template rows: paged listing with a total, bulk edit or delete
 * from a parameter map, a capped list of all templates, and lookup of one template by code.
 */
package com.dalsara.commerce.daos.email;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.email.Template;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Collection;
import java.util.Map;

public interface TemplateGatewayDAO extends DAOInterface {
	public Map loadTemplatesAndCount(Map parameters) throws Exception;
	
	public void editDeleteTemplates(Map parameters, BusinessObjectFactory businessObjectFactory) throws Exception;
	
	public Collection<Template> loadAllTemplates() throws Exception;
	
	public Template loadTemplateFromCode(String code) throws Exception;
}
