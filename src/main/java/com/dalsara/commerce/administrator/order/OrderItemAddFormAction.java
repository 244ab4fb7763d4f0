/*
 * Works as the step after OrderItemAddAction: that action's "reset" request flag decides whether
 * the bound form is discarded. The form then takes its orderID straight from the request
 * parameter. The order loaded from that ID fills the "order" attribute and supplies the delivery
 * ID the new item will carry.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the OrderItemAddEditForm for adding an order item, replacing it with a fresh
 * instance after a record was added, and loads the parent order when an orderID is given.
 */
public class OrderItemAddFormAction extends BaseAction
{
   static Log log = LogFactory.getLog (OrderItemAddFormAction.class);

   @Override
   public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      if (log.isDebugEnabled ())
      {
         log.debug ("Starting action.");
      }

      OrderItemAddEditForm  baseForm = (OrderItemAddEditForm) form;
      
      if (request.getAttribute("reset") != null)
      {
        // Only the exact value "true" resets; newInstance needs a public no-argument constructor
        // on the runtime form class, and the new form starts with none of the posted values.
        if (request.getAttribute("reset").equals("true"))
        {
          Class<? extends OrderItemAddEditForm> classDefinition = baseForm.getClass();  
          baseForm = classDefinition.newInstance();
        }
      }
          
      // Initialisation runs after any swap, so a new instance is also set up for this mapping and
      // request.
      baseForm.initializeProperties (mapping, request);
      
      // Storing the form under this name lets the page reach whichever instance is now in use,
      // replaced or not.
      request.setAttribute ("orderItemAddEditForm", baseForm);

   
      // The orderID always comes from the request parameter and overwrites any form value; with no
      // parameter it is null and no order is loaded.
      baseForm.setOrderID (request.getParameter("orderID"));

      BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
      
      Order order = null;

      if (baseForm.getOrderID () != null && baseForm.getOrderID ().length () > 0)
      {
         OrderProcessor processor = bof.createObject( OrderProcessor.class );

         order = processor.loadOrderFromID (PropertyUtils.describe (baseForm));

         request.setAttribute ("order", order);

         // The new item goes into the order's first delivery, whose ID the add page carries.
         if (order != null && !order.getOrderDeliveryCollection ().isEmpty ())
         {
            // The collection is raw, so the element is cast to OrderDelivery; which delivery
            // counts as first depends on the collection's iteration order, and the int ID is
            // stored as a string, e.g. 7 becomes "7".
            baseForm.setOrderDeliveryID (Integer.toString (((OrderDelivery) order.getOrderDeliveryCollection ().iterator ().next ()).getOrderDeliveryID ()));
         }
      }

      /****** CONSTRUCT COLLECTION DATA FOR BREADCRUMBS *****/

      Collection bcs = Arrays.asList ("Home", "Orders", "Order Details", "Order Items", "Add Order Item");
      request.setAttribute ("breadcrumbs", bcs);

      return mapping.findForward ("success");
   }
}
