/*
 * Declares the template operations, each of which may throw any Exception. Six of the eight
 * methods take an untyped parameter Map, loadAllTemplates takes nothing, and loadTemplateFromCode
 * looks a template up by its code string.
 */
package com.dalsara.commerce.businessobjects.email;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;
import java.util.Map;

public interface TemplateProcessor extends BusinessObject{
	
	public Map loadTemplatesAndCount(Map parameters) throws Exception;

	public Map addTemplate(Map parameters) throws Exception;

	public Template loadTemplateFromID(Map parameters) throws Exception;
	
	public Map editTemplate(Map parameters) throws Exception;
	
	public void editDeleteTemplates(Map parameters) throws Exception;

	public void deleteTemplate(Map parameters) throws Exception;
	
	public Collection<Template> loadAllTemplates() throws Exception;
	
	public com.dalsara.commerce.businessobjects.email.Template loadTemplateFromCode(String templateCode) throws Exception;
	
	
}
