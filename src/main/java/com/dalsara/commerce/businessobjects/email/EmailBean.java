package com.dalsara.commerce.businessobjects.email;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Order;

import java.io.Serializable;

/**
 * The Class EmailBean.
 */
public class EmailBean extends BaseBusinessObject implements Email, Serializable
{
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -2877162790797936921L;

	/* emailID */
	/** The email id. */
	private int emailID = 0;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getEmailID()
	 */
	@Override
	public int getEmailID()
	{
		// Defaults to 0 until set. As a primitive it is never null, unlike the other ID fields.
		return emailID;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setEmailID(int)
	 */
	@Override
	public void setEmailID(int emailID)
	{
		this.emailID = emailID;
	}
	
	/* orderID */
	/** The order id. */
	private Integer orderID = null;
	
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getOrderID()
	 */
	@Override
	public Integer getOrderID()
	{
		// Null means no order ID has been set, which keeps it distinct from an ID of 0.
		return orderID;
	}
	
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setOrderID(java.lang.Integer)
	 */
	@Override
	public void setOrderID(Integer orderID)
	{
		this.orderID = orderID;
	}
	
	/* order */
	/** The order. */
	private Order order = null;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getOrder()
	 */
	@Override
	public Order getOrder() 
	{
		// This is kept apart from orderID. Setting one never updates the other, so callers must
		// keep them consistent.
		return order;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setOrder(com.dalsara.commerce.businessobjects.order.Order)
	 */
	@Override
	public void setOrder(Order order) 
	{
		this.order = order;
	}
	
	/* customerID */
	/** The customer id. */
	private Integer customerID = null;
	
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getCustomerID()
	 */
	@Override
	public Integer getCustomerID()
	{
		// Null means no customer ID has been set.
		return customerID;
	}
	
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setCustomerID(java.lang.Integer)
	 */
	@Override
	public void setCustomerID(Integer customerID)
	{
		this.customerID = customerID;
	}
	
	/* customer */
	/** The customer. */
	private Customer customer = null;
	
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getCustomer()
	 */
	@Override
	public Customer getCustomer() 
	{
		// This is independent of customerID; neither setter touches the other field.
		return customer;
	}
	
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setCustomer(com.dalsara.commerce.businessobjects.customer.Customer)
	 */
	@Override
	public void setCustomer(Customer customer) 
	{
		this.customer = customer;
	}
	
	/* templateID */
	/** The template id. */
	private Integer templateID = null;
	
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getTemplateID()
	 */
	@Override
	public Integer getTemplateID()
	{
		// Null means no template ID has been set.
		return templateID;
	}
	
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setTemplateID(java.lang.Integer)
	 */
	@Override
	public void setTemplateID(Integer templateID)
	{
		this.templateID = templateID;
	}
	
	/* template */
	/** The template. */
	private Template template = null;
	
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getTemplate()
	 */
	@Override
	public Template getTemplate() 
	{
		// This is independent of templateID; neither setter touches the other field.
		return template;
	}
	
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setTemplate(com.dalsara.commerce.businessobjects.email.Template)
	 */
	@Override
	public void setTemplate(Template template) 
	{
		this.template = template;
	}

	/* type */
	/** The Type. */
	private String type = null;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getType()
	 */
	@Override
	public String getType()
	{
		return type;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setType(java.lang.String)
	 */
	@Override
	public void setType(String type)
	{
		this.type = type;
	}

	/* toEmails */
	/** The toEmails. */
	private String toEmails = null;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getToEmails()
	 */
	@Override
	public String getToEmails()
	{
		// The whole recipient list is held as one string. It is stored as given, with no splitting
		// or address checks here. The same holds for the cc and bcc fields.
		return toEmails;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setToEmails(java.lang.String)
	 */
	@Override
	public void setToEmails(String toEmails)
	{
		this.toEmails = toEmails;
	}

	/* ccEmails */
	/** The ccEmails. */
	private String ccEmails = null;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getCcEmails()
	 */
	@Override
	public String getCcEmails()
	{
		return ccEmails;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setCcEmails(java.lang.String)
	 */
	@Override
	public void setCcEmails(String ccEmails)
	{
		this.ccEmails = ccEmails;
	}

	/* bccEmails */
	/** The bccEmails. */
	private String bccEmails = null;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getBccEmails()
	 */
	@Override
	public String getBccEmails()
	{
		return bccEmails;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setBccEmails(java.lang.String)
	 */
	@Override
	public void setBccEmails(String bccEmails)
	{
		this.bccEmails = bccEmails;
	}

	/* fromEmail */
	/** The fromEmail. */
	private String fromEmail = null;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getFromEmail()
	 */
	@Override
	public String getFromEmail()
	{
		return fromEmail;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setFromEmail(java.lang.String)
	 */
	@Override
	public void setFromEmail(String fromEmail)
	{
		this.fromEmail = fromEmail;
	}

	/* subject */
	/** The subject. */
	private String subject = null;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getSubject()
	 */
	@Override
	public String getSubject()
	{
		return subject;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setSubject(java.lang.String)
	 */
	@Override
	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	/* bodyHtml */
	/** The bodyHtml. */
	private String bodyHtml = null;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getBodyHtml()
	 */
	@Override
	public String getBodyHtml()
	{
		return bodyHtml;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setBodyHtml(java.lang.String)
	 */
	@Override
	public void setBodyHtml(String bodyHtml)
	{
		this.bodyHtml = bodyHtml;
	}

	/* bodyText */
	/** The bodyText. */
	private String bodyText = null;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getBodyText()
	 */
	@Override
	public String getBodyText()
	{
		return bodyText;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setBodyText(java.lang.String)
	 */
	@Override
	public void setBodyText(String bodyText)
	{
		this.bodyText = bodyText;
	}

	/* createdTime */
	/** The createdTime. */
	private String createdTime = null;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getCreatedTime()
	 */
	@Override
	public String getCreatedTime()
	{
		// Times are kept as plain strings. No format is enforced or parsed in this class.
		return createdTime;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setCreatedTime(java.lang.String)
	 */
	@Override
	public void setCreatedTime(String createdTime)
	{
		this.createdTime = createdTime;
	}

	/* sendTime */
	/** The sendTime. */
	private String sendTime = null;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getSendTime()
	 */
	@Override
	public String getSendTime()
	{
		return sendTime;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setSendTime(java.lang.String)
	 */
	@Override
	public void setSendTime(String sendTime)
	{
		this.sendTime = sendTime;
	}

	/* lastActionTime */
	/** The lastActionTime. */
	private String lastActionTime = null;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getLastActionTime()
	 */
	@Override
	public String getLastActionTime()
	{
		return lastActionTime;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setLastActionTime(java.lang.String)
	 */
	@Override
	public void setLastActionTime(String lastActionTime)
	{
		this.lastActionTime = lastActionTime;
	}

	/* status */
	/** The status. */
	private String status = null;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getStatus()
	 */
	@Override
	public String getStatus()
	{
		return status;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setStatus(java.lang.String)
	 */
	@Override
	public void setStatus(String status)
	{
		this.status = status;
	}

	/* errorMessage */
	/** The errorMessage. */
	private String errorMessage = null;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getErrorMessage()
	 */
	@Override
	public String getErrorMessage()
	{
		return errorMessage;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setErrorMessage(java.lang.String)
	 */
	@Override
	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	/* lastEvent */
	/** The lastEvent. */
	private String lastEvent = null;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getLastEvent()
	 */
	@Override
	public String getLastEvent()
	{
		return lastEvent;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setLastEvent(java.lang.String)
	 */
	@Override
	public void setLastEvent(String lastEvent)
	{
		this.lastEvent = lastEvent;
	}

	/* lastEventTime */
	/** The lastEventTime. */
	private String lastEventTime = null;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getLastEventTime()
	 */
	@Override
	public String getLastEventTime()
	{
		return lastEventTime;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setLastEventTime(java.lang.String)
	 */
	@Override
	public void setLastEventTime(String lastEventTime)
	{
		this.lastEventTime = lastEventTime;
	}

	/* smtpServer */
	/** The smtpServer. */
	private String smtpServer = null;
	
	/** The opt out type. */
	private String optOutType;

	/**
	 * There is no initializer, so this starts as false: sending is not suppressed unless it is
	 * set.
	 */
	private boolean dontSendIfSameEmailTypeAlreadySent;

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getSmtpServer()
	 */
	@Override
	public String getSmtpServer()
	{
		return smtpServer;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setSmtpServer(java.lang.String)
	 */
	@Override
	public void setSmtpServer(String smtpServer)
	{
		this.smtpServer = smtpServer;
	}
	
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#getOptOutType()
	 */
	@Override
	public String getOptOutType()
	{
		// There is no initializer, so this is null until set.
		return optOutType;
	}
	
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.businessobjects.email.Email#setOptOutType(java.lang.String)
	 */
	@Override
	public void setOptOutType(String optOutType)
	{
		this.optOutType = optOutType;
	}

	/**
	 * Gets the dont send if same email type already sent.
	 * 
	 * @return the dont send if same email type already sent
	 */
	@Override
	public boolean getDontSendIfSameEmailTypeAlreadySent()
	{
		// The get prefix is valid for a boolean bean property, so bean introspection still finds
		// this as the read method.
		return this.dontSendIfSameEmailTypeAlreadySent;
	}
	
	/**
	 * Sets the dont send if same email type already sent.
	 * 
	 * @param blnDontSendIfSameEmailTypeAlreadySent the new dont send if same email type already sent
	 */
	@Override
	public void setDontSendIfSameEmailTypeAlreadySent(boolean blnDontSendIfSameEmailTypeAlreadySent)
	{
		// The bean property name comes from the method name, not from this parameter name.
		this.dontSendIfSameEmailTypeAlreadySent = blnDontSendIfSameEmailTypeAlreadySent;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Only the SMTP server, subject, type and ID are printed; recipients and bodies are left
		// out. Unset strings print as "null".
		return super.toString() + " [" + this.getSmtpServer() + ", " + this.getSubject() + ", " + this.getType() + ", emailID=" + this.getEmailID() + "]";
	}
}
