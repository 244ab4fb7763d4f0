package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.product.OptionDAO;
import com.dalsara.commerce.daos.product.OptionGatewayDAO;
import com.dalsara.commerce.daos.product.SKUGatewayDAO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is the default implementation of the OptionProcessor interface.
 */
public class BasicOptionProcessor
extends BaseBusinessProcessor
implements OptionProcessor {

	
	
	// class variables
	static Log log = LogFactory.getLog(BasicOptionProcessor.class);

	

	/**
	 * No-argument constructor.
	 */
	public BasicOptionProcessor() {	}
	
	
	
	/**
	 * Returns a Map of options and a count, as loaded by the option gateway DAO.
	 * 
	 * @param parameters Map containing parameters passed to the gateway DAO
	 * @return Map contains options and count
	 * @exception Exception
	 */
	public Map loadOptionsAndCount(Map parameters) throws Exception {

		// get administrator's name for audit logging
		if(log.isInfoEnabled() && (this.getUser().getAdministrator() != null) ) {
			log.info(this.getUser().getAdministrator().getUserName()+": Loading options and count");
		}//if
		
		// get the data access object and load the options.
		OptionGatewayDAO gatewayDAO = (OptionGatewayDAO)this.getDaoFactory().createDAO(OptionGatewayDAO.class);		
		// The gateway DAO is looked up by interface class here, but by implementer name in
		// editDeleteOptions.
		return(gatewayDAO.loadOptionsAndCount(parameters));
		
	}//loadOptionsAndCount
	
	
	
	/**
	 * Adds an option to the database if it does not already exist.
	 * Properties should be set for a <code>Option</code> bean in the parameters map
	 * prior to calling this method.
	 * The option attribute ID or option attribute code is required.
	 * The following keys are valid: <br>
	 * <ul>
	 * <li> option code - a user-defined option identifier
	 * <li> option attribute ID - ID of option attribute to which this option will be added
	 * <li> option attribute code - user-defined ID of option attribute to which this option will be added
	 * </ul>
	 * <p>
	 * Returns a result code of NoParentFound if no parent option attribute is found,
	 * or the validation results if a matching option already exists.
	 * 
	 * @param parameters Map containing parameters used to create a new option
	 * @return Map containing result code and a reference to the new record
	 * @exception Exception
	 */
	public Map addOption(Map parameters) throws Exception {
		
		// get administrator's name for audit logging
		if(log.isInfoEnabled() && (this.getUser().getAdministrator() != null) ) {
			String code = (String)parameters.get("optionCode");
			log.info(this.getUser().getAdministrator().getUserName()+": Adding option: "+code);
		}//if
		
		// create a map to return details about the insert transaction; default to
		// successful insert
		Map results = new HashMap();
		
		// attempt to load the parent option attribute
		AttributeProcessor attributeProcessor = (AttributeProcessor)this.getBusinessObjectFactory().createObject(AttributeProcessor.class);
		Attribute attribute = null;
		if(parameters.get("attributeID") != null) {
			attribute = attributeProcessor.loadAttributeFromID(parameters);
		}//if
		// The code is tried only when the ID is absent or found no attribute.
		if(attribute == null && parameters.get("attributeCode") != null) {
			attribute = attributeProcessor.loadAttributeFromCode(parameters);
		}//if
		
		// No insert is attempted without a parent attribute.
		if(attribute == null) {
			results.put("resultCode","NoParentFound");
			return(results);
		}//if
		// Written back into the caller's map so the later bean copy sets the option's parent ID,
		// even when the attribute was found only by its code; the caller sees this change.
		parameters.put("attributeID",attribute.getAttributeID());

		// create the new option bean
		Option option = (Option)this.getBusinessObjectFactory().createObject("optionImplementer");
		// Any map key that matches a bean property is copied onto the new option.
		BeanUtils.copyProperties(option,parameters);
		
		// check for duplicate records before an attempt is made to insert in the database
		results = validateOption(option);
		// Any result code other than "0" stops the insert. An empty map from validateOption has no
		// result code, so it falls through and gets the new record added below.
		if(	results != null && results.get("resultCode") != null && (!results.get("resultCode").equals("0")) ) {
			return(results);
		}//if
		
		// set the parent attribute
		option.setAttribute(attribute);
		
		// insert the new option
		OptionDAO dao = (OptionDAO)this.getDaoFactory().createDAO("optionDAOImplementer");
		dao.setOption(option);
		dao.insertOption(true);
		
		// Returns the bean as held by the DAO after insert, which may carry the generated ID.
		results.put("newRecord",dao.getOption());
		
		return(results);

	}//addOption
	
	
	
	/**
	 * Returns the option bean for the specified option ID.
	 * 
	 * @param parameters Map for key/value pairs related to lookup criteria for Option
	 * @return Option
	 * @exception Exception
	 */
	public Option loadOptionFromID(Map parameters) throws Exception {		

		// get administrator's name for audit logging
		if(log.isInfoEnabled() && (this.getUser().getAdministrator() != null) ) {
			log.info(this.getUser().getAdministrator().getUserName()+": Loading option from id");
		}//if
		
		Option option = (Option)this.getBusinessObjectFactory().createObject("optionImplementer");
		OptionDAO dao = (OptionDAO)this.getDaoFactory().createDAO("optionDAOImplementer");
		BeanUtils.copyProperties(option,parameters);
		dao.setOption(option);
		dao.loadOptionFromID();
		
		// return the option bean (or null if not found)
		return (dao.getOption());
		
	}//loadOptionFromID
	
	
	
	/**
	 * Returns the option bean for the specified option code and parent 
	 * option attribute ID (or parent option attribute code). 
	 * Returns null if no option or no parent option attribute can be found.
	 * <p> 
	 * The following keys are valid: <br>
	 * <ul>
	 * <li> option code - a user-defined option identifier
	 * <li> option attribute ID - ID of parent option attribute; optional for existing bean
	 * <li> option attribute code - user-defined ID of parent option attribute; optional for existing bean
	 * </ul>
	 * 
	 * @param	parameters Map containing keys for option code and option attribute ID or option attribute code
	 * @return  Option or null
	 * @exception Exception
	 */
	public Option loadOptionFromCode(Map parameters) throws Exception {

		// get administrator's name for audit logging
		if(log.isInfoEnabled() && (this.getUser().getAdministrator() != null) ) {
			log.info(this.getUser().getAdministrator().getUserName()+": Loading option from code");
		}//if
		
		// attempt to load the parent attribute if the parent attribute ID is not passed
		AttributeProcessor attributeProcessor = (AttributeProcessor)this.getBusinessObjectFactory().createObject(AttributeProcessor.class);
		Attribute attribute = null;
		// The code lookup runs only when no attribute ID was given; a given ID is trusted as is
		// and is not checked.
		if((parameters.get("attributeID") == null) && (parameters.get("attributeCode") != null) ) {
			attribute = attributeProcessor.loadAttributeFromCode(parameters);
			
			// return null if no parent is found
			if(attribute == null) {
				log.error("Parent attribute not found.");
				return(null);
			}//if
			
			// Stored in the caller's map so the following bean copy carries the parent ID the DAO
			// lookup needs.
			parameters.put("attributeID",attribute.getAttributeID());
		}//if

		Option option = (Option)this.getBusinessObjectFactory().createObject("optionImplementer");
		OptionDAO dao = (OptionDAO)this.getDaoFactory().createDAO("optionDAOImplementer");
		BeanUtils.copyProperties(option,parameters);
		dao.setOption(option);
		dao.loadOptionFromCode();
		
		// return the option bean (or null if not found)
		return (dao.getOption());
		
	}//loadOptionFromCode	
	
	
	
	/**
	 * Edits an existing option in the database.
	 * <p>
	 * The existing option is loaded by the option ID or, failing that, by the option code.
	 * <p>
	 * Returns the validation results if another, existing option has an option code 
	 * that matches the option code for this option.
	 * <p>
	 * The following keys are valid: <br>
	 * <ul>
	 * <li> option ID - uniquely identifies the option in the system
	 * <li> option code - user-defined ID for the option
	 * </ul>
	 * 
	 * @param	parameters Map containing keys for option code and option attribute ID or option attribute code
	 * @return  Map containing result code and a reference to the updated record
	 * @exception Exception
	 */
	public Map editOption(Map parameters) throws Exception {

		// get administrator's name for audit logging
		if(log.isInfoEnabled() && (this.getUser().getAdministrator() != null) ) {
			String code = (String)parameters.get("optionCode");
			log.info(this.getUser().getAdministrator().getUserName()+": Editing option: "+code);
		}//if
		
		// create a map to return details about the update transaction; default to
		// successful
		Map results = new HashMap();
		
		// validate the option code against any existing options
		if(parameters.get("optionID") != null) {
			// Validation runs only when an option ID is given; an edit located by code alone skips
			// the duplicate check.
			Option option = (Option)this.getBusinessObjectFactory().createObject(Option.class);
			BeanUtils.copyProperties(option,parameters);
			results = validateOption(option);
			if(	results != null && results.get("resultCode") != null && (!results.get("resultCode").equals("0")) ) {
				return(results);
			}//if
		}//if
		
		// get an object with persistent data for existing option
		Option option = null;
		if(parameters.get("optionID") != null) {
			option = this.loadOptionFromID(parameters);
		}//if
		if(option == null && parameters.get("optionCode") != null) {
			option = this.loadOptionFromCode(parameters);
		}//if
		if(option == null) {
			results.put("resultCode","NotFound");
			return(results);
		}//if
		// Parameters are copied over the loaded bean, so only the keys present in the map change
		// its stored values. A missing row has already been reported above.
		BeanUtils.copyProperties(option,parameters);
		Attribute attribute = (Attribute)this.getBusinessObjectFactory().createObject(Attribute.class);
		// The parent is a fresh bean carrying only the ID, enough to set the relation without
		// loading the attribute.
		attribute.setAttributeID(option.getAttributeID());
		option.setAttribute(attribute);
		
		// update the option
		OptionDAO dao = (OptionDAO)this.getDaoFactory().createDAO("optionDAOImplementer");
		dao.setOption(option);
		dao.updateOption(true);
		results.put("updatedRecord",dao.getOption());
		
		return(results);

	}//editOption
	
	
	
	/**
	 * Calls a gateway method to execute edit and delete statements
	 * for multiple options based on an input parameters map, then
	 * deletes orphaned SKUs.
	 * 
	 * @param parameters Map corresponding to form parameters
	 * @return Map null
	 * @exception Exception
	 */
	public Map editDeleteOptions(Map parameters) throws Exception {

		// get administrator's name for audit logging
		if(log.isInfoEnabled() && (this.getUser().getAdministrator() != null) ) {
			log.info(this.getUser().getAdministrator().getUserName()+": Editing/deleting multiple options");
		}//if
		
		// get the data access object and edit/delete the options.
		OptionGatewayDAO dao = (OptionGatewayDAO)this.getDaoFactory().createDAO("optionGatewayDAOImplementer");
		dao.editDeleteOptions(parameters,this.getBusinessObjectFactory());
		
		// clean up any skus no longer connected to options
		SKUGatewayDAO skuDao = (SKUGatewayDAO)this.getDaoFactory().createDAO("skuGatewayDAOImplementer");
		// Runs after the gateway edit and delete so that SKUs whose options were just removed are
		// found as orphans.
		skuDao.deleteOrphanedSKUs(true);

		// Always returns null, so callers receive no result map.
		return(null);

	}//editDeleteOptions	
	
	
	
	/**
	 * Delete an option. 
	 * <p>
	 * The following keys are valid: <br>
	 * <ul>
	 * <li> option ID - uniquely identifies the option in the system
	 * <li> option code - user-defined ID for the option
	 * </ul>
	 * 
	 * @param parameters Map containing parameters
	 * @return Map null
	 * @exception Exception
	 */
	public Map deleteOption(Map parameters) throws Exception {

		// get administrator's name for audit logging
		if(log.isInfoEnabled() && (this.getUser().getAdministrator() != null) ) {
			String code = (String)parameters.get("optionCode");
			log.info(this.getUser().getAdministrator().getUserName()+": Deleting option: "+code);
		}//if
		
		// read an object with persistent data for existing option
		Option option = null;
		if(parameters.get("optionID") != null) {
			option = this.loadOptionFromID(parameters);
		}//if
		if(option == null && parameters.get("optionCode") != null) {
			option = this.loadOptionFromCode(parameters);
		}//if

		// delete the option from the database
		OptionDAO dao = (OptionDAO)this.getDaoFactory().createDAO("optionDAOImplementer");
		dao.setOption(option);
		// Unlike the other writes here, this delete passes false to the DAO.
		dao.deleteOption(false);
		
		// clean up any skus no longer connected to options
		SKUGatewayDAO skuDao = (SKUGatewayDAO)this.getDaoFactory().createDAO("skuGatewayDAOImplementer");
		// Must follow the delete, since SKUs become orphaned only once the option row is gone.
		skuDao.deleteOrphanedSKUs(true);

		// returns a null map
		return(null);

	}//deleteOption
	
	
	
	/**
	 * Attempts to load an option using the option code contained in the option bean. 
	 * If another, existing option has the same option code but a different option ID,
	 * the results report a duplicate record. If no match is found, the returned map
	 * is empty. Otherwise the map contains:
	 * <ul>
	 * <li>resultCode (DuplicateRecord)
	 * <li>duplicateField
	 * <li>existingRecord
	 * </ul>
	 * 
	 * @param option Option bean
	 * @return Map containing results
	 * @exception Exception
	 */
	public Map validateOption(Option option) throws Exception{
		
		// create a map to return details about the validation; default to
		// successful
		Map results = new HashMap();
		
		// check for value for existing option with the same option code for the parent 
		// option attribute
		OptionDAO dao = (OptionDAO)this.getDaoFactory().createDAO("optionDAOImplementer");
		dao.setOption(option);
		dao.loadOptionFromCode();
		
		// detach a copy of the existing, loaded bean (if loaded)
		if(dao.getOption() != null) {
			// Evicted so the loaded copy is not tied to the session while a bean with the same ID
			// is later updated; without this the update could meet two instances of one row.
			dao.getDaoFactory().getSession().evict(dao.getOption());
		}//if	
		
		// if inserting and existing bean has an ID or if updating and existing bean does not
		// match the ID of the bean to be updated, report a duplicate record
		if( 	((option.getOptionID() == 0) && 
       		 (dao.getOption() != null) && (dao.getOption().getOptionID() > 0)) ||
       		((option.getOptionID() > 0) && 
       		 (dao.getOption() != null) && (option.getOptionID() != dao.getOption().getOptionID()))  ) {
			results.put("resultCode","DuplicateRecord");
			results.put("duplicateField","optionCode");
			results.put("existingRecord",dao.getOption());
		}//if
		
		return(results);
		
	}//validateOption
	
	
	
	/**
	 * Calls a gateway DAO to load the maximum option ID (for all options).
	 * 
	 * @return int max option ID
	 * @exception Exception
	 */
	public int loadMaxOptionID() throws Exception {

		// get administrator's name for audit logging
		if(log.isInfoEnabled() && (this.getUser().getAdministrator() != null) ) {
			log.info(this.getUser().getAdministrator().getUserName()+": Loading max option ID.");
		}//if
		
		// get the data access object and load the max option ID.
		OptionGatewayDAO gatewayDAO = (OptionGatewayDAO)this.getDaoFactory().createDAO(OptionGatewayDAO.class);		
		return(gatewayDAO.loadMaxOptionID());
		
	}//loadMaxOptionID	
	
} //BasicOptionProcessor
