/*
 * Holds and checks the age threshold, in days and hours, for the admin incomplete-orders screen.
 * Both values are strings taken from the request and default to one day and zero hours. validate
 * adds a required-field error for each empty value, and one more error when both values are
 * exactly "0". It returns the errors collection inherited from BaseForm.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class IncompleteOrdersForm extends BaseForm {
 
 private static final long serialVersionUID = -336742647325030063L;
 
 static Log log = LogFactory.getLog(IncompleteOrdersForm.class);
 
 /**
  * These defaults pass validate unchanged. Holding strings lets an empty field reach validate as
  * "" and not fail number conversion first.
  */
 private String olderThanDays = "1";
 private String olderThanHours = "0";
 
 public String getOlderThanDays() {
  return olderThanDays;
 }
 public void setOlderThanDays(String olderThanDays) {
  this.olderThanDays = olderThanDays;
 }

 public String getOlderThanHours() {
  return olderThanHours;
 }
 public void setOlderThanHours(String olderThanHours) {
  this.olderThanHours = olderThanHours;
 }

 @Override
 @SuppressWarnings("unchecked")
 public ActionErrors validate(ActionMapping mapping,
   HttpServletRequest request) {

  if (log.isDebugEnabled()) {
   log.debug("Starting validation.");
  }

  // This runs before any check, because the checks add to getErrors(), the collection this method
  // returns.
  initializeProperties(mapping, request);
  
  if (this.getOlderThanDays() == null || this.getOlderThanDays().equals("")) {
   this.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
     new ActionMessage("errors.required", "Older Than Days"));
  }

  if (this.getOlderThanHours() == null || this.getOlderThanHours().equals("")) {
   this.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
     new ActionMessage("errors.required", "Older Than Hours"));
  }

  // Only the literal "0" counts, so "00" or " 0" pass. An empty field does not trigger this check
  // because equals("0") is false, so it gets only its required error. For example, days "0" and
  // hours "0" give exactly one errors.detail message.
  if (this.getOlderThanHours() != null && this.getOlderThanHours().equals("0") && this.getOlderThanDays() != null && this.getOlderThanDays().equals("0")) {
   this.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
     new ActionMessage("errors.detail", "Please select an age older than 0 days and 0 hours."));
  }

  return this.getErrors();
 }
}
