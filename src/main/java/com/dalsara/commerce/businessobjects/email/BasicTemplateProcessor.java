package com.dalsara.commerce.businessobjects.email;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.email.TemplateDAO;
import com.dalsara.commerce.daos.email.TemplateGatewayDAO;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class BasicTemplateProcessor.
 */
public class BasicTemplateProcessor extends BaseBusinessProcessor implements TemplateProcessor 
{
	/** The log. */
	static Log log = LogFactory.getLog(BasicTemplateProcessor.class);

	/**
	 * This method returns a collection of Template objects based on search
	 * criteria.
	 * 
	 * @param parameters A Map of parameters to determine the search patterns.
	 * @return A Map with the search results.
	 * @throws Exception the exception
	 */
	@Override
	public Map loadTemplatesAndCount(Map parameters) throws Exception 
	{
		// getUser() is dereferenced whenever info logging is on, so a user must be set by then.
		// The user name is logged only when an administrator is attached. The same guard opens
		// every method here.
		if(log.isInfoEnabled() && this.getUser().getAdministrator() != null)
			log.info(this.getUser().getAdministrator().getUserName() + ": Loading Templates and count");
		
		// A fresh gateway DAO is created per call; no DAO instance is kept on this processor.
		TemplateGatewayDAO templateDAO = (TemplateGatewayDAO)getDaoFactory().createDAO(TemplateGatewayDAO.class);
		
		// The map from the gateway DAO is returned as is, with no filtering or reshaping here.
		Map tables = templateDAO.loadTemplatesAndCount(parameters);

		return tables;
	}

	/**
	 * This method adds a Template to the database.
	 * 
	 * @param parameters A Map of parameters, including values to add to the database.
	 * @return A Map with object parameters, normally 'newRecord'.
	 * @throws Exception the exception
	 */
	@Override
	public Map addTemplate(Map parameters) throws Exception 
	{ 
		if(log.isInfoEnabled() && this.getUser().getAdministrator() != null)
			log.info(this.getUser().getAdministrator().getUserName() + ": Adding Template");
		
		Map<String,Object> results = new HashMap<String,Object>();

		Template template = (Template)getBusinessObjectFactory().createObject(Template.class);
		// Only map keys that match writable Template properties are copied; other keys are
		// ignored, and values are converted to the property types.
		BeanUtils.copyProperties(template, parameters);

		TemplateDAO templateDAO = (TemplateDAO)getDaoFactory().createDAO(TemplateDAO.class);
		templateDAO.setTemplate(template);
		templateDAO.insertTemplate(true);
		// The record is read back from the DAO after the insert rather than the local template, so
		// the caller gets whatever state the DAO holds after inserting.
		results.put("newRecord",templateDAO.getTemplate());

		return results;
	}

	/**
	 * This routine will load the Template based on their primary keys.
	 * 
	 * @param parameters A Map of parameters, including values to select from the database.
	 * @return The Template with the desired values.
	 * @throws Exception the exception
	 */
	@Override
	public Template loadTemplateFromID(Map parameters) throws Exception 
	{
		if(log.isInfoEnabled() && this.getUser().getAdministrator() != null)
			log.info(this.getUser().getAdministrator().getUserName() + ": Loading Template from id");
		
		Template  template = (Template)getBusinessObjectFactory().createObject(Template.class);
		TemplateDAO templateDAO = (TemplateDAO)getDaoFactory().createDAO(TemplateDAO.class);

		// The parameters must be copied before setTemplate, because the DAO looks the record up
		// from the key fields already on the template.
		BeanUtils.copyProperties(template, parameters);
		templateDAO.setTemplate(template);
		templateDAO.loadTemplateFromID();

		return templateDAO.getTemplate();
	}

