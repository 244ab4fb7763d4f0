package com.dalsara.commerce.businessobjects.email;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Order;

import java.util.Collection;
import java.util.Map;

/**
 * The Interface EmailProcessor.
 */
public interface EmailProcessor extends BusinessObject
{
	/**
	 * This method returns a collection of Email objects based on search
	 * criteria.
	 * 
	 * @param parameters A Map of parameters to determine the search patterns.
	 * @return A Map with the search results.
	 * @throws Exception the exception
	 */
	Map loadEmailsAndCount(Map parameters) throws Exception;

	/**
	 * This method adds a Email to the database.
	 * 
	 * @param parameters A Map of parameters, including values to add to the database.
	 * @return A Map with object parameters, normally 'newRecord'.
	 * @throws Exception the exception
	 */
	Map addEmail(Map parameters) throws Exception;

	/**
	 * This routine will load the Email based on their primary keys.
	 * 
	 * @param parameters A Map of parameters, including values to select from the database.
	 * @return The Email with the desired values.
	 * @throws Exception the exception
	 */
	Email loadEmailFromID(Map parameters) throws Exception;

	/**
	 * This method edits a Email in the database.
	 * 
	 * @param parameters A Map of parameters, including values to update in the database.
	 * @return A Map with object parameters, normally 'updatedRecord'.
	 * @throws Exception the exception
	 */
	Map editEmail(Map parameters) throws Exception;

	/**
	 * This routine edits and delete executes on multiple Email based on their primary keys.
	 * 
	 * @param parameters A Map of parameters, including values to select from the database.
	 * @throws Exception the exception
	 */
	void editDeleteEmails(Map parameters) throws Exception;

	/**
	 * This method deletes an Email from the database.
	 * 
	 * @param parameters A Map of parameters.
	 * @throws Exception the exception
	 */
	void deleteEmail(Map parameters) throws Exception;

	/**
	 * Load all emails.
	 * 
	 * @return the collection< email>
	 * @throws Exception the exception
	 */
	Collection<Email> loadAllEmails() throws Exception;

	/**
	 * Emails count by type and order id.
	 * 
	 * @param type the type
	 * @param orderID the order id
	 * @return the integer
	 * @throws Exception the exception
	 */
	Integer emailsCountByTypeAndOrderID(String type, int orderID) throws Exception;

	/**
	 * Emails count by type and customer id.
	 * 
	 * @param type the type
	 * @param customerID the customer id
	 * @return the integer
	 * @throws Exception the exception
	 */
	Integer emailsCountByTypeAndCustomerID(String type, int customerID) throws Exception;

	/**
	 * Emails count by type and email address.
	 * 
	 * @param type the type
	 * @param emailAddress the email address
	 * @return the integer
	 * @throws Exception the exception
	 */
	Integer emailsCountByTypeAndEmailAddress(String type, String emailAddress) throws Exception;

	/**
	 * Emails count by type and email address after created time.
	 * 
	 * @param type the type
	 * @param emailAddress the email address
	 * @param createdTime the created time
	 * @return the integer
	 * @throws Exception the exception
	 */
	Integer emailsCountByTypeAndEmailAddressAfterCreatedTime(String type, String emailAddress, String createdTime) throws Exception;

	/**
	 * Send customer email.
	 * 
	 * @param customer the customer
	 * @param type the type
	 * @param toEmails the to emails
	 * @param subject the subject
	 * @param bodyText the body text
	 * @param attachments the attachments
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	boolean sendCustomerEmail(Customer customer, String type, String toEmails, String subject, String bodyText, Map<String, Object> attachments) throws Exception;

	/**
	 * Send order email.
	 * 
	 * @param order the order
	 * @param type the type
	 * @param toEmails the to emails
	 * @param subject the subject
	 * @param bodyText the body text
	 * @param attachments the attachments
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	boolean sendOrderEmail(Order order, String type, String toEmails, String subject, String bodyText, Map<String, Object> attachments) throws Exception;

	/**
	 * Send gift certificate email.
	 * 
	 * @param order the order
	 * @param type the type
	 * @param toEmails the to emails
	 * @param subject the subject
	 * @param bodyText the body text
	 * @param attachments the attachments
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	boolean sendGiftCertificateEmail(Order order, String type, String toEmails, String subject, String bodyText, Map<String, Object> attachments) throws Exception;
}
