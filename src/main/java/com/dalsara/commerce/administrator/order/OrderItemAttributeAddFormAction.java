/*
 * Prepares the add-attribute page for one order item. A "true" reset flag left by
 * OrderItemAttributeAddAction replaces the bound form with a new instance, which is then
 * initialised and given orderItemID from the request parameter. That ID loads the order item
 * through an OrderItemProcessor. The item's own order ID then loads its order through an
 * OrderProcessor, so the order appears only when the item was found. Breadcrumbs and the same
 * sub-navigation labels as the attribute list are published last.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderItem;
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
 * Prepares the OrderItemAttributeAddEditForm for adding an order item attribute, replacing it with
 * a fresh instance after a record was added, and loads the parent order item and its order when an
 * orderItemID is given.
 */
public class OrderItemAttributeAddFormAction extends BaseAction
{
   static Log log = LogFactory.getLog (OrderItemAttributeAddFormAction.class);

   @Override
   public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      if (log.isDebugEnabled ())
      {
         log.debug ("Starting action.");
      }

      OrderItemAttributeAddEditForm  baseForm = (OrderItemAttributeAddEditForm) form;
      
      if (request.getAttribute("reset") != null)
      {
        // Only the exact value "true" resets; newInstance needs a public no-argument constructor
        // on the form's runtime class and drops every posted value.
        if (request.getAttribute("reset").equals("true"))
        {
          Class<? extends OrderItemAttributeAddEditForm> classDefinition = baseForm.getClass();  
          baseForm = classDefinition.newInstance();
        }
      }
          
      // Initialisation follows any swap, so a new instance is set up for this mapping and request
      // too.
      baseForm.initializeProperties (mapping, request);
      
      // Storing the form under this name lets the page read whichever instance, replaced or not,
      // this method prepared.
      request.setAttribute ("orderItemAttributeAddEditForm", baseForm);

   
      // orderItemID always comes from the request parameter and overwrites the form's value; if
      // the parameter is absent it is null and both lookups are skipped.
      baseForm.setOrderItemID (request.getParameter("orderItemID") );

      BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");

      OrderItem orderItem = null;

      if (baseForm.getOrderItemID () != null && baseForm.getOrderItemID ().length () > 0)
      {
         OrderItemProcessor processor = bof.createObject( OrderItemProcessor.class );

         // The described form map carries the orderItemID just set, plus the form's other
         // properties.
         orderItem = processor.loadOrderItemFromID (PropertyUtils.describe (baseForm));

         request.setAttribute ("orderItem", orderItem);
      }
      
      Order order = null;

      // The order is looked up from the loaded item, not the request, and an order ID of 0 or less
      // means none. The one-entry map holds the ID as a string, e.g. 15 becomes "15".
      if (orderItem != null && orderItem.getOrderID () > 0)  
      {
        Map parameters = new HashMap();
        parameters.put("orderID", Integer.toString(orderItem.getOrderID()));
        
        OrderProcessor parentProcessor = bof.createObject( OrderProcessor.class );

        order = parentProcessor.loadOrderFromID (parameters);

         request.setAttribute ("order", order);
      }

      request.setAttribute ("orderItemAttributeAddEditForm", baseForm);

      /****** CONSTRUCT COLLECTION DATA FOR BREADCRUMBS AND SUBNAVIGATION *****/

      Collection bcs = Arrays.asList ("Home", "Orders", "Order Details", "Order Items", "Order Item Details", "Order Item Attributes", "Add Order Item Attribute");
      request.setAttribute ("breadcrumbs", bcs);

      Collection childsn = Arrays.asList ("Order Item Details", "Order Item Attributes", "Add Order Item Attribute");
      request.setAttribute ("childSubNavigation", childsn);


      return mapping.findForward ("success");
   }
}
