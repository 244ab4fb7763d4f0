package com.dalsara.commerce.businessobjects.email;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.daos.email.EmailDAO;
import com.dalsara.commerce.daos.email.EmailGatewayDAO;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides methods for sending emails within an application.
 *
 */
public class BasicEmailProcessor extends BaseBusinessProcessor
	implements EmailProcessor {
	
	// log
	static Log log = 
		LogFactory.getLog(BasicEmailProcessor.class);
	
	/**
	 * Loads a list of Emails and count with the specified parameters.
	 * 
	 * @param parameters a Map of parameters passed to the gateway DAO
	 * @return Map containing a collection of Emails and an Integer count for 
	 *         a total number found matching the specified parameters
	 * @throws Exception if there are any problems accessing the data store
	 */
	@Override
	public Map loadEmailsAndCount(Map parameters) 
		throws Exception {
		// log
		if (log.isInfoEnabled() && 
				 getUser().getAdministrator() != null) {
			// Only administrator actions are logged, but getUser() is called whenever info logging
			// is on.
			log.info(getUser().getAdministrator().getUserName() + ": Loading Emails and count");
			
		}
		// use emailDAO to get map of results
		EmailGatewayDAO emailDAO = 
			(EmailGatewayDAO) getDaoFactory().createDAO(EmailGatewayDAO.class);
		// return map of results returned
		return emailDAO.loadEmailsAndCount(parameters);
	}
	
	/**
	 * Adds new Email with the specified parameters.
	 * 
	 * @param parameters a Map of properties for the new Email
	 * @return Map containing an "newRecord" Email with the specified 
	 *         parameters
	 * @throws Exception if there are any problems accessing the data store
	 */
	@Override
	public Map addEmail(Map parameters) 
		throws Exception {
		// log
		if (log.isInfoEnabled() && 
					getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": Adding Email");
		}
		
		// create new map
		Map results = new HashMap();
		
		// create email and copy over properties
		Email email = (Email) getBusinessObjectFactory().
			createObject(Email.class);
		// Only map keys that match Email properties are copied. orderID, customerID and templateID
		// arrive as plain IDs and are turned into objects below.
		BeanUtils.copyProperties(email, parameters);
		
		// copy over default attributes
		
			// copy over order if included
		if (email.getOrderID() != null && 
				email.getOrderID().intValue() != 0) {
			// A null or zero ID means no link. A new Order carrying only the ID is attached, not a
			// loaded one; for example, orderID 0 leaves the order unset, while orderID 42 attaches
			// an Order set to 42.
			Order order = (Order) getBusinessObjectFactory().createObject(Order.class);
			order.setOrderID(email.getOrderID());
			email.setOrder(order);
		}
			// copy over customer if included
		if (email.getCustomerID() != null && 
				email.getCustomerID().intValue() != 0) {
			// The same rule as for the order applies: a null or zero customerID attaches nothing.
			Customer customer = (Customer) getBusinessObjectFactory().createObject(Customer.class);
			customer.setCustomerID(email.getCustomerID());
			email.setCustomer(customer);
		}
			// copy over template if included
		if (email.getTemplateID() != null && 
				email.getTemplateID().intValue() != 0) {
			Template template = (Template) getBusinessObjectFactory().createObject(Template.class);
			template.setTemplateID(email.getTemplateID());
			email.setTemplate(template);
		}
				
		// use EmailDAO factory to create new email
		EmailDAO emailDAO = 
			(EmailDAO) getDaoFactory().createDAO(EmailDAO.class);
		emailDAO.setEmail(email);
		// insert email record
		emailDAO.insertEmail(true);
		// put new record in results
		results.put("newRecord", emailDAO.getEmail());
		
		// return results map
		return results;
	}

	/**
	 * Returns Email with the specified email id.
	 * 
	 * @param parameters parameters containing the emailID
	 * @throws Exception if there are any problems accessing the data store
	 * @return Email with the specified email id
	 */
	@Override
	public Email loadEmailFromID(Map parameters)
		throws Exception {
		// log
		if (log.isInfoEnabled() && 
				 getUser().getAdministrator() != null) {
			// As with opt-outs, the ID reaches the DAO only through copyProperties, so parameters
			// must carry it under the Email bean's ID property name.
			log.info(getUser().getAdministrator().getUserName() + ": Loading Email from id");
		}
		
		// create Email from map
		Email email = (Email) getBusinessObjectFactory().
			createObject(Email.class);
		
		// create EmailDAO to load from db
		EmailDAO emailDAO = 
			(EmailDAO) getDaoFactory().createDAO(EmailDAO.class);
		// copy properties from parameters to email
		BeanUtils.copyProperties(email, parameters);
		// setup email
		emailDAO.setEmail(email);
		// load email
		emailDAO.loadEmailFromID();
		
		// return email found
		return emailDAO.getEmail();
	}

	/**
	 * Edits an existing Email with the specified parameters.
	 * 
	 * @param parameters parameters containing the emailID and attributes
	 *                   to be edited
	 * @throws Exception if there are any problems accessing the data store
	 * @return Map map containing an "updatedRecord" Email
	 */
	@Override
	public Map editEmail(Map parameters)
		throws Exception {
		// log
		if (log.isInfoEnabled() && 
				 getUser().getAdministrator() != null) {
			// loadEmailFromID uses the ID, and then parameters are copied again over the loaded
			// email. IDs not in parameters keep their stored values, and the links below are
			// rebuilt from those IDs.
			log.info(getUser().getAdministrator().getUserName() + ": Editing Email");
		}
		
		// load email instance
		Email email = loadEmailFromID(parameters);
		// copy properties from parameters to email
		BeanUtils.copyProperties(email, parameters);
		
		// copy over default attributes
		
			// copy over order if included
		if (email.getOrderID() != null && 
				email.getOrderID().intValue() != 0) {
			Order order = (Order) getBusinessObjectFactory().createObject(Order.class);
			order.setOrderID(email.getOrderID());
			email.setOrder(order);
		} else {
			// Unlike addEmail, a null or zero ID here clears the link. Setting orderID to 0
			// therefore detaches the order instead of keeping the one from the loaded record.
			email.setOrder(null);
		}
			// copy over customer if included
		if (email.getCustomerID() != null && 
				email.getCustomerID().intValue() != 0) {
			Customer customer = (Customer) getBusinessObjectFactory().createObject(Customer.class);
			customer.setCustomerID(email.getCustomerID());
			email.setCustomer(customer);
		} else {
			// A zero or missing customerID clears the customer in the same way.
			email.setCustomer(null);
		}
			// copy over template if included
		if (email.getTemplateID() != null && 
				email.getTemplateID().intValue() != 0) {
			Template template = (Template) getBusinessObjectFactory().createObject(Template.class);
			template.setTemplateID(email.getTemplateID());
			email.setTemplate(template);
		} else {
			email.setTemplate(null);
		}
		
		// create emailDAO to save data
		EmailDAO emailDAO = 
			(EmailDAO) getDaoFactory().createDAO(EmailDAO.class);
		// setup email
		emailDAO.setEmail(email);
		// update email
		emailDAO.updateEmail(true);
		
		// create new map to store updated record
		Map results = new HashMap();
		// The result is read back from the DAO after the update, under the key updatedRecord.
		results.put("updatedRecord", emailDAO.getEmail());

		// return results map
		return results;
	}
	
	/**
	 * Edits or deletes several Emails at a time.
	 * 
	 * @param parameters a Map of parameters which should contain<br />
	 * <ul>
	 *   <li><code><b>idValues</b></code></li> : ids of the records
	 *   <li><code><b>displayFields</b></code></li> : fields being edited
	 * </ul>
	 * @throws Exception if there are any problems accessing the data store
	 */
	@Override
	public void editDeleteEmails(Map parameters)
		throws Exception {
		// log
		if (log.isInfoEnabled() && 
				 getUser().getAdministrator() != null) {
			// Rewrites parameters in place for the gateway DAO. idValues and displayFields must
			// both be present, and any orderID, customerID or templateID array must be at least as
			// long as idValues, since it is indexed by row.
			log.info(getUser().getAdministrator().getUserName() + ": Editing/deleting multiple Emails");
		}
		
			// get ids
		String[] idValues = (String[]) parameters.get("idValues");
			// get display fields
		String[] displayFields = (String[]) parameters.get("displayFields");
		
			// change orderIDs to order objects for orders	
		Order[] order = new Order[idValues.length];
		// Each row ends up with an Order or null. A display field of orderID is renamed to order
		// in the caller's own displayFields array; the check also accepts order, so later rows
		// still match after the rename. A value of null, "" or "0" gives null, and a non-numeric
		// value throws NumberFormatException. For example, idValues {"5","7"} with orderID
		// {"12","0"} gives {Order 12, null}.
		for (int i = 0; i < idValues.length; i++) {
			order[i] = null;
			for (int j = 0; j < displayFields.length; j++) {
				String displayField = displayFields[j];
				if (displayField.equals("orderID") || 
						displayField.equals("order")) {
					displayFields[j] = "order";
					String[] fieldValues = (String[]) parameters.get("orderID");
					if (fieldValues != null && 
							fieldValues[i] != null && 
							!fieldValues[i].equals("0") && 
							!fieldValues[i].equals("")) {
						// log
						if (log.isDebugEnabled()) {
							log.debug("Creating Order of " + fieldValues[i] + " for id: " + 
									 idValues[i]);
						}
						Order object = (Order) getBusinessObjectFactory().createObject(Order.class);
						object.setOrderID(new Integer(fieldValues[i]));
						order[i] = object;						
					}
				}
			}
		}
		// The array is stored even when no order field is displayed, as an all-null array the
		// length of idValues, so parameters must accept put.
		parameters.put("order", order);
		
			// change customerIDs to customer objects for customers	
		Customer[] customer = new Customer[idValues.length];
		// This is the same conversion as for orders, from customerID to customer.
		for (int i = 0; i < idValues.length; i++) {
			customer[i] = null;
			for (int j = 0; j < displayFields.length; j++) {
				String displayField = displayFields[j];
				if (displayField.equals("customerID") || 
						displayField.equals("customer")) {
					displayFields[j] = "customer";
					String[] fieldValues = (String[]) parameters.get("customerID");
					if (fieldValues != null && 
							fieldValues[i] != null && 
							!fieldValues[i].equals("0") && 
							!fieldValues[i].equals("")) {
						// log
						if (log.isDebugEnabled()) {
							log.debug("Creating Customer of " + fieldValues[i] + " for id: " + 
									 idValues[i]);
						}
						Customer object = (Customer) getBusinessObjectFactory().createObject(Customer.class);
						object.setCustomerID(new Integer(fieldValues[i]));
						customer[i] = object;						
					}
				}
			}
		}
		parameters.put("customer", customer);
		
			// change templateIDs to template objects for templates	
		Template[] template = new Template[idValues.length];
		// This is the same conversion again, from templateID to template.
		for (int i = 0; i < idValues.length; i++) {
			template[i] = null;
			for (int j = 0; j < displayFields.length; j++) {
				String displayField = displayFields[j];
				if (displayField.equals("templateID") || 
						displayField.equals("template")) {
					displayFields[j] = "template";
					String[] fieldValues = (String[]) parameters.get("templateID");
					if (fieldValues != null && 
							fieldValues[i] != null && 
							!fieldValues[i].equals("0") && 
							!fieldValues[i].equals("")) {
						// log
						if (log.isDebugEnabled()) {
							log.debug("Creating Template of " + fieldValues[i] + " for id: " + 
									 idValues[i]);
						}
						Template object = (Template) getBusinessObjectFactory().createObject(Template.class);
						object.setTemplateID(new Integer(fieldValues[i]));
						template[i] = object;						
					}
				}
			}
		}
		parameters.put("template", template);
		
		// create emailDAO to edit and delete multiple records
		EmailGatewayDAO emailDAO = 
			(EmailGatewayDAO) getDaoFactory().createDAO(EmailGatewayDAO.class);
		// The gateway receives order, customer and template arrays aligned by index with idValues.
		// displayFields now names the object properties instead of the ID fields.
		emailDAO.editDeleteEmails(parameters, 
															getBusinessObjectFactory());
	}
	
	/**
	 * Deletes an existing Email 
	 * 
	 * @param parameters parameters containing the emailID and attributes
	 * @throws Exception if there are any problems accessing the data store
	 */
	@Override
	public void deleteEmail(Map parameters)
		throws Exception {

		// log
		if (log.isInfoEnabled() && 
				 getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": Deleting Email");
		}
		
		// create new Email from parameters
		Email email = (Email) getBusinessObjectFactory().
			createObject(Email.class);
		// Only fields present in parameters are set, and the ID must be among them, because the
		// email is not loaded before deleting.
		BeanUtils.copyProperties(email, parameters);
			
		// use emailDAO to delete this email
		EmailDAO emailDAO = 
			(EmailDAO) getDaoFactory().createDAO(EmailDAO.class);
		emailDAO.setEmail(email);
		emailDAO.deleteEmail(true);
	}

	/**
	 * Returns a collection of all emails.
	 * 
	 * @throws Exception if there are any errors retrieving collection of emails
	 * @return a collection of all Emails.
	 */
	@Override
	public Collection<Email> loadAllEmails() throws Exception {
		// log
		if (log.isInfoEnabled() && 
				 getUser().getAdministrator() != null) {
			log.info(getUser().getAdministrator().getUserName() + ": Loading all Emails");
		}
		
		// use EmailGatewayDAO to get collection
		EmailGatewayDAO gatewayDAO = 
			(EmailGatewayDAO) getDaoFactory().createDAO(EmailGatewayDAO.class);
		return gatewayDAO.loadAllEmails();
	}

	/**
	 * Returns count of emails by type and order id
	 * 
	 * @param type type of email object by string
	 * @param orderID order id to load by
	 * @throws Exception if there are any errors loading count
	 * @return count of emails by type and order id
	 */
	@Override
	public Integer emailsCountByTypeAndOrderID(String type, 
			int orderID) throws Exception {
		// use EmailGatewayDAO to get count of emails
		EmailGatewayDAO gatewayDAO = 
			(EmailGatewayDAO) getDaoFactory().createDAO(EmailGatewayDAO.class);
		// return count of emails
		return gatewayDAO.emailsCountByTypeAndOrderID(type, orderID);
	}
	
	/**
	 * Returns count of emails by type and customer id
	 * 
	 * @param type type of email object by string
	 * @param customerID customer id to load by
	 * @throws Exception if there are any errors loading count
	 * @return count of emails by type and customer id
	 */
	@Override
	public Integer emailsCountByTypeAndCustomerID(String type, 
			int customerID) throws Exception {
		// use EmailGatewayDAO to get count of emails
		EmailGatewayDAO gatewayDAO = 
			(EmailGatewayDAO) getDaoFactory().createDAO(EmailGatewayDAO.class);
		// return count of emails
		return gatewayDAO.emailsCountByTypeAndCustomerID(type, customerID);
	}

	/**
	 * Returns count of emails by type and email address
	 * 
	 * @param type type of email object by string
	 * @param emailAddress email address to load by
	 * @throws Exception if there are any errors loading count
	 * @return count of emails by type and email address
	 */
	@Override
	public Integer emailsCountByTypeAndEmailAddress(String type, 
			String emailAddress) throws Exception {
		// use EmailGatewayDAO to get count of emails
		EmailGatewayDAO gatewayDAO = 
			(EmailGatewayDAO) getDaoFactory().createDAO(EmailGatewayDAO.class);
		// return count of emails
		return gatewayDAO.emailsCountByTypeAndEmailAddress(type, emailAddress);
	}

	/**
	 * Returns count of emails by type and email address 
	 * after specified created time
	 * 
	 * @param type type of email object by string
	 * @param emailAddress email address to load by
	 * @param createdTime record creation time
	 * @throws Exception if there are any errors loading count
	 * @return count of emails by type and email address 
	 *         after specified created time
	 */
	@Override
	public Integer emailsCountByTypeAndEmailAddressAfterCreatedTime(String type, 
			String emailAddress, String createdTime) throws Exception {
		// use EmailGatewayDAO to get count of emails
		EmailGatewayDAO gatewayDAO = 
			(EmailGatewayDAO) getDaoFactory().createDAO(EmailGatewayDAO.class);
		// return count of emails
		return gatewayDAO.emailsCountByTypeAndEmailAddressAfterCreatedTime(type, 
				emailAddress, createdTime);
	}
	
	/**
	 * Sends customer email.
	 * @param customer customer to send email to
	 * @param templateCode template code to use in email
	 * @param toEmails email addresses to send email to
	 * @param ccEmails email addresses to cc in email
	 * @param bccEmails email addresses to bcc in email
	 * @param extraTemplateObjects map of extra template objects, mapping name of template object to object
	 * @return true if successful; false otherwise
	 * @throws Exception if there are any errors sending email
	 */
	@Override
	public boolean sendCustomerEmail(Customer customer, 
			String templateCode, String toEmails, String ccEmails, String bccEmails, 
			Map<String, Object> extraTemplateObjects) 
		throws Exception {
		// create template processor to load template
		TemplateProcessor templateProcessor = (TemplateProcessor)
			getBusinessObjectFactory().createObject(TemplateProcessor.class);
		// For customer emails, the template code doubles as the email type, with no order number
		// appended.
		Template template = templateProcessor.loadTemplateFromCode(templateCode);
		
		// create email type
		String emailType = templateCode;
		
		// create email
		Email email = createEmailFromCustomer(customer, emailType, template, toEmails, 
				ccEmails, bccEmails);

		{ // append extra template objects
			// A null map is replaced locally, but a map passed in is changed in place. Entries
			// from createExtraTemplateObjects overwrite caller entries that have the same name.
			if (extraTemplateObjects == null) {
				// lazy-instantiate a new set of template objects if none passed in
				extraTemplateObjects = new HashMap<String, Object>();
			}
			// add in extra templates generated in subclass
			extraTemplateObjects.putAll(createExtraTemplateObjects(customer));
		} // end append extra template objects

		// create template parser and parse email
		TemplateParser templateParser = createTemplateParser(template, email, 
				extraTemplateObjects);
		
		// parse email
		if (templateParser.parseEmail()) {
			// Customer emails are sent on the calling thread, while order and gift certificate
			// emails use a separate thread. Exceptions from sending propagate to the caller.
			sendEmail(email, false);
			return true;
		}
		
		// Nothing is sent when parsing fails; the caller learns of it only from the false result
		// and this log entry.
		log.error("Error parsing template for customer id: " + customer.getCustomerID());
		
		// return false (did not send)
		return false;
	}

	/**
	 * Sends order email.
	 * @param order order to send email for
	 * @param templateCode template code to use in email
	 * @param toEmails email addresses to send email to
	 * @param ccEmails email addresses to cc in email
	 * @param bccEmails email addresses to bcc in email
	 * @param extraTemplateObjects map of extra template objects, mapping name of template object to object
	 * @return true if successful; false otherwise
	 * @throws Exception if there are any errors sending email
	 */
	@Override
	public boolean sendOrderEmail(Order order, 
			String templateCode, String toEmails, String ccEmails, String bccEmails, 
			Map<String, Object> extraTemplateObjects) 
		throws Exception {
		// create template processor to load template
		TemplateProcessor templateProcessor = (TemplateProcessor)
			getBusinessObjectFactory().createObject(TemplateProcessor.class);
		// The email type joins the template code and the order number with a dash. For example,
		// code "abc" and order number 1001 give "abc-1001", so the type differs per order number.
		Template template = templateProcessor.loadTemplateFromCode(templateCode);
		
		// create email type
		String emailType = templateCode + "-" + order.getOrderNumber();
		
		// create order email
		Email email = createEmailFromOrder(order, emailType, template, toEmails, 
				ccEmails, bccEmails);

		{ // append extra template objects
			// This is the same merge as in sendCustomerEmail, but it uses the order overload of
			// createExtraTemplateObjects.
			if (extraTemplateObjects == null) {
				// lazy-instantiate a new set of template objects if none passed in
				extraTemplateObjects = new HashMap<String, Object>();
			}
			// add in extra templates generated in subclass
			extraTemplateObjects.putAll(createExtraTemplateObjects(order));
		} // end append extra template objects

		// create template parser and parse email
		TemplateParser templateParser = createTemplateParser(template, email, 
				extraTemplateObjects);
		
		// parse email
		if (templateParser.parseEmail()) {
			sendEmail(email, true);
			return true;
		}
		
		log.error("Error parsing template for order id: " + order.getOrderID());
		
		// return false (did not send)
		return false;
	}
	
	/**
	 * Sends gift certificate emails.
	 * @param order order to send gift certificate email for
	 * @param templateCode template code to use in email
	 * @param toEmails email addresses to send email to
	 * @param ccEmails email addresses to cc in email
	 * @param bccEmails email addresses to bcc in email
	 * @param extraTemplateObjects map of extra template objects, mapping name of template object to object
	 * @return true if successful; false otherwise
	 * @throws Exception if there are any errors sending email
	 */
	@Override
	public boolean sendGiftCertificateEmail(Order order, 
			String templateCode, String toEmails, String ccEmails, String bccEmails, 
			Map<String, Object> extraTemplateObjects) 
		throws Exception {
		// create template processor to load template
		TemplateProcessor templateProcessor = (TemplateProcessor)
			getBusinessObjectFactory().createObject(TemplateProcessor.class);
		// Formatting is added to the order before the email and parser are built, so it is in
		// place before parsing. It uses the JVM default locale and the currencyCode setting, and
		// it changes the caller's Order object.
		Template template = templateProcessor.loadTemplateFromCode(templateCode);
		
		// create email type
		String emailType = templateCode + "-" + order.getOrderNumber();
		
		// set up order formatting
		order.addFormatting(Locale.getDefault(), getSettings().getValue("currencyCode"));
		
		// create order email
		Email email = createEmailFromOrder(order, emailType, template, toEmails, 
				ccEmails, bccEmails);

		{ // append extra template objects
			if (extraTemplateObjects == null) {
				// lazy-instantiate a new set of template objects if none passed in
				extraTemplateObjects = new HashMap<String, Object>();
			}
			// add in extra templates generated in subclass
			extraTemplateObjects.putAll(createExtraTemplateObjects(order));
		} // end append extra template objects

		// create template parser and parse email
		TemplateParser templateParser = createTemplateParser(template, email, 
				extraTemplateObjects);
		
		// parse email
		if (templateParser.parseEmail()) {
			sendEmail(email, true);
			return true;
		}
		
		log.error("Error parsing template for order id: " + order.getOrderID());
		
		// return false (did not send)
		return false;
	}
	
	/**
	 * Creates an Email object from a customer and template with the 
	 * specified information. 
	 * @param customer customer to use in email
	 * @param emailType type of email to send
	 * @param template Template to use for email
	 * @param toEmails to emails used
	 * @param ccEmails cc emails used
	 * @param bccEmails bcc emails used
	 * @return Email object with specified attributes
	 */
	protected Email createEmailFromCustomer(Customer customer, 
			String emailType, Template template, 
			String toEmails, String ccEmails, String bccEmails) 
			throws Exception {
		// use BusinessObjectFactory to create new email object
		Email email = (Email) getBusinessObjectFactory().
			createObject(Email.class);
		// set customer
		email.setCustomer(customer);
		// set to emails
		email.setToEmails(toEmails);
		// set email type
		email.setType(emailType);
		// set template
		email.setTemplate(template);
		// set cc emails
		email.setCcEmails(ccEmails);
		// set bcc emails
		email.setBccEmails(bccEmails);
		// send even if the same email type was already sent
		email.setDontSendIfSameEmailTypeAlreadySent(false);
		
		// return email
		return email;
	}

	/**
	 * Creates an Email object from an order and template with the 
	 * specified information.
	 * 
	 * @param order order to use in email
	 * @param emailType type of email to send
	 * @param template Template to use for email
	 * @param toEmails to emails used
	 * @param ccEmails cc emails used
	 * @param bccEmails bcc emails used
	 * @return Email object with specified attributes
	 */
	protected Email createEmailFromOrder(Order order, 
			String emailType, Template template, 
			String toEmails, String ccEmails, String bccEmails) 
			throws Exception {
		// use BusinessObjectFactory to create new email object
		Email email = (Email) getBusinessObjectFactory().
			createObject(Email.class);
		// set customer
		email.setCustomer(order.getCustomer());
		// set order
		email.setOrder(order);
		// set to emails
		email.setToEmails(toEmails);
		// set email type
		email.setType(emailType);
		// set template
		email.setTemplate(template);
		// set cc emails
		email.setCcEmails(ccEmails);
		// set bcc emails
		email.setBccEmails(bccEmails);
		// send even if the same email type was already sent
		email.setDontSendIfSameEmailTypeAlreadySent(false);
		
		// return email
		return email;
	}
	
	/**
	 * Creates a map of extra template objects mapping from the name of
	 * the template objects to the object used when creating a template.
	 * 
	 * @param order order to use for template objects
	 * @return Map map of strings to objects for extra template objects
	 */
	protected Map<String, Object> createExtraTemplateObjects(Order order) 
		throws Exception {
		// return new HashMap
		return new HashMap<String, Object>();
	}
	
	/**
	 * Creates a map of extra template objects mapping from the name of
	 * the template objects to the object used when creating a template.
	 * 
	 * @param customer customer to use for template objects
	 * @return Map map of strings to objects for extra template objects
	 */
	protected Map<String, Object> createExtraTemplateObjects(Customer customer) 
		throws Exception {
		// return new HashMap
		return new HashMap<String, Object>();
	}
	
	/**
	 * Creates a template parser with the specified template, email, and 
	 * template objects.  Note this method should be overriden if you 
	 * want to use a different template parser.
	 * @param template template used in email
	 * @param email email to use to send
	 * @param extraTemplateObjects extra templates objects mapping name to object
	 * @return TemplateParser template parser generated
	 */
	protected TemplateParser createTemplateParser(Template template, Email email, 
			Map<String, Object> extraTemplateObjects) 
		throws Exception {
		// create template parser and initialize
		TemplateParser templateParser = (TemplateParser) getBusinessObjectFactory().
			createObject("templateParserImplementer");
		// The parser is looked up by the name templateParserImplementer rather than by class, and
		// it must be initialized before parseEmail is called. A subclass can override this method
		// to supply another parser.
		templateParser.initialize(template, email, extraTemplateObjects);
		// return template parser
		return templateParser;
	}
	
	/**
	 * Sends an email using an EmailSender object.
	 * @param email email to send
	 * @param sendInSeparateThread whether the sender sends in a separate thread
	 * @throws Exception if there are any errors sending email
	 */
	protected void sendEmail(Email email, boolean sendInSeparateThread) 
		throws Exception {
		// get email sender from business object factory
    EmailSender sender = (EmailSender) getBusinessObjectFactory().
    	createObject(EmailSender.class);
    // set email to send
    sender.setEmail(email);
    // set send in separate thread
    sender.setSendInSeparateThread(sendInSeparateThread);
    // send
    sender.send();
	}
}
