/*
 * Serves the attribute list for one order item. The list form is filled from the request and
 * described into a map, which an OrderItemAttributeProcessor turns into the items, their count and
 * the assigned items. The same map yields the parent item through an OrderItemProcessor, and that
 * item's order ID then feeds an OrderProcessor lookup. Each lookup depends on the one before it,
 * so with no orderItemID neither the item nor the order is loaded. Role checks, breadcrumbs and
 * the sub-navigation labels are set before the view is chosen.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.businessobjects.order.OrderItemAttributeProcessor;
import com.dalsara.commerce.businessobjects.order.OrderItemProcessor;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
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
 * Lists the order item attributes matching the OrderItemAttributeForm, loads the parent order item
 * when an orderItemID is given and its order, and forwards to the screen, print or Excel view
 * depending on the output mode.
 */
public class OrderItemAttributeAction extends BaseAction
{
   static Log log = LogFactory.getLog (OrderItemAttributeAction.class);
   @SuppressWarnings("unchecked")
  @Override
   public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      if (log.isDebugEnabled ())
      {
         log.debug ("Starting action.");
      }
      
      OrderItemAttributeForm baseForm = (OrderItemAttributeForm) form;
      // setProperties runs before describe so the criteria map reflects this request.
      baseForm.setProperties (request);
      request.setAttribute ("mainForm", baseForm); 
      
      BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
      
      OrderItemAttributeProcessor processor = bof.createObject( OrderItemAttributeProcessor.class );

      // The result map is read by key; "items" is published twice, as "orderItemAttributes" and
      // "itemCollection", and absent keys give null attributes.
      Map orderItemAttributesAndCount = processor.loadOrderItemAttributesAndCount (PropertyUtils.describe (baseForm));

      request.setAttribute ("orderItemAttributes", orderItemAttributesAndCount.get ("items"));
      request.setAttribute ("itemCollection", orderItemAttributesAndCount.get ("items"));
      request.setAttribute ("itemCount", orderItemAttributesAndCount.get ("itemCount"));
      request.setAttribute ("assignedItems", orderItemAttributesAndCount.get ("assignedItems"));
      OrderItem orderItem = null;

      // A null or empty orderItemID skips the item lookup, and that in turn skips the order lookup
      // below.
      if (baseForm.getOrderItemID () != null  && baseForm.getOrderItemID ().length () > 0)  
      {
         OrderItemProcessor parentProcessor = bof.createObject( OrderItemProcessor.class );

         orderItem = parentProcessor.loadOrderItemFromID (PropertyUtils.describe (baseForm));

         request.setAttribute ("orderItem", orderItem);
      } 

      Order order = null;

      // An item whose order ID is 0 or negative is treated as having no order. Only "orderID" goes
      // into the criteria map, as a string: an item with order ID 42 yields {orderID="42"}.
      if (orderItem != null && orderItem.getOrderID () > 0)  
      {
        Map parameters = new HashMap();
        parameters.put("orderID", Integer.toString(orderItem.getOrderID()));
        
        OrderProcessor parentProcessor = bof.createObject( OrderProcessor.class );

        order = parentProcessor.loadOrderFromID (parameters);

         request.setAttribute ("order", order);
      }
      
      // Any of the three roles grants editing; other users get editPermission "false" and the
      // form's editMode forced off.
      if ( request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("orderItemAttributeEdit") == true )
      {
         request.setAttribute ("editPermission", "true");
      }
      else
      {
         request.setAttribute ("editPermission", "false");
         baseForm.setEditMode("false");
      }
    /****** CONSTRUCT COLLECTION DATA FOR BREADCRUMBS AND SUBNAVIGATION *****/

      Collection bcs = Arrays.asList ("Home", "Orders", "Order Details", "Order Items", "Order Item Details", "Order Item Attributes");
      request.setAttribute ("breadcrumbs", bcs);


      // These are the same three labels that OrderItemAttributeAddFormAction publishes, so both
      // pages share one sub-navigation.
      Collection childsn = Arrays.asList ("Order Item Details", "Order Item Attributes", "Add Order Item Attribute");
      request.setAttribute ("childSubNavigation", childsn);
     
      // Print and Excel both forward to the simple layout and reset the form to "screen"; Excel
      // also sends download headers with the filename orderItemAttributes.xls. Any other mode goes
      // to "success".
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
           response.setHeader("Content-Type","application/vnd.ms-excel");
           response.setHeader("Content-Disposition","attachment; filename=orderItemAttributes.xls");
           return mapping.findForward("successSimpleLayout");
      }        
      
      return mapping.findForward ("success");
   }
}
