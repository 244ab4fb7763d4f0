package com.dalsara.commerce.businessobjects.email;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.email.EmailOptOutDAO;
import com.dalsara.commerce.daos.email.EmailOptOutGatewayDAO;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides methods for accessing, creating and editing email opt out objects 
 * stored in a supporting data store.
 *
 */
public class BasicEmailOptOutProcessor extends BaseBusinessProcessor
	implements EmailOptOutProcessor {
	
	// log
	static Log log = 
		LogFactory.getLog(BasicEmailOptOutProcessor.class);
	
	/**
	 * Loads a list of EmailOptOuts and count with the specified parameters.
	 * 
	 * @param parameters a Map of parameters passed to the gateway DAO
	 * @return Map containing a collection of EmailOptOuts and an Integer count for 
	 *         a total number found matching the specified parameters
	 * @throws Exception if there are any problems accessing the data store
	 */
	@Override
	public Map loadEmailOptOutsAndCount(Map parameters) 
		throws Exception {
		// log
		if (log.isInfoEnabled() && 
				 getUser().getAdministrator() != null) {
			// Only administrator actions are logged, but getUser() is called whenever info logging
			// is on, so a user must be set then. The gateway DAO returns the list and the total
			// count together in one map.
			log.info(getUser().getAdministrator().getUserName() + ": Loading EmailOptOuts and count");
			
		}
		// use emailOptOutDAO to get map of results
		EmailOptOutGatewayDAO emailOptOutDAO = 
			getDaoFactory().createDAO(EmailOptOutGatewayDAO.class);
		// return map of results returned
		return emailOptOutDAO.loadEmailOptOutsAndCount(parameters);
	}
	
	/**
	 * Adds new EmailOptOut with the specified parameters.
	 * 
	 * @param parameters a Map of properties for the new EmailOptOut
	 * @return Map containing an "newRecord" EmailOptOut with the specified 
	 *         parameters
	 * @throws Exception if there are any problems accessing the data store
	 */
	@Override
	public Map addEmailOptOut(Map parameters) 
		throws Exception {
		// log
		if (log.isInfoEnabled() && 
					getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": Adding EmailOptOut");
		}
		
		// create new map
		Map results = new HashMap();
		
		// create email opt out and copy over properties
		EmailOptOut emailOptOut = (EmailOptOut) getBusinessObjectFactory().
			createObject(EmailOptOut.class);
		// Map keys that match a writable EmailOptOut property are copied with type conversion.
		// Other keys are ignored, and a value that cannot be converted throws.
		BeanUtils.copyProperties(emailOptOut, parameters);
				
		// use EmailOptOutDAO factory to create new email opt out
		EmailOptOutDAO emailOptOutDAO = 
			(EmailOptOutDAO) getDaoFactory().createDAO(EmailOptOutDAO.class);
		// The DAO acts on the object it holds, so it must be set before the insert. The new record
		// is read back from the DAO afterwards.
		emailOptOutDAO.setEmailOptOut(emailOptOut);
		// insert email opt out record
		emailOptOutDAO.insertEmailOptOut(true);
		// put new record in results
		results.put("newRecord", emailOptOutDAO.getEmailOptOut());
		
		// return results map
		return results;
	}

	/**
	 * Returns EmailOptOut with the specified email opt out id.
	 * 
	 * @param parameters parameters containing the emailOptOutID
	 * @throws Exception if there are any problems accessing the data store
	 * @return EmailOptOut with the specified email opt out id
	 */
	@Override
	public EmailOptOut loadEmailOptOutFromID(Map parameters)
		throws Exception {
		// log
		if (log.isInfoEnabled() && 
				 getUser().getAdministrator() != null) {
			// The lookup key reaches the DAO only through the copyProperties call below, so
			// parameters must carry the ID under the bean's ID property name.
			log.info(getUser().getAdministrator().getUserName() + ": Loading EmailOptOut from id");
		}
		
		// create EmailOptOut from map
		EmailOptOut emailOptOut = (EmailOptOut) getBusinessObjectFactory().
			createObject(EmailOptOut.class);
		
		// create EmailOptOutDAO to load from db
		EmailOptOutDAO emailOptOutDAO = 
			(EmailOptOutDAO) getDaoFactory().createDAO(EmailOptOutDAO.class);
		// copy properties from parameters to email opt out
		BeanUtils.copyProperties(emailOptOut, parameters);
		// setup email opt out
		emailOptOutDAO.setEmailOptOut(emailOptOut);
		// load email opt out
		emailOptOutDAO.loadEmailOptOutFromID();
		
		// return emailOptOut found
		return emailOptOutDAO.getEmailOptOut();
	}

	/**
	 * Edits an existing EmailOptOut with the specified parameters.
	 * 
	 * @param parameters parameters containing the emailOptOutID and attributes
	 *                   to be edited
	 * @throws Exception if there are any problems accessing the data store
	 * @return Map map containing an "updatedRecord" EmailOptOut
	 */
	@Override
	public Map editEmailOptOut(Map parameters)
		throws Exception {
		// log
		if (log.isInfoEnabled() && 
				 getUser().getAdministrator() != null) {
			// Parameters are copied twice. The first copy, inside loadEmailOptOutFromID, picks the
			// record. The second copy goes over the loaded record, so only keys present in the map
			// change it and every other field keeps its stored value.
			log.info(getUser().getAdministrator().getUserName() + ": Editing EmailOptOut");
		}
		
		// load email opt out instance
		EmailOptOut emailOptOut = loadEmailOptOutFromID(parameters);
		// copy properties from parameters to email opt out
		BeanUtils.copyProperties(emailOptOut, parameters);
			
		// create emailOptOutDAO to save data
		EmailOptOutDAO emailOptOutDAO = 
			(EmailOptOutDAO) getDaoFactory().createDAO(EmailOptOutDAO.class);
		// setup email opt out
		emailOptOutDAO.setEmailOptOut(emailOptOut);
		// update email opt out
		emailOptOutDAO.updateEmailOptOut(true);
		
		// create new map to store updated record
		Map results = new HashMap();
		// Callers read the result under the key updatedRecord, while addEmailOptOut uses
		// newRecord.
		results.put("updatedRecord", emailOptOutDAO.getEmailOptOut());

		// return results map
		return results;
	}
	
	/**
	 * Edits or deletes several EmailOptOuts at a time.
	 * 
	 * @param parameters a Map of parameters describing the records to edit or
	 *                   delete, passed to the gateway DAO
	 * @throws Exception if there are any problems accessing the data store
	 */
	@Override
	public void editDeleteEmailOptOuts(Map parameters)
		throws Exception {
		// log
		if (log.isInfoEnabled() && 
				 getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": Editing/deleting multiple EmailOptOuts");
		}
		
		// create emailOptOutDAO to edit and delete multiple records
		EmailOptOutGatewayDAO emailOptOutDAO = 
			(EmailOptOutGatewayDAO) getDaoFactory().createDAO(EmailOptOutGatewayDAO.class);
		// The factory is passed so the gateway can build objects itself. Unlike editDeleteEmails
		// for emails, no ID-to-object conversion happens before this call.
		emailOptOutDAO.editDeleteEmailOptOuts(parameters, 
																					getBusinessObjectFactory());
	}
	
	/**
	 * Deletes an existing EmailOptOut 
	 * 
	 * @param parameters parameters containing the emailOptOutID and attributes
	 * @throws Exception if there are any problems accessing the data store
	 */
	@Override
	public void deleteEmailOptOut(Map parameters)
		throws Exception {

		// log
		if (log.isInfoEnabled() && 
				 getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": Deleting EmailOptOut");
		}
		
		// create new EmailOptOut from parameters
		EmailOptOut emailOptOut = (EmailOptOut) getBusinessObjectFactory().
			createObject(EmailOptOut.class);
		// Only fields present in parameters are set, and the ID must be among them, because this
		// object is not loaded before the delete.
		BeanUtils.copyProperties(emailOptOut, parameters);
			
		// use emailOptOutDAO to delete this email opt out
		EmailOptOutDAO emailOptOutDAO = 
			(EmailOptOutDAO) getDaoFactory().createDAO(EmailOptOutDAO.class);
		emailOptOutDAO.setEmailOptOut(emailOptOut);
		emailOptOutDAO.deleteEmailOptOut(true);
	}

	/**
	 * Returns a collection of all email opt outs.
	 * 
	 * @throws Exception if there are any errors retrieving collection of email opt outs
	 * @return a collection of all EmailOptOuts.
	 */
	@Override
	public Collection<EmailOptOut> loadAllEmailOptOuts() throws Exception {
		// log
		if (log.isInfoEnabled() && 
				 getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": Loading all EmailOptOuts");
		}
		
		// use EmailOptOutGatewayDAO to get collection
		EmailOptOutGatewayDAO gatewayDAO = 
			(EmailOptOutGatewayDAO) getDaoFactory().createDAO(EmailOptOutGatewayDAO.class);
		// Unlike loadEmailOptOutsAndCount, this takes no parameters and returns every record
		// without a count.
		return gatewayDAO.loadAllEmailOptOuts();
	}

	/**
	 * Returns count of email opt outs by type and email address
	 * 
	 * @param type type of email opt out by string
	 * @param emailAddress email address to load by
	 * @throws Exception if there are any errors loading count
	 * @return count of email opt outs by type and email address
	 */
	@Override
	public Integer optOutsCountByEmailAndType(String type,
			String emailAddress) throws Exception {
		// use EmailOptOutGatewayDAO to get count of email opt outs
		EmailOptOutGatewayDAO gatewayDAO = 
			(EmailOptOutGatewayDAO) getDaoFactory().createDAO("emailOptOutGatewayDAOImplementer");
		// return count of email opt outs
		return gatewayDAO.optOutsCountByEmailAndType(type, emailAddress);
	}
}
