/*
 * Struts form bean holding one email record's fields for the add and edit pages. It also holds
 * parent IDs for the order, customer or template the page was opened from, and an "action" string
 * naming the submit choice. Order, customer and template IDs are Integers, while the email ID,
 * addresses and times stay strings. The list and add-form actions prefill the Integer IDs from the
 * parent context. The add action reads every getter through PropertyUtils.describe, so each
 * property becomes a key in the map sent to the email processor. validate requires only type and
 * subject.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class EmailAddEditForm extends BaseAdministratorForm
{
  /*  CLASS INSTANCE VARIABLES  */
  private static final long serialVersionUID = 4689022975042518536L;
  static Log log = LogFactory.getLog(EmailAddEditForm.class);

  /**
   * Kept as text, unlike the Integer IDs below. The add action takes a new record's ID from the
   * returned Email, not from this field.
   */
  private String emailID = null;
  public String getEmailID() { return(emailID); }
  public void setEmailID(String emailID) { this.emailID = emailID; }

  /**
   * Stays null unless a parent order is loaded or the value is bound from the request.
   */
  private Integer orderID = null;
  public Integer getOrderID() { return(orderID); }
  public void setOrderID(Integer orderID) { this.orderID = orderID; }

  private Integer customerID = null;
  public Integer getCustomerID() { return(customerID); }
  public void setCustomerID(Integer customerID) { this.customerID = customerID; }

  private Integer orderNumber = null;
  public Integer getOrderNumber() { return(orderNumber); }
  public void setOrderNumber(Integer orderNumber) { this.orderNumber = orderNumber; }

  private Integer templateID = null;
  public Integer getTemplateID() { return(templateID); }
  public void setTemplateID(Integer templateID) { this.templateID = templateID; }

  private String type = null;
  public String getType() { return(type); }
  public void setType(String type) { this.type = type; }

  private String toEmails = null;
  public String getToEmails() { return(toEmails); }
  public void setToEmails(String toEmails) { this.toEmails = toEmails; }

  private String ccEmails = null;
  public String getCcEmails() { return(ccEmails); }
  public void setCcEmails(String ccEmails) { this.ccEmails = ccEmails; }

  private String bccEmails = null;
  public String getBccEmails() { return(bccEmails); }
  public void setBccEmails(String bccEmails) { this.bccEmails = bccEmails; }

  private String fromEmail = null;
  public String getFromEmail() { return(fromEmail); }
  public void setFromEmail(String fromEmail) { this.fromEmail = fromEmail; }

  private String subject = null;
  public String getSubject() { return(subject); }
  public void setSubject(String subject) { this.subject = subject; }

  private String bodyHtml = null;
  public String getBodyHtml() { return(bodyHtml); }
  public void setBodyHtml(String bodyHtml) { this.bodyHtml = bodyHtml; }

  private String bodyText = null;
  public String getBodyText() { return(bodyText); }
  public void setBodyText(String bodyText) { this.bodyText = bodyText; }

  private String createdTime = null;
  public String getCreatedTime() { return(createdTime); }
  public void setCreatedTime(String createdTime) { this.createdTime = createdTime; }

  private String sendTime = null;
  public String getSendTime() { return(sendTime); }
  public void setSendTime(String sendTime) { this.sendTime = sendTime; }

  private String lastActionTime = null;
  public String getLastActionTime() { return(lastActionTime); }
  public void setLastActionTime(String lastActionTime) { this.lastActionTime = lastActionTime; }

  private String status = null;
  public String getStatus() { return(status); }
  public void setStatus(String status) { this.status = status; }

  private String errorMessage = null;
  public String getErrorMessage() { return(errorMessage); }
  public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }

  private String lastEvent = null;
  public String getLastEvent() { return(lastEvent); }
  public void setLastEvent(String lastEvent) { this.lastEvent = lastEvent; }

  private String lastEventTime = null;
  public String getLastEventTime() { return(lastEventTime); }
  public void setLastEventTime(String lastEventTime) { this.lastEventTime = lastEventTime; }

  private String smtpServer = null;
  public String getSmtpServer() { return(smtpServer); }
  public void setSmtpServer(String smtpServer) { this.smtpServer = smtpServer; }

  /**
   * The parent IDs are strings. The actions load a parent only when its ID is non-null and
   * non-empty, and EmailAction converts it with new Integer.
   */
  private String parentOrderID = null;
  public String getParentOrderID() { return(parentOrderID); }
  public void setParentOrderID(String parentOrderID) { this.parentOrderID = parentOrderID; }

  private String parentCustomerID = null;
  public String getParentCustomerID() { return(parentCustomerID); }
  public void setParentCustomerID(String parentCustomerID) { this.parentCustomerID = parentCustomerID; }

  private String parentTemplateID = null;
  public String getParentTemplateID() { return(parentTemplateID); }
  public void setParentTemplateID(String parentTemplateID) { this.parentTemplateID = parentTemplateID; }

  private String parentIDField = null;
  public String getParentIDField() { return(parentIDField); }
  public void setParentIDField(String parentIDField) { this.parentIDField = parentIDField; }

  /**
   * EmailAddAction sends the email when this is "Create And Send New Email" or ends with "Send
   * Email". When it is non-empty and a record was added, that action forwards to the edit form.
   */
  private String action = null;
  public String getAction() { return(action); }
  public void setAction(String action) { this.action = action; }

  /**
   * Defaults to the string "false" rather than null, so describe yields "false" for it unless it
   * is set otherwise.
   */
  private String createFromOrderAndTemplate = "false";
  public String getCreateFromOrderAndTemplate() { return(createFromOrderAndTemplate); }
  public void setCreateFromOrderAndTemplate(String createFromOrderAndTemplate) { this.createFromOrderAndTemplate = createFromOrderAndTemplate; }


  /**
   * Struts calls validate before the action runs, so properties are initialized here first. An
   * empty errors collection means the form passed.
   */
  public ActionErrors validate(
    ActionMapping      mapping,
    HttpServletRequest  request)
  {
    if (log.isDebugEnabled())
    {
      log.debug("Starting validation.");
    }
    initializeProperties(mapping, request);

    // trim means whitespace-only input such as "  " counts as missing. Each missing field adds one
    // "errors.required" message with its label.
    if (getType() == null || getType().trim().equals(""))
    {
      getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", "Type"));
    }
    if (getSubject() == null || getSubject().trim().equals(""))
    {
      getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", "Subject"));
    }

     return (getErrors());
  }

}
