/*
 * Prepares the edit page for a single shipping rate. It loads the rate by ID, copies its
 * properties into the form and, when the form then has a shippingMethodID, loads the parent
 * method. It also sets edit permission from the user's roles, fixed breadcrumbs and the page
 * attributes. The copy must come before the parent lookup, so that the loaded rate's
 * shippingMethodID drives that lookup.
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.shipping.ShippingMethod;
import com.dalsara.commerce.businessobjects.shipping.ShippingMethodProcessor;
import com.dalsara.commerce.businessobjects.shipping.ShippingRate;
import com.dalsara.commerce.businessobjects.shipping.ShippingRateProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class loads a shipping rate to edit.
 */
public class ShippingRateEditFormAction extends BaseAction {

   static Log log = LogFactory.getLog(ShippingRateAddFormAction.class);

   public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) throws Exception {
      if(log.isDebugEnabled()){log.debug("Starting action.");}


      ShippingRateAddEditForm baseForm = (ShippingRateAddEditForm)form;

      // Called directly because no validate step runs first; getBusinessObjectFactory() is used
      // right after.
      baseForm.initializeProperties(mapping, request);


      ShippingRateProcessor processor = (ShippingRateProcessor) baseForm.getBusinessObjectFactory().createObject("shippingRateProcessorImplementer");
      // The processor receives the whole form as a map, from which the rate ID is taken.
      ShippingRate shippingRate = processor.loadShippingRateFromID(PropertyUtils.describe(form));

      // When no rate is found, the form keeps its submitted values and the shippingRate attribute
      // is later set to null.
      if(shippingRate!=null){
        BeanUtils.copyProperties(baseForm, shippingRate);
      } // end if

      // Instantiate the parent shippingMethod.
      BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");

      ShippingMethod shippingMethod = null;
      // The parent lookup is skipped when the ID is null or empty, and the shippingMethod
      // attribute is then not set at all.
      if(baseForm.getShippingMethodID()!=null  &&  baseForm.getShippingMethodID().length()>0){
        ShippingMethodProcessor parentPprocessor = bof.createObject(ShippingMethodProcessor.class); // processor used to retrieve shippingMethod.
        // The form is described after copyProperties, so the ID here is the one taken from the
        // loaded rate.
        shippingMethod = parentPprocessor.loadShippingMethodFromID(PropertyUtils.describe(baseForm));
        request.setAttribute("shippingMethod", shippingMethod);
      } // end if
          
      

      // Any one of the three roles gives the string "true"; all other users get "false".
      if(request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("shippingEdit") ){request.setAttribute("editPermission",   "true");}    
      else                                                   {request.setAttribute("editPermission",   "false");}         

      // Five fixed labels, from Home down to the current rate.
      Collection bcs = Arrays.asList(new String[]{"Home",     "Shipping Methods",                "Shipping Method Details",                "Shipping Rates",          "Shipping Rate Details"});
      request.setAttribute("breadcrumbs", bcs);  

      request.setAttribute("shippingRate", shippingRate);
      // The populated form is also exposed under its own attribute name for the page to read.
      request.setAttribute("shippingRateAddEditForm", baseForm);    

      return  mapping.findForward("success");

   } // end method

} // end class
