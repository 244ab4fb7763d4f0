/*
 * Saves a list of shipping rates in one request, editing and deleting as needed. It copies the
 * form into a map, overwrites each display field and the ID field with the form's current values,
 * adds the deleteID, and passes the map to editDeleteShippingRates. The processor's result is not
 * inspected, so the records-saved message is always shown.
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.shipping.ShippingRateProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * This class edits and deletes multiple ShippingRates at a time.
 */
public class ShippingRateEditDeleteAction extends BaseAction {

static Log log = LogFactory.getLog(ShippingRateEditDeleteAction.class);

public ActionForward execute(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response) throws Exception {
  if(log.isDebugEnabled()){log.debug("Starting action.");}

  ShippingRateForm baseForm = (ShippingRateForm)form;

  // Unlike the other actions here, the factory comes from a request attribute and the processor is
  // created by class instead of by name.
  BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
  ShippingRateProcessor processor = bof.createObject(ShippingRateProcessor.class);


  Map parameters = PropertyUtils.describe(form); // copy incoming parms.

  // getDisplayFields() is called on every pass and names the form properties to copy, such as
  // productName.
  for(int j=0; j<baseForm.getDisplayFields().length; j++){
    String displayField = baseForm.getDisplayFields()[j];                         // productName
    // Replaces the value that describe() stored under the same key with the form's current value
    // for that property.
    parameters.put(displayField, PropertyUtils.getProperty(baseForm, displayField));      // new value for productName. Usually the same as the old value, unless it was updated.
  } // end for 

  // Puts the ID field, whose name the form supplies, under its own name, so the processor can
  // match values to records.
  parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(baseForm, baseForm.getIdField())); // [idField]
  parameters.put("deleteID", baseForm.getDeleteID());

  
  // The return value is discarded, so a failed edit or delete still leads to the saved message
  // below.
  processor.editDeleteShippingRates(parameters);
  

  // A new message list is used here instead of the form's own list.
  ActionMessages messages = new ActionMessages();
  messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordsSaved"));
  saveMessages(request, messages);

  return  mapping.findForward("success");

} // end method

} // end class
