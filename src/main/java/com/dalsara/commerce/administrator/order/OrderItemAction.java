/*
 * Handles the admin order-item list page. The list form is filled from the request through
 * setProperties, published as "mainForm", and described into a map. An OrderItemProcessor from the
 * request's BusinessObjectFactory turns that map into the matching items and their count, and an
 * OrderProcessor uses the same map to load the parent order. The user's roles then decide edit
 * rights, and the output mode picks the view. The form's properties must be set before either
 * processor call, because the described map is the only input both receive.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderItemProcessor;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Lists the order items matching the OrderItemForm, loads the parent order when an orderID
 * is given, and forwards to the screen, print or Excel view depending on the output mode.
 */
public class OrderItemAction extends BaseAction
{
   static Log log = LogFactory.getLog (OrderItemAction.class);
   @SuppressWarnings("unchecked")
  @Override
   public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      if (log.isDebugEnabled ())
      {
         log.debug ("Starting action.");
      }
      
      OrderItemForm baseForm = (OrderItemForm) form;
      // setProperties has to run before PropertyUtils.describe below, since the described map is
      // the only criteria the processors get.
      baseForm.setProperties (request);
      request.setAttribute ("mainForm", baseForm);
      
      // The factory must already be stored as the "businessObjectFactory" request attribute; if it
      // is absent, bof is null and createObject throws NullPointerException.
      BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
      
      OrderItemProcessor processor = bof.createObject( OrderItemProcessor.class );

      // PropertyUtils.describe passes every readable form property, keyed by property name; the
      // returned map is read for "items", "itemCount" and "assignedItems", and a missing key just
      // yields a null attribute.
      Map orderItemsAndCount = processor.loadOrderItemsAndCount (PropertyUtils.describe (baseForm));

      // The same item collection is published under two names, so pages reading either
      // "orderItems" or "itemCollection" see it.
      request.setAttribute ("orderItems", orderItemsAndCount.get ("items"));
      request.setAttribute ("itemCollection", orderItemsAndCount.get ("items"));
      request.setAttribute ("itemCount", orderItemsAndCount.get ("itemCount"));
      request.setAttribute ("assignedItems", orderItemsAndCount.get ("assignedItems"));
      Order order = null;

      // The parent order is looked up only for a non-empty orderID; null or "" leaves the "order"
      // attribute unset.
      if (baseForm.getOrderID () != null  && baseForm.getOrderID ().length () > 0)
      {
         OrderProcessor parentProcessor = bof.createObject( OrderProcessor.class );

         order = parentProcessor.loadOrderFromID (PropertyUtils.describe (baseForm));

         request.setAttribute ("order", order);
      } 

      // Any one of the three roles grants editing; otherwise editMode is forced to "false", so the
      // form cannot stay in edit mode for a user lacking these roles.
      if ( request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("orderItemEdit") == true )
      {
         request.setAttribute ("editPermission", "true");
      }
      else
      {
         request.setAttribute ("editPermission", "false");
         baseForm.setEditMode("false");
      }

      /****** CONSTRUCT COLLECTION DATA FOR BREADCRUMBS *****/

      Collection bcs = Arrays.asList ("Home", "Orders", "Order Details", "Order Items");
      request.setAttribute ("breadcrumbs", bcs);

      // Print and Excel both use the simple layout and differ only in the outputMode attribute and
      // the download headers. The form's own mode is reset to "screen" so the form object does not
      // keep the one-off mode. Any other value, including "screen", falls through to "success".
      if (baseForm.getOutputMode().equals("print"))
      {
           request.setAttribute("outputMode", "print");
           baseForm.setOutputMode("screen");
           return mapping.findForward("successSimpleLayout");
      }
      else if (baseForm.getOutputMode().equals("excel"))
      {
           request.setAttribute("outputMode", "excel");
           baseForm.setOutputMode("screen");
           // These headers mark the response as a spreadsheet and ask the browser to save it as
           // orderItems.xls instead of showing it.
           response.setHeader("Content-Type","application/vnd.ms-excel");
           response.setHeader("Content-Disposition","attachment; filename=orderItems.xls");
           return mapping.findForward("successSimpleLayout");
      }  

      return mapping.findForward ("success");
   }
}
