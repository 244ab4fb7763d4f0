package com.dalsara.commerce.businessobjects.email;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Order;

/**
 * The Interface Email.
 */
public interface Email extends BusinessObject 
{
	/**
	 * Gets the email id.
	 * 
	 * @return the email id
	 */
	int getEmailID();
	
	/**
	 * Sets the email id.
	 * 
	 * @param emailID the new email id
	 */
	void setEmailID(int emailID);

	/**
	 * Gets the order id.
	 * 
	 * @return the order id
	 */
	Integer getOrderID();
	
	/**
	 * Sets the order id.
	 * 
	 * @param orderID the new order id
	 */
	void setOrderID(Integer orderID);
	
	/**
	 * Gets the order.
	 * 
	 * @return the order
	 */
	Order getOrder();
	
	/**
	 * Sets the order.
	 * 
	 * @param order the new order
	 */
	void setOrder(Order order);

	/**
	 * Gets the customer id.
	 * 
	 * @return the customer id
	 */
	Integer getCustomerID();
	
	/**
	 * Sets the customer id.
	 * 
	 * @param customerID the new customer id
	 */
	void setCustomerID(Integer customerID);
	
	/**
	 * Gets the customer.
	 * 
	 * @return the customer
	 */
	Customer getCustomer();
	
	/**
	 * Sets the customer.
	 * 
	 * @param customer the new customer
	 */
	void setCustomer(Customer customer);

	/**
	 * Gets the template id.
	 * 
	 * @return the template id
	 */
	Integer getTemplateID();
	
	/**
	 * Sets the template id.
	 * 
	 * @param templateID the new template id
	 */
	void setTemplateID(Integer templateID);
	
	/**
	 * Gets the template.
	 * 
	 * @return the template
	 */
	Template getTemplate();
	
	/**
	 * Sets the template.
	 * 
	 * @param template the new template
	 */
	void setTemplate(Template template);

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	String getType();
	
	/**
	 * Sets the type.
	 * 
	 * @param type the new type
	 */
	void setType(String type);

	/**
	 * Gets the to emails.
	 * 
	 * @return the to emails
	 */
	String getToEmails();
	
	/**
	 * Sets the to emails.
	 * 
	 * @param toEmail the new to emails
	 */
	void setToEmails(String toEmail);
	
	/**
	 * Gets the cc emails.
	 * 
	 * @return the cc emails
	 */
	String getCcEmails();
	
	/**
	 * Sets the cc emails.
	 * 
	 * @param ccEmails the new cc emails
	 */
	void setCcEmails(String ccEmails);

	/**
	 * Gets the bcc emails.
	 * 
	 * @return the bcc emails
	 */
	String getBccEmails();
	
	/**
	 * Sets the bcc emails.
	 * 
	 * @param bccEmails the new bcc emails
	 */
	void setBccEmails(String bccEmails);
	
	/**
	 * Gets the from email.
	 * 
	 * @return the from email
	 */
	String getFromEmail();
	
	/**
	 * Sets the from email.
	 * 
	 * @param fromEmail the new from email
	 */
	void setFromEmail(String fromEmail);

	/**
	 * Gets the subject.
	 * 
	 * @return the subject
	 */
	String getSubject();
	
	/**
	 * Sets the subject.
	 * 
	 * @param subject the new subject
	 */
	void setSubject(String subject);
	
	/**
	 * Gets the body html.
	 * 
	 * @return the body html
	 */
	String getBodyHtml();
	
	/**
	 * Sets the body html.
	 * 
	 * @param bodyHtml the new body html
	 */
	void setBodyHtml(String bodyHtml);
	
	/**
	 * Gets the body text.
	 * 
	 * @return the body text
	 */
	String getBodyText();
	
	/**
	 * Sets the body text.
	 * 
	 * @param bodyText the new body text
	 */
	void setBodyText(String bodyText);

	/**
	 * Gets the created time.
	 * 
	 * @return the created time
	 */
	String getCreatedTime();
	
	/**
	 * Sets the created time.
	 * 
	 * @param createdTime the new created time
	 */
	void setCreatedTime(String createdTime);
	
	/**
	 * Gets the send time.
	 * 
	 * @return the send time
	 */
	String getSendTime();
	
	/**
	 * Sets the send time.
	 * 
	 * @param sendTime the new send time
	 */
	void setSendTime(String sendTime);
	
	/**
	 * Gets the last action time.
	 * 
	 * @return the last action time
	 */
	String getLastActionTime();
	
	/**
	 * Sets the last action time.
	 * 
	 * @param lastActionTime the new last action time
	 */
	void setLastActionTime(String lastActionTime);
	
	/**
	 * Gets the status.
	 * 
	 * @return the status
	 */
	String getStatus();
	
	/**
	 * Sets the status.
	 * 
	 * @param status the new status
	 */
	void setStatus(String status);
	
	/**
	 * Gets the error message.
	 * 
	 * @return the error message
	 */
	String getErrorMessage();
	
	/**
	 * Sets the error message.
	 * 
	 * @param errorMessage the new error message
	 */
	void setErrorMessage(String errorMessage);
	
	/**
	 * Gets the last event.
	 * 
	 * @return the last event
	 */
	String getLastEvent();
	
	/**
	 * Sets the last event.
	 * 
	 * @param lastEvent the new last event
	 */
	void setLastEvent(String lastEvent);
	
	/**
	 * Gets the last event time.
	 * 
	 * @return the last event time
	 */
	String getLastEventTime();
	
	/**
	 * Sets the last event time.
	 * 
	 * @param lastEventTime the new last event time
	 */
	void setLastEventTime(String lastEventTime);
	
	/**
	 * Gets the smtp server.
	 * 
	 * @return the smtp server
	 */
	String getSmtpServer();
	
	/**
	 * Sets the smtp server.
	 * 
	 * @param smtpServer the new smtp server
	 */
	void setSmtpServer(String smtpServer);
	
	/**
	 * Gets the opt out type.
	 * 
	 * @return the opt out type
	 */
	String getOptOutType();
	
	/**
	 * Sets the opt out type.
	 * 
	 * @param optOutType the new opt out type
	 */
	void setOptOutType(String optOutType);
	
	/**
	 * Gets the dont send if same email type already sent.
	 * 
	 * @return the dont send if same email type already sent
	 */
	boolean getDontSendIfSameEmailTypeAlreadySent();
	
	/**
	 * Sets the dont send if same email type already sent.
	 * 
	 * @param blnDontSendIfSameEmailTypeAlreadySent the new dont send if same email type already sent
	 */
	void setDontSendIfSameEmailTypeAlreadySent(boolean blnDontSendIfSameEmailTypeAlreadySent);
}