	/**
	 * This method edits a Template in the database.
	 * 
	 * @param parameters A Map of parameters, including values to update in the database.
	 * @return A Map with object parameters, normally 'updatedRecord'.
	 * @throws Exception the exception
	 */
	@Override
	public Map editTemplate(Map parameters) throws Exception 
	{
		if(log.isInfoEnabled() && this.getUser().getAdministrator() != null)
			log.info(this.getUser().getAdministrator().getUserName() + ": Editing Template");
		
		// The stored record is loaded first, so properties missing from the map keep their saved
		// values instead of being blanked.
		Template template = loadTemplateFromID(parameters);

		// The same map is applied a second time to overlay the new values on the loaded record.
		BeanUtils.copyProperties(template, parameters);

		TemplateDAO templateDAO = (TemplateDAO)getDaoFactory().createDAO(TemplateDAO.class);
		templateDAO.setTemplate(template);
		templateDAO.updateTemplate(true);

		Map<String,Object> results = new HashMap<String,Object>();
		results.put("updatedRecord",templateDAO.getTemplate());
		return results;
	}

	/**
	 * This routine edits and delete executes on multiple Template based on their primary keys.
	 * 
	 * @param parameters A Map of parameters, including values to select from the database.
	 * @throws Exception the exception
	 */
	@Override
	public void editDeleteTemplates(Map parameters) throws Exception 
	{
		if(log.isInfoEnabled() && this.getUser().getAdministrator() != null)
			log.info(this.getUser().getAdministrator().getUserName() + ": Editing/deleting multiple Templates");
		
		TemplateGatewayDAO templateDAO = (TemplateGatewayDAO)getDaoFactory().createDAO(TemplateGatewayDAO.class);
		// The factory is passed down so the DAO can build Template objects for each row it edits
		// or deletes.
		templateDAO.editDeleteTemplates(parameters, getBusinessObjectFactory());
	}

	/**
	 * This method deletes an Template from the database.
	 * 
	 * @param parameters A Map of parameters.
	 * @throws Exception the exception
	 */
	@Override
	public void deleteTemplate(Map parameters) throws Exception 
	{
		if(log.isInfoEnabled() && this.getUser().getAdministrator() != null)
			log.info(this.getUser().getAdministrator().getUserName() + ": Deleting Template");
		
		Template  template = (Template)getBusinessObjectFactory().createObject(Template.class);

		// Only the key properties from the map matter for the delete that follows.
		BeanUtils.copyProperties(template, parameters);

		TemplateDAO templateDAO = (TemplateDAO)getDaoFactory().createDAO(TemplateDAO.class);
		templateDAO.setTemplate(template);

		templateDAO.deleteTemplate(true);
	}

	/**
	 * Load all templates.
	 * 
	 * @see com.dalsara.commerce.businessobjects.email.TemplateProcessor#loadAllTemplates()
	 * @return the collection< template>
	 * @throws Exception the exception
	 */
	@Override
	public Collection<Template> loadAllTemplates() throws Exception
	{
		if(log.isInfoEnabled() && this.getUser().getAdministrator() != null)
			log.info(this.getUser().getAdministrator().getUserName() + ": Loading all Templates");
		
		TemplateGatewayDAO gatewayDAO = (TemplateGatewayDAO) this.getDaoFactory().createDAO(TemplateGatewayDAO.class);
		return gatewayDAO.loadAllTemplates();
	}

	/**
	 * Load template from code.
	 * 
	 * @see com.dalsara.commerce.businessobjects.email.TemplateProcessor#loadTemplateFromCode(java.lang.String)
	 * @param code the code
	 * @return the template
	 * @throws Exception the exception
	 */
	@Override
	public Template loadTemplateFromCode(String code) throws Exception 
	{
		if(log.isInfoEnabled() && this.getUser().getAdministrator() != null)
			log.info(this.getUser().getAdministrator().getUserName() + ": Loading template from code: " + code);
		
		TemplateGatewayDAO gatewayDAO = (TemplateGatewayDAO) this.getDaoFactory().createDAO(TemplateGatewayDAO.class);
		return gatewayDAO.loadTemplateFromCode(code);
	}
}
